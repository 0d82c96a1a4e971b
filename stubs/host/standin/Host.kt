// Robolectric as the app's host, shared by the start and the tests: it does for the app what a
// device would. It brings up the feed server stand-in, answers the custom tabs bind with the
// stand-in binder, launches MainActivity, and runs the main looper until a condition holds.
package standin

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.browser.customtabs.CustomTabsService
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import funny.memes.videos.R
import funny.memes.videos.ui.activities.MainActivity
import funny.memes.videos.ui.adapters.TabAdapter
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer

object Host {
    fun launch(): MainActivity {
        FeedServer.start()
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
            Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION).setPackage("com.android.chrome"),
            ComponentName("com.android.chrome", CustomTabsServiceBinder::class.java.name),
            CustomTabsServiceBinder()
        )
        // The progress bar animates forever: frames then run only as time is advanced.
        ShadowChoreographer.setPaused(true)
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /**
     * Runs the main looper, which also takes the feeds' answers from the network threads, until
     * done() holds or the time is up; returns done().
     */
    fun runUntil(seconds: Long = 10, done: () -> Boolean): Boolean {
        val end = System.nanoTime() + seconds * 1_000_000_000
        while (!done() && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(5)
        }
        return done()
    }

    /**
     * Selects the tab as a tap would, and gives its page's view once the page has loaded.
     */
    fun showTab(activity: MainActivity, tab: Int): View {
        activity.findViewById<TabLayout>(R.id.bottom_tab).getTabAt(tab)!!.select()
        val page = (activity.findViewById<ViewPager>(R.id.main_view_pager).adapter as TabAdapter).getItem(tab)
        runUntil { page.view.let { it != null && it.findViewById<View>(R.id.center_progress_bar)?.visibility != View.VISIBLE } }
        return page.requireView()
    }

    /**
     * The texts of the shown text views under view, in order.
     */
    fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
