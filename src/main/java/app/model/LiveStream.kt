/*
 * Describes a live stream entry whose title and URL can be edited.
 */
package app.model

data class LiveStream(
    var title: String,
    var url: String,
    val type: String,
    val creationTime: Long,
    val id: Long,
) {
    /**
     * Prints the label Live instead of the class name.
     */
    override fun toString(): String =
        "Live(title=$title, url=$url, type=$type, creationTime=$creationTime, id=$id)"
}
