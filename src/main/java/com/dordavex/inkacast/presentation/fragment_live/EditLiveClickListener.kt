/*
 * Runs the same checks as the add listener, but writes the typed title and url onto the existing
 * LiveStream and hands it to updateLive. The item's id, type and creationTime are left as they
 * were. The dialog closes only after every check passes.
 */
package com.dordavex.inkacast.presentation.fragment_live

import android.app.AlertDialog
import android.content.Context
import android.util.Patterns
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import app.model.LiveStream
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

class EditLiveClickListener (
    private val  urlEditText : TextInputEditText,
    private val  urlLayout : TextInputLayout,
    private val  titleEditText : TextInputEditText,
    private val  titleLayout : TextInputLayout,

    private   val fragment: LiveFragment,
    private  val liveItem : LiveStream,
    private  val  dialog : AlertDialog

):View.OnClickListener{


    override fun onClick(v: View?) {

        // Each failed check returns early, with the dialog still open and nothing saved.
        if (urlEditText.text.toString().isEmpty()) {
            urlLayout.error = "Required field"
            return
        }

        if (titleEditText.text.toString().isEmpty()) {
            titleLayout.error = "Required field"
            return
        }


        // Same rule as when adding. A url that doesn't match Patterns.WEB_URL is still accepted if
        // it contains "m3u".
        if ((!Patterns.WEB_URL.matcher(urlEditText.text.toString()).matches())) {
            if (!urlEditText.text.toString().contains("m3u")) {
                Toast.makeText(
                    fragment.requireContext(),
                    "Invalid URL, it is not an IPTV list",
                    Toast.LENGTH_SHORT
                ).show()
                return
            }

        }

        val imm =
            fragment.requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager

        if (imm != null) {
            imm.hideSoftInputFromWindow(urlEditText.windowToken, 0)
        }

        // The passed item is changed in place before updateLive is called. Any other holder of
        // this same object sees the new title and url at once.
        liveItem.title = titleEditText.text.toString()
        liveItem.url = urlEditText.text.toString()
        fragment.liveViewModel.updateLive(liveItem)


        // Resets the fragment's search text, as the add listener does.
        fragment.binding.edtSearchText.setText("")

        dialog.dismiss()
    }

}
