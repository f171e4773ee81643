/*
 * A fragment with no behaviour of its own that only supplies the fragment_empty layout as its
 * view.
 */
package com.dordavex.inkacast.presentation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.dordavex.inkacast.R

class EmptyFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Passing false keeps the inflater from attaching the view, because the fragment manager
        // adds it to container itself.
        return inflater.inflate(R.layout.fragment_empty, container, false)
    }
}
