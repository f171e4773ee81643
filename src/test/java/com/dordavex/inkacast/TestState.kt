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
 * The next test starts on a fresh database. The shared one is left open, not closed: a view model's background
 * work may still be opening it, and Room's close then waits on that open while the open waits on the close.
 */
fun forgetDatabase() {
    DatabaseService.instance = null
}
