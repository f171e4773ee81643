/*
 * Shows a web page inside a WebView under a toolbar that sends the user back to the settings
 * destination. onCreateView inflates the view binding. onViewCreated then reads that binding, so
 * it depends on onCreateView having run first. It makes the toolbar the host activity's action
 * bar, configures the WebView and loads a fixed URL.
 */
package com.dordavex.inkacast.presentation.fragment_policity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.dordavex.inkacast.R
import com.dordavex.inkacast.presentation.main.MainActivity
import com.dordavex.inkacast.databinding.FragmentPolicityBinding

class PolicityFragment : Fragment() {

    private lateinit var _binding: FragmentPolicityBinding
    private lateinit var mActivity: MainActivity

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentPolicityBinding.inflate(inflater,container,false)
        return _binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The cast throws ClassCastException if this fragment is hosted by any activity other than
        // MainActivity.
        mActivity = requireActivity() as MainActivity

        val toolbar = _binding.toolbar
        mActivity.setSupportActionBar(toolbar)
        mActivity.supportActionBar?.title=getString(R.string.title_policity_tabs)
        mActivity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        mActivity.supportActionBar?.show()
        // The navigation icon navigates forward to command_settings rather than popping the back
        // stack.
        toolbar.setNavigationOnClickListener {
            findNavController().navigate(R.id.command_settings)
        }

        val webView = _binding.webview
        webView.isHorizontalScrollBarEnabled = false
        webView.isVerticalScrollBarEnabled = false
        // A plain WebViewClient keeps link clicks inside this WebView instead of handing them to
        // an external browser.
        webView.webViewClient = WebViewClient()
        webView.settings.builtInZoomControls = false
        webView.settings.displayZoomControls = false
        // Together with useWideViewPort, this zooms the page out so its full width fits the
        // screen.
        webView.settings.loadWithOverviewMode = true
        webView.settings.setSupportZoom(false)
        webView.settings.useWideViewPort = true
        webView.settings.domStorageEnabled = true
        webView.settings.allowContentAccess = true
        webView.settings.javaScriptCanOpenWindowsAutomatically = false
        // Cached resources are used even when expired, and the network is used only when nothing
        // is cached.
        webView.settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        // Passing false clears only the in-memory cache, so disk-cached files stay available to
        // the cache-first mode.
        webView.clearCache(false)
        _binding.webview.loadUrl("https://privacy.example/politicas-de-privacidad?utm_source=castapp&utm_medium=setting")
    }

}
