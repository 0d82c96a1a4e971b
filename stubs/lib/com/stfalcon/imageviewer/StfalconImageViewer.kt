// Stand-in for the imageviewer library's viewer, which no registry here serves: a full-screen
// dialog that pages through the images, each loaded into its view by the given loader. It does not
// animate from the transition view.
package com.stfalcon.imageviewer

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.stfalcon.imageviewer.loader.ImageLoader

class StfalconImageViewer<T> private constructor() {

    class Builder<T>(
        private val context: Context?,
        private val images: List<T>,
        private val imageLoader: ImageLoader<T>
    ) {
        fun withTransitionFrom(imageView: ImageView?): Builder<T> {
            return this
        }

        fun show(animate: Boolean = true) {
            val pager = ViewPager(context!!)
            pager.adapter = object : PagerAdapter() {
                override fun getCount(): Int = images.size

                override fun isViewFromObject(view: View, page: Any): Boolean = view === page

                override fun instantiateItem(container: ViewGroup, position: Int): Any {
                    val imageView = ImageView(container.context)
                    container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    imageLoader.loadImage(imageView, images[position])
                    return imageView
                }

                override fun destroyItem(container: ViewGroup, position: Int, page: Any) {
                    container.removeView(page as View)
                }
            }
            val dialog = Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
            dialog.setContentView(pager)
            dialog.show()
        }
    }
}
