/*
 * Checks the add-list dialog's fields and, if they pass, saves a new LiveStream through the
 * fragment's view model, empties the search box and closes the dialog. The checks run in a fixed
 * order: empty url, then empty title, then the url's shape. The first check that fails sets an
 * error or shows a toast, then returns with the dialog still open. The fragment's liveViewModel
 * and binding must already be set, because onClick reads both.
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

class AddLiveClickListener (
    private val  urlEditText : TextInputEditText,
    private val  urlLayout : TextInputLayout,
    private val  titleEditText : TextInputEditText,
    private val  titleLayout : TextInputLayout,
    private   val fragment: LiveFragment,
    private  val  dialog : AlertDialog

):View.OnClickListener{

    override fun onClick(v: View?) {

        // With an empty url, only the url layout is marked. The title is not checked until a url
        // is typed, so at most one error shows per click.
        if (urlEditText.text.toString().isEmpty()) {
            urlLayout.error = "Required field"
            return
        }

        if (titleEditText.text.toString().isEmpty()) {
            titleLayout.error = "Required field"
            return
        }


        // The typed url passes if it matches Patterns.WEB_URL. Otherwise it passes only if it
        // contains "m3u".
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

        // The as? cast gives null if the service is missing or of another type, and hiding the
        // keyboard is then skipped.
        val imm =
            fragment.requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager

        if (imm != null) {
            imm.hideSoftInputFromWindow(urlEditText.windowToken, 0)
        }
        // The id is DEFAULT_ID, which is 0, so the table gives the row its own id.
        val live = LiveStream(
            title = titleEditText.text.toString(),
            url = urlEditText.text.toString(),
            type = "live",
            creationTime = System.currentTimeMillis(),
            id = LiveFragment.DEFAULT_ID.toLong(),
        )
        // This method doesn't touch the list on screen. The fragment fills it only from its
        // observer of liveViewModel.lives.
        fragment.liveViewModel.addLive(live)


        // Resets the search text, which the fragment's SearchTextWatcher listens to.
        fragment.binding.edtSearchText.setText("")

        // Dismissing comes last, so every earlier return leaves the dialog open for the user to
        // correct.
        dialog.dismiss()
    }

}
