package com.dordavex.inkacast.presentation.fragment_extract

import android.view.View

/**
 * type 0 (the old activity's web view back) is never constructed; any other type expects an
 * ExtractFragment.
 */
class BackOrCloseExtractClickListener(
    private val type: Int,
    private val owner: Any
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (type) {
            else -> {
                val fragment = owner as ExtractFragment
                // The fragment removes itself through its activity's fragment manager.
                val fragmentManager = fragment.mActivity.supportFragmentManager
                with(fragmentManager) {
                    beginTransaction().remove(fragment).commit()
                }
            }
        }
    }

}
