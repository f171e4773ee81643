/*
 * Gives typed access to the onboarding layout: a ViewPager and two skip buttons under a
 * RelativeLayout root.
 */
package com.dordavex.inkacast.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import androidx.viewpager.widget.ViewPager
import com.dordavex.inkacast.R

/** View binding for res/layout/onboarding.xml. */
class OnboardingBinding private constructor(
    val root: RelativeLayout,
    val viewPager: ViewPager,
    val btnSkip: Button,
    val btnSkip2: Button,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): OnboardingBinding = bind(inflater.inflate(R.layout.onboarding, null, false))

        /**
         * Throws unless the root is a RelativeLayout and all three ids exist.
         */
        @JvmStatic
        fun bind(view: View): OnboardingBinding = OnboardingBinding(
            view as RelativeLayout,
            view.requireViewById(R.id.view_pager),
            view.requireViewById(R.id.btn_skip),
            view.requireViewById(R.id.btn_skip2),
        )
    }
}
