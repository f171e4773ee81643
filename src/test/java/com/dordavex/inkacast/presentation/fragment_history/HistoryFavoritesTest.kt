package com.dordavex.inkacast.presentation.fragment_history

import com.dordavex.inkacast.forgetDatabase
import com.dordavex.inkacast.freshMediaRouter
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.dordavex.inkacast.R
import com.dordavex.inkacast.presentation.main.MainActivity
import com.dordavex.inkacast.presentation.main_module.WebsiteViewModel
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HistoryFavoritesTest {
    @Before
    fun freshRouter() = freshMediaRouter()


    private lateinit var activity: MainActivity

    private val controllers = mutableListOf<ActivityController<*>>()

    @After
    fun resetNightModeAndDatabase() {
        controllers.forEach { it.pause().stop().destroy() }
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        forgetDatabase()
    }

    /** Starts MainActivity in the night mode it applies itself (dark by default), so it is not recreated. */
    private fun startMain(): MainActivity {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        controllers += controller
        shadowOf(Looper.getMainLooper()).idle()
        return controller.get()
    }

    /** Runs the main looper until the view models' IO work has been posted back and [done] holds. */
    private fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 60_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    /** What the browser's web client does when a page has loaded; waits until the site is stored. */
    private fun visit(url: String, name: String) {
        activity.addWebsite(url, name, "")
        val stored = WebsiteViewModel()
        waitUntil { stored.getAllWebsites(); stored.websites.value.orEmpty().any { it.url == url } }
    }

    private fun openFromDrawer(id: Int) {
        activity.requireViewById<NavigationView>(R.id.navDrawer).menu.performIdentifierAction(id, 0)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800))
    }

    private fun screen(): View {
        val host = activity.supportFragmentManager.findFragmentById(R.id.navHostMain) as NavHostFragment
        return host.childFragmentManager.primaryNavigationFragment!!.requireView()
    }

    private fun rowTexts(list: RecyclerView): List<String> = (0 until list.childCount).map {
        list.getChildAt(it).requireViewById<TextView>(R.id.tv_webpage_name).text.toString()
    }

    @Test
    fun visitedSitesAreListedSearchedDeletedAndOpenedFromFavorites() {
        activity = startMain()
        visit("https://one.example/", "Uno")
        visit("https://two.example/", "Dos")
        visit("https://three.example/", "Tres")

        openFromDrawer(R.id.action_history)
        val history = screen()
        val rows = history.requireViewById<RecyclerView>(R.id.rv_history)
        rows.itemAnimator = null
        waitUntil { rows.childCount == 3 }
        assertEquals(View.GONE, history.requireViewById<View>(R.id.ll_empty).visibility)

        // The search keeps "Dos" and "Uno"; in the full list they are the second and third rows.
        val search = history.requireViewById<EditText>(R.id.edt_search_text)
        search.setText("o")
        waitUntil { rows.childCount == 2 }
        assertEquals(listOf("Dos", "Uno"), rowTexts(rows))

        // Add "Uno" to the favourites, then delete "Dos", both from their rows' popups.
        rows.getChildAt(1).requireViewById<View>(R.id.iv_options).performClick()
        var popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        popup.contentView.requireViewById<View>(R.id.tv_favorite).performClick()
        val removedRows = mutableListOf<Int>()
        rows.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) { removedRows += positionStart }
        })
        rows.getChildAt(0).requireViewById<View>(R.id.iv_options).performClick()
        popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        popup.contentView.requireViewById<View>(R.id.tv_delete_live).performClick()
        // The row that leaves the screen is the deleted one, the first shown.
        assertEquals(listOf(0), removedRows)
        // The list then reloads from storage and shows what is left of the search.
        waitUntil { rowTexts(rows) == listOf("Uno") }

        // The clear button empties the search field, and the list shows every site again.
        history.requireViewById<View>(R.id.iv_clear).performClick()
        assertEquals("", search.text.toString())
        waitUntil { rowTexts(rows) == listOf("Tres", "Uno") }

        openFromDrawer(R.id.action_favorites)
        val favorites = screen().requireViewById<RecyclerView>(R.id.rv_favorites)
        waitUntil { favorites.childCount == 1 }
        favorites.getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val navController = activity.findNavController(R.id.navHostMain)
        assertEquals(R.id.action_browser, navController.currentDestination!!.id)
        assertEquals("https://one.example/", navController.currentBackStackEntry!!.arguments!!.getString("urlPage"))
        // The browser loads it.
        assertEquals("https://one.example/", shadowOf(screen().requireViewById<WebView>(R.id.webview)).lastLoadedUrl)
    }

    @Test
    fun favoriteIsDeletedThroughTheConfirmDialog() {
        activity = startMain()
        visit("https://one.example/", "Uno")
        openFromDrawer(R.id.action_history)
        val rows = screen().requireViewById<RecyclerView>(R.id.rv_history)
        waitUntil { rows.childCount == 1 }
        rows.getChildAt(0).requireViewById<View>(R.id.iv_options).performClick()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
            .requireViewById<View>(R.id.tv_favorite).performClick()

        openFromDrawer(R.id.action_favorites)
        val favorites = screen()
        val list = favorites.requireViewById<RecyclerView>(R.id.rv_favorites)
        waitUntil { list.childCount == 1 }
        list.getChildAt(0).requireViewById<View>(R.id.cb_favorite).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.requireViewById<View>(R.id.btn_positive).performClick()
        waitUntil { favorites.requireViewById<View>(R.id.ll_empty).visibility == View.VISIBLE }
        assertEquals(0, list.adapter!!.itemCount)

        // The toolbar's menu item opens the drawer.
        val menuItem = favorites.requireViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_menu)
        assertTrue(menuItem.isVisible)
        favorites.requireViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_menu, 0)
        // The drawer slides open as frames are drawn.
        val drawer = activity.requireViewById<DrawerLayout>(R.id.drawer_layout)
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); drawer.computeScroll() }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))

        // A row made while the activity is finishing still has the views its holder binds.
        activity.finish()
        list.adapter!!.createViewHolder(list, 0).itemView.requireViewById<View>(R.id.tv_webpage_name)
    }
}
