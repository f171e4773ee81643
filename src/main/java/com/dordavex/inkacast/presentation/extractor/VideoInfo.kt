/*
 * Describes one detected video for download: its request list, title, extension, formats and a
 * regular-download flag, with thumbnail and duration set only after construction. All fields are
 * var, and equals and hashCode read all of them. Changing a field after the object is used as a
 * set element or map key therefore leaves it unfindable under its new hash.
 */
package com.dordavex.inkacast.presentation.extractor

import okhttp3.Request
import com.google.gson.annotations.SerializedName
import java.util.UUID

/**
 * id defaults to a fresh random UUID, so two infos built without an explicit id do not compare
 * equal.
 */
class VideoInfo(
    id: String = UUID.randomUUID().toString(),
    downloadUrls: List<Request> = emptyList(),
    title: String = "",
    ext: String = "",
    originalUrl: String = "",
    formats: VideoFormatList = VideoFormatList(emptyList()),
    isRegularDownload : Boolean = false,) {
    /**
     * No SerializedName, so id and originalUrl carry no serialized key name.
     */
    var id : String = id
    @SerializedName("urls")
    var downloadUrls: List<Request> = downloadUrls
    @SerializedName("title")
    var title: String = title
    @SerializedName("ext")
    var ext: String = ext
    @SerializedName("thumbnail")
    var thumbnail: String = ""
    @SerializedName("duration")
    var duration: Long = 0
    var originalUrl : String = originalUrl
    @SerializedName("formats")
    var formats : VideoFormatList = formats
    @SerializedName("isRegular")
    var isRegularDownload : Boolean = isRegularDownload
    val firstUrl: String
        get() {
            return if (downloadUrls.isNotEmpty()){
                downloadUrls.firstOrNull()?.url.toString()
            } else ""
        }

    override fun hashCode(): Int {
        // Uses the same multiply-by-31 fold as VideoFormat, over exactly the fields that equals
        // compares. thumbnail and duration are included even though the constructor cannot set
        // them.
        var result = id.hashCode()
        result = 31 * result + downloadUrls.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + ext.hashCode()
        result = 31 * result + thumbnail.hashCode()
        result = 31 * result + duration.hashCode()
        result = 31 * result + originalUrl.hashCode()
        result = 31 * result + formats.hashCode()
        result = 31 * result + isRegularDownload.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The javaClass comparison rejects null and any other class before the cast below.
        if (other == null || javaClass != other.javaClass) return false
        val that = other as VideoInfo
        if (id != that.id) return false
        if (downloadUrls != that.downloadUrls) return false
        if (title != that.title) return false
        if (ext != that.ext) return false
        if (thumbnail != that.thumbnail) return false
        if (duration != that.duration) return false
        if (originalUrl != that.originalUrl) return false
        if (formats != that.formats) return false
        return isRegularDownload == that.isRegularDownload
    }

    override fun toString(): String {
        return "VideoInfo(" +
                "id=$id, " +
                "downloadUrls=$downloadUrls, " +
                "title=$title, " +
                "ext=$ext, " +
                "thumbnail=$thumbnail, " +
                "duration=$duration, " +
                "originalUrl=$originalUrl, " +
                "formats=$formats, " +
                "isRegularDownload=$isRegularDownload" +
                ")"
    }
}
