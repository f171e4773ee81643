package rc

import android.content.Intent
import android.view.View
import com.dordavex.inkacast.presentation.activity_onboarding.OnBoardingActivity
import com.dordavex.inkacast.presentation.main.MainActivity

/**
 * The onboarding's skip buttons (btnSkip2 and btnSkip): both end the onboarding and open
 * MainActivity.
 */
class OnboardingClickListener(private val activity: OnBoardingActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.startActivity(Intent(activity, MainActivity::class.java))
        activity.finish()
    }
}
