/*
 * Drives the hot tab end to end under Robolectric: each test writes a hot.json feed with serve,
 * launches MainActivity through Host, opens tab 0 and checks its list. The tests cover the rows'
 * texts, paging when the last row binds, the error layout with both ways to reload, and the two
 * things a tap on a picture can do. Host.runUntil pumps the main looper between steps, because the
 * feed's answers come back from network threads.
 */
package funny.memes.videos

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.Host

@RunWith(RobolectricTestRunner::class)
class HotFragmentTest {

    /**
     * Returns the file name and JSON text that serve writes. For example, posts(1, 2, animated =
     * setOf(2)) gives a Photo post p1 with 10 up-votes and an Animated post p2 with 20 up-votes
     * whose image460sv carries a webm URL.
     */
    private fun posts(vararg ids: Int, animated: Set<Int> = emptySet()) = "hot.json" to ids.joinToString(",", "[", "]") {
        val video = if (it in animated) """, "image460sv": {"vp8Url": "https://9gag.com/v$it.webm"}""" else ""
        """{"id": "p$it", "type": "${if (it in animated) "Animated" else "Photo"}", "title": "Post $it", "upVoteCount": ${it * 10},
            "images": {"image700": {"url": "https://9gag.com/pic.png"}$video}}"""
    }

    private fun openHot(): View = Host.showTab(Host.launch(), 0)

    private fun list(page: View) = page.findViewById<RecyclerView>(R.id.main_recycler_view)

    private fun texts(holder: RecyclerView.ViewHolder) = Host.texts(holder.itemView)

    @Test
    fun listsTheFirstPageWithVideoTitlesAndUpVotes() {
        serve(posts(1, 2, animated = setOf(2)))
        val list = list(openHot())
        assertEquals(2, list.adapter!!.itemCount)
        // drop(1) skips the row's source line, leaving the title and the up-vote count; an
        // animated post's title gains the "[Video] " prefix.
        assertEquals(listOf("Post 1", "10"), texts(row(list, 0)).drop(1))
        assertEquals(listOf("[Video] Post 2", "20"), texts(row(list, 1)).drop(1))
    }

    @Test
    fun bindingTheLastRowAppendsTheNextPage() {
        // The first request returns 20 of these 25 posts, so the app must ask for 20 (the server's
        // default is 10).
        serve(posts(*(1..25).toList().toIntArray()))
        val list = list(openHot())
        assertEquals(20, list.adapter!!.itemCount)
        // Binding row 19, the last one, asks for the page after p20, and the server answers with
        // p21 to p25.
        row(list, 19)
        assertTrue(Host.runUntil { list.adapter!!.itemCount == 25 })
        assertEquals("Post 20", texts(row(list, 19))[1])
        assertEquals("Post 21", texts(row(list, 20))[1])
        assertEquals("Post 25", texts(row(list, 24))[1])
    }

    @Test
    fun failedLoadShowsTheErrorLayoutAndRefreshReloads() {
        // With no files, hot.json is missing, the server answers 404 and the load fails.
        serve()
        val page = openHot()
        val error = page.findViewById<View>(R.id.error_layout)
        assertTrue(error.isShown && page.findViewById<View>(R.id.refresh_button).isShown)

        serve(posts(1))
        page.findViewById<View>(R.id.refresh_button).performClick()
        assertTrue(Host.runUntil { list(page).isShown && list(page).adapter!!.itemCount == 1 })
        assertFalse(error.isShown)

        serve()
        val swipe = page.findViewById<SwipeRefreshLayout>(R.id.main_content_refresh_layout)
        // The refresh listener is private, so reflection reaches it and calls it as a pull would.
        val pull = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (pull.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        assertTrue(Host.runUntil { error.isShown })
    }

    @Test
    fun tappingAPhotoOpensItInTheFullScreenViewer() {
        serve(posts(1))
        row(list(openHot()), 0).itemView.findViewById<View>(R.id.news_image).performClick()
        // The viewer is a dialog whose content's first child is a ViewPager with one page per
        // picture.
        val viewer = ShadowDialog.getLatestDialog()
        assertTrue(viewer.isShowing)
        val pager = viewer.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewPager
        assertEquals(1, pager.adapter!!.count)
        assertTrue(Host.runUntil { (pager.getChildAt(0) as ImageView?)?.drawable != null })
    }

    @Test
    fun tappingAVideoPostPlaysItInItsRow() {
        serve(posts(2, animated = setOf(2)))
        val row = row(list(openHot()), 0).itemView
        val image = row.findViewById<ImageView>(R.id.news_image)
        // The picture's height is read before the tap, because the player must take the same
        // height.
        assertTrue(Host.runUntil { image.measuredHeight > 0 })
        val height = image.measuredHeight
        image.performClick()
        val video = row.findViewById<WebView>(R.id.news_video)
        // The player is given HTML whose iframe plays the post's video URL.
        assertTrue(shadowOf(video).lastLoadData.data.contains("<iframe width=\"100%\" height=\"100%\" src=\"https://9gag.com/v2.webm\""))
        assertEquals(height, video.layoutParams.height)
        assertEquals(View.GONE, image.visibility)
        assertEquals(View.VISIBLE, video.visibility)
    }
}
