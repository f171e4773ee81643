package com.dordavex.inkacast

import androidx.mediarouter.media.MediaRouter
import com.dordavex.inkacast.data.datasource.local.db.DatabaseService

/**
 * androidx's MediaRouter keeps its router in a static, bound to the framework router of an earlier test, which
 * Robolectric has reset since: each test that starts a screen with a cast button starts from a fresh one.
 */
fun freshMediaRouter() {
    MediaRouter::class.java.getDeclaredField("sGlobal").apply { isAccessible = true }.set(null, null)
}

/**
 * The next test starts on a fresh database. The shared one is closed on a thread of its own: a view model's
 * background work may still hold it, and closing it from the test's thread could then deadlock.
 */
fun forgetDatabase() {
    val database = DatabaseService.instance ?: return
    DatabaseService.instance = null
    Thread { database.close() }.apply { isDaemon = true }.start()
}
