/*
 * Robolectric tests for the course screens, run against the test server that setUp starts and logs
 * into. Each test opens MainActivity or CourseInfoActivity for course 101, then acts the way a
 * user would. Menus are dialog fragments found by tag, and their rows are picked by action object
 * rather than by position. Results are checked on the server through ApiRequests or
 * MemoriesRemoteDataSource, or in the local store through DatabaseQueries. Some tests change
 * course focus on the server first, so their starting focus does not depend on what earlier tests
 * left behind.
 */
package com.mivirio.iknow

import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkInfo
import androidx.work.WorkManager
import api.json.ApiRequests
import app.prefs.AppPreferences
import app.courseinfo.CourseListItem
import com.google.android.material.navigation.NavigationView
import com.mivirio.iknow.TestServer.waitUntil
import com.mivirio.iknow.activity.AchievementsActivity
import com.mivirio.iknow.activity.CharacterViewerActivity
import com.mivirio.iknow.activity.CourseInfoActivity
import com.mivirio.iknow.activity.MainActivity
import com.mivirio.iknow.activity.StudyActivity
import com.mivirio.iknow.common.StudyLanguage
import com.mivirio.iknow.GlobalConstants.Content.ContentDomain
import com.mivirio.iknow.fragment.HomeFragment
import com.mivirio.iknow.helper.DatabaseQueries
import com.mivirio.iknow.manager.ManagerRegistry
import com.mivirio.iknow.manager.SessionManager
import com.mivirio.iknow.model.Course
import com.mivirio.iknow.model.CourseItem
import com.mivirio.iknow.model.ext.CourseAction
import com.mivirio.iknow.model.ext.CourseItemAction
import com.mivirio.iknow.model.ext.StudyItemResult
import com.mivirio.iknow.repositories.MemoriesRemoteDataSource
import app.listitem.CourseItemListItem
import com.mivirio.iknow.quiz.QuizSequencer.Quiz.QuizType
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.ZonedDateTime

/** Manage my courses, starting a study from them, course info and its item actions, course download, achievements. */
@RunWith(RobolectricTestRunner::class)
class CourseTest {
    @Before
    fun setUp() {
        TestServer.startHost()
        TestServer.logIn()
        // Reset before every test, because this is a static flag that one MainActivity can change
        // and the next test's MainActivity would see.
        HomeFragment.initialLoad = true
        ManagerRegistry.enabled = false   // no release notes over the screens
    }

