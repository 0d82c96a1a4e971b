package funny.memes.videos.ui.adapters

import android.webkit.WebView
import android.widget.ImageView

/**
 * Called when the picture of a row with a video is tapped, with the row's player, its picture view
 * and the video URL.
 */
interface OnVideoItemClicked {
    fun onVideoClicked(videoView: WebView, imageView: ImageView, item: String)
}
