package androidx.activity

import android.window.BackEvent

/**
 * Wraps a platform BackEvent and copies its four values at construction, so later reads never go
 * back to the platform object.
 */
class BackEventCompat
constructor(backEvent: BackEvent) {
    /**
     * The X coordinate of the beginning touch point.
     *
     * @return The X coordinate.
     */
    val touchX: Float = a_2.d(backEvent)

    /**
     * The Y coordinate of the beginning touch point.
     *
     * @return The Y coordinate.
     */
    val touchY: Float = a_2.e(backEvent)

    /**
     * The progress of the `BackEvent`.
     *
     * @return The progress value.
     */
    val progress: Float = a_2.b(backEvent)

    /**
     * The edge that the back swipe started from.
     *
     * @return The swipe edge.
     */
    val swipeEdge: Int = a_2.c(backEvent)

    // Lists all four copied values in a fixed order inside braces.
    override fun toString(): String {
        return "BackEventCompat{" +
           "touchX=" + touchX +
           ", touchY=" + touchY +
           ", progress=" + progress +
           ", swipeEdge=" + swipeEdge +
           '}'
    }
}
