package com.dordavex.inkacast.presentation.activity_player

class CastSessionCallback(
    private val activity: PlayerActivity
): androidx.fragment.app.y_2() {

    /**
     * adManager is cleared in both l and m, so neither outcome leaves it set.
     */
    override fun l() {
        activity.adManager = null
        activity.startDownload(activity.urlVideo)
    }

    override fun m(error: z6.a_2?) {
        activity.adManager = null
    }

    override fun q() {}

}
