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
import com.dordavex.inkacast.utils.contextapp.ContextApp

/**
 * type 0 expects a MainActivity owner. Any other type expects a FoldersFragment owner.
 */
class ExitOrPermissionFoldersClickListener(
    private val type: Int,
    private val owner: Any
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                val activity = owner as MainActivity
                activity.hideKeyboard()
                activity.closeDrawer()
            }
            else -> {
                val activity = owner as FoldersFragment
                if (!activity.hasStoragePermission()) {
                    // On Android 13 (TIRAMISU) and later, video access uses READ_MEDIA_VIDEO in
                    // place of READ_EXTERNAL_STORAGE.
                    val os = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU){
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    }else{
                        Manifest.permission.READ_MEDIA_VIDEO
                    }
                    // 14 is the request code that this request reports back with in the permission
                    // result.
                    ActivityCompat.requestPermissions(activity.s0(), arrayOf(os), 14)
                    // Once at least two requests are counted and no rationale would be shown, the
                    // user gets a toast and is sent to the app's settings page to grant access by
                    // hand.
                    if (ContextApp.getInstance().getPermissionRequestCount()>=2){
                        val os2 = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU){
                            Manifest.permission.READ_EXTERNAL_STORAGE
                        }else{
                            Manifest.permission.READ_MEDIA_VIDEO
                        }
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity.s0(), os2)) {
                            Toast.makeText(activity.t0(), "Por favor habilite los permisos de acceso al almacenamiento manualmente.", Toast.LENGTH_LONG).show()
                            val intent = Intent().apply {
                                action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                data = Uri.fromParts("package", activity.t0().packageName, null)
                            }
                            activity.startActivity(intent)
                        }

                    }
                } else {
                    // With permission held, the permission view is hidden and the adapter is
                    // filled from MainActivity.folderList.
                    activity.setupRecyclerView()
                    activity.binding.permissionView.visibility = View.GONE
                    activity.mAdapter.folders = MainActivity.folderList
                    activity.mAdapter.refresh()
                }

            }
        }
    }

}
