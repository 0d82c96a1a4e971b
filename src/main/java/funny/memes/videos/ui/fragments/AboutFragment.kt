/*
 * Builds the about screen: a header with a fixed title, the launcher icon and contact text with
 * tappable links, then a vertical list of news sources shown through SourceItemRecyclerAdapter.
 * All content is hard-coded in onCreateView, and the header's link handling repeats the adapter's
 * routing through Util.openUrlInCustomTab with tel: and mailto: prefixes. newInstance creates the
 * fragment with an empty arguments bundle.
 */
package funny.memes.videos.ui.fragments

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.ShapeAppearanceModel
import com.luseen.autolinklibrary.AutoLinkMode
import com.luseen.autolinklibrary.AutoLinkTextView

import funny.memes.videos.R
import funny.memes.videos.data.Source
import funny.memes.videos.ui.adapters.SourceItemRecyclerAdapter
import funny.memes.videos.util.Util

class AboutFragment: BaseFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

            val rootView = inflater.inflate(R.layout.fragment_about, container, false)
            // The header uses the same view ids as a source row, so it is filled by hand the way
            // the adapter fills each row.
            val tebetaTitle = rootView.findViewById<TextView>(R.id.source_name)
            val tebetaImage = rootView.findViewById<ShapeableImageView>(R.id.source_image)
            val sourceInfo = rootView.findViewById<AutoLinkTextView>(R.id.source_contact)
            tebetaTitle.text = "Tebeta"
            // Glide.with(this) ties the image request to this fragment's lifecycle.
            Glide.with(this).load(R.mipmap.ic_launcher).into(tebetaImage)

            sourceInfo.addAutoLinkMode(AutoLinkMode.MODE_URL, AutoLinkMode.MODE_PHONE, AutoLinkMode.MODE_EMAIL)
            sourceInfo.setUrlModeColor(Color.parseColor("#3456CF"))
            sourceInfo.setPhoneModeColor(Color.parseColor("#34CF56"))
            // requireActivity() is evaluated when the link is tapped and throws
            // IllegalStateException if the fragment is no longer attached at that moment.
            sourceInfo.setAutoLinkOnClickListener { autoLinkMode, matchedText ->
                when (autoLinkMode){
                    AutoLinkMode.MODE_URL -> {
                        Util.openUrlInCustomTab(requireActivity(), matchedText)
                    }
                    AutoLinkMode.MODE_PHONE -> {
                        Util.openUrlInCustomTab(requireActivity(), "tel:$matchedText")
                    }
                    AutoLinkMode.MODE_EMAIL -> {
                        Util.openUrlInCustomTab(requireActivity(), "mailto:$matchedText")
                    }
                    else -> {}
                }
            }
            // Three lines: a plain place name, an email and a phone number; tapping the number
            // passes "tel:+15550100000" to the helper.
            sourceInfo.setAutoLinkText("Addis Abeba, Ethiopia\n" +
                    "contact@mail.example\n" +
                    "+15550100000")

            tebetaImage.shapeAppearanceModel = ShapeAppearanceModel.builder().setAllCornerSizes(10F).build()

            val recyclerView = rootView.findViewById<RecyclerView>(R.id.sources_recycler_view)
            // Vertical and not reversed, so sources appear in the order they are listed.
            recyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            // No click listener is passed, so image taps fall back to the adapter's no-op default;
            // each Source takes a name, contact text and a drawable resource.
            recyclerView.adapter = SourceItemRecyclerAdapter(listOf(
                    Source("Tikvah Ethiopia",
                            "Addis Abeba, Ethiopia\n" +
                            "https://twitter.com/tikvahethiopia\n" +
                            "https://t.me/tikvahethiopia\n" +
                            "https://tikvahethiopia.net/\n" +
                            "+15550100001", R.drawable.tikvah),
                    Source("Tikvah Magazine",
                            "Addis Abeba, Ethiopia\n" +
                            "https://twitter.com/tikvahethiopia\n" +
                            "https://t.me/tikvahethmagazine\n" +
                            "https://tikvahethiopia.net/\n" +
                            "+15550100001", R.drawable.tikvah_magazine),
                    Source("Ethiopian Business Daily",
                            "Addis Abeba, Ethiopia\n" +
                            "https://t.me/Ethiopianbusinessdaily\n" +
                            "To give comments: https://t.me/Ethiopianbusinessdailycommentbot", R.drawable.eth_biz)
            ))

            return rootView
    }

    companion object {

        @JvmStatic
        fun newInstance(): AboutFragment{
            // An empty bundle is attached, so arguments is non-null even though nothing is stored
            // in it.
            val fragment = AboutFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }
}
