/*
 * FileFilter that keeps only normal files; directories and paths that do not exist are rejected
 * because File.isFile is false for them.
 */
package com.dordavex.inkacast.presentation;

import folders.FolderItem;

import java.io.File;
import java.io.FileFilter;
import java.util.List;

public final class FileOnlyFilter implements FileFilter {
    @Override public final boolean accept(File file) {
        List<FolderItem> items = MainActivity.folderItems;
        return file.isFile();
    }
}
