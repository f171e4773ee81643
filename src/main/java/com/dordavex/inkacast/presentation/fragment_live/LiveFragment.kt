/*
 * Runs in lifecycle order. onCreate takes the LiveViewModel shared at activity scope, onCreateView
 * inflates and binds the layout, and onViewCreated wires up search, clear, add, the list, the
 * toolbar, the observer and the theme. Each emission of liveViewModel.lives replaces the adapter's
 * items in full. The add and edit dialogs hand their listeners this fragment, and the listeners
 * reach back into its liveViewModel and binding. The dark-mode flag is read from ContextApp prefs
 * and is also pushed in by onToggle.
 */
package com.dordavex.inkacast.presentation.fragment_live

import android.app.AlertDialog
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import app.listeners.ClearSearchClickListener
import app.live.LiveListListener
import app.live.LiveListAdapter
import app.model.LiveStream
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.dordavex.inkacast.R
import com.dordavex.inkacast.presentation.LiveMenuClickListener
import com.dordavex.inkacast.presentation.DarkModeListener
import com.dordavex.inkacast.presentation.main.MainActivity
import com.dordavex.inkacast.presentation.fragment_live.viewModel.LiveViewModel
import com.dordavex.inkacast.utils.contextapp.ContextApp
import com.dordavex.inkacast.databinding.FragmentLiveBinding

/**
 * Shows the saved live streams in a list, lets the user add, edit and delete them, and repaints
 * when the theme is toggled through DarkModeListener.
 */
class LiveFragment : Fragment(), LiveListListener, DarkModeListener {
    companion object {
        /**
         * The id given to every new LiveStream built by AddLiveClickListener.
         */
        const val DEFAULT_ID = 0
    }
    /**
     * Cached theme flag. It is refreshed from prefs in onViewCreated and onResume, and set by
     * onToggle.
     */
    private var isDarkMode = false







    /**
     * Set in onCreateView. The dialog click listeners read it, so they rely on the view already
     * existing.
     */
    lateinit var binding: FragmentLiveBinding
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {

        val view = inflater.inflate(R.layout.fragment_live, container, false)


        binding = FragmentLiveBinding.bind(view)
        return view


    }

    /**
     * Only the flag is refreshed here. Colors and adapter.darkMode keep their old values until
     * onToggle or the next onViewCreated.
     */
    override fun onResume() {
        super.onResume()
        ContextApp.getPrefs().isDarkMode().let {
            isDarkMode = it
        }

    }


    /**
     * The keys "url" and "name" match the ones IptvFragmentArgs.fromBundle reads back.
     */
    override fun onLiveSelected(liveStream: LiveStream) {
        val url: String = liveStream.url
        val title : String = liveStream.title
        findNavController().navigate(R.id.action_live_to_iptvFragment,
            bundleOf("url" to url, "name" to title))
    }
    lateinit var adapter: LiveListAdapter
    lateinit var mainActivity: MainActivity
    /**
     * Set in onCreate from the activity's ViewModelProvider. It is therefore ready before
     * onViewCreated observes it, and shared with anything else scoped to the same activity.
     */
    lateinit var liveViewModel: LiveViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        ContextApp.getPrefs().isDarkMode().let {
            isDarkMode = it
        }
        // The as cast throws a ClassCastException if the host activity is not a MainActivity.
        mainActivity = activity as MainActivity
        val searchTextWatcher = SearchTextWatcher(this)
        binding.edtSearchText.addTextChangedListener(searchTextWatcher)
        val actionClickListener = ClearSearchClickListener(2, this)
        binding.ivClear.setOnClickListener(actionClickListener)
        binding.btnAddLive.setOnClickListener { showLiveDialog(null) }
        // The list starts empty. Rows arrive only through the observer registered below.
        val lives: ArrayList<LiveStream> = ArrayList()
        adapter = LiveListAdapter(lives, this)


        with(binding.rvHistory) {
            setHasFixedSize(true)
            // this@LiveFragment picks the fragment's adapter field, because inside with the bare
            // name would mean the RecyclerView's own adapter.
            adapter = this@LiveFragment.adapter
            layoutManager = LinearLayoutManager(requireContext())
            scheduleLayoutAnimation()
        }


        val toolbar = binding.toolbar
        mainActivity.setSupportActionBar(toolbar)
        val actionBar = mainActivity.supportActionBar
        if (actionBar != null) {
            actionBar.title = getString(R.string.toolbar_live)
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.show()
        }



        toolbar.setNavigationOnClickListener(
            LiveMenuClickListener(1, this)
        )


        // A null list and an empty list both clear the adapter and show llEmpty. Otherwise the
        // whole list is swapped, so going from 3 items to 4 rebinds all 4 rows.
        val observerList = Observer<List<LiveStream>> { lives ->
            if (lives.isNullOrEmpty()) {
               binding.llEmpty.visibility = View.VISIBLE
               adapter.items.clear()
               adapter.notifyDataSetChanged()
            } else {
                binding.llEmpty.visibility = View.GONE
                adapter.items.clear()
                adapter.items.addAll(lives)
                adapter.notifyDataSetChanged()
            }
        }
        // Tied to viewLifecycleOwner, so the observer stops when the view is destroyed. A
        // re-created view registers a fresh one instead of stacking observers.
        liveViewModel.lives.observe(viewLifecycleOwner, observerList)

