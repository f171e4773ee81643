/*
 * Wrapper around a list of VideoFormat with value equality: equals and hashCode both delegate to
 * the list, so instances holding equal lists compare equal and hash alike.
 */
package com.dordavex.inkacast.presentation.extractor

class VideoFormatList(
    val formats: List<VideoFormat>
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VideoFormatList) return false

        if (formats != other.formats) return false

        return true
    }

    override fun hashCode(): Int {
        return formats.hashCode()
    }

    override fun toString(): String {
        return "VideFormatEntityList(formats=$formats)"
    }


}
