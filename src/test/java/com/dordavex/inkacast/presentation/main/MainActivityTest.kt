package com.dordavex.inkacast.presentation.main

import com.dordavex.inkacast.forgetDatabase
import com.dordavex.inkacast.freshMediaRouter
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import com.dordavex.inkacast.R
import com.dordavex.inkacast.utils.contextapp.ContextApp
import com.google.android.material.materialswitch.MaterialSwitch
import com.google.android.material.navigation.NavigationView
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Before
    fun nightModeOfLastRun() {
        freshMediaRouter()
        // What the app's last run left (its default is dark). Robolectric keeps the activity's configuration when it
        // recreates it, so a start that changes the mode would recreate it again and again.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
    }

    private val started = mutableListOf<ActivityController<MainActivity>>()

    @After
    fun resetNightMode() {
        // Destroyed first, so that the night-mode change does not recreate them after the test.
        started.forEach { it.pause().stop().destroy() }
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        forgetDatabase()
    }

    private fun start(): MainActivity {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        started.add(controller)
        shadowOf(Looper.getMainLooper()).idle()
        // Applying the saved night mode in onStart may recreate the activity: the controller then holds the new one.
        return controller.get()
    }

    @Test
    fun appStartsWithLockedDrawerAndFirstDestination() {
        val activity = start()
        val drawer = activity.requireViewById<DrawerLayout>(R.id.drawer_layout)
        val menu = activity.requireViewById<NavigationView>(R.id.navDrawer).menu
        val navController = activity.findNavController(R.id.navHostMain)

        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(GravityCompat.START))
        // Every drawer item is a destination of the graph; the first one is shown and checked.
        for (index in 0 until menu.size()) {
            assertNotNull(menu.getItem(index).title.toString(), navController.graph.findNode(menu.getItem(index).itemId))
        }
        assertEquals(R.id.action_browser, menu.getItem(0).itemId)
        assertTrue(menu.getItem(0).isChecked)
        assertEquals(R.id.action_browser, navController.currentDestination!!.id)
        val host = activity.supportFragmentManager.findFragmentById(R.id.navHostMain) as NavHostFragment
        assertTrue(host.childFragmentManager.primaryNavigationFragment!!.isResumed)

        // A screen's menu button opens the locked drawer through MainActivity.openDrawer().
        activity.openDrawer()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        drawer.computeScroll() // the drawer slides in on draw passes, which Robolectric does not run by itself
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))
    }

    @Test
    fun darkModeSwitchIsStoredAndReadOnNextStart() {
        val activity = start()
        val switch = activity.requireViewById<NavigationView>(R.id.navDrawer).getHeaderView(0)
            .requireViewById<MaterialSwitch>(R.id.icon_switch)
        assertTrue(switch.isChecked)

        switch.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(ContextApp.getPrefs().isDarkMode())
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())

        // A new start in a new process: only the stored choice is left.
        started.forEach { it.pause().stop().destroy() }
        started.clear()
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        val next = start()
        val nextSwitch = next.requireViewById<NavigationView>(R.id.navDrawer).getHeaderView(0)
            .requireViewById<MaterialSwitch>(R.id.icon_switch)
        assertFalse(nextSwitch.isChecked)
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
    }

    @Test
    fun failedDownloadNoticeShowsTheErrorDialog() {
        val activity = start()
        LocalBroadcastManager.getInstance(activity)
            .sendBroadcast(Intent("ALARM_TRIGGERED").putExtra("IS_CLOSE", "ERROR"))
        shadowOf(Looper.getMainLooper()).idle()

        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals(activity.getString(R.string.error_downloanded_fail),
            dialog.requireViewById<TextView>(android.R.id.message).text.toString())
    }
}
