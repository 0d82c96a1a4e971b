/*
 * Stateless helpers that turn JSON strings into NewsItem or string lists and open links in an
 * orange-themed Custom Tab. getNewItemsFromMeme walks the data.posts array by hand and copies the
 * one shared nextCursor into every item it builds. getActivity unwraps ContextWrapper chains to
 * find a hosting Activity.
 */
package funny.memes.videos.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.net.Uri
import android.util.Log

import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsServiceConnection
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken

import funny.memes.videos.R
import funny.memes.videos.data.NewsItem

import kotlin.jvm.JvmStatic

object Util {

    @JvmStatic
    public fun getNewsItems(json: String): List<NewsItem>{
        // The anonymous TypeToken subclass keeps the generic type at runtime, and Gson builds an
        // ArrayList for a Collection, so the List result holds.
        val itemType = object : TypeToken<Collection<NewsItem>>(){}.type
        return Gson().fromJson<List<NewsItem>>(json, itemType)
    }

    @JvmStatic
    public fun getNewItemsFromMeme(json: String): List<NewsItem>{
        val newsItems = mutableListOf<NewsItem>()
        val data = JsonParser().parse(json).asJsonObject.getAsJsonObject("data")
        val nextCursor = data.get("nextCursor").asString
        val posts = data.getAsJsonArray("posts")
        // An empty posts array gives the range 0..-1, so the loop is skipped and an empty list is
        // returned.
        for (index in 0..posts.size()-1) {
            val post = posts[index].asJsonObject
            // A post missing type, title, images or upVoteCount makes get return null and the
            // following as-call throw, which stops the whole parse.
            val type = post.get("type").asString
            var title = post.get("title").asString
            // Only "Animated" posts get the "[Video] " prefix and a URL read from
            // image460sv/vp8Url; other posts keep an empty URL.
            if (type == "Animated") title = "[Video] " + title
            val image = post.getAsJsonObject("images").getAsJsonObject("image700").get("url").asString
            var url = ""
            if (type == "Animated") url = post.getAsJsonObject("images").getAsJsonObject("image460sv").get("vp8Url").asString
            val upVotes = post.get("upVoteCount").asInt.toString()
            // The first argument is the loop index, so it restarts at 0 on every call. fromHtml
            // decodes entities in the image URL, then the greedy regex removes everything from an
            // ampersand to the last semicolon.
            val postItem = NewsItem(
                index,
                title,
                HtmlCompat.fromHtml(image, HtmlCompat.FROM_HTML_MODE_LEGACY).toString().replace("&.*;".toRegex(), ""),
                url,
                "",
                "",
                upVotes,
                nextCursor
            )
            Log.d("XXXX", postItem.content)
            Log.d("XXXX", postItem.image)
            Log.d("XXXX", postItem.video)
            Log.d("XXXX", upVotes)
            newsItems.add(postItem)
        }
        return newsItems
    }

    @JvmStatic
    public fun getImagesForContent(json: String): List<String>{
        val itemType = object : TypeToken<Collection<String>>(){}.type
        return Gson().fromJson<List<String>>(json, itemType)
    }

    @JvmStatic
    public fun openUrlInCustomTab(context: Context, url: String) {
        // Any exception, such as no app handling the URL, is only printed, so the call then does
        // nothing.
        try {
            val intentBuilder = CustomTabsIntent.Builder()
            val params = CustomTabColorSchemeParams.Builder()
                .setNavigationBarColor(ContextCompat.getColor(context, R.color.orange_0))
                .setToolbarColor(ContextCompat.getColor(context, R.color.orange_0))
                .build()

            intentBuilder.setDefaultColorSchemeParams(params)

            intentBuilder.setUrlBarHidingEnabled(false)
            intentBuilder.setShowTitle(true)

            val customTabsIntent = intentBuilder.build()
            // Spaces and newlines are stripped before parsing, so "a b\n" becomes "ab".
            customTabsIntent.launchUrl(
                context,
                Uri.parse(url.replace(" ", "").replace("\n", ""))
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A null connection throws at the !! before any bind is attempted.
     */
    fun bindCustomTabsService(
        context: Context,
        connection: CustomTabsServiceConnection?
    ): Boolean {
        // Sử dụng kết nối với Chrome âu nè
        return CustomTabsClient.bindCustomTabsService(
            context,
            "com.android.chrome",
            connection!!
        )
    }

    /**
     * Returns null for null input or for a Context that is not a ContextWrapper.
     */
    fun getActivity(context: Context?): Activity? {
        if (context == null) {
            return null
        } else if (context is ContextWrapper) {
            return if (context is Activity) {
                context
            } else {
                getActivity(context.baseContext)
            }
        }
        return null
    }
}
