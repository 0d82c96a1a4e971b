package funny.memes.videos.ui.adapters

import android.widget.ImageView

/**
 * Called when a row's picture is tapped, with that row's picture view and all of its pictures.
 */
interface OnImageItemClicked {
    fun onImageClicked(imageView: ImageView, item: List<String>)
}
