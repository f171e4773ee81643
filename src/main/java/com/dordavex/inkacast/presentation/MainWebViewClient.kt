/*
 * Extends the video-detection web client, passing both view models to it, and after each page load
 * mirrors the URL into MainActivity as MainWebChromeClient does.
 */
package com.dordavex.inkacast.presentation

import android.webkit.WebView
import com.dordavex.inkacast.presentation.extractor.VideoDetectionViewModel
import com.dordavex.inkacast.presentation.extractor.VideoDetectionWebViewClient
import com.dordavex.inkacast.presentation.main_module.WebsiteViewModel
import com.dordavex.inkacast.utils.contextapp.ContextApp

class MainWebViewClient(
    private val activity: MainActivity,
    mExtractViewModel: VideoDetectionViewModel,
    websiteViewModel: WebsiteViewModel
) : VideoDetectionWebViewClient(mExtractViewModel, websiteViewModel) {


    override fun onPageFinished(view: WebView?, url: String?) {
        // Calling super first keeps the base class's page-finished handling.
        super.onPageFinished(view, url)
        // A null URL skips everything, including the navigation button update.
        url?.let {
            // The same isHomeLoaded guard as the chrome client keeps text the user is typing from
            // being replaced.
            if (!activity.isHomeLoaded) {
                activity.mBinding.urlInput.setText(url)
                ContextApp.getInstance().setLastUrl(url)
            }
            activity.updateNavigationButtons()

        }
    }

}
