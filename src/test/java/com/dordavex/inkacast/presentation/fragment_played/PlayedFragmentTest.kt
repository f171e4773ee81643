/*
 * Drives MainActivity under Robolectric to test the Played screen. Each test stores one Video on a
 * worker thread, opens the Played destination through the drawer menu, and waits until the
 * RecyclerView shows exactly one row. The first test clicks the row and checks the PlayerActivity
 * intent. It then deletes the video through the options popup and the confirmation dialog, and
 * waits until the list and the database are both empty. The second test starts the download
 * service from the same popup. All waiting goes through `until`, which moves the main looper's
 * clock and sleeps so work on other threads can finish.
 */
package com.dordavex.inkacast.presentation.fragment_played

import com.dordavex.inkacast.forgetDatabase
import com.dordavex.inkacast.freshMediaRouter
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.model.Video
import com.dordavex.inkacast.R
import com.dordavex.inkacast.presentation.activity_player.PlayerActivity
import com.dordavex.inkacast.presentation.fragment_played.viewModel.VideoViewModel
import com.dordavex.inkacast.presentation.main.MainActivity
import com.dordavex.inkacast.presentation.services.DownloadM3u8Service.DownloadM3u8Service
import com.google.android.material.navigation.NavigationView
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import kotlin.concurrent.thread

/** The Played screen, opened from the drawer: it lists the stored video, opens it in the player, deletes it. */
@RunWith(RobolectricTestRunner::class)
class PlayedFragmentTest {
    /**
     * Assigned only in playedListOf, and closeDatabase uses it after every test, so each test must
     * go through playedListOf.
     */
    private lateinit var main: ActivityController<MainActivity>

    @Before
    fun freshState() {
        freshMediaRouter()
        // No cast device: an earlier test may have left one connected, and then Played casts instead of playing.
        MainActivity.remoteMediaClient = null
    }

    @After
    fun closeDatabase() {
        // The activity goes through pause, stop and destroy before forgetDatabase is called.
        main.pause().stop().destroy()
        forgetDatabase()
    }

    @Test
    fun listsOpensAndDeletesThePlayedVideo() {
        // Same use cases the screen reads; rows() uses them to check the database itself, not only
        // what the list shows.
        val stored = VideoViewModel().useCases
        val (activity, list) = playedListOf(Video("ep1.mp4", "/data/ep1.mp4", "https://a.example", "mp4", 4000, 10000, 1L, true))
        // Index 0 exists because playedListOf waited for exactly one child.
        val row = list.getChildAt(0)
        assertEquals("ep1.mp4", row.requireViewById<TextView>(R.id.tvTitle).text.toString())

        row.performClick()
        // Robolectric's shadow pops the earliest recorded startActivity intent; if the click
        // started nothing it is null, and the `!!` below fails the test.
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, opened.component!!.className)
        assertEquals("/data/ep1.mp4", opened.getStringExtra("urlVideo"))
        assertEquals("ep1.mp4", opened.getStringExtra("titleVideo"))

        // The options button opens a popup window, whose delete item then opens a confirmation
        // dialog; the three clicks must happen in this order.
        row.requireViewById<View>(R.id.ibOptions).performClick()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
            .requireViewById<View>(R.id.tv_delete_live).performClick()
        ShadowDialog.getLatestDialog().requireViewById<View>(R.id.btn_positive).performClick()
        // The deletion finishes off the main thread, so the test polls both the adapter's rows and
        // the stored rows until both are empty.
        until("deleted") { list.childCount == 0 && rows(stored).isEmpty() }
        // The empty view is checked in its own wait, because it can change after the list has
        // already emptied.
        until("empty shown") { activity.requireViewById<View>(R.id.llEmpty).visibility == View.VISIBLE }
    }

    @Test
    fun theMenusDownloadStartsTheServiceForTheVideosKind() {
        // The "m3u8" kind is what the assertions tie to DownloadM3u8Service, with the first two
        // arguments sent as name and URL.
        val (_, list) = playedListOf(Video("Live news", "https://tv.example/news/index.m3u8", "https://tv.example", "m3u8", 0, 0, 1L, true))
        list.getChildAt(0).requireViewById<View>(R.id.ibOptions).performClick()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
            .requireViewById<View>(R.id.tv_download).performClick()
        // Pops the earliest startService intent recorded on the application.
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        assertEquals(DownloadM3u8Service::class.java.name, started.component!!.className)
        assertEquals("https://tv.example/news/index.m3u8", started.getStringExtra("url_m3u8"))
        assertEquals("Live news", started.getStringExtra("name_m3u8"))
    }

    /** Stores the video and opens Played from the drawer, once its row shows. */
    private fun playedListOf(video: Video): Pair<MainActivity, RecyclerView> {
        // Inserted on another thread because Room refuses the main thread, and joined so the row
        // exists before the activity loads the list.
        thread { VideoViewModel().useCases.insertVideo(video) }.join()
        // setup() takes the activity through create, start, resume and visible.
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = main.get()
        // Runs the drawer item's action as if the user had chosen it, which navigates to Played.
        activity.requireViewById<NavigationView>(R.id.navDrawer).menu.performIdentifierAction(R.id.action_played, 0)
        // The fragment's view only appears once the navigation transaction runs on the main
        // looper.
        until("shown") { activity.findViewById<RecyclerView>(R.id.rvVideosPlayed) != null }
        val list = activity.requireViewById<RecyclerView>(R.id.rvVideosPlayed)
        // Rows are bound asynchronously; one child means the stored video has been listed.
        until("listed") { list.childCount == 1 }
        return activity to list
    }

    /** Room refuses the main thread, so the rows are read on another one. */
    private fun rows(stored: download.repository.DownloadUseCases): List<Video> {
        var rows: List<Video> = emptyList()
        // join() makes the assignment made on the worker thread visible here before `rows` is
        // returned.
        thread { rows = stored.getAllVideos() }.join()
        return rows
    }

    private fun until(what: String, ok: () -> Boolean) {
        // Up to 3000 rounds of 20 ms looper time and 10 ms real sleep, so about 60 s of simulated
        // clock and at least 30 s of wall time before it gives up.
        repeat(3000) {
            // The view model answers from Dispatchers.IO; layout passes run as the clock moves.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20))
            if (ok()) return
            Thread.sleep(10)
        }
        // The message names the awaited state, for example "never deleted".
        throw AssertionError("never $what")
    }
}
