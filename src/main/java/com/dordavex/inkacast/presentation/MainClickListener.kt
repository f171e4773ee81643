package com.dordavex.inkacast.presentation

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.dordavex.inkacast.presentation.fragment_favorites.FavoritesFragment
// Branch 2 (ControlFragment, issue 10) comes back into the build with its target; until then it sits
// in a comment, as does its import:
// import app.cast.control.ControlFragment

/**
 * Targets by clickType are 1 ConstraintLayout, 2 ControlFragment, otherwise
 * FavoritesFragment. A mismatched target throws on click.
 */
class MainClickListener(
    private val clickType: Int,
    private val target: Any,
) : View.OnClickListener {

    override fun onClick(p0: View?) {
        when (clickType) {
            // Toggle between visible and gone
            1 -> {
                target as ConstraintLayout
                // An INVISIBLE layout is neither visible nor gone, so it is left unchanged. Hiding
                // sets GONE.
                if (target.isVisible) {
                    target.isVisible = false
                } else if (target.isGone) {
                    target.isVisible = true
                }
            }
            /*
            2 -> {
                target as ControlFragment
                // If binding is null when the click arrives, this throws.
                target.binding!!.controlsOverlay.isVisible = true
            }
            */
            else -> {
                target as FavoritesFragment
                target.mActivity.closeDrawer()
            }
        }
    }
}
