/*
 * Holds direct references to the main layout's drawer, navigation drawer, remote-control strip
 * with its open, stop, pause and play icons, and current-title text. Both inflate overloads end in
 * bind, which casts the root and resolves each child once. After that the object only exposes
 * those views.
 */
package com.dordavex.inkacast.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import com.dordavex.inkacast.R
import com.google.android.material.navigation.NavigationView

/** View binding of res/layout/activity_main.xml (what a build would generate), with the views MainActivity uses. */
class ActivityMainBinding private constructor(
    val root: DrawerLayout,
    val drawerLayout: DrawerLayout,
    val navDrawer: NavigationView,
    val llRemoteControl: LinearLayout,
    val ivOpenControl: ImageView,
    val ivStop: ImageView,
    val ivPause: ImageView,
    val ivPlay: ImageView,
    val tvCurrentMovie: TextView,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityMainBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityMainBinding {
            // attachToRoot is always false, so a non-null parent only supplies layout params.
            // Attaching is left to the next line, which does nothing when attachToParent is true
            // but parent is null.
            val root = inflater.inflate(R.layout.activity_main, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(view: View): ActivityMainBinding {
            val root = view as DrawerLayout
            // root is passed twice, so drawerLayout and root are the same DrawerLayout object.
            return ActivityMainBinding(
                root,
                root,
                root.requireViewById(R.id.navDrawer),
                root.requireViewById(R.id.llRemoteControl),
                root.requireViewById(R.id.ivOpenControl),
                root.requireViewById(R.id.ivStop),
                root.requireViewById(R.id.ivPause),
                root.requireViewById(R.id.ivPlay),
                root.requireViewById(R.id.tvCurrentMovie),
            )
        }
    }
}
