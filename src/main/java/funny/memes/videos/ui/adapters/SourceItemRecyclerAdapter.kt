/*
 * Shows a fixed list of Source records as RecyclerView rows, each with a Glide-loaded image, a
 * name and contact text whose URLs, phone numbers and emails become tappable links.
 * onCreateViewHolder inflates the row layout, and ViewHolder looks up its three views once per
 * row. onBindViewHolder then fills them for a position each time a row is shown or recycled. Link
 * taps go through Util.openUrlInCustomTab, while image taps call the listener given to the
 * constructor.
 */
package funny.memes.videos.ui.adapters

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.ShapeAppearanceModel
import com.luseen.autolinklibrary.AutoLinkMode
import com.luseen.autolinklibrary.AutoLinkTextView

import funny.memes.videos.R
import funny.memes.videos.data.Source
import funny.memes.videos.util.Util

class SourceItemRecyclerAdapter(
        private val sources: List<Source>,
        private val onSourceClickListener: (view: View, position: Int) -> Unit = { _, _ -> })
    : RecyclerView.Adapter<SourceItemRecyclerAdapter.ViewHolder>() {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var sourceImage : ShapeableImageView = itemView.findViewById(R.id.source_image)
        var sourceName: TextView = itemView.findViewById(R.id.source_name)
        var sourceInfo: AutoLinkTextView = itemView.findViewById(R.id.source_contact)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.sources_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        Glide.with(holder.sourceImage).load(sources[position].image).into(holder.sourceImage)
        holder.sourceName.setText(sources[position].name)

        // Link modes, colors and the click listener are set on every bind, so a recycled holder is
        // configured the same way whichever item it last showed.
        holder.sourceInfo.addAutoLinkMode(AutoLinkMode.MODE_URL, AutoLinkMode.MODE_PHONE, AutoLinkMode.MODE_EMAIL)
        holder.sourceInfo.setUrlModeColor(Color.parseColor("#3456CF"))
        holder.sourceInfo.setPhoneModeColor(Color.parseColor("#34CF56"))
        // Phone and email matches get a scheme prefix so one helper can open every kind; a tapped
        // "+15550100001" is passed as "tel:+15550100001", and other modes are ignored.
        holder.sourceInfo.setAutoLinkOnClickListener { autoLinkMode, matchedText ->
            when (autoLinkMode){
                AutoLinkMode.MODE_URL -> {
                    Util.openUrlInCustomTab(holder.itemView.context, matchedText)
                }
                AutoLinkMode.MODE_PHONE -> {
                    Util.openUrlInCustomTab(holder.itemView.context, "tel:$matchedText")
                }
                AutoLinkMode.MODE_EMAIL -> {
                    Util.openUrlInCustomTab(holder.itemView.context, "mailto:$matchedText")
                }
                else -> {}
            }
        }
        // The text is set last, after the modes, colors and listener it relies on are configured.
        holder.sourceInfo.setAutoLinkText(sources[position].contactInfo)

        // The same 10-pixel rounded-corner shape is applied to every row image.
        holder.sourceImage.shapeAppearanceModel = ShapeAppearanceModel.builder().setAllCornerSizes(10F).build()

        holder.sourceImage.setOnClickListener {
            // The position is read when the tap happens rather than captured at bind time, so it
            // stays correct after items move; it is RecyclerView.NO_POSITION (-1) if the row is no
            // longer bound to an item.
            onSourceClickListener(holder.itemView, holder.adapterPosition)
        }

    }

    override fun getItemCount(): Int {
        return sources.size
    }


}
