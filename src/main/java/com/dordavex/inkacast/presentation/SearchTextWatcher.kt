/*
 * Keeps the clear-search button visible only while the search text has content.
 */
package com.dordavex.inkacast.presentation

import android.text.Editable
import android.text.TextWatcher
import android.view.View

class SearchTextWatcher(private val activity: MainActivity) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        // A field that ends up empty hides the button again.
        if (s == null || s.isEmpty()) {
            activity.mBinding.btnClearSearch.setVisibility(View.GONE)
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // Each edit, deletions included, first shows the button; afterTextChanged then hides it if
        // the result is empty.
        activity.mBinding.btnClearSearch.setVisibility(View.VISIBLE)
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }
}
