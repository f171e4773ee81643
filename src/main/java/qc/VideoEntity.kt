package qc

/**
 * Playback position and duration are both plain Long values, never checked against each other.
 */
data class VideoEntity(

    val title: String,
    val url: String,
    val website: String,
    val type: String,
    val currentMilliseconds: Long,
    val duration: Long,
    val creationTime: Long,
    val isPlayed: Boolean,

    val id: Long
)
