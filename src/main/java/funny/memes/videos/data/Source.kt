/*
 * Immutable value pairing a name and contact info with an integer image.
 */
package funny.memes.videos.data

data class Source(
    val name: String,
    val contactInfo: String,
    val image: Int
)
