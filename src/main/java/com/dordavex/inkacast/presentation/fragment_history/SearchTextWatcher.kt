/*
 * Filters the history rows by the typed text, matching name or URL case-insensitively, and stores
 * the result in filteredItems. HistoryFragment also calls it directly after each reload.
 */
package com.dordavex.inkacast.presentation.fragment_history

import android.text.Editable
import android.text.TextWatcher

import java.util.Locale

import app.history.HistoryAdapter

class SearchTextWatcher(private val fragment: HistoryFragment) : TextWatcher {

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val adapter: HistoryAdapter = fragment.mAdapter
        // For example, "Wiki" becomes "wiki" and matches a name "Wikipedia" or a url containing
        // "wiki".
        val query = s.toString().lowercase(Locale.getDefault())

        val filteredList = adapter.items.let { items ->
            if (query.isEmpty()) items.toMutableList()
            else items.filter {
                it.name.lowercase(Locale.getDefault()).contains(query)
                        || it.url.lowercase(Locale.getDefault()).contains(query)
            }.toMutableList()
        }

        adapter.filteredItems = filteredList
        adapter.notifyDataSetChanged()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun afterTextChanged(s: Editable?) {}
}
