/*
 * Immutable website record with seven fields, each exposed to Java through @JvmField.
 */
package qc

data class WebsiteEntity(

    @JvmField
    val url: String,

    @JvmField
    val name: String,

    @JvmField
    val isFavorite: Boolean,

    @JvmField
    val creationTime: Long,

    @JvmField
    val updateTime: Long,

    @JvmField
    val icon: String,

    @JvmField
    val id: Long
)
