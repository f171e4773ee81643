/*
 * Handles the dialog's confirm button: it checks the typed name, stores it as the video's title,
 * closes the dialog and starts a download service. The URL and type strings decide between the MP4
 * service and the M3U8 service. Each path refuses to start while its own downloading flag in
 * ContextApp is set. It also refuses when a saved download already has the same website URL or the
 * same title, and then shows the fragment's confirm dialog instead. The view model lists and the
 * confirm dialog belong to ExtractFragment.
 */
package com.dordavex.inkacast.presentation.fragment_extract

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.dordavex.inkacast.presentation.services.DownloadM3u8Service.DownloadM3u8Service
import com.dordavex.inkacast.presentation.services.DownloadMp4Service.DownloadMp4Service
import com.dordavex.inkacast.utils.contextapp.ContextApp
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import app.model.Video

/**
 * Holds the dialog's input views and the video whose title is overwritten when a non-empty name is
 * confirmed.
 */
class DownloadClickListener(
    private val editText: TextInputEditText,
    private val inputLayout: TextInputLayout,
    private val fragment: ExtractFragment,
    private val video: Video,
    private val alertDialog: AlertDialog
) : View.OnClickListener {
    override fun onClick(v: View) {
        val typedName = editText.text.toString()
        // An empty field only sets the error hint and nothing else runs. A name made only of
        // spaces is not empty, so it passes.
        if (typedName.isEmpty()) {
            inputLayout.error = "Campo requerido"
        } else {
            // With as?, a result that is not an InputMethodManager becomes null, and the keyboard
            // is then left open.
            val imm = fragment.requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.hideSoftInputFromWindow(editText.windowToken, 0)
            video.title = editText.text.toString()
            alertDialog.dismiss()
            // From API 33, notifications need a runtime permission. launch only shows the request
            // and returns at once, so the download below starts whether or not the user grants it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(fragment.requireContext(), Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_DENIED) {
                    fragment.requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                }
            }

            val videoUrl = video.url
            val videoType = video.type

            // ignoreCase is false, so the match is case-sensitive and "video.MP4" does not match.
            // A hit in either the URL or the type field is enough.
            if (videoUrl.contains("mp4", false) || videoType.contains("mp4", false)) {
                val title = video.title
                val downloadsViewModel = fragment.mDownloadsViewModel
                // The duplicate check reads whatever list mp4Downloads holds right after this
                // call. A null value counts as not added.
                downloadsViewModel.getAllDownloadsMp4()
                // A download matches when either its website URL or its title is the same
                val isVideoAlreadyAdded = downloadsViewModel.mp4Downloads.value?.any { download ->
                    download.urlWebsite == videoUrl || download.title == title
                } ?: false
                // A running MP4 download is refused before the duplicate check. Both refusals show
                // the same kind of confirm dialog with an empty action.
                if (!ContextApp.getInstance().isDownloadingMp4) {
                    if (!isVideoAlreadyAdded) {
                        // The extra keys carry the mp4 suffix and pair with the
                        // ACTION_SERVICE_START_MP4 action. The image extra is a fixed URL, not
                        // taken from the video.
                        val intent = Intent(fragment.requireContext(), DownloadMp4Service::class.java).apply {
                            action = "ACTION_SERVICE_START_MP4"
                            putExtra("url_mp4", videoUrl)
                            putExtra("name_mp4", title)
                            putExtra("image_mp4", "https://app-assets.example/_next/image?url=%2Fimg%2Ficono_app.webp&w=256&q=75")
                        }
                        fragment.requireContext().startService(intent)
                    } else {
                        fragment.confirmDialog.setup(
                            "Video ya descargado",
                            "Se encontró un video con la misma URL y nombre. Por favor, verifica en la sección de Descargas.",
                            "Cerrar",
                            "Continuar",
                            fragment.darkMode,
                            { }
                        )
                        fragment.confirmDialog.show()
                    }
                } else {
                    fragment.confirmDialog.setup(
                        "Descarga en progreso",
                        "Por favor, espera a que finalice la descarga actual antes de iniciar una nueva.",
                        "Cerrar",
                        "Continuar",
                        fragment.darkMode,
                        { }
                    )
                    fragment.confirmDialog.show()
                }
            }

            // This is not an else of the MP4 check, so a URL such as ".../mp4/index.m3u8" matches
            // both and runs both paths. "hls" is looked for only in the URL, not in the type.
            if (videoUrl.contains("hls", false) ||
                videoUrl.contains("m3u8", false) ||
                videoType.contains("m3u8", false)
            ) {
                val title = video.title
                val downloadsViewModel = fragment.mDownloadsViewModel
                downloadsViewModel.getAllDownloads()
                // Stays false unless the observer below has already delivered a list by the time
                // the flag is read, just after observe returns.
                var isVideoAlreadyAdded = false
                // The previous click's observer goes first; this one reads the list loaded when the dialog opened.
                downloadsViewModel.allDownloads.removeObservers(fragment.viewLifecycleOwner)
                downloadsViewModel.allDownloads.observe(fragment.viewLifecycleOwner, Observer {
                    isVideoAlreadyAdded = it.any { download ->
                        download.urlWebsite == videoUrl || download.title == title
                    }
                })
                // This path checks only isDownloadingM3u8, not the MP4 flag.
                if (!ContextApp.getInstance().isDownloadingM3u8) {
                    if (!isVideoAlreadyAdded) {
                        val intent = Intent(fragment.requireContext(), DownloadM3u8Service::class.java).apply {
                            action = "ACTION_SERVICE_START_M3U8"
                            putExtra("url_m3u8", videoUrl)
                            putExtra("name_m3u8", title)
                            putExtra("image_m3u8", "https://app-assets.example/_next/image?url=%2Fimg%2Ficono_app.webp&w=256&q=75")
                        }
                        fragment.requireContext().startService(intent)
                    } else {
                        fragment.confirmDialog.setup(
                            "Video ya descargado",
                            "Se encontró un video con la misma URL y nombre. Por favor, verifica en la sección de Descargas.",
                            "Cerrar",
                            "Continuar",
                            fragment.darkMode,
                            { }
                        )
                        fragment.confirmDialog.show()
                    }
                } else {
                    fragment.confirmDialog.setup(
                        "Descarga en progreso",
                        "Por favor, espera a que finalice la descarga actual antes de iniciar una nueva.",
                        "Cerrar",
                        "Continuar",
                        fragment.darkMode,
                        { }
                    )
                    fragment.confirmDialog.show()
                }
            }
        }
    }
}
