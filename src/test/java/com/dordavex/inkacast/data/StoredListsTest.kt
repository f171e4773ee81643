/*
 * Checks the list view models against the real Room database. Each test writes rows through the
 * view models, then polls their LiveData until the posted list matches. The until helper re-issues
 * the read on each pass and drains the main looper so postValue lands, and addVideo waits for the
 * id that the insert callback delivers. After each test the database singleton is dropped, so the
 * next test starts fresh.
 */
package com.dordavex.inkacast.data

import com.dordavex.inkacast.forgetDatabase
import android.os.Looper.getMainLooper
import androidx.lifecycle.LiveData
import app.model.Download
import app.model.LiveStream
import app.model.Shortcut
import app.model.Video
import app.model.Website
import com.dordavex.inkacast.presentation.fragment_download.viewModel.DownloadsViewModel
import com.dordavex.inkacast.presentation.fragment_favorites.viewModel.FavoriteViewModel
import com.dordavex.inkacast.presentation.fragment_live.viewModel.LiveViewModel
import com.dordavex.inkacast.presentation.fragment_played.viewModel.VideoViewModel
import com.dordavex.inkacast.presentation.main_module.WebsiteViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.atomic.AtomicLong

/** The list screens' view models against the real Room database (Robolectric's SQLite). */
@RunWith(RobolectricTestRunner::class)
class StoredListsTest {
    /**
     * One timestamp for every row, so expected objects compare equal to the stored ones.
     */
    private val now = System.currentTimeMillis()

    @After
    fun closeDatabase() {
        forgetDatabase()
    }

    /** Re-runs [read] until the posted value satisfies [ok]; the view models work on Dispatchers.IO. */
    private fun <T> until(data: LiveData<T>, read: () -> Unit, ok: (T) -> Boolean): T {
        // At most 3000 passes with a 10 ms sleep each, about 30 seconds, before failing.
        repeat(3000) {
            // Each pass asks for a fresh read, since a value posted before the write landed would
            // never change by itself.
            read()
            Thread.sleep(10)
            // Runs the queued postValue so that data.value is current.
            shadowOf(getMainLooper()).idle()
            // Returns from until itself on the first matching value.
            data.value?.let { if (ok(it)) return it }
        }
        // The message shows the last posted value.
        throw AssertionError("never matched: ${data.value}")
    }

    private fun addVideo(videos: VideoViewModel, video: Video): Long {
        // The callback fires on another thread, and -1 marks the id as not yet delivered.
        val id = AtomicLong(-1)
        videos.addVideo(video) { id.set(it) }
        // Stops sleeping once the id is set; if it never is, -1 comes back after about 30 seconds.
        repeat(3000) { if (id.get() < 0) Thread.sleep(10) }
        return id.get()
    }

    @Test
    fun eachScreenReadsBackTheRowItWrote() {
        val websites = WebsiteViewModel()
        websites.addWebsite(Website("https://a.example", "A", false, now, 0, "icon", 0))
        // single() also asserts that exactly one row was stored.
        val site = until(websites.websites, websites::getAllWebsites) { it.isNotEmpty() }.single()
        // The id is given by the database, so the expected copy takes it from the stored row.
        assertEquals(Website("https://a.example", "A", false, now, 0, "icon", site.id), site)

        val favorites = FavoriteViewModel()
        favorites.addFavorite(Shortcut("https://b.example", "B", now, now, "icon"))
        val favorite = until(favorites.favorites, favorites::getAllFavorites) { it.isNotEmpty() }.single()
        // Compared field by field, leaving out the database id.
        assertEquals(listOf("https://b.example", "B", now, now, "icon"),
            listOf(favorite.url, favorite.name, favorite.creationTime, favorite.updateTime, favorite.icon))

        val videos = VideoViewModel()
        val id = addVideo(videos, Video("Clip", "https://c.example/v.mp4", "https://c.example", "mp4", 0, 0, now, true))
        val stored = until(videos.videos, videos::getVideos) { it.isNotEmpty() }.single()
        assertEquals(Video("Clip", "https://c.example/v.mp4", "https://c.example", "mp4", 0, 0, now, true, id), stored)

        // The mp4 list keeps only type "mp4"; the other list holds every download.
        val downloads = DownloadsViewModel()
        downloads.addDownload(Download("Film", "/sdcard/film.mp4", "https://d.example", "mp4", 100, 50, now))
        downloads.addDownload(Download("Show", "/sdcard/show", "https://d.example", "m3u8", 200, 60, now))
        val all = until(downloads.allDownloads, downloads::getAllDownloads) { it.size == 2 }
        // The two inserts run in their own coroutines, so their order is not fixed.
        assertEquals(listOf("Film", "Show"), all.map { it.title }.sorted())
        // With a predicate of true, the first posted mp4 list is taken, and it must hold only the
        // Film download.
        assertEquals(all.filter { it.title == "Film" }, until(downloads.mp4Downloads, downloads::getAllDownloadsMp4) { true })

        val lives = LiveViewModel()
        lives.addLive(LiveStream("News", "https://e.example/list.m3u", "live", now, 0))
        val live = until(lives.lives, lives::getLives) { it.isNotEmpty() }.single()
        assertEquals(LiveStream("News", "https://e.example/list.m3u", "live", now, live.id), live)
    }

