/*
 * Shows a disclaimer web page inside a fragment. onCreateView inflates the layout and keeps its
 * binding, then onViewCreated makes the binding's toolbar the host MainActivity's action bar, sets
 * up the WebView and loads the page. onViewCreated reads both lateinit fields without checks, so
 * it depends on onCreateView having set _binding first.
 */
package com.dordavex.inkacast.presentation.fragment_disclaimer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import com.dordavex.inkacast.R
import com.dordavex.inkacast.databinding.FragmentDisclaimerBinding
import com.dordavex.inkacast.presentation.main.MainActivity

class DisclaimerFragment : Fragment() {
    lateinit var _binding: FragmentDisclaimerBinding
    lateinit var mActivity: MainActivity

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentDisclaimerBinding.bind(
            inflater.inflate(
                R.layout.fragment_disclaimer,
                container,
                false
            )
        )
        return _binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // This cast throws ClassCastException if any activity other than MainActivity hosts the
        // fragment.
        mActivity = (requireActivity() as MainActivity)
        val toolbar = _binding.toolbar
        mActivity.setSupportActionBar(toolbar)
        mActivity.supportActionBar?.title = getString(R.string.title_disclaimer_tabs)
        mActivity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        mActivity.supportActionBar?.show()
        // The up arrow pops the parent fragment manager's back stack, which returns to the screen
        // that added this fragment.
        toolbar.setNavigationOnClickListener(View.OnClickListener { parentFragmentManager.popBackStack() })

        val webView = _binding.webview

        webView.apply {
            isHorizontalScrollBarEnabled = false
            isVerticalScrollBarEnabled = false
            webViewClient = WebViewClient()
            settings.builtInZoomControls = false
            settings.displayZoomControls = false
            // With useWideViewPort on, the page is laid out at its own viewport width and starts
            // zoomed out to fit the screen, while every zoom control stays off.
            settings.loadWithOverviewMode = true
            settings.setSupportZoom(false)
            settings.useWideViewPort = true
            settings.domStorageEnabled = true
            settings.allowContentAccess = true
            settings.javaScriptCanOpenWindowsAutomatically = false
            // Cached resources are used whenever present, even expired ones, and the network only
            // when nothing is cached.
            settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
            clearCache(false)
        }
        _binding.webview.loadUrl("https://docs.example/disclaimer?utm_source=app&utm_medium=setting")
    }

}
