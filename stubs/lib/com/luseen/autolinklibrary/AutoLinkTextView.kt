// Stand-in for the autolinklibrary's AutoLinkTextView, which no registry here serves: a TextView
// that finds the links of the modes added, colours them and calls the listener when one is tapped.
package com.luseen.autolinklibrary

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

class AutoLinkTextView(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {

    private val modes = mutableListOf<AutoLinkMode>()
    private val modeColors = mutableMapOf<AutoLinkMode, Int>()
    private var onClickListener: AutoLinkOnClickListener? = null

    fun addAutoLinkMode(vararg autoLinkModes: AutoLinkMode) {
        modes.addAll(autoLinkModes)
    }

    fun setUrlModeColor(color: Int) {
        modeColors[AutoLinkMode.MODE_URL] = color
    }

    fun setPhoneModeColor(color: Int) {
        modeColors[AutoLinkMode.MODE_PHONE] = color
    }

    fun setAutoLinkOnClickListener(listener: AutoLinkOnClickListener) {
        onClickListener = listener
    }

    fun setAutoLinkText(text: String) {
        val spannable = SpannableString(text)
        for (mode in modes) {
            for (match in mode.pattern.findAll(text)) {
                // A place already linked by an earlier mode keeps that link.
                if (spannable.getSpans(match.range.first, match.range.last + 1, ClickableSpan::class.java).isNotEmpty()) continue
                spannable.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        onClickListener?.onAutoLinkTextClick(mode, match.value)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = modeColors[mode] ?: Color.BLUE
                    }
                }, match.range.first, match.range.last + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        movementMethod = LinkMovementMethod.getInstance()
        setText(spannable)
    }
}
