/*
 * A Robolectric test for the Downloads screen opened from MainActivity's drawer. It writes an mp4
 * and an HLS folder to the app's external downloads directory and stores two download rows through
 * DownloadsViewModel. The test then lists the rows, filters them with the search field and deletes
 * them. After each step it polls on the main looper until the view model's data matches. Its last
 * delete is confirmed just before the activity is destroyed, to check that the delete still
 * completes.
 */
package com.dordavex.inkacast.presentation.fragment_download

import com.dordavex.inkacast.forgetDatabase
import com.dordavex.inkacast.freshMediaRouter
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.recyclerview.widget.RecyclerView
import app.model.Download
import com.dordavex.inkacast.R
import com.dordavex.inkacast.presentation.fragment_download.viewModel.DownloadsViewModel
import com.dordavex.inkacast.presentation.main.MainActivity
import com.google.android.material.navigation.NavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/** The Downloads screen, opened from the drawer, over one mp4 and one HLS download stored on disk. */
@RunWith(RobolectricTestRunner::class)
class DownloadFragmentTest {
    @Before
    fun freshRouter() = freshMediaRouter()

    private val context = RuntimeEnvironment.getApplication()
    private val downloads = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!
    /**
     * The activity is only built here; it is not created until the test calls setup().
     */
    private val activityController = Robolectric.buildActivity(MainActivity::class.java)

    @After
    fun reset() {
        // The test may already have destroyed the activity, and destroying it twice would fail.
        if (!activityController.get().isDestroyed) activityController.pause().stop().destroy()
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        forgetDatabase()
    }

    @Test
    fun listsSearchesAndDeletesOneDownloadWithOnlyItsFiles() {
        val mp4 = File(downloads, "clip.mp4").apply { writeBytes(ByteArray(2048)) }
        // This file has no stored row, so it shows whether a delete removes files beyond its own.
        val otherMp4 = File(downloads, "other.mp4").apply { writeBytes(ByteArray(10)) }
        val streamFolder = File(downloads, "m3u8/abc").apply { mkdirs() }
        val playlist = File(streamFolder, "local.m3u8").apply { writeText("#EXTM3U\nvideo_0.ts\n") }
        File(streamFolder, "video_0.ts").writeBytes(ByteArray(100))
        val viewModel = DownloadsViewModel()
        viewModel.addDownload(Download("clip", mp4.path, "http://site/clip", "mp4", 2048, 0, 1))
        viewModel.addDownload(Download("Stream", playlist.path, "http://site/stream", "m3u8", 100, 0, 2))
        // Each round asks again, since the rows are written and read off the main thread.
        idleUntil {
            viewModel.getAllDownloads()
            viewModel.allDownloads.value?.size == 2
        }

        // MainActivity applies the stored dark mode (on by default); starting in it avoids a recreate.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        val activity = activityController.setup().get()
        activity.requireViewById<NavigationView>(R.id.navDrawer).menu.performIdentifierAction(R.id.action_download, 0)
        // 800 ms of looper time lets the drawer navigation and the fragment transition run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800))
        val list = activity.requireViewById<RecyclerView>(R.id.rv_download_m3u8)
        idleUntil { list.adapter!!.itemCount == 2 }

        activity.requireViewById<EditText>(R.id.edt_search_text).setText("str")
        shadowOf(Looper.getMainLooper()).idle()
        // "clip" has no "str", so the one row left is "Stream", matched regardless of case.
        assertEquals(1, list.adapter!!.itemCount)
        activity.requireViewById<EditText>(R.id.edt_search_text).setText("")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, list.adapter!!.itemCount)

        // Rows become child views only after a measure and layout, which the row lookup below
        // needs.
        list.measure(1080, 1920)
        list.layout(0, 0, 1080, 1920)
        val clipRow = (0 until list.childCount).map { list.getChildAt(it) }
            .single { it.requireViewById<TextView>(R.id.tv_name_video).text == "clip" }
        clipRow.requireViewById<View>(R.id.iv_delete).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_positive).performClick()
        idleUntil {
            viewModel.getAllDownloads()
            viewModel.allDownloads.value?.map { it.title } == listOf("Stream")
        }

        // The list dropped the deleted row without the screen being reopened.
        assertEquals(1, list.adapter!!.itemCount)
        assertFalse(mp4.exists())
        assertTrue(otherMp4.exists())
        // Of the files, only clip.mp4 is gone; the unlisted mp4 and the other download's playlist
        // remain.
        assertTrue(playlist.exists())

        // A delete confirmed just before the app is closed still removes the row.
        list.getChildAt(0).requireViewById<View>(R.id.iv_delete).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_positive).performClick()
        // The activity is destroyed right after the confirm, before any idle.
        activityController.pause().stop().destroy()
        idleUntil {
            viewModel.getAllDownloads()
            viewModel.allDownloads.value?.isEmpty() == true
        }
    }

    /**
     * The condition is checked first, then the loop sleeps 20 ms and runs the main looper. It
     * fails after 60 s of real time.
     */
    private fun idleUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 60_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "Timed out" }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
