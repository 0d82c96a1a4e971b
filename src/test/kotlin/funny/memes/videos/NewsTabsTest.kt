/*
 * Checks the two news tabs and the About tab. Each news test serves items with Ids 1 to 5, which
 * the feed server returns newest first, three per page. The first load therefore shows News 5, 4
 * and 3, and binding row 2 fetches the items before Id 3, which are News 2 and 1. The About test
 * taps links in the first source's contact text and reads the intent the app then starts.
 */
package funny.memes.videos

import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.luseen.autolinklibrary.AutoLinkTextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.Host

@RunWith(RobolectricTestRunner::class)
class NewsTabsTest {

    /**
     * The newest page (three items), then the items before the last one shown, appended once the
     * last row is bound; an item with several pictures opens them all.
     */
    private fun listsNewestThenOlderNews(tab: Int, channel: String, page: View = Host.showTab(Host.launch(), tab)) {
        val list = page.findViewById<RecyclerView>(R.id.main_recycler_view)
        // Row 2 is the last of the first page, so binding it asks for the older items.
        row(list, 2)
        assertTrue(Host.runUntil { list.adapter!!.itemCount == 5 })
        assertEquals((5 downTo 1).map { "News $it" }, (0..4).map { Host.texts(row(list, it).itemView)[1] })
        // The source line joins the channel, the author and the datetime with " · "; none of them
        // is empty here.
        assertEquals("$channel · A · D", Host.texts(row(list, 0).itemView)[0])
        // Row 3 holds News 2, the item with two pictures, so the viewer must get two pages.
        row(list, 3).itemView.findViewById<ImageView>(R.id.news_image).performClick()
        val pager = ShadowDialog.getLatestDialog().findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewPager
        assertEquals(2, pager.adapter!!.count)
    }

    /**
     * Item 2's image field starts with "[", so the adapter reads it as a list of URLs; every other
     * item has a single URL.
     */
    private fun twoPictures(id: Int) = if (id == 2) """["https://x/$id.png", "https://x/$id-b.png"]""" else "https://x/$id.png"

    @Test
    fun tikvahMagazineListsItsChannel() {
        serve("news/tikvahethmagazine.json" to newsItems(1, 2, 3, 4, 5, image = ::twoPictures))
        listsNewestThenOlderNews(1, "tikvahethmagazine")
    }

    @Test
    fun ethiopianBusinessDailyListsItsChannelAndShowsFailures() {
        // With no files, the channel's request gets a 404 and the error layout shows until refresh
        // reloads it.
        serve()
        val page = Host.showTab(Host.launch(), 2)
        assertTrue(page.findViewById<View>(R.id.error_layout).isShown)
        serve("news/ethiopianbusinessdaily.json" to newsItems(1, 2, 3, 4, 5, image = ::twoPictures))
        page.findViewById<View>(R.id.refresh_button).performClick()
        assertTrue(Host.runUntil { page.findViewById<View>(R.id.main_recycler_view).isShown })
        // The open page is passed in, so the same fragment is checked after its reload.
        listsNewestThenOlderNews(2, "ethiopianbusinessdaily", page)
    }

    @Test
    fun aboutShowsTheSourcesWithTappableLinks() {
        val page = Host.showTab(Host.launch(), 3)
        assertTrue(Host.runUntil { "Tebeta" in Host.texts(page) })
        val sources = page.findViewById<RecyclerView>(R.id.sources_recycler_view)
        assertEquals(listOf("Tikvah Ethiopia", "Tikvah Magazine", "Ethiopian Business Daily"),
            (0..2).map { Host.texts(row(sources, it).itemView)[0] })
        val contact = row(sources, 0).itemView.findViewById<AutoLinkTextView>(R.id.source_contact)
        // Finds the span over the link text, clicks it and returns the next activity started.
        // single() requires exactly one span there, which holds because AutoLinkTextView skips
        // places an earlier mode already linked.
        fun tap(link: String): Intent {
            val text = contact.text as Spanned
            val start = text.indexOf(link)
            text.getSpans(start, start + link.length, ClickableSpan::class.java).single().onClick(contact)
            return shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        }
        assertEquals("https://t.me/tikvahethiopia", tap("https://t.me/tikvahethiopia").dataString)
        assertEquals("tel:+15550100001", tap("+15550100001").dataString)
        assertEquals(Intent.ACTION_VIEW, tap("https://tikvahethiopia.net/").action)
    }
}
