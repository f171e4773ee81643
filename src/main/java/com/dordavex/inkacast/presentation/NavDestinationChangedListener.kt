/*
 * Shows the browser controls on the browser destination and hides them on every other one. It does
 * nothing while MainActivity.currentUrl is non-empty, so the controls then keep their last state.
 */
package com.dordavex.inkacast.presentation

import android.os.Bundle
import androidx.core.view.isVisible
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import com.dordavex.inkacast.R

class NavDestinationChangedListener(
    private val activity: MainActivity
) : NavController.OnDestinationChangedListener {

    override fun onDestinationChanged(
        navController: NavController,
        destination: NavDestination,
        arguments: Bundle?,
    ) {
        // Browser controls are only toggled while no URL is being played
        if (MainActivity.currentUrl.isEmpty()) {
            // On the browser destination, loadingState gets j(false) before the controls are made
            // visible.
            if (destination.id == R.id.action_browser) {
                activity.mExtractViewModel.loadingState.j(false)
                activity.mBinding.browserControls.isVisible = true
            } else {
                activity.mBinding.browserControls.isVisible = false
            }
        }
    }
}
