/*
 * Dispatches a click by clickType and casts the untyped target to the class that case expects, so
 * a target of the wrong class throws ClassCastException.
 */
package com.dordavex.inkacast.presentation

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.dordavex.inkacast.presentation.fragment_favorites.FavoritesFragment
import app.cast.control.ControlFragment

class MainClickListener(
    private val clickType: Int,
    private val target: Any,
) : View.OnClickListener {

    override fun onClick(p0: View?) {
        when (clickType) {
            // No caller passes 0.
            /*
            0 -> {
                target as MainActivity
                target.mBinding.mainLayout.q()
            }
            */
            // Toggle between visible and gone
            1 -> {
                target as ConstraintLayout
                // A layout that is INVISIBLE is neither visible nor gone, so it stays as it is. A
                // visible one becomes GONE.
                if (target.isVisible) {
                    target.isVisible = false
                } else if (target.isGone) {
                    target.isVisible = true
                }
            }
            2 -> {
                target as ControlFragment
                target.binding!!.controlsOverlay.isVisible = true
            }
            else -> {
                // Every clickType other than 1 and 2, for example 3, lands here.
                target as FavoritesFragment
                target.mActivity.openDrawer()
            }
        }
    }
}
