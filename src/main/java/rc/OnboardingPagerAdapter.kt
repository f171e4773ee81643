/*
 * Feeds the onboarding pager three fragments. The adapter creates each page fragment with only its
 * index in the arguments, and the fragment looks up its title and text resource ids in the
 * adapter's PAGES list. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page on screen is
 * resumed.
 */
package rc

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.dordavex.inkacast.R

/** The onboarding's three pages. */
class OnboardingPagerAdapter(fragmentManager: FragmentManager) :
    FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int = PAGES.size

    override fun getItem(position: Int): Fragment = OnboardingPageFragment().apply {
        // The index travels in the arguments, so a fragment that the FragmentManager recreates
        // still knows its page.
        arguments = Bundle().apply { putInt(OnboardingPageFragment.PAGE, position) }
    }

    companion object {
        /** Title and text of each page. */
        val PAGES = listOf(
            R.string.onboarding_title_1 to R.string.onboarding_text_1,
            R.string.onboarding_title_2 to R.string.onboarding_text_2,
            R.string.onboarding_title_3 to R.string.onboarding_text_3,
        )
    }
}

/** One onboarding page: a picture, a title and a text. */
class OnboardingPageFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.onboarding_page, container, false)
        // Throws if the arguments are missing or the index falls outside 0 to 2.
        val (title, text) = OnboardingPagerAdapter.PAGES[requireArguments().getInt(PAGE)]
        view.requireViewById<TextView>(R.id.tv_title).setText(title)
        view.requireViewById<TextView>(R.id.tv_description).setText(text)
        return view
    }

    companion object {
        const val PAGE = "page"
    }
}
