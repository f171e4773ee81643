/*
 * FileFilter that keeps directories and rejects plain files and paths that do not exist, since
 * File.isDirectory returns false for those.
 */
package com.dordavex.inkacast.presentation;

import folders.FolderItem;

import java.io.File;
import java.io.FileFilter;
import java.util.List;

public final class DirectoryFilter implements FileFilter {
    @Override public final boolean accept(File file) {
        List<FolderItem> items = MainActivity.folderItems;
        return file.isDirectory();
    }
}
