/*
 * Single compile-time string constant, inlined wherever it is read.
 */
package funny.memes.videos.util

object Constants {
    const val TAG_HOME = "tag_home"
}
