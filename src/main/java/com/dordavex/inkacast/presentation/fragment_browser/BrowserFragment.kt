/*
 * Runs an in-app WebView browser with an address bar, back and forward buttons, a card that
 * appears when the activity-scoped ExtractViewModel reports a video, and a cast route button. The
 * ViewModels come from the activity scope in onCreate and onCreateView, and onViewCreated then
 * configures the WebView, wires the listeners and picks the first page. That page comes from the
 * launching intent's url parameter, the navigation argument, the stored most-visited address or a
 * default search page. Typed input goes through loadSearchUrl, which loads either a normalized
 * address or a search URL and stores it as most visited. The skipDefaultUrl flag is shared by
 * start-up and loadSearchUrl so that the fallback pages do not replace an address loaded from the
 * intent.
 */
package com.dordavex.inkacast.presentation.fragment_browser

import android.content.Context
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Patterns
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.webkit.WebSettings

import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature

import browser.BrowserFragmentArgs

import com.dordavex.inkacast.R
import com.dordavex.inkacast.presentation.fragment_favorites.viewModel.FavoriteViewModel
import com.dordavex.inkacast.presentation.main.MainActivity
import com.dordavex.inkacast.presentation.main_module.WebsiteViewModel
import com.dordavex.inkacast.utils.contextapp.ContextApp

import com.dordavex.inkacast.databinding.FragmentBrowserBinding

import extract.ExtractViewModel

import web.CustomDownloadListener
import web.WebViewClientCustom

class BrowserFragment : Fragment() {

    private lateinit var mWebsiteViewModel: WebsiteViewModel
    private lateinit var mFavoriteViewModel: FavoriteViewModel
    private lateinit var mExtractViewModel: ExtractViewModel

    private lateinit var downloadListener: CustomDownloadListener
    private lateinit var webViewClientCustom: WebViewClientCustom
    private var _binding: FragmentBrowserBinding? = null
    /**
     * Non-null access to the binding; it works only after onCreateView has assigned _binding, and
     * otherwise the !! throws.
     */
    private val mBinding get() = _binding!!
    private lateinit var mActivity: MainActivity

    private var currentUrl: String = ""
    /**
     * Set to true once an address from the intent has loaded, so the fallback block after the
     * navigation arguments skips its own load; loadSearchUrl sets it back to false.
     */
    private var skipDefaultUrl = false

