/*
 * Holds one local video's details with value equality. equals and hashCode cover the same nine
 * properties, so equal instances always hash alike and work as set or map keys.
 */
package app.video

import android.net.Uri

class VideoLocal(val id: String, val title: String, val duration: Long, val folderName: String, val size: String,
val path: String, val artUri: Uri, val dateCreated: String) {
    /**
     * Always false and read-only, so it never tells two instances apart.
     */
    val isFavorite: Boolean = false

    /**
     * Folds in each property with multiplier 31, in declaration order. Any property added to
     * equals must be added here too.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + duration.hashCode()
        result = 31 * result + folderName.hashCode()
        result = 31 * result + size.hashCode()
        result = 31 * result + path.hashCode()
        result = 31 * result + artUri.hashCode()
        result = 31 * result + dateCreated.hashCode()
        result = 31 * result + isFavorite.hashCode()
        return result
    }

    /**
     * Identity short-circuits to true; null or any other type is unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VideoLocal) return false

        if (id != other.id) return false
        if (title != other.title) return false
        if (duration != other.duration) return false
        if (folderName != other.folderName) return false
        if (size != other.size) return false
        if (path != other.path) return false
        if (artUri != other.artUri) return false
        if (dateCreated != other.dateCreated) return false
        if (isFavorite != other.isFavorite) return false

        return true
    }

    override fun toString(): String {
        return "VideoLocal(id=$id, title=$title, duration=$duration, folderName=$folderName, size=$size, " +
                "path=$path, artUri=$artUri, dateCreated=$dateCreated, isFavorite=$isFavorite)"
    }
}
