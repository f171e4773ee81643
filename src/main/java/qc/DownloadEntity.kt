package qc

import app.model.Download

data class DownloadEntity(

    val title: String,

    val url: String,

    val urlWebsite: String,

    val type: String,

    val size: Long,

    val duration: Long,

    val currentMilliseconds: Long,

    val creationTime: Long,

    val isPlayed: Boolean,

    val id: Long

) {

    /**
     * Copies every field one to one into Download; nothing is converted, renamed or defaulted.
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
