/*
 * Shows the stored downloads in a searchable list, and either casts a tapped entry or opens it in
 * PlayerActivity. The activity-scoped DownloadsViewModel is obtained in onCreate, observed in
 * onViewCreated and asked to reload in onResume. Its LiveData decides whether the list or the
 * empty layout is visible. Media route discovery is set up in onCreate and registered only between
 * onResume and onPause. The isDarkTheme field feeds the adapter, the view colours and the delete
 * confirmation. Deleting a download removes the row at once, deletes the files on an IO coroutine,
 * then hands a DeleteDownloadTask to the main thread.
 */
package com.dordavex.inkacast.presentation.fragment_download

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.mediarouter.media.MediaControlIntent
import androidx.mediarouter.media.MediaRouteSelector
import androidx.mediarouter.media.MediaRouter
import androidx.recyclerview.widget.LinearLayoutManager

import com.dordavex.inkacast.R
import com.dordavex.inkacast.presentation.main.MainActivity
import com.dordavex.inkacast.presentation.MainPlayerDownloadClickListener
import com.dordavex.inkacast.presentation.NavClickListener
import com.dordavex.inkacast.presentation.DarkModeListener
import com.dordavex.inkacast.presentation.activity_player.PlayerActivity
import com.dordavex.inkacast.presentation.fragment_download.viewModel.DownloadsViewModel
import com.dordavex.inkacast.utils.contextapp.ContextApp

import com.dordavex.inkacast.databinding.FragmentDownloadBinding

import app.dialog.ConfirmDialog

import app.downloads.DownloadActionListener
import app.downloads.DownloadListAdapter

import app.model.Download
import app.model.Video
import app.video.VideoLocal

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import java.io.File

class DownloadFragment : Fragment(), DownloadActionListener, DarkModeListener  {

    /**
     * Set in onCreateView and dereferenced with !! on every use, so each use assumes the view
     * exists.
     */
    var binding: FragmentDownloadBinding? = null
    /**
     * Assigned in onCreate, which runs before onViewCreated and onResume touch it.
     */
    lateinit var mDownloadsViewModel: DownloadsViewModel
    lateinit var mDownloadsAdapter: DownloadListAdapter
    /**
     * Cast from the host in onViewCreated, so hosting this fragment in any other activity throws
     * ClassCastException there.
     */
    lateinit var mActivity: MainActivity
    /**
     * Read from prefs on view creation and on resume, replaced by onToggle, and passed to the
     * delete dialog so the dialog matches the current theme.
     */
    private var isDarkTheme: Boolean = false
    /**
     * Built in onViewCreated, so onDeleteDownload needs the view to have been created.
     */
    private lateinit var confirmDialog: ConfirmDialog
    private lateinit var mediaRouter: MediaRouter
    private lateinit var routeSelector: MediaRouteSelector
    /**
     * Created once in onCreate, so removeCallback in onPause gets the same instance that onResume
     * added.
     */
    private lateinit var mediaRouterCallback: MediaRouter.Callback


    override fun onCreateView(
        inflater: LayoutInflater,
        group: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        val rootView = inflater.inflate(R.layout.fragment_download, group, false)

        binding = FragmentDownloadBinding.bind(rootView)

        return binding!!.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mActivity = activity as MainActivity

        // The adapter starts empty, and rows arrive only through the allDownloads observer below.
        val videos = arrayListOf<Download>()
        mDownloadsAdapter = DownloadListAdapter(videos, this)

        binding!!.rvDownloadM3u8.apply {
            setHasFixedSize(true)
            adapter = mDownloadsAdapter
        }


        binding!!.rvDownloadM3u8.layoutManager = LinearLayoutManager(requireContext())
        binding!!.rvDownloadM3u8.scheduleLayoutAnimation()

        // Tied to viewLifecycleOwner, so a recreated view gets a fresh observer instead of
        // stacking a second one. An empty list only swaps visibility to the empty layout, and the
        // adapter keeps its previous rows, now hidden.
        mDownloadsViewModel.allDownloads.observe(viewLifecycleOwner) { videoList ->
            if (videoList.isNotEmpty()) {
                mDownloadsAdapter.updateVideos(videoList)
                binding!!.rvDownloadM3u8.visibility = View.VISIBLE
                binding!!.llEmptyM3u8.visibility = View.GONE
            } else {
                binding!!.rvDownloadM3u8.visibility = View.GONE
                binding!!.llEmptyM3u8.visibility = View.VISIBLE
            }
        }

        val searchWatcher = DownloadSearchWatcher(this)
        binding!!.edtSearchText.addTextChangedListener(searchWatcher)

        binding!!.ivClear.setOnClickListener(MainPlayerDownloadClickListener(2, this))

        binding!!.icMenu.setOnClickListener(NavClickListener(2, this))

        // The cast button is set up here and again in onRouteAdded whenever a route appears.
        mActivity.setupCastButton(binding!!.mediaRouteBtn)

        // The initial theme comes from stored prefs, and the adapter is told and redrawn before
        // the colours are applied to the layout.
        isDarkTheme = ContextApp.getPrefs().isDarkMode()


        confirmDialog = ConfirmDialog(requireActivity())

        // Establecer el modo inicial en el adaptador
        mDownloadsAdapter.setDarkTheme(isDarkTheme)
        mDownloadsAdapter.notifyDataSetChanged()
        applyTheme(isDarkTheme)
    }
    override fun onPause() {
        // Removed before super, so no route events reach the callback while the fragment is
        // paused.
        mediaRouter.removeCallback(mediaRouterCallback)
        super.onPause()
    }
    override fun onResume() {
        // Each resume re-reads the theme flag, which later dialogs use; the colours are not
        // reapplied here. It then asks the ViewModel to reload both download queries, whose
        // results arrive through the observer set in onViewCreated.
        super.onResume()
        // Obtener el estado del tema desde ContextApp
        isDarkTheme = ContextApp.getPrefs().isDarkMode()

        mDownloadsViewModel.getAllDownloads()
        mDownloadsViewModel.getAllDownloadsMp4()

        // The active scan and discovery request are what let onRouteAdded fire for newly found
        // devices while the fragment is resumed.
        mediaRouter.addCallback(routeSelector, mediaRouterCallback,
            MediaRouter.CALLBACK_FLAG_PERFORM_ACTIVE_SCAN or MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY)
    }

