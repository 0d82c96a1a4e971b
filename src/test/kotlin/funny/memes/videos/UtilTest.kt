/*
 * Checks Util's parsing against hand-written JSON: a meme page becomes NewsItems, and a news array
 * keeps its items and their pictures.
 */
package funny.memes.videos

import funny.memes.videos.util.Util
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UtilTest {

    @Test
    fun memePageGivesPhotoAndVideoPostsWithTheNextCursor() {
        val items = Util.getNewItemsFromMeme("""{"data": {"nextCursor": "after=b&c=2", "posts": [
            {"type": "Photo", "title": "One", "upVoteCount": 7, "images": {"image700": {"url": "https://x/1.jpg?a=1&amp;b=2"}}},
            {"type": "Animated", "title": "Two", "upVoteCount": 9, "images": {"image700": {"url": "https://x/2.jpg"}, "image460sv": {"vp8Url": "https://x/2.webm"}}}]}}""")
        assertEquals(listOf("One", "[Video] Two"), items.map { it.content })
        // The escaped "&amp;" in the first URL must come back as a plain "&".
        assertEquals(listOf("https://x/1.jpg?a=1&b=2", "https://x/2.jpg"), items.map { it.image })
        assertEquals(listOf("", "https://x/2.webm"), items.map { it.video })
        assertEquals(listOf("7", "9"), items.map { it.views })
        // Ids are the posts' positions in the page, and every item carries the page's nextCursor
        // as its afterCursor.
        assertEquals(listOf(0, 1), items.map { it.id })
        assertTrue(items.all { it.afterCursor == "after=b&c=2" })
        // A page with no posts gives an empty list.
        assertTrue(Util.getNewItemsFromMeme("""{"data": {"nextCursor": "", "posts": []}}""").isEmpty())
    }

    @Test
    fun newsItemsAndTheirPicturesComeFromJsonArrays() {
        val items = Util.getNewsItems(newsItems(12, 11) { """["https://x/$it.png", "https://x/$it-b.png"]""" })
        assertEquals(listOf(12, 11), items.map { it.id })
        assertEquals(listOf("News 12", "News 11"), items.map { it.content })
        // The image field's JSON array is split into its URLs in order.
        assertEquals(listOf("https://x/12.png", "https://x/12-b.png"), Util.getImagesForContent(items[0].image))
    }
}
