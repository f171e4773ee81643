/*
 * Acts on a URL to open; a null value does nothing. For a non-null URL it passes null to
 * urlToOpen.k and navigates to the browser destination. It then passes false to isExtractActive.j,
 * makes the browser layout visible and loads the URL in dynamicWebView.
 */
package com.dordavex.inkacast.presentation

import android.view.View
import com.dordavex.inkacast.R

internal class NavigateToBrowserHandler(private val activity: MainActivity) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        processUrl(url = (value as String?))
    }

    private fun processUrl(url: String?) {
        url?.let {
            val favoriteViewModel = activity.mFavoriteViewModel
            favoriteViewModel.urlToOpen.k(null)
            ab.b.l(activity).navigate(R.id.action_browser, null, null)
            val extractViewModel = activity.mExtractViewModel
            extractViewModel.isExtractActive.j(false)
            activity.mBinding.layoutBrowser.setVisibility(View.VISIBLE)
            activity.dynamicWebView.loadUrl(it)
        }

    }
}
