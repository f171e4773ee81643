/*
 * Exposes the remote-control screen: a toolbar, a title, position and duration texts, a time bar
 * and a seek bar, transport buttons, a loading spinner and an overlay. Inflation always goes
 * through bind, which looks up every view by id in one pass. The root is kept as a plain View, so
 * this layout's root can be of any view class.
 */
package com.dordavex.inkacast.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.dordavex.inkacast.R
import com.google.android.exoplayer2.ui.DefaultTimeBar

/**
 * View binding for res/layout/control.xml (the remote-control screen), written as the build would generate it.
 */
class ControlBinding private constructor(
    val root: View,
    val toolbar: Toolbar,
    val layoutControl: View,
    val tvTitleControl: TextView,
    val positionText: TextView,
    val timeBar: DefaultTimeBar,
    val durationText: TextView,
    val buttonRewind: View,
    val playButton: View,
    val pauseButton: View,
    val loadingView: ProgressBar,
    val buttonForward: View,
    val ibStopPlayer: View,
    val ibVolumneControl: View,
    val controlsOverlay: View,
    val seekBar: SeekBar,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ControlBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ControlBinding {
            // attachToRoot is false here, so the parent only lends layout params. The optional
            // addView below does the attaching.
            val root = inflater.inflate(R.layout.control, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Unlike the other bindings, this uses findViewById with !!, so a missing id throws
         * NullPointerException instead of IllegalArgumentException. Each result's type is inferred
         * from its constructor parameter, so a view of another class fails with
         * ClassCastException.
         */
        @JvmStatic
        fun bind(root: View) = ControlBinding(
            root,
            root.findViewById(R.id.toolbar)!!,
            root.findViewById(R.id.layout_control)!!,
            root.findViewById(R.id.tv_title_control)!!,
            root.findViewById(R.id.position_text)!!,
            root.findViewById(R.id.time_bar)!!,
            root.findViewById(R.id.duration_text)!!,
            root.findViewById(R.id.button_rewind)!!,
            root.findViewById(R.id.play_button)!!,
            root.findViewById(R.id.pause_button)!!,
            root.findViewById(R.id.loading_view)!!,
            root.findViewById(R.id.button_forward)!!,
            root.findViewById(R.id.ib_stop_player)!!,
            root.findViewById(R.id.ib_volumne_control)!!,
            root.findViewById(R.id.controls_overlay)!!,
            root.findViewById(R.id.seek_bar)!!,
        )
    }
}
