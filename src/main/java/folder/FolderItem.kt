package folder

/**
 * A device folder that holds videos (the Telegram folder or a MediaStore bucket), as MainActivity lists them.
 */
data class FolderItem(
    val id: String,
    val title: String,
    val path: String,
    val numberVideos: String,
)
