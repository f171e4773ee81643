/*
 * Binds a LinearLayout holding a material toolbar and a WebView. The single inflate overload takes
 * a parent and finishes in bind.
 */
package com.dordavex.inkacast.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.LinearLayout
import com.dordavex.inkacast.R
import com.google.android.material.appbar.MaterialToolbar

/** View binding for res/layout/fragment_disclaimer.xml. */
class FragmentDisclaimerBinding private constructor(
    val root: LinearLayout,
    val toolbar: MaterialToolbar,
    val webview: WebView,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentDisclaimerBinding {
            // parent, when given, only supplies layout params here, because attachToRoot is false.
            val root = inflater.inflate(R.layout.fragment_disclaimer, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * The root must be a LinearLayout, and both children are required: a missing id throws
         * IllegalArgumentException during binding.
         */
        @JvmStatic
        fun bind(view: View): FragmentDisclaimerBinding = FragmentDisclaimerBinding(
            view as LinearLayout,
            view.requireViewById(R.id.toolbar),
            view.requireViewById(R.id.webview),
        )
    }
}
