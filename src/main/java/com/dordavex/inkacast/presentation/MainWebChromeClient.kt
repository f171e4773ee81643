/*
 * On each page title, keeps MainActivity's URL bar, navigation buttons and page name in step with
 * the web view, and records the page as a Website through the view model. The lastUrl stored in
 * ContextApp is what tells a new page apart from a repeated title on the same page.
 */
package com.dordavex.inkacast.presentation

import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.dordavex.inkacast.utils.contextapp.ContextApp
import app.model.Website

class MainWebChromeClient(
    private val activity: MainActivity
) : WebChromeClient() {

    override fun onReceivedTitle(view: WebView?, title: String?) {
        super.onReceivedTitle(view, title)
        if (view == null) return
        view.url?.let { url ->

            if (ContextApp.getInstance().getLastUrl() != url){
                activity.mExtractViewModel.videoList.j(emptyList())
                activity.mBinding.progressBar.visibility = View.GONE
                activity.mBinding.bottomBar.visibility = View.GONE
            }

            // isHomeLoaded becomes true once the URL input gains focus (UrlFocusChangeListener),
            // and from then on the page URL no longer overwrites what the user types.
            if (!activity.isHomeLoaded) {
                activity.mBinding.urlInput.setText(url)
                ContextApp.getInstance().setLastUrl(url)
            }
            activity.updateNavigationButtons()

            MainActivity.nameWebsite = title ?: ""
            val url2 = view.url.toString()
            val name = MainActivity.nameWebsite
            val iconUrl = view.favicon.toString()
            if (url2.contains("google")) {
                activity.mExtractViewModel.videoList.j(emptyList())
            }
            // Example: a null title makes nameWebsite "", so the URL itself becomes the name.
            val finalName = if (name.isEmpty()) url2 else name

            // Usar el servicio de íconos de Google para el sitio
            val finalIconUrl = if (iconUrl.isNotEmpty()) "https://www.google.com/s2/favicons?sz=64&domain_url=$url2" else iconUrl

            val site = Website(
                url2,
                finalName,
                false,
                System.currentTimeMillis(),
                0L,
                finalIconUrl,
                0L
            )

            // Stored unconditionally, so a later title on the same page skips the reset above.
            ContextApp.getInstance().setLastUrl(url2)
            activity.mWebSiteViewModel.addWebsite(site)
        }
    }


    /**
     * Both custom-view hooks are empty, and the callback is never invoked.
     */
    override fun onHideCustomView() {

    }

    override fun onShowCustomView(view: View?, callback: CustomViewCallback) {

    }

}
