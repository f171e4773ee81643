package app.folders

import folder.FolderItem

/**
 * Told which folder row was tapped.
 */
interface FolderClickListener {
    fun openFolder(folder: FolderItem)
}
