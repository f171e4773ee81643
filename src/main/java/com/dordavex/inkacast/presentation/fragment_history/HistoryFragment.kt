/*
 * Shows the history of visited websites in a searchable RecyclerView, backed by WebsiteViewModel
 * and FavoriteViewModel, both scoped to the activity. onCreate gets the view models, onCreateView
 * inflates the binding, and onViewCreated wires the adapter, observers, search box, toolbar and
 * theme. The websites observer refills adapter.items, then reruns SearchTextWatcher so
 * filteredItems matches the typed query. HistoryAdapter calls back through HistoryListener for
 * favoriting, opening, removing and sharing a row. Theme changes arrive through onToggle.
 */
package com.dordavex.inkacast.presentation.fragment_history

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.snackbar.Snackbar
import com.dordavex.inkacast.R
import com.dordavex.inkacast.presentation.main.MainActivity
import com.dordavex.inkacast.presentation.DarkModeListener
import com.dordavex.inkacast.presentation.activity_player.BackClickListener
import com.dordavex.inkacast.presentation.activity_player.CloseStopOrClearClickListener
import com.dordavex.inkacast.presentation.fragment_favorites.viewModel.FavoriteViewModel
import com.dordavex.inkacast.presentation.main_module.WebsiteViewModel
import com.dordavex.inkacast.utils.contextapp.ContextApp

import app.model.Shortcut
import app.model.Website

import app.history.HistoryAdapter
import app.history.HistoryListener

import com.dordavex.inkacast.databinding.FragmentHistoryBinding

/**
 * Screen listing visited websites. It receives item actions from HistoryAdapter as HistoryListener
 * and theme changes as DarkModeListener.
 */
class HistoryFragment : Fragment(), HistoryListener, DarkModeListener{

    /**
     * Set in onCreateView, so binding must not be read before that.
     */
    lateinit var _binding: FragmentHistoryBinding
    val binding: FragmentHistoryBinding
        get() = _binding

    /**
     * Reread from preferences in onViewCreated and onResume, and overwritten by onToggle.
     */
    private var isDarkTheme: Boolean = false
    /**
     * Read directly by ReloadWhenEmptyRunnable, and mAdapter is read by SearchTextWatcher too.
     */
    lateinit var mWebsiteViewModel: WebsiteViewModel
    lateinit var mAdapter: HistoryAdapter
    private lateinit var mFavoriteViewModel: FavoriteViewModel
    /**
     * Assigned by a cast in onViewCreated, so the host activity must be a MainActivity.
     */
    lateinit var mActivity: MainActivity

    /**
     * Copies url, name, both timestamps and icon into a Shortcut and stores it as a favorite.
     */
    override fun onFavoriteAdded(website: Website) {
        val shortcut = Shortcut(website.url, website.name, website.creationTime, website.updateTime, website.icon)

        mFavoriteViewModel.addFavorite(shortcut)

        Snackbar.make(requireView(), getString(R.string.added_favorite), Snackbar.LENGTH_SHORT).show()
    }

    /**
     * The refreshed list arrives later through the websites observer set up in onViewCreated.
     */
    override fun onResume() {
        super.onResume()
        mWebsiteViewModel.getAllWebsites()
        isDarkTheme = ContextApp.getPrefs().isDarkMode()
    }