    @Test
    fun progressUpdateLandsOnItsRow() {
        val videos = VideoViewModel()
        val first = Video("One", "https://a.example/1.m3u8", "https://a.example", "m3u8", 0, 0, now, true)
        val firstId = addVideo(videos, first)
        // A copy that differs only in title and url, so the url-and-title update can hit only one
        // row.
        val secondId = addVideo(videos, first.copy(title = "Two", url = "https://a.example/2.m3u8"))

        // ChromecastService saves by id, PlayerActivity by url and title.
        videos.updateVideoTimeId(5000, 60000, secondId)
        videos.updateVideoTimeInfo(7000, 90000, first.url, first.title)
        // Both updates have landed once no row is left at position 0.
        val rows = until(videos.videos, videos::getVideos) { list -> list.none { it.currentMilliseconds == 0L } }
        // Rows come back with Two first; the pairs show that the id update reached Two and the
        // url-and-title update reached One.
        assertEquals(listOf(secondId to 5000L, firstId to 7000L), rows.map { it.id to it.currentMilliseconds })
        // Durations follow the same rows: 60000 for Two and 90000 for One.
        assertEquals(listOf(60000L, 90000L), rows.map { it.duration })

        val downloads = DownloadsViewModel()
        downloads.addDownload(Download("Film", "/sdcard/film.mp4", "https://d.example", "mp4", 100, 50, now))
        downloads.addDownload(Download("Other", "/sdcard/other.mp4", "https://d.example", "mp4", 100, 50, now))
        val (other, film) = until(downloads.allDownloads, downloads::getAllDownloads) { it.size == 2 }
        videos.updateDownloadTimeId(3000, 9000, film.id)
        // The read loads the Film row by id until its position shows the saved 3000.
        val saved = until(videos.download, { videos.getDownload(film.id) }) { it?.currentMilliseconds == 3000L }
        assertEquals(9000L, saved!!.duration)
        videos.getDownload(other.id)
        // A read that does nothing polls the Other row already requested, whose position must
        // still be 0.
        assertEquals(0L, until(videos.download, {}) { it?.id == other.id }!!.currentMilliseconds)
    }

    @Test
    fun deleteRemovesOnlyItsRow() {
        val websites = WebsiteViewModel()
        listOf("https://a.example", "https://b.example").forEach { websites.addWebsite(Website(it, it, false, now, 0, "", 0)) }
        // The first row read is kept and the second is deleted.
        val (keptSite, goneSite) = until(websites.websites, websites::getAllWebsites) { it.size == 2 }
        websites.deleteWebsite(goneSite)
        assertEquals(listOf(keptSite), until(websites.websites, websites::getAllWebsites) { it.size == 1 })

        val favorites = FavoriteViewModel()
        listOf("https://a.example", "https://b.example").forEach { favorites.addFavorite(Shortcut(it, it, now, now, "")) }
        val (keptFavorite, goneFavorite) = until(favorites.favorites, favorites::getAllFavorites) { it.size == 2 }
        favorites.deleteFavorite(goneFavorite)
        // Only ids are compared for favorites.
        assertEquals(listOf(keptFavorite.id), until(favorites.favorites, favorites::getAllFavorites) { it.size == 1 }.map { it.id })

        val videos = VideoViewModel()
        listOf("One", "Two").forEach { addVideo(videos, Video(it, "https://a.example/$it", "", "mp4", 0, 0, now, true)) }
        val (keptVideo, goneVideo) = until(videos.videos, videos::getVideos) { it.size == 2 }
        videos.deleteVideo(goneVideo)
        assertEquals(listOf(keptVideo), until(videos.videos, videos::getVideos) { it.size == 1 })

        val downloads = DownloadsViewModel()
        listOf("One", "Two").forEach { downloads.addDownload(Download(it, "/sdcard/$it", "", "mp4", 1, 1, now)) }
        val (keptDownload, goneDownload) = until(downloads.allDownloads, downloads::getAllDownloads) { it.size == 2 }
        downloads.deleteDownload(goneDownload)
        assertEquals(listOf(keptDownload), until(downloads.allDownloads, downloads::getAllDownloads) { it.size == 1 })

        val lives = LiveViewModel()
        listOf("One", "Two").forEach { lives.addLive(LiveStream(it, "https://a.example/$it", "live", now, 0)) }
        // Here the first row read is the one deleted.
        val (goneLive, keptLive) = until(lives.lives, lives::getLives) { it.size == 2 }
        lives.deleteLive(goneLive)
        assertEquals(listOf(keptLive), until(lives.lives, lives::getLives) { it.size == 1 })
    }
}
