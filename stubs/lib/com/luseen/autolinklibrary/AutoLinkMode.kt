// Stand-in for the autolinklibrary's AutoLinkMode, which no registry here serves: the kinds of link
// that AutoLinkTextView finds, each with the pattern it finds them by.
package com.luseen.autolinklibrary

enum class AutoLinkMode(val pattern: Regex) {
    MODE_URL(Regex("""(https?://|www\.)[^\s]+""")),
    MODE_PHONE(Regex("""\+?\d[\d -]{5,}\d""")),
    MODE_EMAIL(Regex("""[\w.+-]+@[\w-]+(\.[\w-]+)+"""))
}
