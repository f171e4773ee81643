package com.dordavex.inkacast.presentation

import android.view.View
import com.dordavex.inkacast.presentation.fragment_folders.FoldersFragment

/**
 * The folders screen's toolbar button (type 1, owner a FoldersFragment): closes the drawer.
 */
class OptionsMenuFoldersClickListener(
    private val type: Int,
    private val owner: Any
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when(type) {
            else -> {
                val activity = owner as FoldersFragment
                activity.mActivity.closeDrawer()
            }
        }
    }

}
