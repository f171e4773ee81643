/*
 * Dialog button handler that closes the dialog for any button pressed, ignoring the which index.
 */
package com.dordavex.inkacast.presentation.activity_player;

import android.content.DialogInterface;

public final class StreamDismissClickListener implements DialogInterface.OnClickListener {
    @Override public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