    /**
     * A non-null MainActivity.remoteMediaClient sends the download to the cast session; a null one
     * plays it locally in PlayerActivity.
     */
    override fun onVideoClick(download: Download) {
        mActivity.hideRemoteControl();
        val remoteMediaClient = MainActivity.remoteMediaClient
        val listType = download.type

        if (remoteMediaClient != null) {
            Toast.makeText(requireContext(), "Cargando video...", Toast.LENGTH_LONG).show()

            // Online m3u8 entries are cast as a Video built from the Download fields. A file on the
            // phone (a downloaded HLS playlist too, beside its segments) goes through castLocalVideo.
            if (listType == "m3u8" && URLUtil.isNetworkUrl(download.url)) {
                val video = Video(
                    download.title,
                    download.url,
                    download.urlWebsite,
                    download.type,
                    download.currentMilliseconds,
                    download.duration,
                    download.creationTime,
                    download.isPlayed
                )
                // The Video is built field by field from the Download, so it carries the online
                // URL, source page and saved position.
                mActivity.castRemoteVideo(video)
            } else {
                // download.url is used as a filesystem path here. For "/x/y/clip.mp4" the folder
                // name is "y", and a path with no parent gives "". The id, size and creationTime
                // go to VideoLocal as strings.
                val file = File(download.url)
                mActivity.castLocalVideo(
                    VideoLocal(download.id.toString(), download.title, download.duration, file.parentFile?.name ?: "",
                        download.size.toString(), download.url, Uri.fromFile(file), download.creationTime.toString())
                )
            }

        } else {
            binding!!.edtSearchText.setText("")
            // Numbers travel as strings in the extras. Any type other than "m3u8" is reported as
            // "downloadmp4", so type "mp4" gives fromComponent "downloadmp4" and typeVideo "mp4".
            val intent = Intent(requireContext(), PlayerActivity::class.java).apply {
                putExtra("urlVideo", download.url)
                putExtra("titleVideo", download.title)
                putExtra("idVideo", download.id.toString())
                putExtra("currentMilliseconds", download.currentMilliseconds.toString())
                putExtra("fromComponent", if (listType == "m3u8") "downloadm3u8" else "downloadmp4")
                putExtra("typeVideo", listType)
            }

            startActivity(intent)
        }

    }


    /**
     * notifyDataSetChanged rebinds every row so each picks up the new theme. The field is then
     * stored so later delete dialogs use it.
     */
    override fun onToggle(isDarkTheme: Boolean) {
        mDownloadsAdapter.setDarkTheme(isDarkTheme)
        mDownloadsAdapter.notifyDataSetChanged()

        // Lógica para controlar los logos, textview, imageview etc
        this.isDarkTheme = isDarkTheme
        applyTheme(isDarkTheme)
    }

