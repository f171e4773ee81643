package app.listeners

import android.content.Context
import android.media.AudioManager
import android.view.View
import com.dordavex.inkacast.presentation.MainActivity
import com.dordavex.inkacast.presentation.fragment_live.LiveFragment

/**
 * kind selects the action and target must have that branch's type, or the cast throws.
 */
class ActionClickListener(val kind: Int, val target: Any) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                val action = target as ClickAction
                action.perform()
            }
            1 -> { // mute the music stream
                val activity = target as MainActivity
                val audio = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                // Index 0 with no flags sets music volume to zero without showing the system
                // volume UI.
                audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0)
                activity.showExtractFragment()
            }
            else -> { // LiveFragment: clear the input field
                val fragment = target as LiveFragment
                fragment.binding.inputField.text?.clear()
            }
        }
    }
}
