/*
 * Robolectric tests for MainActivity's disclaimer and policy screens and for OnBoardingActivity's
 * two skip buttons. The info screens are opened through the navigation drawer. Each test checks
 * the action bar title and the WebView's last loaded URL, then taps the toolbar's Up button and
 * expects the browser start destination. On the onboarding screen, each skip button must start
 * MainActivity and finish the onboarding activity. Every activity controller a test builds goes
 * into one shared list, so teardown can destroy them all before the night mode is reset.
 */
package com.dordavex.inkacast.presentation

import com.dordavex.inkacast.forgetDatabase
import com.dordavex.inkacast.freshMediaRouter
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.ImageButton
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import androidx.viewpager.widget.ViewPager
import com.dordavex.inkacast.R
import com.dordavex.inkacast.presentation.activity_onboarding.OnBoardingActivity
import com.dordavex.inkacast.presentation.main.MainActivity
import com.google.android.material.navigation.NavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InfoScreensTest {
    @Before
    fun freshRouter() = freshMediaRouter()


    /**
     * Navigation and fragment transactions post their work to the main looper, so each step runs
     * it to empty before reading results.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The onboarding test adds two controllers and startMain adds one per call; teardown walks
     * them all.
     */
    private val controllers = mutableListOf<ActivityController<*>>()

    @After
    fun resetNightMode() {
        controllers.forEach { it.pause().stop().destroy() }
        forgetDatabase()
        // The default night mode is process-wide static state in AppCompatDelegate, so resetting
        // it keeps MODE_NIGHT_YES from leaking into the next test.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
    }

    /** Starts MainActivity in the night mode it applies itself (dark by default), so it is not recreated. */
    private fun startMain(): MainActivity {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        // setup() runs create, start, postCreate, resume and visible in one call.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        controllers += controller
        idle()
        return controller.get()
    }

    /** Opens a drawer item and returns the shown screen's view. */
    private fun open(activity: MainActivity, id: Int): View {
        // Flags 0 triggers the menu item as if the user had picked it in the drawer.
        activity.requireViewById<NavigationView>(R.id.navDrawer).menu.performIdentifierAction(id, 0)
        idle()
        val host = activity.supportFragmentManager.findFragmentById(R.id.navHostMain) as NavHostFragment
        // The shown screen is the nav host's primary navigation fragment; the !! fails the test if
        // navigation left none.
        return host.childFragmentManager.primaryNavigationFragment!!.requireView()
    }

    /** Taps the toolbar's Up button. */
    private fun up(screen: View) {
        // The Up button is the toolbar's first ImageButton child; first() throws if the toolbar
        // has none.
        val toolbar = screen.requireViewById<Toolbar>(R.id.toolbar)
        (0 until toolbar.childCount).map(toolbar::getChildAt).first { it is ImageButton }.performClick()
    }

    @Test
    fun disclaimerAndPolicyShowTheirPagesAndGoUp() {
        val activity = startMain()
        val navController = activity.findNavController(R.id.navHostMain)

        val disclaimer = open(activity, R.id.action_disclaimer)
        // The drawer item's id is also the destination's id.
        assertEquals(R.id.action_disclaimer, navController.currentDestination!!.id)
        assertEquals(activity.getString(R.string.title_disclaimer_tabs), activity.supportActionBar!!.title)
        assertTrue(shadowOf(disclaimer.requireViewById<WebView>(R.id.webview)).lastLoadedUrl.contains("disclaimer"))
        up(disclaimer)
        // The Up navigation is posted, so the looper must run before the destination is read.
        idle()
        assertEquals(R.id.action_browser, navController.currentDestination!!.id)

        // This screen is opened from the browser destination that the disclaimer's Up just
        // returned to.
        val policy = open(activity, R.id.action_policity)
        assertEquals(activity.getString(R.string.title_policity_tabs), activity.supportActionBar!!.title)
        assertTrue(shadowOf(policy.requireViewById<WebView>(R.id.webview)).lastLoadedUrl.contains("privacidad"))
        // Up goes to command_settings, which lands on the start screen.
        up(policy)
        idle()
        assertEquals(R.id.action_browser, navController.currentDestination!!.id)
    }

    @Test
    fun onboardingSkipButtonsOpenMainActivity() {
        // The controller is kept so teardown destroys this activity too.
        val activity = Robolectric.buildActivity(OnBoardingActivity::class.java).setup().also { controllers += it }.get()
        val skip = activity.requireViewById<View>(R.id.btn_skip)
        val skip2 = activity.requireViewById<View>(R.id.btn_skip2)
        // On the first page only the first skip button is showable.
        assertEquals(View.INVISIBLE, skip2.visibility)
        skip.performClick()
        // nextStartedActivity takes the intent off the shadow's queue of started activities.
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)

        // A fresh instance is built because the first one is already finishing.
        val again = Robolectric.buildActivity(OnBoardingActivity::class.java).setup().also { controllers += it }.get()
        val pager = again.requireViewById<ViewPager>(R.id.view_pager)
        // Three pages, so index 2 is the last one.
        assertEquals(3, pager.adapter!!.count)
        pager.currentItem = 2
        // Page changes update the buttons through posted work, so idle before checking visibility.
        idle()
        val lastSkip = again.requireViewById<View>(R.id.btn_skip2)
        assertEquals(View.VISIBLE, lastSkip.visibility)
        lastSkip.performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
        assertTrue(again.isFinishing)
    }
}
