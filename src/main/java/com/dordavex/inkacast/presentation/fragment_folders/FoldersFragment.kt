/*
 * Shows a toolbar and, when video-read permission is held, a list of folders taken from
 * MainActivity.folders. Tapping a folder navigates to the files screen with that folder's id,
 * title and path. The dark flag is read from prefs in onViewCreated and onResume, and onToggle
 * pushes new values. Each path that sets the flag ends in updateColors, and the adapter gets the
 * flag only when it exists. mAdapter is created only by setupRecyclerView, which runs only when
 * permission is held, so every later use of it first checks permission again.
 */
package com.dordavex.inkacast.presentation.fragment_folders

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.navigation.fragment.findNavController

import com.dordavex.inkacast.R
import com.dordavex.inkacast.presentation.FoldersPermissionClickListener
import com.dordavex.inkacast.presentation.main.MainActivity
import com.dordavex.inkacast.presentation.OptionsMenuFoldersClickListener
import com.dordavex.inkacast.presentation.DarkModeListener
import com.dordavex.inkacast.utils.contextapp.ContextApp

import app.folders.FolderAdapter
import app.folders.FolderClickListener
import com.dordavex.inkacast.databinding.FragmentFoldersBinding
import folder.FolderItem

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

/**
 * Lists video folders once storage permission is granted; the isDarkTheme flag picks the
 * dark or light colours.
 */
class FoldersFragment : Fragment(), FolderClickListener, CoroutineScope, DarkModeListener {

    lateinit var mActivity: MainActivity
    lateinit var mAdapter: FolderAdapter
    var binding: FragmentFoldersBinding? = null
    /**
     * Starts false and is overwritten from prefs before the first paint.
     */
    private var isDarkTheme = false
    private lateinit var job: Job
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun onResume() {
        super.onResume()
        // The flag is read again from the dark-mode setting on every resume.
        isDarkTheme = ContextApp.getPrefs().isDarkMode()
    }

    /**
     * The binding is stored before its root is returned, so onViewCreated can use it;
     * onDestroyView clears it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, saved: Bundle?) =
        FragmentFoldersBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mActivity = activity as MainActivity
        isDarkTheme = ContextApp.getPrefs().isDarkMode()
        // binding is non-null only between onCreateView and onDestroyView, so these !! calls belong in that
        // window.
        val toolbar = binding!!.toolbar
        mActivity.setSupportActionBar(toolbar)
        mActivity.supportActionBar?.setTitle(getString(R.string.toolbar_folders))
        mActivity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        mActivity.supportActionBar?.show()
        toolbar.setNavigationOnClickListener(
            OptionsMenuFoldersClickListener(1, this@FoldersFragment)
        )

        binding!!.rvVideo.apply {
            setHasFixedSize(true)
            setItemViewCacheSize(10)
        }

        binding!!.btnPermission.setOnClickListener(
            FoldersPermissionClickListener(1, this)
        )
        // Without permission, llPermission stays visible, no adapter is attached and mAdapter
        // stays uninitialised.
        if (hasStoragePermission()) {
            setupRecyclerView()
            binding!!.llPermission.visibility = View.GONE
            // The adapter starts with an empty list from setupRecyclerView; it is then given the
            // shared folder list and the theme flag, each followed by a full refresh.
            mAdapter.folders = MainActivity.folders
            mAdapter.notifyDataSetChanged()
            mAdapter.isDarkTheme = isDarkTheme
            mAdapter.notifyDataSetChanged()
        }
        // Runs whether or not permission is held, so the permission panel is themed too.
        updateColors(isDarkTheme)
    }

    override fun onToggle(isDarkTheme: Boolean) {
        this.isDarkTheme = isDarkTheme
        // mAdapter is lateinit and set only by setupRecyclerView, so this check keeps it from
        // being touched when the list was never built.
        if (hasStoragePermission()) {
            mAdapter.isDarkTheme = isDarkTheme
            mAdapter.notifyDataSetChanged()
        }
        updateColors(isDarkTheme)
    }
    /**
     * Dark mode paints #202024 backgrounds with #F4F4F4 text, and light mode swaps the two. Only
     * the permission panel, root and two text views change here; list rows get the theme through
     * the adapter.
     */
    private fun updateColors(isDark: Boolean) {
        if (isDark) {
            binding!!.apply {
                llPermission.setBackgroundColor(Color.parseColor("#202024"))
                root.setBackgroundColor(Color.parseColor("#202024"))
                tvDescription.setTextColor(Color.parseColor("#F4F4F4"))
                tvPermission.setTextColor(Color.parseColor("#F4F4F4"))
            }
        } else {
            binding!!.apply {
                llPermission.setBackgroundColor(Color.parseColor("#F4F4F4"))
                root.setBackgroundColor(Color.parseColor("#F4F4F4"))
                tvDescription.setTextColor(Color.parseColor("#202024"))
                tvPermission.setTextColor(Color.parseColor("#202024"))
            }
        }
    }

    /**
     * Each call makes a fresh adapter over an empty list and a vertical, non-reversed layout
     * manager, replacing any earlier adapter.
     */
    fun setupRecyclerView() {
        mAdapter = FolderAdapter(mutableListOf(), this)
        binding!!.rvVideo.apply {
            layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            adapter = mAdapter
        }
    }
    override fun openFolder(folder: FolderItem) {
        val bundle = Bundle().apply {
            putString("id_bucket", folder.id)
            putString("folder_title", folder.title)
            putString("folder_path", folder.path)
        }
        // The destination reached by this action receives these three string keys.
        findNavController().navigate(R.id.action_foldersFragment_to_action_files, bundle, null)
    }

    fun hasStoragePermission(): Boolean {
        // On API 33 (TIRAMISU) and above, the granular READ_MEDIA_VIDEO permission is checked; on
        // API 32, for example, READ_EXTERNAL_STORAGE is checked instead.
        val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            Manifest.permission.READ_MEDIA_VIDEO
        else
            Manifest.permission.READ_EXTERNAL_STORAGE
        // requireActivity throws if the fragment is not attached, so this belongs in the view's
        // lifetime.
        return ContextCompat.checkSelfPermission(requireActivity(), permission) == PackageManager.PERMISSION_GRANTED
    }

    override fun onDestroyView() {
        // Clearing the binding drops the view references; any binding!! after this point throws.
        binding = null
        super.onDestroyView()
    }
}
