package app.live

import channels.LiveItem

/**
 * Told which channel row was tapped.
 */
interface LiveListener {
    fun playItem(item: LiveItem)
}