    /**
     * The two colours swap roles: dark mode uses #202024 backgrounds with #F4F4F4 text, and light
     * mode the reverse. Color.parseColor throws on a malformed string, so these literals must stay
     * valid #RRGGBB.
     */
    private fun applyTheme(isDarkTheme: Boolean) {
        if (isDarkTheme) {
            binding!!.llBrowserContainer.setBackgroundColor(Color.parseColor("#202024"))
            binding!!.rvDownloadM3u8.setBackgroundColor(Color.parseColor("#202024"))
            binding!!.llEmptyM3u8.setBackgroundColor(Color.parseColor("#202024"))
            binding!!.tvFavoriteEmpty.setTextColor(Color.parseColor("#F4F4F4"))
            binding!!.llSearchview.setBackgroundColor(Color.parseColor("#202024"))
            binding!!.edtSearchText.setTextColor(Color.parseColor("#F4F4F4"))
        } else {
            binding!!.llBrowserContainer.setBackgroundColor(Color.parseColor("#F4F4F4"))
            binding!!.rvDownloadM3u8.setBackgroundColor(Color.parseColor("#F4F4F4"))
            binding!!.llEmptyM3u8.setBackgroundColor(Color.parseColor("#F4F4F4"))
            binding!!.tvFavoriteEmpty.setTextColor(Color.parseColor("#202024"))
            binding!!.llSearchview.setBackgroundColor(Color.parseColor("#F4F4F4"))
            binding!!.edtSearchText.setTextColor(Color.parseColor("#202024"))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to requireActivity(), so the ViewModel outlives this fragment and is shared with
        // anything else in the activity that asks for the same class.
        mDownloadsViewModel = ViewModelProvider(requireActivity()).get(DownloadsViewModel::class.java)

        // Routes match if they offer any one of live audio, live video or remote playback.
        routeSelector = MediaRouteSelector.Builder()
            .addControlCategory(MediaControlIntent.CATEGORY_LIVE_AUDIO)
            .addControlCategory(MediaControlIntent.CATEGORY_LIVE_VIDEO)
            .addControlCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK)
            .build()

        mediaRouter = MediaRouter.getInstance(requireContext())
        mediaRouterCallback = object : MediaRouter.Callback() {
            override fun onRouteAdded(router: MediaRouter, route: MediaRouter.RouteInfo) {
                // A new route makes the cast button visible and has the activity set it up again.
                // Removal and change events are ignored, so once shown the button stays visible.
                binding!!.mediaRouteBtn.visibility = View.VISIBLE
                mActivity.setupCastButton(binding!!.mediaRouteBtn)
            }

            override fun onRouteRemoved(router: MediaRouter, info: MediaRouter.RouteInfo) = Unit
            override fun onRouteChanged(router: MediaRouter, route: MediaRouter.RouteInfo) = Unit
        }
    }
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Inflar el menú de opciones
        inflater.inflate(R.menu.menu_fragment, menu)
    }

    /**
     * Returning true marks the drawer item as handled, and false lets other handlers see the item.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_menu -> {
                mActivity.openDrawer()
                true
            }
            else -> false
        }
    }

    override fun onDeleteDownload(download: Download) {
        // The block given to setup holds the deletion, and show() comes after setup so the dialog
        // carries these texts, this theme and this action.
        confirmDialog.setup(
            getString(R.string.delete_title_download),
            getString(R.string.delete_description_download),
            getString(R.string.cancel),
            getString(R.string.delete),
            isDarkTheme
        ) {
            // Quitar de forma inmediata el elemento de la lista
            mDownloadsAdapter.removeDownload(download)

            // A new scope not tied to the fragment's lifecycle, so the file work continues even if
            // the fragment goes away meanwhile.
            CoroutineScope(Dispatchers.IO).launch {
                val rutaArchivo = File(download.url)

                // A missing file skips the deletion but still goes on to DeleteDownloadTask below.
                if (rutaArchivo.exists()) {
                    // Only SecurityException is caught, and the Boolean returned by each delete()
                    // is not checked.
                    try {
                        // Eliminar el archivo
                        rutaArchivo.delete()

                        // Obtener el directorio que contiene el archivo
                        val rutaDirectorioEtiquetado = rutaArchivo.parentFile

                        // Bottom-up order deletes children before their parent, so each directory
                        // is empty when its turn comes. The parent directory itself is removed
                        // too. Failed deletes are ignored. Only an m3u8 download's folder is its
                        // own; an mp4 sits in the shared Downloads folder, which stays.
                        if (download.type == "m3u8") {
                            // For "/d/show/index.m3u8" the walk removes the files inside "show"
                            // first, then "show" itself.
                            rutaDirectorioEtiquetado?.walkBottomUp()?.forEach { it.delete() }
                        }

                    } catch (e: SecurityException) {
                        // No se tiene permiso para eliminar el archivo
                    }
                }

                // Continuar en el hilo principal: directamente si ya se está en él
                val deleteTask = DeleteDownloadTask(this@DownloadFragment, download)
                // This code runs on an IO worker thread, which has no Looper, so myLooper() is
                // null and the task is posted. The direct run applies only when already on the
                // main thread.
                val mainHandler = Handler(Looper.getMainLooper())
                if (mainHandler.looper == Looper.myLooper()) {
                    deleteTask.run()
                } else {
                    mainHandler.post(deleteTask)
                }
            }
        }
        confirmDialog.show()
    }


}
