package funny.memes.videos

import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import java.io.File
import java.nio.file.Files
import standin.Host

/**
 * Points the feed server stand-in at a new folder holding these files and one picture, pic.png.
 */
fun serve(vararg files: Pair<String, String>) {
    val dir = Files.createTempDirectory("feeds").toFile()
    for ((name, text) in files) File(dir, name).apply { parentFile.mkdirs() }.writeText(text)
    File("stubs/data/pics/red.png").copyTo(File(dir, "pic.png"))
    System.setProperty("stub.data", dir.path)
}

fun newsItems(vararg ids: Int, image: (Int) -> String = { "https://news-api.example/pic.png" }) = ids.joinToString(",", "[", "]") {
    """{"Id": $it, "content": "News $it", "image": ${Gson().toJson(image(it))}, "video": "", "author": "A", "datetime": "D", "views": "$it"}"""
}

/**
 * The row at position, scrolled into view and so bound.
 */
fun row(list: RecyclerView, position: Int): RecyclerView.ViewHolder {
    list.scrollToPosition(position)
    Host.runUntil { list.findViewHolderForAdapterPosition(position) != null }
    return list.findViewHolderForAdapterPosition(position)!!
}
