/*
 * Holds one downloaded media item's metadata: its source URLs, type, size, duration, playback
 * position and played flag, with a shorter constructor for new records.
 */
package app.model

/**
 * Only size is mutable, so updating it changes this instance's equality and hash code.
 */
data class Download(
    val title: String,
    val url: String,
    val urlWebsite: String,
    val type: String,
    var size: Long,
    val duration: Long,
    val currentMilliseconds: Long,
    val creationTime: Long,
    val isPlayed: Boolean,
    val id: Long,
) {
    // New download: not yet played, at position 0, with id 0
    constructor(
        title: String,
        url: String,
        urlWebsite: String,
        type: String,
        size: Long,
        duration: Long,
        creationTime: Long
    ) : this(
        title = title,
        duration = duration,
        size = size,
        creationTime = creationTime,
        currentMilliseconds = 0,
        type = type,
        isPlayed = false,
        url = url,
        urlWebsite = urlWebsite,
        id = 0
    )
}
