/*
 * Immutable video record; @JvmField exposes its nine fields to Java without getters.
 */
package qc

/**
 * The generated equals and hashCode compare every field, including id.
 */
data class VideoEntity(

    @JvmField
    val title: String,
    @JvmField
    val url: String,
    @JvmField
    val website: String,
    @JvmField
    val type: String,
    @JvmField
    val currentMilliseconds: Long,
    @JvmField
    val duration: Long,
    @JvmField
    val creationTime: Long,
    @JvmField
    val isPlayed: Boolean,

    @JvmField
    val id: Long
)
