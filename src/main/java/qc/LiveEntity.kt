/*
 * Immutable five-field live record; @JvmField exposes each field to Java.
 */
package qc

data class LiveEntity(

    @JvmField
    val title: String,

    @JvmField
    val url: String,

    @JvmField
    val type: String,

    @JvmField
    val creationTime: Long,

    @JvmField
    val id: Long)
