package com.dordavex.inkacast.presentation

import android.view.View
import com.dordavex.inkacast.presentation.fragment_extract.ExtractFragment

/**
 * type 0 expects a MainActivity and moves the web view back. Any other type expects an
 * ExtractFragment.
 */
class BackOrCloseExtractClickListener(
    private val type: Int,
    private val owner: Any
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                val activity = owner as MainActivity
                activity.dynamicWebView.goBack()
            }
            else -> {
                val activity = owner as ExtractFragment
                // The loading flag is cleared before the fragment removes itself through its
                // activity's fragment manager.
                activity.mVideoExtractViewModel.isLoading.j(false)
                val fragmentManager = activity.mActivity.supportFragmentManager
                with(fragmentManager) {
                    beginTransaction().remove(activity).commit()
                }
            }
        }
    }

}
