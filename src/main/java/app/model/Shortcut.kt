/*
 * Describes a saved shortcut with its URL, name, icon and timestamps.
 */
package app.model

/**
 * This is not a data class, so equality is by identity and it has no copy or componentN functions.
 */
class Shortcut(
    val url: String,
    val name: String,
    val creationTime: Long,
    val updateTime: Long,
    val icon: String,
    val id: Long,
){
    // New shortcut with id 0
    constructor(
        url: String,
        name: String,
        creationTime: Long,
        updateTime: Long,
        icon: String
    ) : this(
        url = url,
        name = name,
        creationTime = creationTime,
        updateTime = updateTime,
        icon = icon,
        id = 0
    )
}
