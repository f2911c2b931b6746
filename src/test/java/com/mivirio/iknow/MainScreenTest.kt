/*
 * Robolectric tests for the main screen, run logged in against the test server, with static home
 * and release-note flags reset before each test. The top-level helpers are internal, so CourseTest
 * uses them too. findText searches a view tree for exact text, rowWithText scrolls a RecyclerView
 * to find the row that holds a text, and refreshedHome refreshes the home list and returns it. The
 * tests move between destinations through the navigation drawer menu and read the shown fragment
 * from the NavHostFragment. They then check what each destination shows or starts. Some tests also
 * check course focus or the clipboard. Course focus is read straight from the server, so it
 * reflects what the library and catalog screens did.
 */
package com.mivirio.iknow

import android.content.ClipboardManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import api.json.ApiRequests
import com.google.android.material.navigation.NavigationView
import com.mivirio.iknow.activity.CourseInfoActivity
import com.mivirio.iknow.activity.ItemDetailsActivity
import com.mivirio.iknow.activity.MainActivity
import com.mivirio.iknow.fragment.HomeFragment
import com.mivirio.iknow.manager.ManagerRegistry
import com.mivirio.iknow.model.Course
import com.mivirio.iknow.preference.AppPreference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A depth-first search for a TextView whose text exactly equals the argument. It does not check
 * visibility, and it returns the first match in child order.
 */
internal fun View.findText(text: String): View? {
    if (this is TextView && this.text.toString() == text) return this
    if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).findText(text)?.let { return it }
    return null
}

/** The row of [list] that shows [text], scrolled into view. */
internal fun rowWithText(list: RecyclerView, text: String): View? {
    for (i in 0 until (list.adapter?.itemCount ?: 0)) {
        list.scrollToPosition(i)
        // A RecyclerView binds only rows near the screen, so each position is scrolled to and
        // given time to get a view holder.
        TestServer.waitUntil(150) { list.findViewHolderForAdapterPosition(i) != null }
        // Returns the whole row view, not the matching text, so callers can reach the row's other
        // views.
        list.findViewHolderForAdapterPosition(i)?.itemView?.takeIf { it.findText(text) != null }?.let { return it }
    }
    // Null when no row shows the text.
    return null
}

internal fun MainActivity.refreshedHome(): RecyclerView {
    // The condition is never true, so this only lets pending work run before the refresh.
    TestServer.waitUntil(150) { false }
    shadowOf(this).clickMenuItem(R.id.menu_refresh)
    val list = window.decorView.findViewById<RecyclerView>(R.id.recycler_view)
    // Waits for more than eight home rows. If the wait runs out, the list is returned anyway.
    TestServer.waitUntil(150) { list.adapter!!.itemCount > 8 }
    return list
}