    /**
     * Publishes the URL on the activity-scoped FavoriteViewModel, so any observer of urlToOpen
     * there receives it.
     */
    override fun onUrlSelected(website: Website) {
        mFavoriteViewModel.urlToOpen.value = website.url
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        isDarkTheme = ContextApp.getPrefs().isDarkMode()
        mActivity = activity as MainActivity

        // The options menu is enabled only after a 700 ms delay, on the thread that created the
        // Handler.
        Handler().postDelayed({ setHasOptionsMenu(true) }, 700)

        // The adapter starts empty, and the websites observer fills it.
        val emptyList = mutableListOf<Website>()
        mAdapter = HistoryAdapter(emptyList, this)

        val rv = binding.rvHistory
        rv.setHasFixedSize(true)
        rv.adapter = mAdapter

        rv.layoutManager = LinearLayoutManager(requireContext())
        binding.rvHistory.scheduleLayoutAnimation()

        // A non-empty list shows the rows, and an empty one shows the empty view. Both branches
        // hide the loading view.
        mWebsiteViewModel.websites.observe(viewLifecycleOwner) { websites ->
            if (websites.isNotEmpty()) {

                binding.rvHistory.visibility = View.VISIBLE
                binding.llEmpty.visibility = View.GONE
                binding.llLoading.visibility = View.GONE
                // This refills the list instance the adapter already holds rather than swapping
                // it. The typed search then sets filteredItems (everything when it is empty).
                val items = mAdapter.items
                items.clear()
                items.addAll(websites)
                // For example, with "news" typed, only websites whose name or url contains "news"
                // stay in filteredItems after a reload.
                SearchTextWatcher(this).onTextChanged(binding.edtSearchText.text, 0, 0, 0)
            } else {
                binding.rvHistory.visibility = View.GONE
                binding.llEmpty.visibility = View.VISIBLE
                binding.llLoading.visibility = View.GONE
            }
        }

        // A true deletion flag schedules a reload check on the UI thread.
        mWebsiteViewModel.websiteDeleted.observe(viewLifecycleOwner) { deleted ->
            if (deleted) {
                requireActivity().runOnUiThread(ReloadWhenEmptyRunnable(this))
            }
        }

        // Refilters on every edit of the search text.
        binding.edtSearchText.addTextChangedListener(SearchTextWatcher(this))

        binding.ivClear.setOnClickListener(CloseStopOrClearClickListener(2, this))

        val toolbar = binding.toolbar
        // The fragment's own toolbar becomes the activity's action bar, titled and showing the up
        // arrow.
        mActivity.setSupportActionBar(toolbar)
        mActivity.supportActionBar?.title = getString(R.string.toolbar_history)
        mActivity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        mActivity.supportActionBar?.show()
        toolbar.setNavigationOnClickListener(BackClickListener(3, this))


        // The adapter gets the stored theme before the views are recoloured.
        mAdapter.darkTheme = isDarkTheme
        mAdapter.notifyDataSetChanged()

        applyTheme(isDarkTheme)

    }

    override fun onItemRemoved(website: Website) {
        mWebsiteViewModel.deleteWebsite(website)
        // Storage is asked to delete even when the website isn't in the list. The row index is
        // taken from filteredItems, the list the rows show; only the first equal entry is removed.
        val position = mAdapter.filteredItems.indexOf(website)
        if (position != -1) {
            mAdapter.filteredItems.removeAt(position)
            mAdapter.items.remove(website)
            mAdapter.notifyItemRemoved(position)
        }
    }

    /**
     * Recolours the rows, records the new flag and recolours the fragment's views.
     */
    override fun onToggle(darkTheme: Boolean) {
        mAdapter.darkTheme = darkTheme
        mAdapter.notifyDataSetChanged()
        isDarkTheme = darkTheme
        applyTheme(darkTheme)
    }

    /**
     * Sends the URL as plain text through a chooser, so the user picks the target app.
     */
    override fun onShare(website: Website) {
        val sendIntent: Intent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, website.url)
            type = "text/plain"
        }

        val shareIntent = Intent.createChooser(sendIntent, null)
        startActivity(shareIntent)
    }

    /**
     * Both view models come from the activity's ViewModelProvider, so the activity and its other
     * fragments share the same instances.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mWebsiteViewModel = ViewModelProvider(requireActivity()).get(WebsiteViewModel::class.java)
        mFavoriteViewModel = ViewModelProvider(requireActivity()).get(FavoriteViewModel::class.java)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_fragment, menu)
    }

    /**
     * Only action_menu is handled, by opening the drawer. Other items return false and fall
     * through to other handlers.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_menu -> {
                mActivity.openDrawer()
                true
            }
            else -> {
                false
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentHistoryBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * The dark branch uses a dark background with light text on the list, empty, loading and
     * search areas. The light branch swaps the two colours.
     */
    private fun applyTheme(darkTheme: Boolean) {
        if (darkTheme) {
            binding.rvHistory.setBackgroundColor(Color.parseColor("#202024"))
            binding.llEmpty.setBackgroundColor(Color.parseColor("#202024"))
            binding.llLoading.setBackgroundColor(Color.parseColor("#202024"))
            binding.tvFavoriteEmpty.setTextColor(Color.parseColor("#F4F4F4"))
            binding.llSearchview.setBackgroundColor(Color.parseColor("#202024"))
            binding.edtSearchText.setTextColor(Color.parseColor("#F4F4F4"))
        } else {
            binding.rvHistory.setBackgroundColor(Color.parseColor("#F4F4F4"))
            binding.llEmpty.setBackgroundColor(Color.parseColor("#F4F4F4"))
            binding.llLoading.setBackgroundColor(Color.parseColor("#F4F4F4"))
            binding.tvFavoriteEmpty.setTextColor(Color.parseColor("#202024"))
            binding.llSearchview.setBackgroundColor(Color.parseColor("#F4F4F4"))
            binding.edtSearchText.setTextColor(Color.parseColor("#202024"))
        }
    }
}
