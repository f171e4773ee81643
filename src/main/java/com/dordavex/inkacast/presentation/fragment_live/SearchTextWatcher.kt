package com.dordavex.inkacast.presentation.fragment_live

import android.text.Editable
import android.text.TextWatcher

import java.util.Locale

/**
 * Refilters the saved lists on every text change, matching against both title and url.
 */
class SearchTextWatcher(private val fragment: LiveFragment) : TextWatcher {

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val query = s.toString().lowercase(Locale.getDefault())
        val lives = fragment.liveViewModel.lives.value.orEmpty().filter {
            it.title.lowercase(Locale.getDefault()).contains(query)
                    || it.url.lowercase(Locale.getDefault()).contains(query)
        }
        fragment.adapter.items.clear()
        fragment.adapter.items.addAll(lives)
        fragment.adapter.notifyDataSetChanged()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun afterTextChanged(s: Editable?) {}
}