/** Main shell, home with release notes, my courses, library, catalog, search. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    @Before
    fun setUp() {
        TestServer.startHost()
        TestServer.logIn()
        HomeFragment.initialLoad = true
        ManagerRegistry.enabled = false
    }

    /**
     * Builds MainActivity and runs it through setup, which drives it to the resumed state.
     */
    private fun open(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun MainActivity.go(id: Int) {
        findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(id, 0)
        // Gives the new destination time to load.
        TestServer.waitUntil(150) { false }
    }

    private fun MainActivity.current() =
        (supportFragmentManager.findFragmentById(R.id.content) as NavHostFragment).childFragmentManager.fragments.first()

    private fun FragmentActivity.root() = window.decorView

    @Test
    fun drawerOpensEachDestination() {
        val activity = open()
        TestServer.waitUntil(150) { false }
        assertEquals("HomeFragment", activity.current().javaClass.simpleName)
        val screens = listOf(R.id.nav_library, R.id.nav_course_directory, R.id.nav_item_search, R.id.nav_progress).map {
            activity.go(it)
            activity.current().javaClass.simpleName
        }
        // Each drawer item opens its own fragment, checked in this order.
        assertEquals(listOf("SavedCoursesFragment", "CourseDirectoryCategoryFragment", "ItemSearchFragment", "ProgressFragment"), screens)
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(!activity.isFinishing)   // back moves the task to the background
    }

    @Test
    fun progressListsTheStudiedItemsOfTheCoursesLoadedByTheHome() {
        // The items are removed first, so the restore that follows gives them memories again.
        ApiRequests.removeMemories(arrayOf(1103, 1302), "items")
        ApiRequests.restoreMemories(arrayOf(1103, 1302), "items")   // studied again: 鳥 of Japanese 101, book of English 103
        val activity = open()
        activity.refreshedHome()
        activity.go(R.id.nav_progress)   // the tab of the language with the most courses shows first
        // Either language's tab may show first, so either pair of texts passes.
        assertTrue(TestServer.waitUntil { composeTexts(activity.root()).let { it.containsAll(listOf("Japanese", "鳥")) || it.containsAll(listOf("English", "book")) } })
    }

    /** Scrolls [list] row by row until a row shows [text], and returns that row. */
    @Test
    fun homeRefreshShowsTheFocusedCourse() {
        val activity = open()
        val list = activity.refreshedHome()
        // The refreshed home shows course 101's card.
        assertNotNull(rowWithText(list, "Japanese Starter: Animals"))
    }

    @Test
    fun releaseNotesShowOnHomeAfterAnUpgrade() {
        // Turns release notes back on for this test only; setUp turns them off.
        ManagerRegistry.enabled = true
        val activity = open()
        TestServer.waitUntil(150) { false }
        val dialog = activity.supportFragmentManager.findFragmentByTag("dialog:ReleaseNotes") as DialogFragment
        assertNotNull(dialog.dialog!!.window!!.decorView.findText("Version 1.0 (new)"))
        // After the release notes show, the flag is false again.
        assertEquals(false, ManagerRegistry.enabled)
    }

    /**
     * The same server query as in CourseTest: the ids of the focused courses.
     */
    private fun focusedOnServer() =
        ApiRequests.getCourses(true).entities.filterIsInstance<Course>().filter { it.isFocused }.map { it.courseId }

    @Test
    fun libraryListsTheSavedCourses() {
        val activity = open()
        activity.go(R.id.nav_library)
        TestServer.waitUntil(150) { activity.root().findText("English Starter") != null }
        activity.root().findText("English Starter")!!.clickRow()   // a tap studies the course
        // English Starter is course 103, and tapping it starts a study of that course alone.
        assertEquals(listOf(103), TestServer.nextStarted()?.getIntArrayExtra("extra:CourseIds")?.toList())
    }

    /**
     * Climbs to the direct child of the RecyclerView, the row that takes the tap, and clicks it.
     * The view must lie inside a RecyclerView.
     */
    private fun View.clickRow() { var v = this; while ((v.parent as View) !is RecyclerView) v = v.parent as View; v.performClick() }

    @Test
    fun catalogLeadsFromCategoryToSeriesToCourseAndEnrols() {
        val activity = open()
        activity.go(R.id.nav_course_directory)
        // The path goes from the Japanese category, to the Japanese Starter series, to that
        // series' courses.
        TestServer.waitUntil(150) { activity.root().findText("Japanese") != null }
        activity.root().findText("Japanese")!!.clickRow()
        TestServer.waitUntil(150) { activity.root().findText("Japanese Starter") != null }
        activity.root().findText("Japanese Starter")!!.clickRow()
        TestServer.waitUntil(150) { activity.root().findText("Japanese Starter: Food") != null }
        var row = activity.root().findText("Japanese Starter: Food")!!
        while ((row.parent as View) !is RecyclerView) row = row.parent as View
        // The add toggle on the Food course row puts course 102 into focus on the server.
        row.findViewById<View>(R.id.toggle_add_remove).performClick()
        TestServer.waitUntil(150) { 102 in focusedOnServer() }
        assertTrue(102 in focusedOnServer())
        // Tapping a course row in the series opens its course info, here course 101.
        activity.root().findText("Japanese Starter: Animals")!!.clickRow()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(CourseInfoActivity::class.java.name, next.component!!.className)
        assertEquals(101, next.getIntExtra("arg:CourseId", 0))
    }

    private fun MainActivity.search(query: String): RecyclerView {
        // Sets the cue and response languages before the search screen opens, so the search runs
        // from Japanese to English.
        AppPreference.itemSearchCueLanguage.set("ja")
        AppPreference.itemSearchResponseLanguage.set("en")
        go(R.id.nav_item_search)
        // Submit is true, so the query is sent right away.
        root().findViewById<SearchView>(R.id.search_view).setQuery(query, true)
        val results = root().findViewById<RecyclerView>(R.id.results_view)
        // Waits until there are results or until the error label shows, whichever comes first.
        TestServer.waitUntil(150) { results.adapter!!.itemCount > 0 || root().findViewById<View>(R.id.error_label).visibility == View.VISIBLE }
        return results
    }

    @Test
    fun searchFindsAnItemAndOpensItsDetailsToCopyTheCue() {
        val activity = open()
        val results = activity.search("cat")
        // "cat" matches exactly one item.
        assertEquals(1, results.adapter!!.itemCount)
        results.getChildAt(0).performClick()
        val next = shadowOf(activity).nextStartedActivity
        // Builds the details screen from the intent the result row started.
        val details = Robolectric.buildActivity(ItemDetailsActivity::class.java, next).setup().get()
        TestServer.waitUntil(150) { details.window.decorView.findText("猫") != null }
        details.findViewById<View>(R.id.button_copy_to_clipboard).performClick()
        val clipboard = details.getSystemService(ClipboardManager::class.java)
        assertEquals("猫", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun searchLanguagePickerIsShownAgainAfterTheScreenTurns() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        controller.get().go(R.id.nav_item_search)
        // Opens the cue language picker before the screen is recreated.
        controller.get().findViewById<View>(R.id.cue_language).findViewById<View>(R.id.button).performClick()
        TestServer.waitUntil(10) { false }
        controller.recreate()
        TestServer.waitUntil(10) { false }
        // After recreate, the picker dialog is found again in the fragment manager of the new
        // search fragment.
        val dialog = controller.get().current().parentFragmentManager.findFragmentByTag("dialog:OptionSelectDialogFragment") as DialogFragment
        assertTrue((dialog.dialog as AlertDialog).listView.adapter.count > 1)   // the cue languages to pick from
    }

    @Test
    fun searchWithNoMatchShowsTheEmptyLabel() {
        val activity = open()
        val results = activity.search("zebra")
        assertEquals(0, results.adapter!!.itemCount)
        assertEquals(View.VISIBLE, activity.root().findViewById<View>(R.id.error_label).visibility)
        // With no match, the list stays empty and the label shows "No items found".
        assertEquals("No items found", activity.root().findViewById<TextView>(R.id.error_label).text.toString())
    }
}
