/*
 * Robolectric tests of the live lists screen, its channel screen and StreamActivity. A local
 * HttpServer serves a CRLF M3U playlist, a stream body that is not a playlist, and 404 for every
 * other path. MainActivity tests save lists through the activity-scoped LiveViewModel and drive
 * rows, popups and dialogs. waitFor polls the looper and sleeps, because database and network work
 * finish off the main thread. The StreamActivity tests start the activity directly with intent
 * extras and check the player's speed, its state across stop and restart, and the error layout.
 * Teardown destroys the activities, calls forgetDatabase, stops the server and restores the night
 * mode.
 */
package com.dordavex.inkacast.presentation.fragment_live

import com.dordavex.inkacast.forgetDatabase
import com.dordavex.inkacast.freshMediaRouter
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import app.model.LiveStream
import com.google.android.exoplayer2.Player
import com.google.android.material.textfield.TextInputLayout
import com.dordavex.inkacast.R
import com.dordavex.inkacast.presentation.activity_player.StreamActivity
import com.dordavex.inkacast.presentation.fragment_live.viewModel.LiveViewModel
import com.dordavex.inkacast.presentation.main.MainActivity
import com.sun.net.httpserver.HttpServer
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.net.InetSocketAddress
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LiveListsTest {
    /**
     * Each MainActivity that start() builds is kept so close can destroy it. The StreamActivity
     * tests destroy their own controllers.
     */
    private val started = mutableListOf<ActivityController<MainActivity>>()
    private lateinit var server: HttpServer
    private lateinit var base: String

    @Before
    fun servePlaylist() {
        freshMediaRouter()
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        // Port 0 lets the system choose a free port, and base is built from the port actually
        // bound.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        base = "http://127.0.0.1:${server.address.port}"
        // A CRLF playlist of two channels, a channel whose stream is no playlist; any other path is missing.
        server.createContext("/") { exchange ->
            val body = when (exchange.requestURI.path) {
                "/list.m3u" -> "#EXTM3U\r\n#EXTINF:-1 tvg-logo=\"\",News\r\n$base/news.m3u8\r\n#EXTINF:-1,Sports\r\n$base/sports.m3u8\r\n"
                "/news.m3u8" -> "not a playlist"
                else -> null
            }?.toByteArray()
            // A length of -1 sends 404 with no body, and 200 answers carry their exact byte count.
            exchange.sendResponseHeaders(if (body != null) 200 else 404, body?.size?.toLong() ?: -1)
            body?.let { exchange.responseBody.write(it) }
            // Closing the exchange ends the response, so the client's read can finish.
            exchange.close()
        }
        server.start()
    }

    @After
    fun close() {
        started.forEach { it.pause().stop().destroy() }
        forgetDatabase()
        // Stopping with a delay of 0 shuts the server down at once, so each test binds its own
        // port.
        server.stop(0)
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
    }

    private fun start(): MainActivity {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        started.add(controller)
        idle()
        return controller.get()
    }

    /**
     * Unlike a plain idle, this moves the clock 100 ms each call, so delayed main-thread tasks
     * also run.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /** Waits for work done off the main thread (the database, the playlist fetch). */
    private fun waitFor(condition: () -> Boolean) {
        for (attempt in 0 until 3000) {
            idle()
            if (condition()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    private fun rows(list: RecyclerView, id: Int): List<String> {
        // The list must be measured and laid out before its children exist and getChildAt can
        // return them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(id)!!.text.toString() }
    }

    private fun openLive(activity: MainActivity): RecyclerView {
        activity.findNavController(R.id.navHostMain).navigate(R.id.action_live)
        idle()
        // The live screen's list uses the id rvHistory. The channel screen reads the same id.
        return activity.requireViewById(R.id.rvHistory)
    }

    /**
     * Opens the first row's options popup, clicks the entry [id] in it, then lets the result run.
     */
    private fun popupEntry(list: RecyclerView, id: Int) {
        list.getChildAt(0).findViewById<View>(R.id.ibOptions)!!.performClick()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(id)!!.performClick()
        idle()
    }

    /** Saves one list and opens Live on it. */
    private fun savedList(): Triple<MainActivity, LiveViewModel, RecyclerView> {
        val activity = start()
        val lives = ViewModelProvider(activity)[LiveViewModel::class.java]
        // The first load runs beside the insert: it is let finish, so that its empty list does not come last.
        waitFor { lives.lives.value != null }
        // The URL points at the served playlist, so opening this list fetches the two channels.
        lives.addLive(LiveStream("My list", "$base/list.m3u", "live", 0, 0))
        waitFor { lives.lives.value?.size == 1 }
        val list = openLive(activity)
        // The screen loads from storage on its own, so its adapter is awaited separately from the
        // view model.
        waitFor { list.adapter!!.itemCount == 1 }
        return Triple(activity, lives, list)
    }

    @Test
    fun savedListShowsIsEditedAndDeleted() {
        val (activity, lives, list) = savedList()
        assertEquals(listOf("My list"), rows(list, R.id.tvTitle))

        // The popup's Edit opens the edit dialog (not the channels), and saving renames the list.
        popupEntry(list, R.id.tv_edit_live)
        // Edit must keep the app on the live destination rather than opening the channels.
        assertEquals(R.id.action_live, activity.findNavController(R.id.navHostMain).currentDestination!!.id)
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.et_title_live)!!.setText("Renamed")
        dialog.findViewById<View>(R.id.btn_save_file)!!.performClick()
        // Waits until storage holds exactly one list and its title is "Renamed".
        waitFor { lives.lives.value?.singleOrNull()?.title == "Renamed" }
        assertEquals(listOf("Renamed"), rows(list, R.id.tvTitle))

        popupEntry(list, R.id.tv_delete_live)
        waitFor { lives.lives.value?.isEmpty() == true }
        // After the delete, the adapter is empty and the empty-state layout is shown.
        assertEquals(0, list.adapter!!.itemCount)
        assertEquals(View.VISIBLE, activity.requireViewById<View>(R.id.llEmpty).visibility)
    }

    @Test
    fun theAddButtonSavesATypedListAndAnEmptyNameKeepsTheDialogOpen() {
        val activity = start()
        val lives = ViewModelProvider(activity)[LiveViewModel::class.java]
        waitFor { lives.lives.value != null }
        val list = openLive(activity)
        activity.requireViewById<View>(R.id.btnAddLive).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.et_title_url)!!.setText("$base/list.m3u")
        dialog.findViewById<View>(R.id.btn_save_file)!!.performClick()
        // With only the URL typed, save sets "Required field" on the name and the dialog stays
        // open.
        assertEquals("Required field", dialog.findViewById<TextInputLayout>(R.id.til_title_live)!!.error)
        assertTrue(dialog.isShowing)

        dialog.findViewById<EditText>(R.id.et_title_live)!!.setText("Typed")
        dialog.findViewById<View>(R.id.btn_save_file)!!.performClick()
        waitFor { list.adapter!!.itemCount == 1 }
        assertEquals(listOf("Typed"), rows(list, R.id.tvTitle))
        // A valid save closes the dialog after the list has been stored and shown.
        assertFalse(dialog.isShowing)
    }

    @Test
    fun openingAListShowsItsChannelsAndAChannelPlaysInStreamActivity() {
        val (activity, _, list) = savedList()
        // Called only to lay the list out, so its first row can be clicked.
        rows(list, R.id.tvTitle)
        list.getChildAt(0).performClick()
        idle()

        val channels = activity.requireViewById<RecyclerView>(R.id.rvHistory)
        // The two channels come from the served list.m3u, parsed across its CRLF line breaks.
        waitFor { channels.adapter!!.itemCount == 2 }
        assertEquals("My list", activity.requireViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals(listOf("News", "Sports"), rows(channels, R.id.tv_live_name))
        // Index 1 is Sports, so its URL and title must be in the StreamActivity intent.
        channels.getChildAt(1).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(StreamActivity::class.java.name, intent.component!!.className)
        assertEquals("$base/sports.m3u8", intent.getStringExtra("urlVideo"))
        assertEquals("Sports", intent.getStringExtra("titleVideo"))
    }

    @Test
    fun aPlaylistThatFailsToLoadShowsTheError() {
        val activity = start()
        openLive(activity)
        // Opens the channel screen directly with a URL the server answers with 404.
        activity.findNavController(R.id.navHostMain).navigate(
            R.id.action_live_to_iptvFragment, bundleOf("url" to "$base/missing.m3u", "name" to "Gone"))
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error: HTTP 404"))
        // After the failure the loading layout stays visible, and the only error shown is the
        // toast.
        assertEquals(View.VISIBLE, activity.requireViewById<View>(R.id.llLoading).visibility)
    }

    @Test
    fun theLivePlayerKeepsItsSpeedAfterACancelledPickAndPlaysAgainAfterTheUserReturns() {
        val intent = android.content.Intent(RuntimeEnvironment.getApplication(), StreamActivity::class.java)
            .putExtra("titleVideo", "Sports").putExtra("urlVideo", "$base/sports.m3u8")
        val controller = Robolectric.buildActivity(StreamActivity::class.java, intent).setup()
        try {
            val activity = controller.get()
            activity.requireViewById<View>(R.id.playerSpeed).performClick()
            val cancelled = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
            // Item 2 is chosen and then cancelled. The second dialog is confirmed without a
            // choice, and the speed must still be 1.0.
            shadowOf(cancelled).clickOnItem(2)
            cancelled.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
            activity.requireViewById<View>(R.id.playerSpeed).performClick()
            (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            idle()
            assertEquals(1.0f, activity.player.playbackParameters.speed)

            controller.pause().stop()
            // Stopping the activity puts the player in STATE_IDLE, and restart and resume must
            // make it ready to play again.
            assertEquals(Player.STATE_IDLE, activity.player.playbackState)
            controller.restart().resume()
            assertTrue(activity.player.playWhenReady)
            assertTrue(activity.player.playbackState != Player.STATE_IDLE)
        } finally {
            controller.pause().stop().destroy()
        }
    }

    @Test
    fun aStreamThatCannotPlayShowsTheErrorLayout() {
        val intent = android.content.Intent(RuntimeEnvironment.getApplication(), StreamActivity::class.java)
            .putExtra("titleVideo", "News").putExtra("urlVideo", "$base/news.m3u8")
            .putExtra("typeVideo", "m3u8").putExtra("fromComponent", "extract")
        val controller = Robolectric.buildActivity(StreamActivity::class.java, intent).setup()
        try {
            val error = controller.get().requireViewById<View>(R.id.errorLayout)
            waitFor { error.visibility == View.VISIBLE }
            // The error layout's close control finishes the activity.
            controller.get().requireViewById<View>(R.id.cerrarModal).performClick()
            assertTrue(controller.get().isFinishing)
        } finally {
            controller.pause().stop().destroy()
        }
    }
}
