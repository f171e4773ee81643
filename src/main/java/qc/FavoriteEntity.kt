/*
 * Immutable favorite record; @JvmField lets Java read its six fields without getters.
 */
package qc

data class FavoriteEntity(

    @JvmField
    val url: String,
    @JvmField
    val name: String,
    @JvmField
    val creationTime: Long,
    @JvmField
    val updateTime: Long,
    @JvmField
    val icon: String,

    @JvmField
    val id: Long
)
