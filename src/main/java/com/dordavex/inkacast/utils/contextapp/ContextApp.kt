package com.dordavex.inkacast.utils.contextapp

import android.app.Application
import android.os.Environment
import app.prefs.AppPreferences
import videodownload.DownloadConfig
import videodownload.DownloadManager
import java.io.File

/**
 * The Application class: the app instance, its preferences and the state that screens and services share.
 */
class ContextApp : Application() {
    private lateinit var appPreferences: AppPreferences

    // Set before MainActivity restarts after the storage permission is granted: the next start opens Folders.
    var openFoldersOnStart = false
    var isDownloadingMp4 = false
    var isDownloadingM3u8 = false
    var isCastPlaying = false
    var castSubtitle = ""
    val appOpenAdManager = AppOpenAdManager()
    // Set to have the Extract screen close itself on its next resume.
    var shouldReload = false

    override fun onCreate() {
        super.onCreate()
        instance = this
        appPreferences = AppPreferences(this)
        // The HLS downloader's configuration: each stream goes to a folder of its own under Downloads/m3u8.
        val downloadsDir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: filesDir
        DownloadManager.getInstance().initConfig(DownloadConfig(File(downloadsDir, "m3u8"), 20000, 20000, 1))
    }

    companion object {
        private lateinit var instance: ContextApp

        @JvmStatic
        fun getInstance(): ContextApp = instance

        @JvmStatic
        fun getPrefs(): AppPreferences = instance.appPreferences
    }
}
