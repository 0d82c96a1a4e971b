/*
 * Shows a scrolling feed of news items for one channel, fetched as JSON text through the app's
 * shared Volley queue. onCreateView binds the views, sets up refresh actions and starts the first
 * load. loadNewsItems fetches the latest items and hands them to populateNewsItems while switching
 * the progress, list and error views. When the adapter reports its last item reached,
 * onLoadMoreNews asks for items before the last shown id and adds them with loadMoreOnBottom. The
 * lateinit view fields are assigned in onCreateView, which must run before any request callback
 * touches them.
 */
package funny.memes.videos.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.android.volley.AuthFailureError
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
import funny.memes.videos.util.Util
import funny.memes.videos.util.WrappedLinearLayoutManager

import java.nio.charset.Charset

import timber.log.Timber

class TikvahEduFragment : BaseFragment() {

    private lateinit var mainRecyclerView: RecyclerView
    private lateinit var progressBar: CircularProgressBar
    private lateinit var errorLayout: View
    /**
     * Built when the fragment is constructed, so it exists before any view does; its channel
     * string matches the channel queried in both request URLs.
     */
    private val mainNewsItemAdapter = NewsItemRecyclerAdapter(ArrayList(),
            "tikvahethmagazine", object : NewsItemRecyclerAdapter.OnLastItemReachedListener {
        override fun onLastItemReached() {
            onLoadMoreNews()
        }

    }, object : OnImageItemClicked {
        override fun onImageClicked(imageView: ImageView, item: List<String>) {
            // When the fragment has no activity the tap is ignored; otherwise every URL in the
            // item opens in a full-screen viewer that animates from the tapped image.
            activity?.let { activity ->
                StfalconImageViewer.Builder<String>(activity, item) { view, image ->
                    view?.let {
                        // The viewer's image view may be null, so Glide loads only into a non-null
                        // view.
                        Glide.with(it).load(image).into(it)
                    }
                }.withTransitionFrom(imageView).show(true)
            }
        }

    }
            , null)

    companion object {
        // The arguments Bundle is attached empty, and nothing in this class reads it.
        fun newInstance(): TikvahEduFragment {
            val tikvahEduFragment = TikvahEduFragment()
            val args = Bundle()
            tikvahEduFragment.arguments = args
            return tikvahEduFragment
        }
    }

    private fun onLoadMoreNews() {
        // The last shown id is the paging cursor: if it is 120, the URL ends in before=120 and the
        // parsed result goes to loadMoreOnBottom. A failure is only logged, and no progress bar or
        // error view is shown.
        val currentLastNewsId = mainNewsItemAdapter.idOfLastNews()
        App.instance?.mainRequestQueue?.add(object : StringRequest(
                Method.GET, "https://news-api.example/before?channel=tikvahethmagazine&before=" +
                currentLastNewsId, Response.Listener { response ->
            mainNewsItemAdapter.loadMoreOnBottom(Util.getNewsItems(response))
        }, Response.ErrorListener { error ->
            Timber.e(error.toString())
        }) {
            // Both requests send the same headers, with the charset passed as a separate header
            // rather than inside accept.
            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                val params = HashMap<String, String>()
                params["accept"] = "application/json"
                params["charset"] = "UTF-8"
                return params
            }

            override fun parseNetworkResponse(response: NetworkResponse): Response<String> {
                // The body is always decoded as UTF-8, whatever charset the response headers
                // declare, while the cache entry still comes from those headers.
                val parsed: String = String(response.data, Charset.forName("UTF-8"))

                return Response.success(parsed,
                        HttpHeaderParser.parseCacheHeaders(response))
            }
        })
    }

    /**
     * Progress bar and list are shown one at a time, and every call hides the error layout.
     */
    private fun showProgressBar(show: Boolean) {
        progressBar.visibility = if (show) (View.VISIBLE) else (View.GONE)
        mainRecyclerView.visibility = if (show) (View.GONE) else (View.VISIBLE)
        errorLayout.visibility = View.GONE
    }

    private fun loadNewsItems() {
        // fetch news items from remote
        showProgressBar(true)
        App.instance?.mainRequestQueue?.add(object : StringRequest(
                Method.GET, "https://news-api.example/latest?channel=tikvahethmagazine", Response.Listener {
            showProgressBar(false)
            mainNewsItemAdapter.populateNewsItems(Util.getNewsItems(it))
        }, Response.ErrorListener { error ->
            showProgressBar(false)
            Timber.e(error.toString())
            // This has to come after showProgressBar(false), which would otherwise hide the error
            // layout again.
            errorLayout.visibility = View.VISIBLE
        }) {
            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                val params = HashMap<String, String>()
                params["accept"] = "application/json"
                params["charset"] = "UTF-8"
                return params
            }

            override fun parseNetworkResponse(response: NetworkResponse): Response<String> {
                val parsed: String = String(response.data, Charset.forName("UTF-8"))
                return Response.success(parsed,
                        HttpHeaderParser.parseCacheHeaders(response))
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val fragmentView = inflater.inflate(R.layout.fragment_tikvah, container, false)
        mainRecyclerView = fragmentView.findViewById(R.id.main_recycler_view)
        mainRecyclerView.layoutManager = WrappedLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        mainRecyclerView.adapter = mainNewsItemAdapter
        progressBar = fragmentView.findViewById(R.id.center_progress_bar)
        errorLayout = fragmentView.findViewById(R.id.error_layout)
        fragmentView.findViewById<View>(R.id.refresh_button).setOnClickListener { loadNewsItems() }

        // set up the swipe to refresh listener
        fragmentView.findViewById<SwipeRefreshLayout>(R.id.main_content_refresh_layout).setOnRefreshListener {
            // The swipe spinner is cleared at once, and loadNewsItems shows the center progress
            // bar instead.
            fragmentView.findViewById<SwipeRefreshLayout>(R.id.main_content_refresh_layout).isRefreshing = false
            loadNewsItems()
        }

        fragmentView.findViewById<View>(R.id.refresh_button).setOnClickListener { loadNewsItems() }
        // initial news loading ....
        loadNewsItems()
        return fragmentView
    }
}
