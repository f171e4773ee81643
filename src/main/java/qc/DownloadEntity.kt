package qc

import app.model.Download

data class DownloadEntity(

    @JvmField
    val title: String,

    @JvmField
    val url: String,

    @JvmField
    val urlWebsite: String,

    @JvmField
    val type: String,

    @JvmField
    val size: Long,

    @JvmField
    val duration: Long,

    @JvmField
    val currentMilliseconds: Long,

    @JvmField
    val creationTime: Long,

    @JvmField
    val isPlayed: Boolean,

    @JvmField
    val id: Long

) {

    /**
     * Copies all ten fields by name, so a new field here needs a matching Download argument.
     */
    fun toDomain () = Download(
        title = title,
        url = url,
        urlWebsite = urlWebsite,
        type = type,
        size = size,
        duration = duration,
        currentMilliseconds = currentMilliseconds,
        creationTime = creationTime,
        isPlayed = isPlayed,
        id = id
    )
}
