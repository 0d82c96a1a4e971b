// Stand-in for the imageviewer library's ImageLoader, which no registry here serves: loads one
// image into the view the viewer gives.
package com.stfalcon.imageviewer.loader

import android.widget.ImageView

fun interface ImageLoader<T> {
    fun loadImage(imageView: ImageView?, item: T?)
}
