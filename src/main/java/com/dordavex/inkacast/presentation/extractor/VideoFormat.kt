/*
 * Holds one downloadable format of a video. The constructor fills the descriptive fields, the
 * URLs, the size and the headers, and each instance draws its own random id. equals, hashCode and
 * toString all cover every field, id included, so identity rests on that per-instance id as much
 * as on content. SerializedName ties each field to a fixed key when Gson reads or writes it.
 */
package com.dordavex.inkacast.presentation.extractor

import com.google.gson.annotations.SerializedName
import java.util.UUID

class VideoFormat(
    format: String? = null,
    formatId: String? = null,
    extension: String? = null,
    formatNote: String? = null,
    fileSize: Long = 0,
    url: String? = null,
    manifestUrl: String? = null,
    httpHeaders: Map<String, String>? = null
) {
    /**
     * Drawn fresh from UUID.randomUUID on every construction and never taken from the constructor,
     * so two formats built from the same arguments still get different ids.
     */
    val id: String = UUID.randomUUID().toString()
    /**
     * The rate, bitrate, preference, codec, size and fps fields below are fixed at their defaults.
     * The constructor cannot set them; only the SerializedName names tie them to serialized keys.
     */
    @SerializedName("asr")
    val audioSampleRate: Int = 0

    @SerializedName("tbr")
    val totalBitrate: Int = 0

    @SerializedName("abr")
    val audioBitrate: Int = 0

    @SerializedName("format")
    val format: String? = format
    @SerializedName("formatId")
    val formatId: String? = formatId
    @SerializedName("formatNote")
    val formatNote: String? = formatNote
    @SerializedName("ext")
    val extension: String? = extension

    @SerializedName("preference")
    val preference: Int = 0

    @SerializedName("vcodec")
    val videoCodec: String? = null

    @SerializedName("acodec")
    val audioCodec: String? = null

    @SerializedName("width")
    val width: Int = 0

    @SerializedName("height")
    val height: Int = 0

    /**
     * Of the two sizes, only fileSize comes from the constructor; fileSizeApproximate stays 0.
     */
    @SerializedName("fileSize")
    val fileSize: Long = fileSize
    @SerializedName("fileSizeApproximate")
    val fileSizeApproximate: Long = 0
    @SerializedName("fps")
    val fps: Int = 0
    @SerializedName("url")
    val url: String? = url
    @SerializedName("manifestUrl")
    val manifestUrl: String? = manifestUrl
    /**
     * Keeps the map passed in. Equality and hashing use the map's own equals and hashCode, so key
     * order does not matter.
     */
    @SerializedName("httpHeaders")
    val httpHeaders: Map<String, String>? = httpHeaders


    // Override hashCode()
    override fun hashCode(): Int {
        // Starts from the id hash and folds in each field as result = 31 * result + fieldHash, in
        // the same order that equals checks them; a null field adds 0. For example, with id hash h
        // and the three leading Int fields at 0, the steps give 31h, 961h and 29791h, wrapping on
        // Int overflow.
        var result = id.hashCode()
        result = 31 * result + audioSampleRate
        result = 31 * result + totalBitrate
        result = 31 * result + audioBitrate
        result = 31 * result + (format?.hashCode() ?: 0)
        result = 31 * result + (formatId?.hashCode() ?: 0)
        result = 31 * result + (formatNote?.hashCode() ?: 0)
        result = 31 * result + (extension?.hashCode() ?: 0)
        result = 31 * result + preference
        result = 31 * result + (videoCodec?.hashCode() ?: 0)
        result = 31 * result + (audioCodec?.hashCode() ?: 0)
        result = 31 * result + width
        result = 31 * result + height
        // Long.hashCode folds the upper and lower 32 bits together, so sizes beyond Int range
        // still change the hash.
        result = 31 * result + fileSize.hashCode()
        result = 31 * result + fileSizeApproximate.hashCode()
        result = 31 * result + fps
        result = 31 * result + (url?.hashCode() ?: 0)
        result = 31 * result + (manifestUrl?.hashCode() ?: 0)
        result = 31 * result + (httpHeaders?.hashCode() ?: 0)
        return result
    }

    // Override equals()
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VideoFormat) return false

        // id is compared first, so separate instances match only when their ids match, and
        // construction alone does not produce matching ids.
        if (id != other.id) return false
        if (audioSampleRate != other.audioSampleRate) return false
        if (totalBitrate != other.totalBitrate) return false
        if (audioBitrate != other.audioBitrate) return false
        if (format != other.format) return false
        if (formatId != other.formatId) return false
        if (formatNote != other.formatNote) return false
        if (extension != other.extension) return false
        if (preference != other.preference) return false
        if (videoCodec != other.videoCodec) return false
        if (audioCodec != other.audioCodec) return false
        if (width != other.width) return false
        if (height != other.height) return false
        if (fileSize != other.fileSize) return false
        if (fileSizeApproximate != other.fileSizeApproximate) return false
        if (fps != other.fps) return false
        if (url != other.url) return false
        if (manifestUrl != other.manifestUrl) return false
        if (httpHeaders != other.httpHeaders) return false

        return true
    }

    // Override toString()
    override fun toString(): String {
        // Renamed fields appear under their SerializedName keys (asr, tbr, abr, ext, vcodec,
        // acodec), and the rest appear under their property names.
        return "VideoFormatEntity(" +
                "id=$id, " +
                "asr=$audioSampleRate, " +
                "tbr=$totalBitrate, " +
                "abr=$audioBitrate, " +
                "format=$format, " +
                "formatId=$formatId, " +
                "formatNote=$formatNote, " +
                "ext=$extension, " +
                "preference=$preference, " +
                "vcodec=$videoCodec, " +
                "acodec=$audioCodec, " +
                "width=$width, " +
                "height=$height, " +
                "fileSize=$fileSize, " +
                "fileSizeApproximate=$fileSizeApproximate, " +
                "fps=$fps, " +
                "url=$url, " +
                "manifestUrl=$manifestUrl, " +
                "httpHeaders=$httpHeaders" +
                ")"
    }
}