        // The theme is applied after the observer is set. Rows bound later also read
        // adapter.darkMode.
        adapter.darkMode = isDarkMode
        adapter.notifyDataSetChanged()
        applyTheme(isDarkMode)
    }
    /**
     * Called through DarkModeListener. It updates the flag, the adapter's rows and the fragment's
     * colors together.
     */
    override fun onToggle(isDark: Boolean) {
        isDarkMode = isDark
        adapter.darkMode = isDark
        adapter.notifyDataSetChanged()
        applyTheme(isDarkMode)
    }

    /**
     * The two colors swap roles: dark mode puts light text on a dark background, and light mode
     * does the reverse.
     */
    private fun applyTheme(isDarkMode: Boolean) {
        if (isDarkMode) {
            binding.edtSearchText.setTextColor(Color.parseColor("#F4F4F4"))
            binding.root.setBackgroundColor(Color.parseColor("#202024"))
            binding.tvLiveEmpty.setTextColor(Color.parseColor("#F4F4F4"))
        } else {
            binding.edtSearchText.setTextColor(Color.parseColor("#202024"))
            binding.root.setBackgroundColor(Color.parseColor("#F4F4F4"))
            binding.tvLiveEmpty.setTextColor(Color.parseColor("#202024"))

        }
    }
    override fun showEditDialog(liveStream: LiveStream) = showLiveDialog(liveStream)

    /** The edit dialog for a saved list, or with a null one the same dialog empty, to add a list. */
    private fun showLiveDialog(liveStream: LiveStream?) {
        // The dialog is shown before its fields are filled and colored. The changes below apply to
        // views that are already visible.
        val dialogView = LayoutInflater.from(requireContext()).inflate(R.layout.new_live, null)
        val alertDialog = AlertDialog.Builder(requireContext())
            .setView(dialogView)
            .show()
        val urlLayout = dialogView.findViewById<TextInputLayout>(R.id.til_title_url)
        // The header text is chosen only by whether an item was passed: null means add, non-null
        // means update.
        dialogView.findViewById<TextView>(R.id.tv_helper).text = if (liveStream == null) "Agregar Lista IPTV" else "Actualizar Lista IPTV"
        val urlEditText = dialogView.findViewById<TextInputEditText>(R.id.et_title_url)
        val titleLayout = dialogView.findViewById<TextInputLayout>(R.id.til_title_live)
        val titleEditText = dialogView.findViewById<TextInputEditText>(R.id.et_title_live)
        // With a null liveStream, both fields are set from null and start empty.
        urlEditText.setText(liveStream?.url)
        titleEditText.setText(liveStream?.title)
        val saveButton = dialogView.findViewById<MaterialButton>(R.id.btn_save_file)
        // Reads prefs directly rather than the cached isDarkMode field, which this local name
        // shadows.
        val isDarkMode = ContextApp.getPrefs().isDarkMode()
        val backgroundColor = if (isDarkMode) "#202024" else "#F4F4F4"
        val textColor = if (isDarkMode) "#F4F4F4" else "#202024"
        val dialogLayout = dialogView.findViewById<ConstraintLayout>(R.id.view_enterphone)
        val title = dialogView.findViewById<TextView>(R.id.tv_helper)
        dialogLayout.setBackgroundColor(Color.parseColor(backgroundColor))
        title.setTextColor(Color.parseColor(textColor))
        urlEditText.setBackgroundColor(Color.parseColor(backgroundColor))
        titleEditText.setBackgroundColor(Color.parseColor(backgroundColor))
        urlLayout.setDefaultHintTextColor(ColorStateList.valueOf(Color.parseColor(textColor)))
        titleLayout.setDefaultHintTextColor(ColorStateList.valueOf(Color.parseColor(textColor)))
        urlEditText.setTextColor(Color.parseColor(textColor))
        titleEditText.setTextColor(Color.parseColor(textColor))
        // The listener type follows the same null test. Only the edit listener receives the item
        // it will change in place.
        val clickListener = if (liveStream == null) AddLiveClickListener(urlEditText, urlLayout, titleEditText, titleLayout, this, alertDialog)
        else EditLiveClickListener(urlEditText , urlLayout, titleEditText, titleLayout, this, liveStream, alertDialog)
        saveButton.setOnClickListener(clickListener)
    }
    /**
     * Deletion goes straight to the view model. The list then refreshes through the lives
     * observer.
     */
    override fun deleteLive(liveStream: LiveStream) {
        liveViewModel.deleteLive(liveStream)
    }


    /**
     * Left empty, so selecting the info action does nothing.
     */
    override fun onInfoSelected(liveStream: LiveStream) {

    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        liveViewModel = ViewModelProvider(requireActivity()).get(LiveViewModel::class.java)

    }
}
