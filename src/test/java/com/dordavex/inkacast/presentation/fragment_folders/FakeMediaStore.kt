package com.dordavex.inkacast.presentation.fragment_folders

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.provider.MediaStore
import java.io.File

/**
 * The device's media index for the tests: one table of video rows that answers the app's queries
 * (projection, selection, arguments, order) through SQLite, for the Files and the Video URIs alike.
 */
class FakeMediaStore : ContentProvider() {
    private val db: SQLiteDatabase = SQLiteDatabase.create(null).apply {
        execSQL("CREATE TABLE media (_id INTEGER PRIMARY KEY, title TEXT, _size INTEGER, bucket_display_name TEXT, " +
            "_data TEXT, date_added INTEGER, duration INTEGER, bucket_id TEXT, media_type INTEGER)")
    }

    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor =
        db.query("media", projection, selection, args, null, null, order)

    /** Indexes a video file the way the media scanner does: its folder is the bucket ([path] null: a row with no path). */
    fun addVideo(file: File, durationMs: Long, dateAdded: Long, path: String? = file.absolutePath) {
        val folder = file.parentFile!!
        db.insert("media", null, ContentValues().apply {
            put("title", file.nameWithoutExtension)
            put("_size", file.length())
            put("bucket_display_name", folder.name)
            put("_data", path)
            put("date_added", dateAdded)
            put("duration", durationMs)
            put("bucket_id", folder.absolutePath.lowercase().hashCode().toString())
            put("media_type", MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)
        })
    }

    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}
