/*
 * Describes a video with its source page, playback position, duration and played state.
 */
package app.model

/**
 * Title, website, position, duration, played flag and id are mutable, and all take part in equals
 * and hashCode, so changing one alters the hash of an instance already stored in a set.
 */
data class Video(
    var title: String,
    val url: String,
    var website: String,
    val type: String,
    var currentMilliseconds: Long,
    var duration: Long,
    val creationTime: Long,
    var isPlayed: Boolean,
    var id: Long,
) {
    // New video with id 0
    constructor(
        title: String,
        url: String,
        website: String,
        type: String,
        currentMilliseconds: Long,
        duration: Long,
        creationTime: Long,
        isPlayed: Boolean
    ) : this(
        title = title,
        duration = duration,
        creationTime = creationTime,
        currentMilliseconds = currentMilliseconds,
        type = type,
        isPlayed = isPlayed,
        url = url,
        website = website,
        id = 0
    )
}
