// The start: the app on Robolectric, the Android host here, with the stand-ins up (see README.md).
// `mvn -q test -Dtest=Start` builds the app, opens it, goes through its tabs and prints what each
// shows, and saves a PNG of each screen.
package standin

import android.graphics.Bitmap
import android.graphics.Canvas
import com.google.android.material.tabs.TabLayout
import funny.memes.videos.R
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
class Start {
    @Test
    fun start() {
        val activity = Host.launch()
        Host.runUntil(2) { ShadowLog.getLogs().any { it.tag.startsWith("MainActivity") } }
        ShadowLog.getLogs().filter { it.tag.startsWith("MainActivity") }.forEach { println("log ${it.tag}: ${it.msg}") }
        val tabs = activity.findViewById<TabLayout>(R.id.bottom_tab)
        for (i in 0 until tabs.tabCount) {
            val page = Host.showTab(activity, i)
            // Lets the rows' pictures arrive.
            Host.runUntil(1) { false }
            println("== Tab ${i + 1} of ${tabs.tabCount}: ${tabs.getTabAt(i)!!.text}")
            Host.texts(page).forEach { println("   $it") }
            val root = activity.window.decorView
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val file = File("target/start-tab${i + 1}.png")
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("   screen saved to ${file.absolutePath}")
        }
    }
}
