/*
 * Loads a feed of "hot" posts over HTTP with Volley and shows them in a RecyclerView through a
 * NewsItemRecyclerAdapter. onCreateView finds the views, attaches the adapter and starts
 * loadNewsItems, which requests the first 20 items while the progress bar is shown. When the
 * adapter reports that its last item was reached, onLoadMoreNews requests the next page using the
 * adapter's cursor and appends the result. Clicking an image opens a full-screen viewer, and
 * clicking a video plays it in a WebView in place of its thumbnail. The lateinit views are
 * assigned only in onCreateView, so requests must not start before it runs.
 */
package funny.memes.videos.ui.fragments

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.volley.NetworkResponse
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.android.volley.toolbox.StringRequest
import com.bumptech.glide.Glide
import com.mikhaellopez.circularprogressbar.CircularProgressBar
import com.stfalcon.imageviewer.StfalconImageViewer
import funny.memes.videos.App
import funny.memes.videos.R
import funny.memes.videos.ui.adapters.NewsItemRecyclerAdapter
import funny.memes.videos.ui.adapters.OnImageItemClicked
import funny.memes.videos.ui.adapters.OnVideoItemClicked
import funny.memes.videos.util.Util
import funny.memes.videos.util.WrappedLinearLayoutManager
import java.nio.charset.StandardCharsets
import timber.log.Timber

class HotFragment : BaseFragment() {

    /**
     * Assigned in onCreateView; showProgressBar and the request callbacks read these, so touching
     * them before the view exists throws.
     */
    private lateinit var progressBar: CircularProgressBar
    private lateinit var mainRecyclerView: RecyclerView
    private lateinit var errorLayout: View

    /**
     * The query string returned by afterCursorOfLastNews is appended right after "?", so the
     * cursor selects the next page. A failure is only logged, and the list keeps what it already
     * shows.
     */
    private fun onLoadMoreNews() {
        val lastCursor: String = mainNewsItemAdapter.afterCursorOfLastNews()
        App.instance?.mainRequestQueue?.add(object : StringRequest(
            Method.GET, "https://9gag.com/v1/group-posts/group/default/type/hot?${lastCursor}",
            Response.Listener { response ->
                mainNewsItemAdapter.loadMoreOnBottom(
                    Util.getNewItemsFromMeme(
                        response
                    )
                )
            },
            Response.ErrorListener { error ->
                Timber.e(error.toString())
            }) {
            // Decodes the body bytes as UTF-8 whatever charset the server declares, and attaches
            // cache metadata parsed from the response headers.
            override fun parseNetworkResponse(response: NetworkResponse?): Response<String> {
                val responseString = String(response?.data!!, StandardCharsets.UTF_8)
                return Response.success(
                    responseString,
                    HttpHeaderParser.parseCacheHeaders(response)
                )
            }
            // Asks the server for JSON.
            override fun getHeaders(): MutableMap<String, String> {
                return hashMapOf(
                    "accept" to "application/json",
                    "charset" to "UTF-8"
                )
            }
        })
    }

    /**
     * Built with the fragment rather than in onCreateView, so the same adapter and its item list
     * are attached again each time the view is recreated.
     */
    private val mainNewsItemAdapter = NewsItemRecyclerAdapter(
        ArrayList(),
        "TikvahEthiopia",
        object : NewsItemRecyclerAdapter.OnLastItemReachedListener {
            override fun onLastItemReached() {
                onLoadMoreNews()
            }
        }, object : OnImageItemClicked {
            override fun onImageClicked(imageView: ImageView, item: List<String>) {
                // Null while the fragment is detached, when there is no context to host the
                // viewer.
                if (activity != null) {
                    StfalconImageViewer.Builder(
                        activity,
                        item
                    ) { view, image -> if (view != null) Glide.with(view).load(image).into(view) }
                        .withTransitionFrom(imageView).show(true)
                }
            }
        }, object : OnVideoItemClicked {
            override fun onVideoClicked(videoView: WebView, imageView: ImageView, item: String) {
                if (activity != null) {
                    // Embed the video in an iframe and show it in place of the thumbnail
                    videoView.loadData(
                        "<html><body><iframe width=\"100%\" height=\"100%\" src=\"" + item.replace("\"", "&quot;") +
                                "\" frameborder=\"0\" allowfullscreen></iframe></body></html>",
                        "text/html",
                        "utf-8"
                    );
                    // Gives the WebView the thumbnail's measured height so the video fills the
                    // same space once the thumbnail is hidden.
                    val layoutParams: ViewGroup.LayoutParams = videoView.getLayoutParams();
                    layoutParams.height = imageView.measuredHeight;
                    videoView.setLayoutParams(layoutParams);
                    imageView.visibility = View.GONE
                }
            }
        })