    companion object {

        /**
         * Passed as the flags argument of setStreamVolume; zero sets no AudioManager flags, so no
         * volume UI is asked for.
         */
        const val DEFAULT_FLAG = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        // Scoped to the activity, so these instances are shared with any other fragment of the
        // same activity that asks for them.
        mWebsiteViewModel = ViewModelProvider(requireActivity()).get(WebsiteViewModel::class.java)
        mFavoriteViewModel = ViewModelProvider(requireActivity()).get(FavoriteViewModel::class.java)
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentBrowserBinding.inflate(inflater, container, false)
        // Must be assigned before onViewCreated observes latestVideo, which the lateinit field
        // would otherwise reject.
        mExtractViewModel = ViewModelProvider(requireActivity()).get(ExtractViewModel::class.java)
        return mBinding.root
    }
    /**
     * Runs each time the fragment resumes, so returning to the browser resets the music stream
     * volume from the mute preference.
     */
    override fun onResume() {
        super.onResume()
        if (ContextApp.getPrefs().isMuted) {
            val audioManager = requireContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
            audioManager.setStreamVolume(
                AudioManager.STREAM_MUSIC,
                0,
                DEFAULT_FLAG
            )
        } else {
            val audioManager = requireContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
            // Integer math truncates: a maximum of 15 gives 15 * 60 / 100 = 9, and a maximum of 25
            // gives 15.
            audioManager.setStreamVolume(
                AudioManager.STREAM_MUSIC,
                audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 60 / 100,
                DEFAULT_FLAG
            )
        }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mActivity = requireActivity() as MainActivity // Get the proper context

        // When the ViewModel reports a true value, this calls setAddFailure on the same ViewModel
        // and closes the soft keyboard; a false value does nothing.
        mWebsiteViewModel.addSuccess.observe(viewLifecycleOwner) { added ->
            if (added) {
                mWebsiteViewModel.setAddFailure()
                hideKeyboard()
            }
        }

        webViewClientCustom = WebViewClientCustom(mActivity)
        downloadListener = CustomDownloadListener(webViewClientCustom)

        mBinding.webview.isHorizontalScrollBarEnabled = false
        mBinding.webview.isVerticalScrollBarEnabled = false
        mBinding.webview.webViewClient = webViewClientCustom


        mBinding.webview.setDownloadListener(downloadListener)
        mBinding.webview.settings.javaScriptEnabled = true
        mBinding.webview.settings.builtInZoomControls = false
        mBinding.webview.settings.displayZoomControls = false
        mBinding.webview.settings.loadWithOverviewMode = true
        mBinding.webview.settings.setSupportZoom(false)
        mBinding.webview.settings.useWideViewPort = true
        mBinding.webview.settings.domStorageEnabled = true
        mBinding.webview.settings.allowContentAccess = true
        mBinding.webview.settings.allowFileAccess = true
        mBinding.webview.settings.cacheMode = WebSettings.LOAD_DEFAULT
        mBinding.webview.settings.setJavaScriptCanOpenWindowsAutomatically(false)
        mBinding.webview.settings.mediaPlaybackRequiresUserGesture = false
        // A secure page may load insecure media, as browsers do, but no insecure script or frame.
        mBinding.webview.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

        // Platform force dark exists only from Android Q; the WebSettingsCompat call below also
        // sets dark mode wherever that feature is supported.
        if (Build.VERSION_CODES.Q <= Build.VERSION.SDK_INT) {
            mBinding.webview.settings.forceDark = WebSettings.FORCE_DARK_AUTO
        }


        // Passing true also removes cached files from disk, so every recreated view starts with an
        // empty cache.
        mBinding.webview.clearCache(true)
        mBinding.webview.isSoundEffectsEnabled = false


        if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {

            val preferences = ContextApp.getPrefs()
            // The preference defaults to true, so dark rendering is on unless the user turned it
            // off.
            val mode = if (preferences.getBooleanPref(preferences.darkModeKey, true)) {
                WebSettingsCompat.FORCE_DARK_ON // Enable force dark
            } else {
                WebSettingsCompat.FORCE_DARK_OFF // Disable force dark
            }
            WebSettingsCompat.setForceDark(mBinding.webview.settings, mode)

        }




        mBinding.ivClose.setOnClickListener {
            mBinding.cardFounded.visibility = View.GONE
        }

        // Hides the found card 2.5 seconds after the view is created, on the main thread, even if
        // the user has not closed it.
        Handler(Looper.getMainLooper()).postDelayed({
            mBinding.cardFounded.visibility = View.GONE

        }, 2500L)

        mBinding.ivLupa.setOnClickListener {

            mFavoriteViewModel.getAllFavorites() // Call getAllFavorites from the viewModel

        }

        mBinding.ivDlna.setOnClickListener {
            mBinding.mediaRouteBtn.performClick()
        }

        mBinding.cardFounded.setOnClickListener {
            mBinding.mediaRouteBtn.performClick()
        }

        mBinding.icBackPage.setOnClickListener {
            if (mBinding.webview.canGoBack()) {
                mBinding.webview.goBack()
            }
        }
        mBinding.icNextPage.setOnClickListener {
            if (mBinding.webview.canGoForward()) {
                mBinding.webview.goForward()
            }
        }
        mBinding.icMenu.setOnClickListener {

            // The menu button opens the drawer.
            mActivity.openDrawer()
        }

        // Sends the click through the dispatcher, so it follows the same back handling as the
        // system back gesture.
        mBinding.icOptions.setOnClickListener {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
        // Handles back in a fixed order: page history first, then closing a visible found card,
        // and only then leaving this screen. Because the callback is tied to viewLifecycleOwner,
        // it is removed when the view is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {

                    if (mBinding.webview.canGoBack()) {
                        mBinding.webview.goBack()
                    } else {
                        if (mBinding.cardFounded.visibility == View.VISIBLE) {

                            mBinding.cardFounded.visibility = View.GONE

                        } else {
                            findNavController().navigateUp()
                        }

                    }
                }
            })
        mBinding.ivClear.setOnClickListener {

            mBinding.edtSearchText.setText("")

        }
        /** Load the typed address or search when the keyboard action is sent */
        mBinding.edtSearchText.setOnEditorActionListener { v, actionId, event ->
            if ((event != null && (event.keyCode == KeyEvent.KEYCODE_ENTER)) || (EditorInfo.IME_ACTION_SEARCH == actionId)) {
                // A hardware Enter sends a key down and a key up: only the down runs the search.
                if (event == null || event.action == KeyEvent.ACTION_DOWN) loadSearchUrl()
                true
            } else {
                false
            }
        }

        // The clear button shows only while the address field has focus.
        mBinding.edtSearchText.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                mBinding.ivClear.visibility = View.VISIBLE
            } else {
                mBinding.ivClear.visibility = View.GONE

            }
        }

        /** Observe extract url search  */
        mExtractViewModel.latestVideo.observe(viewLifecycleOwner) { video ->

            if (video != null) {
                // Any non-null latest video shows the card; the timer above or the close button
                // hides it again.
                mBinding.cardFounded.visibility = View.VISIBLE
            }

        }



        // Reads the activity's intent rather than a fragment argument, so the same link data is
        // read again whenever this view is recreated.
        val intent = requireActivity().intent

        val uri: Uri? = intent?.data

        if (uri != null) {

            val id: String? = uri.getQueryParameter("id")
            val name: String? = uri.getQueryParameter("episode_name")
            val origin: String? = uri.getQueryParameter("origin")
            val image: String? = uri.getQueryParameter("image_url")
            currentUrl = uri.getQueryParameter("url") ?: ""

            // Accepts only an http or https address that also matches WEB_URL; something like a
            // javascript: link fails isWebScheme, and in that case nothing is loaded here and the
            // navigation-argument block decides the page.
            if (currentUrl.isNotEmpty() && isWebScheme(currentUrl) && Patterns.WEB_URL.matcher(currentUrl).matches()) {

                mBinding.cardFounded.visibility = View.GONE

                mBinding.webview.loadUrl(currentUrl)
                mBinding.edtSearchText.setText(currentUrl)
                ContextApp.getPrefs().storeMostVisited(currentUrl)
                skipDefaultUrl = true

            }

        }
        else {
            // With no intent data, skipDefaultUrl is still false on a fresh view, so the stored
            // most-visited address or the default page is used.
            if (!skipDefaultUrl) {

                val mostVisitedUrl = ContextApp.getPrefs().getMostVisited()
                if (mostVisitedUrl.isNotEmpty() && mostVisitedUrl != "about:blank"
                ) {

                    val updatedUrl =
                        if (mostVisitedUrl.startsWith("http://") || mostVisitedUrl.startsWith("https://")
                        ) {
                            mostVisitedUrl
                        } else {
                            "https://$mostVisitedUrl"
                        }

                    if (Patterns.WEB_URL.matcher(updatedUrl).matches()) {

                        mBinding.cardFounded.visibility = View.GONE
                        mBinding.webview.loadUrl(updatedUrl)

                    } else loadDefaultUrl()

                } else loadDefaultUrl()

            }
        }



        // Runs after the intent block: a non-null urlPage is loaded even when an intent address
        // was loaded just before, and this later load replaces the earlier one.
        val args: BrowserFragmentArgs by navArgs()
        args.urlPage?.let {

            mBinding.cardFounded.visibility = View.GONE
            mBinding.webview.loadUrl(it)

        } ?: run {
            if (!skipDefaultUrl) {

                // Unlike the block above, this checks the stored address as it is, without adding
                // a scheme, and loads it unchanged when it matches.
                if (ContextApp.getPrefs().getMostVisited()
                        .isEmpty() || !Patterns.WEB_URL.matcher(ContextApp.getPrefs().getMostVisited()).matches()
                ) {
                    mBinding.cardFounded.visibility = View.GONE
                    mBinding.webview.loadUrl(getString(R.string.googleurl))
                } else {
                    mBinding.cardFounded.visibility = View.GONE
                    val storedNewUrl = ContextApp.getPrefs().getMostVisited()
                    mBinding.webview.loadUrl(storedNewUrl)
                }
            }
        }


        /** Configuring the mediaRouteButton integrated to the custom devices fab*/
        mActivity.setupCastButton(mBinding.mediaRouteBtn)
    }

    private fun loadDefaultUrl() {
        mBinding.cardFounded.visibility = View.GONE
        mBinding.webview.loadUrl(getString(R.string.googleurl))
    }

    private fun isWebScheme(url: String): Boolean {
        val scheme = Uri.parse(url).scheme?.lowercase() ?: return false
        return scheme == "http" || scheme == "https"
    }

    fun loadSearchUrl() {


        val input = mBinding.edtSearchText.text.toString().trim()

        if (input.isNotEmpty()) {

            val updatedInput = if (input.startsWith("http://") || input.startsWith("https://")) {
                input
            } else {
                "https://$input"
            }

            if (android.util.Patterns.WEB_URL.matcher(updatedInput).matches()) {

                ContextApp.getPrefs().storeMostVisited(updatedInput)

                mBinding.edtSearchText.setText(updatedInput)

                mBinding.cardFounded.visibility = View.GONE
                mBinding.webview.loadUrl(updatedInput)

            } else {

                // Uri.encode escapes the raw input before it is added to the search prefix, so any
                // spaces or reserved characters stay inside the query.
                val updatedUrl = getString(R.string.googleurlsearch) + Uri.encode(input)
                ContextApp.getPrefs().storeMostVisited(updatedUrl)
                // Most visited url stored and the is displayed in the urlEdt.
                mBinding.edtSearchText.setText(updatedUrl)

                // Hide the found-stream card
                mBinding.cardFounded.visibility = View.GONE

                // Load Google search results in the WebView using the updated input
                mBinding.webview.loadUrl(updatedUrl)
            }

        } else {

            // Empty or whitespace-only input loads the bare search prefix and stores it as the
            // most-visited address.
            val updatedInput = getString(R.string.googleurlsearch)
            ContextApp.getPrefs().storeMostVisited(updatedInput)
            mBinding.edtSearchText.setText(updatedInput)
            mBinding.cardFounded.visibility = View.GONE
            mBinding.webview.loadUrl(updatedInput)
        }
        // Clears the flag so a later view creation again uses the normal fallback pages.
        skipDefaultUrl = false
        hideKeyboard()
    }
    fun hideKeyboard() {
        val imm =
            mActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        // If the service lookup does not give an InputMethodManager, the cast yields null and
        // nothing happens; requireView throws when the fragment has no view.
        imm?.hideSoftInputFromWindow(requireView().windowToken, 0)
    }
}
