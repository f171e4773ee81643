/*
 * Either shows the control fragment on MainActivity (clickType 0) or, for any other value, skips
 * the cast stream 15 seconds ahead.
 */
package com.dordavex.inkacast.presentation

import android.view.View
import com.dordavex.inkacast.presentation.main.MainActivity
import app.cast.control.ControlFragment

class SeekForwardClickListener(
    private val clickType: Int,
    private val target: Any
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (clickType) {
            0 -> {
                target as MainActivity
                target.showControlFragment()
            }
            // Seek forward 15 seconds
            else -> {
                target as ControlFragment
                // Without a remote client nothing happens. A position of 40000 ms seeks to 55000,
                // with no clamp to the stream's length.
                target.remoteMediaClient?.let { client ->
                    val position = client.approximateStreamPosition
                    val seekOffset = 15000
                    client.seek(position + seekOffset)
                }
            }
        }
    }
}