    /**
     * Shows either the spinner or the list, and always hides the error layout, so callers that
     * need the error visible must set it afterwards.
     */
    private fun showProgressBar(show: Boolean) {
        progressBar.visibility = if (show) View.VISIBLE else View.GONE
        mainRecyclerView.visibility = if (show) View.GONE else View.VISIBLE
        errorLayout.visibility = View.GONE
    }

    /**
     * Unlike onLoadMoreNews, this sends no cursor (c=20 only) and passes the result to
     * populateNewsItems instead of appending at the bottom.
     */
    private fun loadNewsItems() {
        showProgressBar(true)
        App.instance?.mainRequestQueue?.add(object : StringRequest(
            Method.GET, "https://9gag.com/v1/group-posts/group/default/type/hot?c=20",
            Response.Listener { response ->
                showProgressBar(false)
                // Logs the raw response body for debugging.
                if (response != null) {
                    Log.d("XXXX", response)
                } else {
                    Log.d("XXXX", "is null")
                }
                // The same parser is used for both the first page and later pages.
                val newsItems = Util.getNewItemsFromMeme(response)
                mainNewsItemAdapter.populateNewsItems(newsItems)
            },
            Response.ErrorListener { error ->
                showProgressBar(false)
                Timber.e(error.toString())
                // Must come after showProgressBar(false), which hides the error layout.
                errorLayout.visibility = View.VISIBLE
            }) {

            override fun parseNetworkResponse(response: NetworkResponse?): Response<String> {
                val responseString = String(response?.data!!, StandardCharsets.UTF_8);
                return Response.success(
                    responseString,
                    HttpHeaderParser.parseCacheHeaders(response)
                );
            }

            override fun getHeaders(): MutableMap<String, String> {
                return hashMapOf(
                    "accept" to "application/json",
                    "charset" to "UTF-8"
                );
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without attaching, since the fragment manager adds the returned view to the
        // container.
        val mainView = inflater.inflate(R.layout.fragment_tikvah, container, false)
        mainRecyclerView = mainView.findViewById(R.id.main_recycler_view)
        mainRecyclerView.layoutManager = WrappedLinearLayoutManager(
            activity, RecyclerView.VERTICAL, false
        )
        mainRecyclerView.adapter = mainNewsItemAdapter
        progressBar = mainView.findViewById(R.id.center_progress_bar)
        errorLayout = mainView.findViewById(R.id.error_layout)
        // Retrying repeats the full first-page load.
        val refreshButton: View = mainView.findViewById(R.id.refresh_button)
        refreshButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                loadNewsItems()
            }
        })
        val mainContentRefreshLayout =
            mainView.findViewById<SwipeRefreshLayout>(R.id.main_content_refresh_layout)
        mainContentRefreshLayout.setOnRefreshListener(object :
            SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // The swipe indicator is cleared at once because loadNewsItems shows its own
                // centred progress bar.
                val swipeRefreshLayout =
                    mainView.findViewById<SwipeRefreshLayout>(R.id.main_content_refresh_layout)
                swipeRefreshLayout.isRefreshing = false
                loadNewsItems()
            }
        })
        // Runs on every view creation, so returning to the fragment fetches the first page again.
        loadNewsItems()
        return mainView
    }

    companion object {
        /**
         * Sets an empty arguments bundle; the fragment reads no arguments.
         */
        fun newInstance(): HotFragment {
            val fragment = HotFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }
}
