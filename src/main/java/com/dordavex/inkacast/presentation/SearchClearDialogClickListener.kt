package com.dordavex.inkacast.presentation

import android.view.View
import dialog.ConfirmDialog

/**
 * type 0 expects a MainActivity owner and empties the URL input. Any other type expects a
 * ConfirmDialog owner.
 */
class SearchClearDialogClickListener(
    private val type: Int,
    private val owner: Any
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when(type) {
            0 -> {
                val activity = owner as MainActivity
                activity.mBinding.urlInput.setText("")
            }
            else -> {
                val activity = owner as ConfirmDialog
                // Dismissal is skipped once the host activity is finishing.
                if (!activity.mActivity.isFinishing) {
                    activity.mAlertDialog.dismiss()
                }

            }
        }
    }

}
