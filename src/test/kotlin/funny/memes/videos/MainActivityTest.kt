/*
 * Checks MainActivity's start and its back handling. The first test expects the request queue, the
 * home fragment, four named bottom tabs and a log line from the custom tabs connection, which Host
 * answers with its own binder. The second test expects the following: a first back press shows a
 * prompt, and a second press within two seconds finishes. After 2.1 s a press prompts again, and
 * the prompt's Exit action finishes as well. A recreated activity still holds one back stack entry
 * and still prompts.
 */
package funny.memes.videos

import android.os.Bundle
import android.os.Looper
import android.view.View
import com.google.android.material.tabs.TabLayout
import funny.memes.videos.ui.activities.MainActivity
import funny.memes.videos.ui.fragments.HomeFragment
import funny.memes.videos.util.Constants
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import standin.Host

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun startsAtHomeWithItsTabsAndWarmsUpTheCustomTabsService() {
        serve()
        val activity = Host.launch()
        assertNotNull(App.instance?.mainRequestQueue)
        assertTrue(activity.supportFragmentManager.findFragmentByTag(Constants.TAG_HOME) is HomeFragment)
        val tabs = activity.findViewById<TabLayout>(R.id.bottom_tab)
        assertEquals(listOf("Todays picks", "Tikvah Magazine", "Ethiopian Business Daily", "About"),
            (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertNotNull(Host.showTab(activity, 0).findViewById<View>(R.id.main_recycler_view))
        // Logged by the connection callback through the DebugLogTree, which adds the line number.
        assertTrue(ShadowLog.getLogs().any {
            // The message is the component that answered the bind, its package then the binder
            // class, and the tag must end in " - " and digits.
            it.msg == "com.android.chrome/standin.CustomTabsServiceBinder" && it.tag.matches(Regex("MainActivity.* - \\d+"))
        })
    }

    @Test
    fun backAsksOnceThenClosesWithinTwoSeconds() {
        serve()
        val prompt = "Press back again to exit."
        val activity = Host.launch()
        activity.onBackPressed()
        assertTrue(Host.runUntil { prompt in Host.texts(activity.window.decorView) })
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)

        val later = Host.launch()
        later.onBackPressed()
        // Advancing 2100 ms passes the two-second window, so the next press prompts again rather
        // than finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))
        later.onBackPressed()
        assertFalse(later.isFinishing)
        assertTrue(Host.runUntil { prompt in Host.texts(later.window.decorView) })
        // The snackbar's Exit action closes it too.
        later.window.decorView.findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
        assertTrue(later.isFinishing)

        // Recreated, as on rotation, it still holds one home and asks before it closes.
        val state = Bundle()
        // State is saved from a fully set up activity that is then torn down, and setup(state)
        // restores a new one from it, as a rotation does.
        Robolectric.buildActivity(MainActivity::class.java).setup().saveInstanceState(state).pause().stop().destroy()
        val rotated = Robolectric.buildActivity(MainActivity::class.java).setup(state).get()
        // Restoring must not push a second home entry onto the back stack.
        assertEquals(1, rotated.supportFragmentManager.backStackEntryCount)
        rotated.onBackPressed()
        assertTrue(Host.runUntil { prompt in Host.texts(rotated.window.decorView) })
    }
}
