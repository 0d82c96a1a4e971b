package funny.memes.videos.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import funny.memes.videos.R
import funny.memes.videos.data.NewsItem
import funny.memes.videos.util.Util

/**
 * Lists news items of one channel. Binding the last row asks the listener for the next page; a tap
 * on a picture plays the item's video when it has one and a video listener was given, else opens
 * the item's pictures.
 */
class NewsItemRecyclerAdapter(
    private val newsItems: ArrayList<NewsItem>,
    private val channel: String,
    private val onLastItemReachedListener: OnLastItemReachedListener,
    private val onImageItemClicked: OnImageItemClicked,
    private val onVideoItemClicked: OnVideoItemClicked?
) : RecyclerView.Adapter<NewsItemRecyclerAdapter.ViewHolder>() {

    interface OnLastItemReachedListener {
        fun onLastItemReached()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val newsSource: TextView = itemView.findViewById(R.id.news_source)
        val newsContent: TextView = itemView.findViewById(R.id.news_content)
        val newsImage: ImageView = itemView.findViewById(R.id.news_image)
        val newsVideo: WebView = itemView.findViewById(R.id.news_video)
        val newsViews: TextView = itemView.findViewById(R.id.news_views)
    }

    /**
     * Replaces all rows with the given items.
     */
    fun populateNewsItems(items: List<NewsItem>) {
        newsItems.clear()
        newsItems.addAll(items)
        notifyDataSetChanged()
    }

    fun loadMoreOnBottom(items: List<NewsItem>) {
        val start = newsItems.size
        newsItems.addAll(items)
        notifyItemRangeInserted(start, items.size)
    }

    /**
     * The query of the page after the last item, or "" when there are no items.
     */
    fun afterCursorOfLastNews(): String {
        return newsItems.lastOrNull()?.afterCursor ?: ""
    }

    /**
     * The id of the last item, or "" when there are no items.
     */
    fun idOfLastNews(): String {
        return newsItems.lastOrNull()?.id?.toString() ?: ""
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.news_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = newsItems[position]
        // The image field holds either one URL or a JSON array of URLs.
        val pictures = if (item.image.trim().startsWith("[")) Util.getImagesForContent(item.image) else listOf(item.image)
        holder.newsSource.text = listOf(channel, item.author, item.datetime).filter { it.isNotEmpty() }.joinToString(" · ")
        holder.newsContent.text = item.content
        holder.newsViews.text = item.views
        // A recycled row may have played a video: show the picture again.
        holder.newsImage.visibility = View.VISIBLE
        holder.newsVideo.visibility = View.GONE
        Glide.with(holder.newsImage).load(pictures.firstOrNull()).into(holder.newsImage)
        holder.newsImage.setOnClickListener {
            if (item.video.isNotEmpty() && onVideoItemClicked != null) {
                holder.newsVideo.visibility = View.VISIBLE
                onVideoItemClicked.onVideoClicked(holder.newsVideo, holder.newsImage, item.video)
            } else {
                onImageItemClicked.onImageClicked(holder.newsImage, pictures)
            }
        }
        if (position == newsItems.size - 1) onLastItemReachedListener.onLastItemReached()
    }

    override fun getItemCount(): Int {
        return newsItems.size
    }
}
