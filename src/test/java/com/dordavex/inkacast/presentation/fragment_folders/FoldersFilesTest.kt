/*
 * Robolectric tests of the folders screen, driven by a FakeMediaStore registered under
 * MediaStore.AUTHORITY, so the app's media queries read its SQLite rows. Setup writes three 1 KB
 * video files under external storage and indexes them with rising date_added values. openFolders
 * starts a MainActivity, keeps its controller for teardown and navigates to the folders
 * destination. rows() polls until the adapter holds the expected count, because the screen fills
 * its list off the main thread. It then lays the list out and reads each row's text. One test
 * plays a video after a permission grant, and the other checks the permission panel and its
 * request.
 */
package com.dordavex.inkacast.presentation.fragment_folders

import com.dordavex.inkacast.forgetDatabase
import com.dordavex.inkacast.freshMediaRouter
import android.Manifest
import android.content.Context
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.dordavex.inkacast.R
import com.dordavex.inkacast.presentation.activity_player.PlayerActivity
import com.dordavex.inkacast.presentation.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FoldersFilesTest {
    /**
     * Every activity that openFolders starts is added here, and close destroys each of them.
     */
    private val started = mutableListOf<ActivityController<MainActivity>>()
    private lateinit var mediaStore: FakeMediaStore
    /**
     * A getter, so Robolectric's external storage directory is read anew on each use.
     */
    private val root get() = Environment.getExternalStorageDirectory()

    @Before
    fun videosOnTheDevice() {
        freshMediaRouter()
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        // androidx's MediaRouter is a process-wide singleton while Robolectric clears the framework router's
        // state between tests: fetching the service builds that state again, as the system does at boot.
        RuntimeEnvironment.getApplication().getSystemService(Context.MEDIA_ROUTER_SERVICE)
        // Registers the provider under the media authority. Queries the app makes through
        // MediaStore URIs reach its table.
        mediaStore = Robolectric.setupContentProvider(FakeMediaStore::class.java, MediaStore.AUTHORITY)
        // Two videos in Movies, and one in the Telegram folder (indexed too, as on a phone).
        for ((index, name) in listOf("Movies/beach.mp4", "Movies/party.mp4", "Telegram/Telegram Video/clip.mp4").withIndex()) {
            val file = File(root, name).apply { parentFile!!.mkdirs(); writeBytes(ByteArray(1024)) }
            // date_added is 1_700_000_000 plus the index, so beach is 1_700_000_000, party
            // 1_700_000_001 and clip 1_700_000_002. That is why party is listed before beach.
            mediaStore.addVideo(file, 65_000L, 1_700_000_000L + index)
        }
    }

    @After
    fun close() {
        started.forEach { it.pause().stop().destroy() }
        forgetDatabase()
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
    }

    private fun openFolders(): MainActivity {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        started.add(controller)
        idle()
        val activity = controller.get()
        // The folders screen is reached by navigation after setup, with both loopers drained by
        // idle().
        activity.findNavController(R.id.navHostMain).navigate(R.id.action_folders)
        idle()
        return activity
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Waits for the list the screen fills off the main thread. */
    private fun rows(list: RecyclerView, count: Int): List<String> {
        // Up to 3000 attempts with a 20 ms sleep, about 60 s. If the count is never reached, the
        // loop does not fail here, and the caller's assertion shows what was laid out.
        for (attempt in 0 until 3000) {
            idle()
            if (list.adapter!!.itemCount == count) break
            Thread.sleep(20)
        }
        // A 4000 px tall list lays out every row, so childCount covers all items.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { index ->
            val row = list.getChildAt(index)
            // Video rows have tvTitle. Folder rows fall back to "name count", for example "Movies
            // 2".
            row.findViewById<TextView>(R.id.tvTitle)?.text?.toString()
                ?: "${row.findViewById<TextView>(R.id.tvFolderName)!!.text} ${row.findViewById<TextView>(R.id.tvNumberVideos)!!.text}"
        }
    }

    @Test
    fun foldersListBothFoldersAndOpenEachOnesVideosThenPlayOne() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_EXTERNAL_STORAGE)
        // The newest row of Movies has no path: it is left out, and the folder's videos are still listed.
        mediaStore.addVideo(File(root, "Movies/gone.mp4"), 65_000L, 1_700_000_009L, path = null)
        val activity = openFolders()
        assertEquals(View.GONE, activity.requireViewById<View>(R.id.llPermission).visibility)
        for ((index, expected) in listOf(listOf("clip"), listOf("party", "beach")).withIndex()) {
            val folders = activity.requireViewById<RecyclerView>(R.id.rvVideo)
            // Movies counts 2, not 3, because the row without a path is not counted.
            assertEquals(listOf("Telegram 1", "Movies 2"), rows(folders, 2))
            // Index 0 opens Telegram and index 1 opens Movies, matching the expected lists in the
            // same order.
            folders.getChildAt(index).performClick()
            idle()
            assertEquals(expected, rows(activity.requireViewById(R.id.rvFiles), expected.size))
            // Back is pressed only after the first folder. After the second folder the Movies
            // files stay on screen for the play step.
            if (index == 0) {
                activity.requireViewById<View>(R.id.icBackPage).performClick()
                idle()
            }
        }

        // The first Movies row is party.mp4, the newer of the two indexed files.
        activity.requireViewById<RecyclerView>(R.id.rvFiles).getChildAt(0).performClick()
        idle()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, intent.component!!.className)
        assertEquals(File(root, "Movies/party.mp4").absolutePath, intent.getStringExtra("urlVideo"))
        assertEquals("fileMemory", intent.getStringExtra("fromComponent"))
    }

    @Test
    fun withoutPermissionThePanelShowsAndAsksForIt() {
        val activity = openFolders()
        val panel = activity.requireViewById<View>(R.id.llPermission)
        assertEquals(View.VISIBLE, panel.visibility)
        activity.requireViewById<View>(R.id.btnPermission).performClick()
        val request = shadowOf(activity).lastRequestedPermission
        // The screen asks for the permission with request code 14.
        assertEquals(14, request.requestCode)
        assertTrue(request.requestedPermissions.contains(Manifest.permission.READ_MEDIA_VIDEO))
    }
}
