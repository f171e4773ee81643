package qc

/**
 * Data class, so equality and copy() cover every field, including id.
 */
data class LiveEntity(

    val title: String,

    val url: String,

    val type: String,

    val creationTime: Long,

    val id: Long)