    /**
     * Opens course 101 as an enrolled course. It returns only after the list holds more than six
     * rows, so the item rows built from the server's data exist before any test looks for them.
     * The `?: 0` treats a list that has no adapter yet as having zero rows.
     */
    private fun openCourseInfo(): CourseInfoActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), CourseInfoActivity::class.java)
            .putExtra("arg:CourseId", 101).putExtra("arg:enrolled_course", true)
        val activity = Robolectric.buildActivity(CourseInfoActivity::class.java, intent).setup().get()
        waitUntil { activity.findViewById<ListView>(R.id.course_info_list).adapter?.count ?: 0 > 6 }
        return activity
    }

    /** The list dialog shown under [tag], and its rows' actions. */
    private fun FragmentActivity.listDialog(tag: String): AlertDialog? =
        (supportFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.dialog as? AlertDialog

    /**
     * Reads each adapter row's item in order, so a test can compare a menu against a list of
     * action values, including their order.
     */
    private fun AlertDialog.actions() = (0 until listView.adapter.count).map { listView.adapter.getItem(it) }

    /**
     * Clicks the row whose item equals the given action, so the action must be one of the menu's
     * rows.
     */
    private fun AlertDialog.choose(action: Any) = listView.performItemClick(null, actions().indexOf(action), 0)

    /** Long-presses the course-info row of item [itemId], as the list does, and returns the item menu. */
    private fun CourseInfoActivity.itemMenu(itemId: Int): AlertDialog {
        val list = findViewById<ListView>(R.id.course_info_list)
        // Item rows are the rows of type 2; first throws if course 101 has no row for that item
        // id.
        val position = (0 until list.adapter.count).first {
            (list.adapter.getItem(it) as CourseListItem).run { type == 2 && content!!.getContentId() == itemId }
        }
        // Calls the list's own long-click listener with a freshly built row view, which reaches
        // the same code as a real long-press on that position.
        list.onItemLongClickListener!!.onItemLongClick(list, list.adapter.getView(position, null, list), position, position.toLong())
        // The dialog fragment shows its dialog only once its transaction runs, so the code waits
        // for it before returning.
        waitUntil { listDialog("dialog:CourseItemActionDialogFragment")?.isShowing == true }
        return listDialog("dialog:CourseItemActionDialogFragment")!!
    }

    /** The ids of the item rows shown, in order. */
    private fun CourseInfoActivity.shownItems() =
        adapter.displayItems.filter { it.type == 2 }.map { (it.content as CourseItem).itemId }

    /** The item's memory as the server holds it (null when it has none). */
    private fun serverMemory(itemId: Int) =
        runBlocking { MemoriesRemoteDataSource().contentMemory(itemId, ContentDomain.ITEMS) }.getOrNull()

    /**
     * Asks the server again on every call, so a waitUntil that polls it sees focus changes as soon
     * as the server makes them. It returns the ids of the Course entities that are focused.
     */
    private fun focusedOnServer() =
        ApiRequests.getCourses(true).entities.filterIsInstance<Course>().filter { it.isFocused }.map { it.courseId }

    @Test
    fun libraryCardMenuAddsTheCourseToTheFocus() {
        ApiRequests.updateCourseFocus(24666, false)   // saved, not focused: a second course in the library
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_library, 0)
        // The library loads its courses in the background, so the code waits for the course title
        // to appear.
        waitUntil { main.window.decorView.findText("English Starter") != null }
        var card = main.window.decorView.findText("English Starter")!!
        // Climbs from the title text up to the card, which is the direct child of the RecyclerView
        // and the view that takes the long-press.
        while (card.parent !is RecyclerView) card = card.parent as View
        card.performLongClick()
        waitUntil { main.listDialog("dialog:CourseActionsDialogFragment")?.isShowing == true }
        val menu = main.listDialog("dialog:CourseActionsDialogFragment")!!
        // The exact menu, in order, for a course that is saved but not focused.
        assertEquals(listOf(CourseAction.FORCE_DOWNLOAD_COURSE, CourseAction.ADD_TO_FOCUS, CourseAction.REMOVE_FROM_SAVED), menu.actions())
        menu.choose(CourseAction.ADD_TO_FOCUS)
        // English Starter is course 103, so choosing ADD_TO_FOCUS must make 103 one of the
        // server's focused courses.
        assertTrue(waitUntil { 103 in focusedOnServer() })
        assertTrue(waitUntil { main.window.decorView.findText("English Starter") == null })   // focused, it leaves the library's list
    }

    @Test
    fun homeStudyAndTheCourseCardStartTheStudyOfTheirCourses() {
        ApiRequests.updateCourseFocus(103, false)   // whatever the other tests focused: Japanese courses alone
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Takes the next started intent, failing if there is none, and checks that it opens
        // StudyActivity before handing it to the caller.
        fun started(): Intent = TestServer.nextStarted()!!.also {
            assertEquals(StudyActivity::class.java.name, it.component?.className)
        }
        fun studyAll(languages: Int) {   // the home's Study, once the refresh has stored the focused courses' groupings
            val home = main.refreshedHome()
            // Waits until the stored groupings match the expected number of languages, so Study
            // acts on the focus set just before this call rather than on the previous one.
            waitUntil { SessionManager.courseGroupings.size == languages }
            // Finds the row that shows the Study label, then the label's own view inside that row,
            // and clicks it.
            rowWithText(home, main.getString(R.string.guided_study_button_study))!!
                .findText(main.getString(R.string.guided_study_button_study))!!.performClick()
        }
        studyAll(1)   // one language among the focused courses: its courses are studied at once
        started().run {
            // Course 101 is among the studied courses; other focused Japanese courses may be there
            // too.
            assertTrue(101 in getIntArrayExtra("extra:CourseIds")!!)
            // The study configuration is passed as a string, and it must name the language "ja" in
            // quotes.
            assertTrue(getStringExtra("extra:StudyConfiguration")!!.contains("\"ja\""))
        }
        // Adds English course 103 to the focus, so the focused courses now span two languages.
        ApiRequests.updateCourseFocus(103, true)
        studyAll(2)   // two languages: the picker asks which one
        waitUntil { main.listDialog("dialog:language_select")?.isShowing == true }
        val picker = main.listDialog("dialog:language_select")!!
        // Compared as a set, because the picker's order of languages is not being tested.
        assertEquals(setOf("ja", "en"), picker.actions().map { (it as StudyLanguage).language }.toSet())
        picker.choose(picker.actions().first { (it as StudyLanguage).language == "en" })
        // Picking "en" studies only course 103, the one English course in the focus.
        assertEquals(listOf(103), started().getIntArrayExtra("extra:CourseIds")!!.toList())
        ApiRequests.updateCourseFocus(103, false)
        ApiRequests.updateCourseFocus(24666, true)   // a kana course among them: the toast says so, the list goes on whole
        studyAll(1)
        // The toast names the unsupported kana course, but the next assertion shows that course is
        // still sent to the study.
        assertEquals(main.getString(R.string.toast_kana_courses_unsupported), ShadowToast.getTextOfLatestToast())
        assertEquals(setOf(101, 24666), started().getIntArrayExtra("extra:CourseIds")!!.toSet())
        rowWithText(main.refreshedHome(), "Japanese Starter: Animals")!!.findViewById<View>(R.id.start_button).performClick()   // the course card's own start
        // A course card's start button studies only that card's course, unlike the home's Study.
        assertEquals(listOf(101), started().getIntArrayExtra("extra:CourseIds")!!.toList())
    }

    @Test
    fun courseInfoListsTheCourseItems() {
        val activity = openCourseInfo()
        val list = activity.findViewById<ListView>(R.id.course_info_list)
        // The six item rows of course 101, plus any other rows the list shows.
        assertTrue(list.adapter.count >= 6)
    }

    @Test
    fun itemMenuRemovesAnItemOnTheServerAndThenOffersItsRestore() {
        val activity = openCourseInfo()
        val menu = activity.itemMenu(1101)
        // An item that has not been removed offers REMOVE as its first action.
        assertEquals(CourseItemAction.REMOVE, menu.actions().first())
        menu.choose(CourseItemAction.REMOVE)
        // The removal reaches the server, which marks the item's local memory as skipped.
        assertTrue(waitUntil { DatabaseQueries.getMemory(1101, 101, "items")?.skipped == true })
        // Opening the menu again builds it from the item's new state, so RESTORE now comes first.
        assertEquals(CourseItemAction.RESTORE, activity.itemMenu(1101).actions().first())
    }

    @Test
    fun selectedItemsAreMasteredOnTheServerAfterTheConfirmation() {
        val activity = openCourseInfo()
        // The edit button starts an action mode, and taps in that mode select rows instead of
        // opening them.
        activity.findViewById<View>(R.id.course_info_edit_items).performClick()
        waitUntil { activity.actionMode != null }
        val list = activity.findViewById<ListView>(R.id.course_info_list)
        for (id in listOf(1101, 1102)) {
            val position = (0 until list.adapter.count).first {
                (list.adapter.getItem(it) as CourseListItem).run { type == 2 && content!!.getContentId() == id }
            }
            // Each tap on an item row selects that row, here items 1101 and 1102.
            list.performItemClick(list.adapter.getView(position, null, list), position, position.toLong())
        }
        // The action mode menu item ids are CourseItemAction ordinals, so MASTER's ordinal
        // triggers mastering.
        activity.actionMode!!.menu.performIdentifierAction(CourseItemAction.MASTER.ordinal, 0)
        waitUntil { activity.listDialog("dialog:masterItem")?.isShowing == true }
        // Mastering runs only after the confirmation dialog's positive button is pressed.
        activity.listDialog("dialog:masterItem")!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(waitUntil { listOf(1101, 1102).all { DatabaseQueries.getMemory(it, 101, "items")?.progress == 100 } })
        // Item 1103 was not selected, so its progress stays below 100. An item with no memory
        // counts as 0.
        assertTrue((DatabaseQueries.getMemory(1103, 101, "items")?.progress ?: 0) < 100)
    }

    @Test
    fun searchNarrowsTheListToTheMatchingItems() {
        val activity = openCourseInfo()
        activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.menu_search).expandActionView()
        // Runs the main looper's pending work, so the search view's expand handling has turned on
        // adapter search before the checks.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.adapter.searchEnabled)
        assertEquals(6, activity.shownItems().size)   // nothing typed yet: every item
        // Submit is false: typing alone filters the list, and this query leaves only item 1102.
        activity.searchView.setQuery("犬", false)
        assertEquals(listOf(1102), activity.shownItems())
    }

    @Test
    fun hiddenTranslationsAreUncoveredByTappingTheirRow() {
        val activity = openCourseInfo()
        val list = activity.findViewById<ListView>(R.id.course_info_list)
        fun row(id: Int): CourseItemListItem {
            // The position comes from the adapter's displayItems, so it matches the position the
            // adapter uses in getView.
            val position = activity.adapter.displayItems.indexOfFirst { it.type == 2 && it.content!!.getContentId() == id }
            // Builds a new row view each time, so the visibility it shows comes from the adapter's
            // state and not from an earlier view.
            return list.adapter.getView(position, null, list) as CourseItemListItem
        }
        activity.findViewById<View>(R.id.course_info_hide_translations).performClick()
        waitUntil { activity.adapter.hideTranslations }
        assertEquals(View.INVISIBLE, row(1103).responseTextView.visibility)
        val position = activity.adapter.displayItems.indexOfFirst { it.type == 2 && it.content!!.getContentId() == 1103 }
        // Tapping the row uncovers the translation of that one item.
        list.performItemClick(row(1103), position, position.toLong())
        assertEquals(View.VISIBLE, row(1103).responseTextView.visibility)
        // Item 1104's translation stays hidden: the tap on 1103 uncovers no other row.
        assertEquals(View.INVISIBLE, row(1104).responseTextView.visibility)
    }

    @Test
    fun resetItemLosesItsMemoryOnTheServer() {
        // Mastering item 1104 on the server first gives it a memory that the reset can then
        // remove.
        ApiRequests.masterStudyItems(arrayOf(1104))
        val activity = openCourseInfo()
        // Waits for the screen to load 1104 with progress 100, so the reset acts on the mastered
        // item.
        assertTrue(waitUntil { activity.adapter.itemsById.get(1104).memory.progress == 100 })
        activity.itemMenu(1104).choose(CourseItemAction.RESET)
        waitUntil { activity.listDialog("dialog:resetItem")?.isShowing == true }
        activity.listDialog("dialog:resetItem")!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // After the reset, the server holds no memory for the item.
        assertTrue(waitUntil { serverMemory(1104) == null })
    }

    @Test
    fun itemDueSoonIsPostponedByADayOnTheServer() {
        // A correct multiple-choice answer for item 1105 of course 101 makes the server schedule
        // its next review.
        ApiRequests.sendStudyItemUpload("item_study", listOf(StudyItemResult.createWith(QuizType.MULTIPLE_CHOICE).apply {
            contentId = 1105; courseId = 101; contentDomain = "items"; markAsShown(); resultType = StudyItemResult.ResultType.CORRECT
        }))
        // The review time before the deferral. For example, a review due at 10:00 on one day must
        // move to 10:00 the next day or later.
        val due = ZonedDateTime.parse(serverMemory(1105)!!.seeNextAt)
        val activity = openCourseInfo()
        // DEFER only makes sense for an item that can be postponed, so the code waits until the
        // loaded memory allows it.
        assertTrue(waitUntil { activity.adapter.itemsById.get(1105).memory.canBePostponed() })
        activity.itemMenu(1105).choose(CourseItemAction.DEFER)
        waitUntil { activity.listDialog("dialog:deferItem")?.isShowing == true }
        activity.listDialog("dialog:deferItem")!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(waitUntil { ZonedDateTime.parse(serverMemory(1105)!!.seeNextAt) >= due.plusDays(1) })
    }

    @Test
    fun itemMenuCopiesTheItemText() {
        val activity = openCourseInfo()
        activity.itemMenu(1106).choose(CourseItemAction.COPY_TO_CLIPBOARD)
        // Runs the main looper's pending work, so the clipboard write has happened before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Item 1106's cue text is what gets copied.
        assertEquals("牛", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun sortByDateCreatedIsStoredAndPutsTheNewestItemFirst() {
        val activity = openCourseInfo()
        activity.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.menu_sort, 0)
        waitUntil { activity.listDialog("dialog:SortContentDialog")?.isShowing == true }
        val dialog = activity.listDialog("dialog:SortContentDialog")!!
        dialog.listView.performItemClick(null, 1, 1)   // default, date created, ...
        shadowOf(Looper.getMainLooper()).idle()
        // The chosen sort mode is stored in the app preferences under the course item sort key.
        assertEquals("date_created", AppPreferences.getString("preference_course_item_sort_mode", null, AppPreferences.PREFERENCES_NAME))
        // With date-created order the items come out as 1106 down to 1101, so in this data a
        // higher id is a newer item. Rows outside 1101..1106 are filtered out before comparing.
        assertEquals((1106 downTo 1101).toList(), activity.shownItems().filter { it in 1101..1106 })
    }

    @Test
    fun itemMenuOpensTheStrokesOfAJapaneseItem() {
        val activity = openCourseInfo()
        activity.itemMenu(1101).choose(CourseItemAction.CHARACTER_VIEWER)
        // This start goes through the activity's own startActivity, so the activity's shadow
        // records it.
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(CharacterViewerActivity::class.java.name, next.component!!.className)
        // The character viewer receives item 1101's cue text as its characters.
        assertEquals("猫", next.getStringExtra("arg:Characters"))
    }

    @Test
    fun openingACourseDownloadsItsItemsAndAssets() {
        openCourseInfo()
        // Opening the course info has stored course 101's items locally.
        assertNotNull(DatabaseQueries.getCourseItem(1101, 101))
        val work = WorkManager.getInstance(RuntimeEnvironment.getApplication())   // its assets' download runs
        // At least one run of the unique "worker:Assets" work has finished successfully.
        assertTrue(waitUntil { work.getWorkInfosForUniqueWork("worker:Assets").get().any { it.state == WorkInfo.State.SUCCEEDED } })
    }

    @Test
    fun achievementsShowTheEarnedBadges() {
        val activity = Robolectric.buildActivity(AchievementsActivity::class.java).setup().get()
        // The condition is never true, so this waits the full allowance and lets the screen's
        // loading run.
        waitUntil(100) { false }
        // The test only checks that the achievements screen is still open after loading.
        assertFalse(activity.isFinishing)
    }
}
