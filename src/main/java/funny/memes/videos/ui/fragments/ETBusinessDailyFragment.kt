/*
 * Shows one channel's news feed in a vertical list. The newest items load when the view is
 * created, and older items load when the list reaches its last item. loadNewsItems fetches the
 * first page, shows a progress bar while it waits, shows an error panel if the request fails, and
 * hands the items to the adapter. onLoadMoreNews asks for the items before the adapter's last id
 * and appends them. Both requests go through the app's shared Volley queue, ask for JSON and
 * decode the body as UTF-8 before Util.getNewsItems parses it. The views are lateinit and set in
 * onCreateView, so the request callbacks rely on the view having been created first.
 */
package funny.memes.videos.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import com.stfalcon.imageviewer.loader.ImageLoader

import funny.memes.videos.App
import funny.memes.videos.R
import funny.memes.videos.ui.adapters.NewsItemRecyclerAdapter
import funny.memes.videos.ui.adapters.OnImageItemClicked
import funny.memes.videos.util.Util
import funny.memes.videos.util.WrappedLinearLayoutManager

import java.nio.charset.Charset

import timber.log.Timber

class ETBusinessDailyFragment : BaseFragment() {

    private lateinit var mainRecyclerView: RecyclerView
    /**
     * The adapter is built with the fragment, before any view exists, from an empty list. It calls
     * back into the fragment for paging and image taps.
     */
    private val mainNewsItemAdapter: NewsItemRecyclerAdapter =
        NewsItemRecyclerAdapter(ArrayList(), "ethiopianbusinessdaily", object :
            NewsItemRecyclerAdapter.OnLastItemReachedListener {
            override fun onLastItemReached() {
                // The adapter drives paging: each time it reports its last item, the next page of
                // older items is requested.
                this@ETBusinessDailyFragment.onLoadMoreNews()
            }
        }, object : OnImageItemClicked {
            override fun onImageClicked(imageView: ImageView, item: List<String>) {
                // activity is null once the fragment is detached, and the viewer needs it as a
                // context, so a tap is ignored then.
                if (this@ETBusinessDailyFragment.activity != null) {
                    StfalconImageViewer.Builder<String>(
                        this@ETBusinessDailyFragment.activity,
                        item, object : ImageLoader<String> {
                            override fun loadImage(imageView: ImageView?, item: String?) {

                                // The viewer may pass a null view; otherwise Glide loads the image
                                // URL string into it.
                                imageView?.let { Glide.with(it).load(item).into(it) }
                            }
                        }).withTransitionFrom(imageView).show(true)
                }
            }
        }, null)


    /**
     * The before parameter comes from the adapter's last id, so each page continues from the last
     * item the adapter holds. Unlike loadNewsItems, this request never touches the progress bar or
     * error panel, and a failure is only logged.
     */
    private fun onLoadMoreNews() {

        App.instance?.mainRequestQueue?.add(object : StringRequest(
            Method.GET,
            "https://news-feed.example/before?channel=ethiopianbusinessdaily&before=" + mainNewsItemAdapter.idOfLastNews(),
            Response.Listener<String> { s -> mainNewsItemAdapter.loadMoreOnBottom(Util.getNewsItems(s)) },
            Response.ErrorListener { error -> Timber.e(error.toString()) }) {
            override fun getHeaders(): MutableMap<String, String> {
                val headers: HashMap<String, String> = HashMap();
                headers["accept"] = "application/json"
                headers["charset"] = "UTF-8"
                return headers;
            }

            // The body is decoded as UTF-8 whatever charset the response headers declare. Volley's
            // parsed cache headers are kept so the response can still be cached.
            override fun parseNetworkResponse(response: NetworkResponse): Response<String> {
                val value: String = String(response.data, Charset.forName("UTF-8"))
                return Response.success(value, HttpHeaderParser.parseCacheHeaders(response))
            }
        })
    }

    private lateinit var errorLayout: View

    private lateinit var progressBar: CircularProgressBar


    /**
     * The progress bar and the list are never shown together, and the error panel is always hidden
     * here. Any caller that needs the error panel must show it after this call.
     */
    private fun showProgressBar(show: Boolean) {
        progressBar.visibility = if (show) View.VISIBLE else View.GONE
        mainRecyclerView.visibility = if (show) View.GONE else View.VISIBLE
        errorLayout.visibility = View.GONE
    }

    /**
     * Loads the first page. The progress bar hides on both success and failure, so the screen
     * never stays stuck on loading.
     */
    private fun loadNewsItems() {
        showProgressBar(true)
        App.instance?.mainRequestQueue?.add(object : StringRequest(
            Method.GET,
            "https://news-feed.example/latest?channel=ethiopianbusinessdaily",
            Response.Listener<String> { s ->
                showProgressBar(false)
                // The parsed first page goes to populateNewsItems, unlike the appending
                // loadMoreOnBottom that paging uses.
                mainNewsItemAdapter.populateNewsItems(Util.getNewsItems(s))
            },
            Response.ErrorListener { error ->
                showProgressBar(false)
                Timber.e(error.toString())
                // This must come after showProgressBar(false), which hides the error panel; in the
                // other order the panel would never appear.
                errorLayout.visibility = View.VISIBLE

            }) {
            override fun getHeaders(): MutableMap<String, String> {
                val headers: HashMap<String, String> = HashMap()
                headers["accept"] = "application/json"
                headers["charset"] = "UTF-8"
                return headers;
            }

            override fun parseNetworkResponse(response: NetworkResponse): Response<String> {
                val value: String = String(response.data, Charset.forName("UTF-8"))
                return Response.success(value, HttpHeaderParser.parseCacheHeaders(response))
            }
        })
    }



    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val mainView = inflater.inflate(R.layout.fragment_tikvah, container, false)


        mainRecyclerView = mainView.findViewById(R.id.main_recycler_view)
        mainRecyclerView.layoutManager =
            WrappedLinearLayoutManager(this@ETBusinessDailyFragment.activity, RecyclerView.VERTICAL, false)
        mainRecyclerView.adapter = mainNewsItemAdapter

        progressBar = mainView.findViewById(R.id.center_progress_bar)

        errorLayout = mainView.findViewById(R.id.error_layout)

        mainView.findViewById<View>(R.id.refresh_button)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    loadNewsItems()
                }
            })

        mainView.findViewById<SwipeRefreshLayout>(R.id.main_content_refresh_layout)
            .setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    // The swipe spinner is cleared at once, and the centre progress bar started by
                    // loadNewsItems shows the loading instead.
                    mainView.findViewById<SwipeRefreshLayout>(R.id.main_content_refresh_layout).isRefreshing =
                        false
                    loadNewsItems()
                }
            })

        mainView.findViewById<View>(R.id.refresh_button)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    loadNewsItems()
                }
            })

        // Every view creation starts a fresh first-page load, so a recreated view fetches the feed
        // again.
        loadNewsItems()
        return mainView
    }

    companion object {

        /**
         * The arguments bundle is empty; the fragment reads nothing from it.
         */
        fun newInstance(): ETBusinessDailyFragment {
            val fragment = ETBusinessDailyFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }
}
