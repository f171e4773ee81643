/*
 * Handles the folders screen's permission button. Without storage access, it requests access and,
 * after repeated denials, may send the user to the app's system settings page. With access already
 * held, it shows the folder list instead. The request uses code 14 and is made on the fragment's
 * activity, so the answer arrives there. The denial count is only read from prefs here, never
 * updated.
 */
package com.dordavex.inkacast.presentation

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.View
import android.widget.Toast
import androidx.core.app.ActivityCompat
import com.dordavex.inkacast.presentation.fragment_folders.FoldersFragment
import com.dordavex.inkacast.presentation.main.MainActivity
import com.dordavex.inkacast.utils.contextapp.ContextApp

/**
 * The folders screen's permission button (type 1, owner a FoldersFragment): asks for storage access,
 * or fills the list when it is already held.
 */
class FoldersPermissionClickListener(
    private val type: Int,
    private val owner: Any
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (type) {
            else -> {
                val fragment = owner as FoldersFragment
                if (!fragment.hasStoragePermission()) {
                    // From Android 13 (TIRAMISU) on, the broad storage permission gives way to
                    // media-specific ones, so only video access is requested there.
                    val permission = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU){
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    }else{
                        Manifest.permission.READ_MEDIA_VIDEO
                    }
                    // The request is asynchronous, so the checks below run right after the call,
                    // before the user answers.
                    ActivityCompat.requestPermissions(fragment.requireActivity(), arrayOf(permission), 14)
                    // Example: with a count of 2 and no rationale to show, the system will not
                    // show the dialog again, so the toast and the settings screen are the only
                    // route. A count below 2 just leaves the request above to stand.
                    if (ContextApp.getPrefs().getPermissionDeniedCount()>=2){
                        val rationalePermission = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU){
                            Manifest.permission.READ_EXTERNAL_STORAGE
                        }else{
                            Manifest.permission.READ_MEDIA_VIDEO
                        }
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(fragment.requireActivity(), rationalePermission)) {
                            Toast.makeText(fragment.requireContext(), "Por favor habilite los permisos de acceso al almacenamiento manualmente.", Toast.LENGTH_LONG).show()
                            val intent = Intent().apply {
                                action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                // The package scheme with this app's own package name opens its
                                // details page rather than a general settings list.
                                data = Uri.fromParts("package", fragment.requireContext().packageName, null)
                            }
                            fragment.startActivity(intent)
                        }

                    }
                } else {
                    // With permission held, the permission view is hidden and the adapter is
                    // filled from MainActivity.folders.
                    fragment.setupRecyclerView()
                    // The non-null assertion throws if the fragment's view binding has already
                    // been cleared.
                    fragment.binding!!.llPermission.visibility = View.GONE
                    // The list comes from MainActivity's shared folders field, so it shows
                    // whatever that field holds at click time.
                    fragment.mAdapter.folders = MainActivity.folders
                    fragment.mAdapter.refresh()
                }

            }
        }
    }

}
