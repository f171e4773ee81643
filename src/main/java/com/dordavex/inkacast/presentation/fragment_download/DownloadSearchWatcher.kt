/*
 * Filters the download list as the user types. On each change it lowercases the query and the
 * titles with the default locale, and it shows either every item or those whose title contains the
 * query.
 */
package com.dordavex.inkacast.presentation.fragment_download

import android.text.Editable
import android.text.TextWatcher
import java.util.Locale

class DownloadSearchWatcher(private val fragment: DownloadFragment) : TextWatcher {

    override fun onTextChanged(query: CharSequence?, start: Int, before: Int, count: Int) {
        val lowerCaseQuery = query.toString().lowercase(Locale.getDefault())
        fragment.mDownloadsAdapter.visibleItems = if (lowerCaseQuery.isEmpty()) {
            // An empty query restores every item, and visibleItems gets a new list rather than
            // allItems itself.
            fragment.mDownloadsAdapter.allItems.toMutableList()
        } else {
            fragment.mDownloadsAdapter.allItems.filter {
                it.title.lowercase(Locale.getDefault()).contains(
                    lowerCaseQuery
                )
            }.toMutableList()
        }
        fragment.mDownloadsAdapter.notifyDataSetChanged()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun afterTextChanged(s: Editable?) {}
}
