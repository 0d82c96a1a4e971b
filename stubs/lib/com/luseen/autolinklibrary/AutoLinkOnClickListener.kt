// Stand-in for the autolinklibrary's click listener, which no registry here serves.
package com.luseen.autolinklibrary

fun interface AutoLinkOnClickListener {
    fun onAutoLinkTextClick(autoLinkMode: AutoLinkMode, matchedText: String)
}
