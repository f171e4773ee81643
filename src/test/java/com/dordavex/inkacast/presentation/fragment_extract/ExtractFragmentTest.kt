/*
 * Robolectric tests of the extract screen, which is added to MainActivity by hand and then given
 * one found video through the activity's ExtractViewModel. Each test reaches a row's action
 * through its options popup and checks the result on Robolectric shadows: the started activity,
 * the started service and the latest dialog. The main looper is paused and only advances when the
 * test idles it, so the screen's 3-second delay runs only under idleFor. Teardown destroys the
 * activity, calls forgetDatabase and restores the process-wide night mode, so the next test starts
 * from the same state.
 */
package com.dordavex.inkacast.presentation.fragment_extract

import com.dordavex.inkacast.forgetDatabase
import com.dordavex.inkacast.freshMediaRouter
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.model.Download
import app.model.Video
import com.dordavex.inkacast.presentation.fragment_download.viewModel.DownloadsViewModel
import org.robolectric.shadows.ShadowDialog
import com.dordavex.inkacast.R
import com.dordavex.inkacast.presentation.activity_player.PlayerActivity
import com.dordavex.inkacast.presentation.activity_player.PlayerActivityTest
import com.dordavex.inkacast.presentation.main.MainActivity
import extract.ExtractViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ExtractFragmentTest {
    /**
     * Built in start and taken through pause, stop and destroy in stop; each test reads its
     * activity with get().
     */
    private lateinit var controller: ActivityController<MainActivity>

    @Before
    fun start() {
        freshMediaRouter()
        // The default night mode is static. It is set before the activity is built, and stop puts
        // back MODE_NIGHT_FOLLOW_SYSTEM so no other test inherits dark mode.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        // The router service is fetched before MainActivity is set up, so it already exists when
        // the activity is created.
        RuntimeEnvironment.getApplication().getSystemService(Context.MEDIA_ROUTER_SERVICE)
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Runs the work that setup() posted to the main looper before any test step begins.
        idle()
    }

    @After
    fun stop() {
        controller.pause().stop().destroy()
        forgetDatabase()
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
    }

    /**
     * Runs only the tasks that are due now and does not move the clock, so delayed actions still
     * need idleFor.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Opens the screen over one found HLS video "Clip" and returns its list. */
    private fun showFound(activity: MainActivity, screen: ExtractFragment): RecyclerView {
        // Nothing in the app opens the screen: it is added to the activity as its old host did.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, screen).commitNow()
        // The URL, the type "m3u8" and the trailing 7 come back in the play test as the urlVideo,
        // typeVideo and "7" idVideo extras.
        val found = Video("Clip", "https://videos.example/clip.m3u8", "https://videos.example", "m3u8", 0, 0, 0, false, 7)
        // The value is set after the screen is attached, and idle() then delivers it, so the row
        // is bound before the list is laid out.
        ViewModelProvider(activity)[ExtractViewModel::class.java].extractedVideos.value = listOf(found)
        idle()
        val list = activity.requireViewById<RecyclerView>(R.id.rv_videos)
        // A RecyclerView creates no child views until it is measured and laid out. Without these
        // two calls, getChildAt(0) in the callers would be null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 2000)
        return list
    }

    /**
     * Taps the options icon of the first row, then clicks the entry with id [item] in the popup
     * window the tap opened.
     */
    private fun pick(list: RecyclerView, item: Int) {
        list.getChildAt(0).findViewById<View>(R.id.iv_options).performClick()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(item).performClick()
    }

    @Test
    fun listsTheFoundVideosAndPlayOpensThePlayerOnce() {
        val activity = controller.get()
        val screen = ExtractFragment()
        val list = showFound(activity, screen)
        assertEquals("Clip", list.getChildAt(0).findViewById<TextView>(R.id.tv_video_name).text.toString())

        pick(list, R.id.tv_play)
        // The action runs after the screen's 3 s overlay (the ad never fills).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // nextStartedActivity removes the intent it returns, so the later null check proves that
        // only one start happened.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, intent.component!!.className)
        assertEquals("https://videos.example/clip.m3u8", intent.getStringExtra("urlVideo"))
        assertEquals("Clip", intent.getStringExtra("titleVideo"))
        assertEquals("m3u8", intent.getStringExtra("typeVideo"))
        assertEquals("7", intent.getStringExtra("idVideo"))
        assertEquals("extract", intent.getStringExtra("fromComponent"))
        assertNull(shadowOf(activity).nextStartedActivity)

        // Tapped again, then the screen is left during the overlay: nothing runs after it.
        pick(list, R.id.tv_play)
        // The screen is removed before the 3 s delay has passed. The idleFor after it then shows
        // that the pending action was dropped with the screen.
        activity.supportFragmentManager.beginTransaction().remove(screen).commitNow()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun aVideoAlreadyDownloadedIsNotDownloadedAgain() {
        val activity = controller.get()
        // A separate instance used only to write the stored download; the screen reads its own
        // activity-scoped DownloadsViewModel.
        val stored = DownloadsViewModel()
        // Same remote URL as the found video, so the screen's download action finds it already
        // stored.
        stored.addDownload(Download("Clip", "/storage/clip/local.m3u8", "https://videos.example/clip.m3u8", "m3u8", 100, 0, 1))
        // Created only to use its until helper for polling.
        val waits = PlayerActivityTest()
        // Reloads on every poll until the insert is readable, so the download exists before the
        // screen opens.
        waits.until("stored") { stored.getAllDownloads(); stored.allDownloads.value?.size == 1 }
        pick(showFound(activity, ExtractFragment()), R.id.tv_download)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))

        // The name dialog is open; the stored downloads load while the user reads it.
        val shown = ViewModelProvider(activity)[DownloadsViewModel::class.java]
        waits.until("loaded") { shown.allDownloads.value != null }
        // Saving must not start the download service, and the same dialog's title changes to say
        // the video is already downloaded.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_save_file).performClick()
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedService)
        assertEquals("Video ya descargado", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_title).text.toString())
    }
}
