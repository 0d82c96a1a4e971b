/*
 * Gson-mapped news entry whose id comes from JSON key "Id"; toString serializes the whole object
 * to JSON with a fresh Gson.
 */
package funny.memes.videos.data

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

class NewsItem (
    @SerializedName("Id")
    var id: Int,
    var content: String,
    var image: String,
    var video: String,
    var author: String,
    var datetime: String,
    var views: String,
    var afterCursor: String
) {
    override fun toString(): String {
        return Gson().toJson(this)
    }
}
