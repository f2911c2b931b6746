/*
 * Shows one course's items and sentences in a list backed by CourseInfoAdapter and lets the user
 * study-manage them. A loader reads the course locally while CourseDownloadTask fetches it, and
 * populateCourse and bindCourse copy the result into the adapter. Taps, long presses, menu items
 * and the onEventMainThread handlers for dialog, action and task events first change adapter state
 * and memory objects on the spot. They then show a toast, turn on the refresh spinner and start a
 * background task. TaskFinishedEvent handlers stop the spinner or start a fresh download. Adapter
 * view state is written to the instance bundle and read back in onCreate, so the views must exist
 * before any of it is restored.
 */
package com.mivirio.iknow.activity

import app.courseinfo.CourseInfoAdapter
import app.courseinfo.CourseListItem
import analytics.AnalyticsTracker
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.ListView
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.view.ActionMode
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.loader.app.LoaderManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import base.BaseActivity
import com.mivirio.iknow.R
import com.mivirio.iknow.common.TextSegmenter
import com.mivirio.iknow.common.Toaster
import com.mivirio.iknow.eventbus.events.CourseItemActionEvent
import com.mivirio.iknow.eventbus.events.CourseSentenceActionEvent
import com.mivirio.iknow.fragment.HomeFragment
import com.mivirio.iknow.fragment.SavedCoursesFragment
import com.mivirio.iknow.fragment.dialog.BaseDialogFragment
import com.mivirio.iknow.fragment.dialog.CourseItemActionsDialogFragment
import com.mivirio.iknow.fragment.dialog.CourseSentenceActionsDialogFragment
import com.mivirio.iknow.fragment.dialog.DialogHelper
import com.mivirio.iknow.fragment.dialog.SortContentDialog
import com.mivirio.iknow.fragment.dialog.SortContentDialog.SortMode
import com.mivirio.iknow.helper.DatabaseQueries
import com.mivirio.iknow.helper.DialogShortcuts
import com.mivirio.iknow.manager.SessionManager
import com.mivirio.iknow.media.AudioManager2
import com.mivirio.iknow.model.Course
import com.mivirio.iknow.model.CourseItem
import com.mivirio.iknow.model.Sentence
import com.mivirio.iknow.model.ext.CourseItemAction
import com.mivirio.iknow.model.ext.CourseSentenceAction
import com.mivirio.iknow.tasks.AddToFocusTask
import com.mivirio.iknow.tasks.CourseDownloadTask
import com.mivirio.iknow.tasks.IKnowCoroutine
import com.mivirio.iknow.tasks.RemoveFromFocusTask
import com.mivirio.iknow.tasks.UpdateMemoryDeferTask
import com.mivirio.iknow.tasks.UpdateMemoryProgressTask
import com.mivirio.iknow.tasks.UpdateMemorySkippedTask
import com.mivirio.iknow.utils.AppUtils as AppUtils
import com.mivirio.iknow.utils.StringUtils
import com.mivirio.iknow.view.CourseInfoView
import com.mivirio.iknow.view.CourseItemDetailsDialogFragment
import com.mivirio.iknow.view.GoalInfoView
import com.mivirio.iknow.view.listitem.CourseItemListView
import com.google.android.material.appbar.MaterialToolbar
import com.squareup.picasso.Picasso
import analytics.AnalyticsHelper
import app.prefs.AppPreferences
import com.google.android.material.snackbar.Snackbar
import app.image.RoundedCornersTransform

/**
 * Activity for a single course, identified by the int extra "arg:CourseId"; it listens for list
 * row taps and long presses and for pull-to-refresh on the surrounding SwipeRefreshLayout.
 */
class CourseInfoActivity : BaseActivity(), AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
    SwipeRefreshLayout.OnRefreshListener {
    var courseInfoContainer: View? = null
    /**
     * Only loaded by bindCourse when courseInfoContainer is present, so a layout that has the
     * image but no container never shows it.
     */
    var courseImageView: ImageView? = null
    lateinit var refreshLayout: SwipeRefreshLayout
    lateinit var listView: ListView
    lateinit var searchView: SearchView
    /**
     * Created by action type 0 and ended by types 1 and 2; updateActionModeTitle writes the
     * selection count into it.
     */
    @JvmField var actionMode: ActionMode? = null
    /**
     * Read from the launching intent; NO_VALUE (0) means no course, and the activity closes.
     */
    var courseId = 0
    @JvmField val adapter = CourseInfoAdapter()
    /**
     * The same callbacks object is passed to both initLoader and restartLoader, so every reload of
     * the course goes through one path.
     */
    val loaderCallbacks = CourseInfoLoaderCallbacks(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Configured before super.onCreate and before any content view is set, with a dark status
        // bar in the navigation background colour.
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.dark(ContextCompat.getColor(baseContext, R.color.background_navigation)),
        )
        super.onCreate(savedInstanceState)
        // Logged-out users are sent to StartActivity with a cleared task, and the early return
        // means no views or loaders are set up for them.
        if (!SessionManager.isLoggedIn) {
            val intent = Intent(this, StartActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
            finish()
            return
        }
        // A missing extra yields NO_VALUE, so a missing id and an id of 0 both end the activity.
        courseId = intent.getIntExtra("arg:CourseId", NO_VALUE)

        // Launched without a valid course
        if (courseId == NO_VALUE) {
            finish()
            return
        }
        setContentView(R.layout.activity_course_info)
        setTitle(R.string.course_info_title)
        setSupportActionBar(findViewById<MaterialToolbar>(R.id.toolbar))
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
        courseInfoContainer = findViewById<View?>(R.id.course_info_container)
        courseImageView = findViewById(R.id.course_info_course_image_view)
        val courseInfoView = findViewById<CourseInfoView>(R.id.course_info_course_info_view)
        val goalInfoView = findViewById<GoalInfoView>(R.id.course_info_goal_info_view)
        adapter.courseInfoView = courseInfoView
        adapter.goalInfoView = goalInfoView
        // When the layout has no course container, the adapter shows the course and goal info as a
        // header row in the list.
        adapter.showHeader = courseInfoContainer == null
        listView = findViewById<ListView>(R.id.course_info_list).also {
            it.setAdapter(adapter)
            it.setOnItemClickListener(this)
            it.setOnItemLongClickListener(this)
        }
        refreshLayout = findViewById<SwipeRefreshLayout>(R.id.course_info_refreshable_list).apply {
            setColorSchemeResources(R.color.app_orange)
        }
        refreshLayout.setOnRefreshListener(this)
        // Restoring runs in order: the saved course comes first so the adapter has data, and each
        // flag that changes which rows exist is followed by rebuildDisplayList before the next is
        // applied.
        if (savedInstanceState != null) {
            val course: Course? = savedInstanceState.getParcelable(EXTRA_COURSE)
            if (course != null) {
                populateCourse(course)
            }
            adapter.isCourseMode = savedInstanceState.getBoolean(EXTRA_COURSE_ENROLLED)
            // The saved focusedItemId (stored under EXTRA_EXPANDED_ITEM) is reapplied through
            // toggleFocus, and its boolean result is ignored here.
            adapter.toggleFocus(savedInstanceState.getInt(EXTRA_EXPANDED_ITEM))
            adapter.actionModeEnabled = savedInstanceState.getBoolean(EXTRA_ACTION_MODE)
            adapter.rebuildDisplayList()
            // The ids saved from expandedContentIds come back as an IntArray; a missing key gives
            // an empty array, so the set is simply cleared.
            val expandedIds = savedInstanceState.getIntArray(EXTRA_SELECTED_ITEMS) ?: intArrayOf()
            adapter.expandedContentIds.clear()
            for (i in expandedIds.indices) adapter.expandedContentIds.add(expandedIds[i])
            adapter.searchEnabled = savedInstanceState.getBoolean(EXTRA_SEARCH_MODE)
            adapter.rebuildDisplayList()
            adapter.searchQuery = savedInstanceState.getString(EXTRA_SEARCH_QUERY)
            adapter.rebuildDisplayList()
            adapter.hideTranslations = savedInstanceState.getBoolean(EXTRA_HIDE_TRANSLATIONS)
            adapter.notifyDataSetChanged()
            // EXTRA_VISIBLE_COURSES holds focusedItemIds and EXTRA_VISIBLE_SENTENCES holds
            // hiddenSentenceIds, matching the keys used in onSaveInstanceState.
            val visibleCourseIds = savedInstanceState.getIntArray(EXTRA_VISIBLE_COURSES) ?: intArrayOf()
            adapter.focusedItemIds.clear()
            for (i in visibleCourseIds.indices) adapter.focusedItemIds.add(visibleCourseIds[i])
            val visibleSentenceIds = savedInstanceState.getIntArray(EXTRA_VISIBLE_SENTENCES) ?: intArrayOf()
            adapter.hiddenSentenceIds.clear()
            for (i in visibleSentenceIds.indices) adapter.hiddenSentenceIds.add(visibleSentenceIds[i])
            refreshLayout.isRefreshing = savedInstanceState.getBoolean(EXTRA_IS_REFRESHING, false)
        } else {
            // On a fresh launch, course mode comes from the "arg:enrolled_course" extra and
            // defaults to false; bindCourse later replaces it with the course memory's enrolled
            // flag when that memory exists.
            adapter.isCourseMode = intent.getBooleanExtra("arg:enrolled_course", false)
        }
        // Hides the list and turns on the spinner before the loader starts, and also invalidates
        // the options menu.
        setLoading(true)
        val loaderManager = LoaderManager.getInstance(this)
        // initLoader reuses an existing loader with the same id after a configuration change
        // instead of creating a new one.
        loaderManager.initLoader(LOADER_COURSE, null, loaderCallbacks)
        val courseIds = intArrayOf(courseId)
        // A download for this one course runs alongside the local load; a later TaskFinishedEvent
        // with task id 4 restarts the loader so fresh data is read.
        val task = CourseDownloadTask(courseIds, 2, false)
        task.start()
        onBackPressedDispatcher.addCallback(this, BackPressCallback(this))

        // Keep list content above the navigation bar
        ViewCompat.setOnApplyWindowInsetsListener(listView) { view, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Only the bottom padding changes, e.g. a 48px navigation bar gives 48px of bottom
            // padding, and the insets are returned unconsumed so other views still receive them.
            view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, systemBars.bottom)
            insets
        }
    }

    /**
     * searchView is lateinit and only assigned here, so setSearchMode must not run before the menu
     * has been created or the property access throws.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.menu_course_info, menu)

        // Initialize search view
        searchView = (menu.findItem(R.id.menu_search)?.actionView as SearchView).apply {
            queryHint = getString(R.string.item_search_bar_placeholder)
            isFocusable = true
            setOnQueryTextListener(CourseInfoSearchListener(this@CourseInfoActivity))
            setOnQueryTextFocusChangeListener(CourseInfoFocusListener(this@CourseInfoActivity))
        }
        // Sorting is only offered in course mode; setLoading and action type 2 call
        // invalidateOptionsMenu, so this visibility is worked out again after enrolment.
        if (!adapter.isCourseMode) menu.findItem(R.id.menu_sort).isVisible = false
        return true
    }

    override fun onPause() {
        super.onPause()
        run {
            // Stops any clip started by onItemClick so audio does not keep playing once the screen
            // leaves the foreground.
            AudioManager2.stopPlayback()
        }
    }

    /*
     * Input events
     */
    fun onEventMainThread(event: CourseItemActionEvent) {
        val itemIds = event.itemIds
        val action = event.action
        val context = this
        when (action) {
            // The string "items" chooses the item branch in setSkipped and is also passed on to
            // UpdateMemorySkippedTask.
            CourseItemAction.RESTORE -> setSkipped(itemIds, "items", false)
            CourseItemAction.REMOVE -> setSkipped(itemIds, "items", true)
            CourseItemAction.MASTER -> {
                run {
                    // The boxed id list becomes an IntArray so it can be stored in the dialog's
                    // Bundle.
                    val ids = AppUtils.toIntArray(itemIds)
                    val args = Bundle()
                    args.putIntArray("arg:itemIds", ids)
                    DialogShortcuts.showConfirmDialog(
                        context,
                        tag = "dialog:masterItem",
                        title = R.string.dialog_title_master_item,
                        message = R.string.dialog_message_master_selected_item,
                        eventArgs = args,
                    )
                }
            }
            CourseItemAction.DEFER -> {
                run {
                    val ids = AppUtils.toIntArray(itemIds)
                    val args = Bundle()
                    args.putIntArray("arg:itemIds", ids)
                    DialogShortcuts.showConfirmDialog(
                        activity = context,
                        tag = "dialog:deferItem",
                        title = R.string.dialog_title_defer_item,
                        message = R.string.dialog_message_defer_item,
                        eventArgs = args,
                    )
                }
            }
            CourseItemAction.RESET -> {
                run {
                    val ids = AppUtils.toIntArray(itemIds)
                    val args = Bundle()
                    args.putIntArray("arg:itemIds", ids)
                    DialogShortcuts.showConfirmDialog(
                        context,
                        tag = "dialog:resetItem",
                        title = R.string.dialog_title_reset_course_item,
                        message = R.string.dialog_message_reset_course_item,
                        eventArgs = args,
                    )
                }
            }
            CourseItemAction.CHARACTER_VIEWER -> {
                run {
                    val itemId = itemIds[0]
                    // itemsById is filled by populateCourse, so the lookup only finds items of the
                    // course currently bound.
                    val item: CourseItem = adapter.itemsById.get(itemId)
                    val text = item.text
                    val intent = Intent(this, CharacterViewerActivity::class.java)
                    intent.putExtra("arg:Characters", text)
                    startActivity(intent)
                }
            }
            // Copies only the first selected item's text, which is used as both the clip label and
            // the clip content.
            CourseItemAction.COPY_TO_CLIPBOARD -> if (!itemIds.isEmpty()) {
                val itemId = itemIds[0]
                val item: CourseItem = adapter.itemsById.get(itemId)
                val text = item.text
                val parentView = findViewById<View>(android.R.id.content)
                try {
                    // A null clip or either exception returns early, so the Snackbar is shown only
                    // after the clip was actually set.
                    val clip = ClipData.newPlainText(text, text) ?: return
                    val manager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    try {
                        manager.setPrimaryClip(clip)
                    } catch (e: SecurityException) {
                        return
                    }
                } catch (e: IllegalStateException) {
                    return
                }
                // The Snackbar is limited to API 32 and below, since from Android 13 the system
                // shows its own clipboard confirmation.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) Snackbar.make(
                    parentView,
                    StringUtils.getStringFormatted(R.string.toast_copy_content, text),
                    Snackbar.LENGTH_SHORT
                ).show()
            }
            CourseItemAction.FORCE -> if (!itemIds.isEmpty()) {
                val itemId = itemIds[0]
                // TextSegmenter.currentCourseItem holds one forced item for the whole app; forcing
                // the item that is already forced clears it, and any other id replaces it.
                val forcedItem = TextSegmenter.currentCourseItem
                if (forcedItem != null && forcedItem.itemId == itemId) {
                    TextSegmenter.currentCourseItem = null
                    Toaster.showShort("Removed forced item")
                } else {
                    // If the database has no such item, the forced item stays as it was and no
                    // toast is shown.
                    val newForcedItem: CourseItem? = DatabaseQueries.getCourseItem(itemId, 0)
                    if (newForcedItem != null) {
                        TextSegmenter.currentCourseItem = newForcedItem
                        Toaster.showLong("Forcing item \u300C" + newForcedItem.text + "\u300D (" + newForcedItem.itemId + ")")
                    }
                }
            }
            CourseItemAction.DETAILS -> {
                run {
                    // first() throws on an empty list, unlike the isEmpty guards used by the copy
                    // and force branches.
                    val itemId = itemIds.first()
                    val item: CourseItem = adapter.itemsById.get(itemId)
                    val args = Bundle()
                    args.putParcelable("arg:CourseItem", item)
                    val f2 = CourseItemDetailsDialogFragment()
                    f2.setArguments(args)
                    f2.show(supportFragmentManager, "dialog:CourseItemDetailsPopup")
                }
            }
            else -> {}
        }
    }

    /**
     * Rows whose id is negative do nothing. In action mode a tap changes the selection; otherwise
     * a course item (type 2) or sentence (type 3) may reveal its translation, and any row with
     * content plays its sound.
     */
    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        if (id < 0) {
            return
        }

        // Toggle selected item
        if (adapter.actionModeEnabled) {
            // The selection count in the action mode title is refreshed right after the toggle.
            adapter.toggleExpanded(position)
            updateActionModeTitle()
            return
        }

        // Play audio and pop up translation
        val listItem: CourseListItem = adapter.getItem(position)
        val item = listItem.content
        val mode = listItem.type
        if (mode == 2) {
            val itemId = item!!.getContentId()
            // toggleFocus reports whether the item collapsed; only an item that opened is added to
            // focusedItemIds while translations are hidden.
            val contracted = adapter.toggleFocus(itemId)

            // Uncover new item if already covered up one
            if (!contracted && adapter.hideTranslations) {
                adapter.focusedItemIds.add(itemId)
                adapter.notifyDataSetChanged()
            }

            // Scroll item to top
            var displayPosition = -1
            // Searches the current display list for the row holding the same content (equality
            // check) to find its position; if nothing matches, -1 is passed to the scroll.
            for (index in adapter.displayItems.indices) {
                val itemInList = adapter.displayItems[index]
                if (itemInList.content == item) {
                    displayPosition = index
                    break
                }
            }
            listView.smoothScrollToPositionFromTop(displayPosition, 0)
        } else if (mode == 3) {
            val sentenceId = item!!.getContentId()

            // Uncover new sentence if already covered up one
            if (adapter.hideTranslations) {
                // For sentences the id goes into hiddenSentenceIds whenever translations are
                // hidden, with no focus toggle.
                adapter.hiddenSentenceIds.add(sentenceId)
                adapter.notifyDataSetChanged()
            }
        }

        // Play audio clip if available
        if (item != null) {
            val clip = item.getSound()
            if (clip != null) {
                // The course id is passed along with the clip to AudioManager2.play.
                AudioManager2.play(clip, courseId)
            }
        }
    }

    override fun onItemLongClick(parent: AdapterView<*>, view: View, position: Int, id: Long): Boolean {
        // In action mode the long press is not consumed and no dialog opens.
        if (adapter.actionModeEnabled) return false

        // Get content
        val listItem: CourseListItem = adapter.getItem(position)
        val itemType = listItem.type
        val item = listItem.content
        if (itemType == 2) {
            // Type 2 rows hold a CourseItem and type 3 rows a Sentence; any other type shows
            // nothing, but the press is still reported as handled.
            val courseItem = item as CourseItem

            // Set arguments
            val memory = courseItem.getMemory()
            val itemId = courseItem.getContentId()
            val isRemoved = memory.skipped
            val canBePostponed = memory.canBePostponed()
            val courseLanguage = item.getLanguage()
            // The actions dialog reads these keys to learn the item's id, skipped state, whether
            // it can be postponed, and its language.
            val args = Bundle()
            args.putInt("arg:ItemId", itemId)
            args.putBoolean("arg:Removed", isRemoved)
            args.putBoolean("arg:CanBePostponed", canBePostponed)
            args.putString("arg:Language", courseLanguage)

            // Pop up dialog
            val dialog = CourseItemActionsDialogFragment()
            dialog.setArguments(args)
            DialogHelper.showDialog(this, dialog, "dialog:CourseItemActionDialogFragment")
        } else if (itemType == 3) {
            // Get sentence data
            val sentence = item as Sentence
            // The sentence dialog only needs the id and whether the sentence is currently skipped.
            val sentenceRemoved = sentence.getMemory().skipped
            val sentenceId = sentence.getContentId()

            // Pop up dialog
            val dialog = CourseSentenceActionsDialogFragment()
            val args = Bundle()
            args.putInt("arg:SentenceId", sentenceId)
            args.putBoolean("arg:Removed", sentenceRemoved)
            dialog.setArguments(args)
            DialogHelper.showDialog(this, dialog, "dialog:CourseSentenceActionDialogFragment")
        }
        return true
    }

    /**
     * Handles an action for a single sentence; remove and restore wrap the id in a one-element
     * array so they share setSkipped with items.
     */
    fun onEventMainThread(event: CourseSentenceActionEvent) {
        val id = event.sentenceId
        val action = event.action
        when (action) {
            CourseSentenceAction.REMOVE -> {
                setSkipped(arrayOf<Int>(id), "sentences", true)
                return
            }
            CourseSentenceAction.RESTORE -> {
                setSkipped(arrayOf<Int>(id), "sentences", false)
                return
            }
            CourseSentenceAction.COPY_TO_CLIPBOARD -> {
                run {
                    val sentence: Sentence = adapter.sentencesById.get(id)
                    val text = sentence.text
                    // The stored sentence text goes through AnalyticsHelper.toPlainText, and that
                    // plain string is used for the clip and for the Snackbar message.
                    val segmentedText = AnalyticsHelper.toPlainText(text)
                    val parentView = findViewById<View>(android.R.id.content)
                    try {
                        val clip = ClipData.newPlainText(segmentedText, segmentedText) ?: return
                        val manager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        try {
                            manager.setPrimaryClip(clip)
                        } catch (e: SecurityException) {
                            return
                        }
                    } catch (e: IllegalStateException) {
                        return
                    }
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) Snackbar.make(
                        parentView,
                        StringUtils.getStringFormatted(R.string.toast_copy_content, segmentedText),
                        Snackbar.LENGTH_SHORT
                    ).show()
                }
            }
            CourseSentenceAction.FORCE -> {
                run {
                    val sentence: Sentence = adapter.sentencesById.get(id)
                    val forcedSentence = TextSegmenter.currentSentence
                    // Forcing the sentence that is already forced clears it; otherwise this
                    // sentence replaces any forced sentence app-wide.
                    if (forcedSentence != null && forcedSentence.sentenceId == sentence.id) {
                        TextSegmenter.currentSentence = null
                        Toaster.showShort("Removed forced sentence")
                    } else {
                        TextSegmenter.currentSentence = sentence
                        val sentenceText: String = AnalyticsHelper.toPlainText(sentence.text)
                        Toaster.showLong("Forcing sentence \u300C" + sentenceText + "\u300D (" + sentence.sentenceId + ")")
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * Reacts to background tasks by task id; ids not listed below are ignored.
     */
    fun onEventMainThread(event: IKnowCoroutine.TaskFinishedEvent) {
        val taskResult = event.result
        val taskId = event.taskId
        if (taskId == 4) {
            val loaderManager = LoaderManager.getInstance(this)
            // Restarting (not initing) the loader makes it run a new query, so the list shows data
            // written by the finished task.
            loaderManager.restartLoader(LOADER_COURSE, null, loaderCallbacks)
            return
        }
        if (taskId == 6 || taskId == 7) {
            refreshLayout.isRefreshing = false
            // Result code 1 is set for both ids whether the task succeeded or not; only the toast
            // differs, with id 7 reporting an added course and id 6 a removed one.
            setResult(1)
            if (taskResult.isSuccess) {
                if (taskId == 7) {
                    Toaster.showShortResource(R.string.toast_course_added)
                } else {
                    Toaster.showShortResource(R.string.toast_course_removed)
                }
            } else {
                Toaster.showShortResource(R.string.toast_updated_offline)
            }
            return
        }
        if (taskId == 10 || taskId == 11 || taskId == 14
            || taskId == 15 || taskId == 16) {
            // On success the spinner is left on and a fresh course download starts, so the list is
            // refreshed from the server; on failure the spinner stops and the offline message is
            // shown.
            if (taskResult.isSuccess) {
                val courseIds = intArrayOf(courseId)
                val task = CourseDownloadTask(courseIds, 2, false)
                task.start()
                setResult(1)
            } else {
                refreshLayout.isRefreshing = false
                Toaster.showShortResource(R.string.toast_updated_offline)
            }
            return
        }
        if (taskId == 39 || taskId == 40) {
            refreshLayout.isRefreshing = false
            // For these ids the spinner stops, and the user is only told when the task failed.
            if (!taskResult.isSuccess) Toaster.showShortResource(R.string.toast_updated_offline)
            return
        }
    }

    /**
     * Acts on confirm dialogs opened from the item action handler, matched by tag; only the
     * positive button does anything, and a missing argument bundle is ignored.
     */
    fun onEventMainThread(event: BaseDialogFragment.DialogClickEvent) {
        val args = event.args
        val which = event.which
        val tag = event.name

        if (tag == "dialog:deferItem" && which == DialogInterface.BUTTON_POSITIVE) {
            if (args == null) return

            // Parse arguments
            val itemIds = AppUtils.toIntegerArray(args.getIntArray("arg:itemIds"))

            // Clear selection immediately
            adapter.expandedContentIds.clear()
            adapter.notifyDataSetChanged()
            updateActionModeTitle()
            Toaster.showLongResource(R.string.toast_item_study_deferred)

            // Defer content in database
            refreshLayout.isRefreshing = true
            // The selection was cleared and the toast shown before the task starts, so the UI does
            // not wait for the result.
            val deferTask = UpdateMemoryDeferTask(itemIds)
            deferTask.start()
            return
        }

        if (tag == "dialog:resetItem" && which == DialogInterface.BUTTON_POSITIVE) {
            if (args == null) return
            // Reset goes through the same path as master with isMastered false, which drops
            // studied items back to an unstudied state.
            applyMasteredState(
                AppUtils.toIntegerArray(args.getIntArray("arg:itemIds")),
                false,
            )
            return
        }

        if (tag == "dialog:masterItem" && which == DialogInterface.BUTTON_POSITIVE) {
            if (args == null) return
            applyMasteredState(
                AppUtils.toIntegerArray(args.getIntArray("arg:itemIds")),
                true,
            )
        }
    }

    /*
     * View controls
     */
    fun populateCourse(course: Course) {
        // bindCourse runs first so the adapter already holds the course and its mode when the
        // items are added.
        bindCourse(course)
        val courseItems = course.courseItems
        adapter.items.clear()
        adapter.itemsById.clear()
        adapter.sentencesById.clear()
        if (courseItems != null) {
            for (item in courseItems) {
                adapter.items.add(item)
                adapter.itemsById.put(item.itemId, item)
                val sentences = item.sentences
                if (sentences != null) {
                    for (sentence in sentences) {
                        adapter.sentencesById.put(sentence.sentenceId, sentence)
                    }
                }
            }
        }
        adapter.sortItems()
    }

    /**
     * Stores the course in the adapter and takes the enrolled flag from its memory; a null memory
     * keeps the current mode. The image is only loaded in layouts that have the separate course
     * container.
     */
    fun bindCourse(course: Course) {
        this.adapter.course = course
        val courseMemory = course.courseMemory
        if (courseMemory != null) {
            this.adapter.isCourseMode = courseMemory.enrolled
        }
        this.adapter.rebuildDisplayList()

        // Load course image
        courseInfoContainer?.let { courseInfoContainer ->
            courseInfoContainer.visibility = View.VISIBLE
            courseImageView?.let { courseImageView ->
                val imageRadius = resources.getDimension(R.dimen.course_info_course_image_radius)
                // The icon is drawn with rounded corners whose radius comes from a dimension
                // resource, and a placeholder is shown while it loads.
                Picasso.with(this@CourseInfoActivity)
                    .load(course.icon)
                    .transform(RoundedCornersTransform(imageRadius))
                    .placeholder(R.drawable.placeholder)
                    .into(courseImageView, null)
            }
        }
    }

    /**
     * Marks items or sentences as skipped or restored, first locally and then through
     * UpdateMemorySkippedTask. The static flags make the home screen, the saved courses list and
     * the study screen reload.
     */
    fun setSkipped(
        ids: Array<Int>,
        type: String,
        setSkipped: Boolean,
    ) {
        // Refresh home page and list of courses
        HomeFragment.initialLoad = true
        SavedCoursesFragment.firstLoad = true
        StudyActivity.needsRefresh = true

        // Update display
        var newStudyProgress = 0
        var newFocusedProgress = 0
        var newMasteredProgress = 0
        adapter.let { adapter ->
            when (type) {
                "items" -> {
                    for (id in ids) {
                        val courseItem = adapter.itemsById.get(id)
                        if (courseItem != null) {
                            val memory = courseItem.getMemory()
                            // Only items whose state actually changes count. Of those, only items
                            // with a non-null seeNextAt change the counters. Removing one such
                            // item at progress 85 and one at progress 100 gives study -2, focused
                            // -2 and mastered -1.
                            if (memory.skipped != setSkipped) {
                                memory.skipped = setSkipped
                                if (memory.seeNextAt != null) {
                                    newStudyProgress += if (setSkipped) -1 else 1
                                    if (memory.progress >= 80) newFocusedProgress += if (setSkipped) -1 else 1
                                    if (memory.progress == 100) newMasteredProgress += if (setSkipped) -1 else 1
                                }
                            }
                        }
                    }
                    // Progress counts are only changed for items; sentence skips change no
                    // counter.
                    adapter.addStudyProgress(newStudyProgress, newFocusedProgress, newMasteredProgress)
                }
                "sentences" -> {
                    for (id in ids) {
                        val sentence: Sentence? = adapter.sentencesById.get(id)
                        if (sentence != null) {
                            sentence.getMemory().skipped = setSkipped
                        }
                    }
                }
            }
            // After either type the selection is cleared, so the action mode title drops to 0.
            adapter.expandedContentIds.clear()
            adapter.notifyDataSetChanged()
        }
        updateActionModeTitle()

        // Show a toast message about the changes
        when (type) {
            "items" -> if (ids.size == 1) if (setSkipped) Toaster.showLongResource(R.string.toast_item_study_removed) else Toaster.showLongResource(R.string.toast_item_study_restored) else {
                val textOp = if (setSkipped) R.string.toast_items_study_removed else R.string.toast_items_study_restored
                Toaster.showShort(StringUtils.getStringFormatted(textOp, ids.size))
            }
            "sentences" -> if (setSkipped) Toaster.showLongResource(R.string.toast_sentence_study_removed) else Toaster.showLongResource(R.string.toast_sentence_study_restored)
        }

        // Start request
        refreshLayout.isRefreshing = true
        // The spinner is already on when the task starts and stays on until a later
        // TaskFinishedEvent turns it off.
        val task = UpdateMemorySkippedTask(courseId, type, ids, setSkipped, false)
        task.start()
    }

    /**
     * Sets items to fully mastered or resets them, updates the adapter's progress counts locally,
     * then sends the change with UpdateMemoryProgressTask. A skipped item is restored in both
     * cases, even when no counter changes.
     */
    fun applyMasteredState(itemIds: Array<Int>, isMastered: Boolean) {
        // Mark item(s) as completely mastered or not yet studied
        var newStudyProgress = 0
        var newFocusedProgress = 0
        var newMasteredProgress = 0
        val adapter = adapter
        for (id in itemIds) {
            val item: CourseItem? = adapter.itemsById.get(id)
            if (item != null) {
                val memory = item.getMemory()
                if (memory.skipped) memory.skipped = false
                if (isMastered) {
                    // Items already at 100 are left as they are. Mastering an item at progress 50
                    // with no seeNextAt gives study +1, focused +1, mastered +1, and its progress
                    // becomes 100.
                    if (memory.progress != 100) {
                        if (memory.seeNextAt == null) newStudyProgress += 1
                        if (memory.progress < 80) newFocusedProgress += 1
                        newMasteredProgress += 1
                        memory.progress = 100
                    }
                } else {
                    // A reset only touches items with a non-null seeNextAt. An item at 90 gives
                    // focused -1 and study -1 before resetMemory clears it.
                    if (memory.seeNextAt != null) {
                        if (memory.progress == 100) {
                            newFocusedProgress -= 1
                            newMasteredProgress -= 1
                        } else if (memory.progress >= 80) {
                            newFocusedProgress -= 1
                        }
                        newStudyProgress -= 1
                        item.resetMemory()
                    }
                }
            }
        }
        adapter.addStudyProgress(newStudyProgress, newFocusedProgress, newMasteredProgress)
        adapter.expandedContentIds.clear()
        adapter.notifyDataSetChanged()
        updateActionModeTitle()

        // Show a toast message about the changes
        if (itemIds.size == 1) if (isMastered) Toaster.showLongResource(R.string.toast_item_study_mastered) else Toaster.showLongResource(R.string.toast_item_study_reset) else {
            val textOp = if (isMastered) R.string.toast_items_study_mastered else R.string.toast_items_study_reset
            Toaster.showShort(StringUtils.getStringFormatted(textOp, itemIds.size))
        }

        // Start request
        refreshLayout.isRefreshing = true
        val task = UpdateMemoryProgressTask(courseId, itemIds, isMastered)
        task.start()
    }

    /**
     * Action 0 starts selection mode once and jumps to the top of the list. Action 1 switches
     * translation hiding and clears what was revealed. Action 2 focuses, unfocuses or enrols the
     * course.
     */
    fun onEventMainThread(event: CourseInfoActionEvent) {
        when (event.actionType) {
            0 -> {
                if (actionMode == null) actionMode = startSupportActionMode(CourseInfoActionModeCallback(this))
                listView.setSelection(0)
            }
            1 -> {
                if (actionMode != null) actionMode!!.finish()
                adapter.hideTranslations = !adapter.hideTranslations
                adapter.notifyDataSetChanged()
                adapter.focusedItemIds.clear()
                adapter.hiddenSentenceIds.clear()
                // When hiding turns on, toggleFocus is called again with the current focused item
                // id; when it turns off, the display list is simply rebuilt.
                if (adapter.hideTranslations) adapter.toggleFocus(adapter.focusedItemId) else adapter.rebuildDisplayList()
                adapter.notifyDataSetChanged()
                return
            }
            2 -> {
                if (actionMode != null) actionMode!!.finish()
                // While a request is pending, a second focus or enrol request is refused with a
                // toast so two tasks do not race.
                if (refreshLayout.isRefreshing) {
                    Toaster.showShortResource(R.string.toast_pending_update)
                    return
                }
                refreshLayout.isRefreshing = true
                val course = adapter.course
                val memory = course.getCourseMemory()
                // The memory flags and SessionManager are updated before the task finishes, so the
                // change shows at once.
                if (adapter.isCourseMode) {

                    // Toggle focus on course
                    if (memory.focused) {
                        memory.focused = false
                        val task = RemoveFromFocusTask(courseId)
                        task.start()
                        SessionManager.unfocusCourse(courseId)
                    } else {
                        memory.focused = true
                        val task = AddToFocusTask(courseId, null)
                        task.start()
                        SessionManager.focusCourse(SessionManager.findCourse(courseId, false))
                    }
                } else {

                    // Enroll in course
                    memory.enrolled = true
                    memory.focused = true
                    val task = AddToFocusTask(courseId, null)
                    task.start()
                    SessionManager.focusCourse(SessionManager.findCourse(courseId, false))
                    AnalyticsTracker.sendAnalyticsEvent("Course Info")
                }
                // bindCourse reads the new enrolled flag into course mode, and
                // invalidateOptionsMenu then shows the sort item.
                bindCourse(course)
                invalidateOptionsMenu()
            }
            else -> {}
        }
    }

    fun onEventMainThread(event: CourseItemListView.CourseItemCheckedEvent) {
        // A checkbox in a row changes the selection the same way a tap does in action mode.
        adapter.toggleExpanded(event.position)
        updateActionModeTitle()
    }

    fun onEventMainThread(event: SortContentDialog.SortModeSelectedEvent) {
        val newSortMode = event.sortMode
        // The chosen key is stored before sortItems runs, and the sort menu later reads it back as
        // the current mode.
        AppPreferences.putString(
            "preference_course_item_sort_mode",
            newSortMode.key,
            AppPreferences.PREFERENCES_NAME
        )
        adapter.sortItems()
    }

    override fun onRefresh() {
        run {
            refreshLayout.isRefreshing = true
            // Stores 0 as this course's last content check time in the content preferences before
            // downloading again.
            AppPreferences.putLong(0L, "preference_last_content_check:$courseId", AppPreferences.CONTENT_PREFERENCES_NAME)
            val courseIds = intArrayOf(courseId)
            val task = CourseDownloadTask(courseIds, 2, false)
            task.start()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Every value here is read back in onCreate under the same key; the whole course is stored
        // as a Parcelable.
        outState.putParcelable(EXTRA_COURSE, this.adapter.course)
        outState.putBoolean(EXTRA_COURSE_ENROLLED, this.adapter.isCourseMode)
        outState.putInt(EXTRA_EXPANDED_ITEM, this.adapter.focusedItemId)
        outState.putBoolean(EXTRA_ACTION_MODE, this.adapter.actionModeEnabled)
        outState.putIntArray(
            EXTRA_SELECTED_ITEMS,
            AppUtils.toIntArray(this.adapter.expandedContentIds.toTypedArray())
        )
        outState.putBoolean(EXTRA_SEARCH_MODE, this.adapter.searchEnabled)
        outState.putString(EXTRA_SEARCH_QUERY, this.adapter.searchQuery)
        outState.putBoolean(EXTRA_HIDE_TRANSLATIONS, this.adapter.hideTranslations)
        outState.putIntArray(
            EXTRA_VISIBLE_COURSES,
            AppUtils.toIntArray(this.adapter.focusedItemIds.toTypedArray())
        )
        outState.putIntArray(
            EXTRA_VISIBLE_SENTENCES,
            AppUtils.toIntArray(this.adapter.hiddenSentenceIds.toTypedArray())
        )
        outState.putBoolean(EXTRA_IS_REFRESHING, refreshLayout.isRefreshing)
        super.onSaveInstanceState(outState)
    }

    /**
     * Turning search on expands the search view. Turning it off clears focus before collapsing,
     * and the display list is rebuilt either way.
     */
    fun setSearchMode(enable: Boolean) {
        if (enable) {
            adapter.searchEnabled = true
            adapter.rebuildDisplayList()
            searchView.setIconified(false)
        } else {
            adapter.searchEnabled = false
            adapter.rebuildDisplayList()
            searchView.clearFocus()
            searchView.setIconified(true)
        }
    }

    fun setLoading(isLoading: Boolean) {
        listView.visibility = if (isLoading) View.GONE else View.VISIBLE
        refreshLayout.isRefreshing = isLoading
        // Invalidating the menu lets onCreateOptionsMenu work out the sort item's visibility
        // again.
        invalidateOptionsMenu()
    }

    fun updateActionModeTitle() {
        if (!adapter.actionModeEnabled || actionMode == null) return
        // The title is the count of selected ids, e.g. three selected rows show "3"; nothing
        // happens outside action mode.
        val newTitle: String = Integer.toString(adapter.expandedContentIds.size)
        actionMode!!.title = newTitle
        actionMode!!.invalidate()
    }

    /**
     * actionType 0, 1 and 2 are the only values handled; any other is ignored.
     */
    class CourseInfoActionEvent(val actionType: Int)

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Up is routed through the back dispatcher so it takes the same path as the back
                // button.
                onBackPressedDispatcher.onBackPressed()
                return true
            }
            R.id.menu_refresh -> {
                onRefresh()
                return true
            }

            // Sort menu
            R.id.menu_sort -> {
                // A missing preference falls back to the default key, and an unknown key also
                // falls back to SortMode.DEFAULT.
                val currentSortModeString = AppPreferences.getString(
                    "preference_course_item_sort_mode",
                    SortMode.DEFAULT.key,
                    AppPreferences.PREFERENCES_NAME,
                )!!
                val currentSortMode =
                    SortMode.findSortMode(currentSortModeString) ?: SortMode.DEFAULT

                // Get list of sort options from sort modes enum
                // Pop up sort menu with select-one options
                val filteredSortModes = SortMode.entries.filter { it != SortMode.RECOMMENDED }
                val filteredSortModesStrings = ArrayList(
                    filteredSortModes.map { it.key },
                )
                val sortModeList = ArrayList(filteredSortModesStrings)
                val args = Bundle()
                args.putString("arg:SelectedSortMode", currentSortMode.key)
                args.putInt("arg:TitleResourceId", R.string.course_item_sort_title)
                args.putStringArrayList(
                    "arg:SortOptions",
                    sortModeList,
                )
                val dialog = SortContentDialog()
                dialog.setArguments(args)
                DialogHelper.showDialog(this, dialog, "dialog:SortContentDialog")
                return true
            }
            else -> {}
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Bundle keys shared by onSaveInstanceState and the restore in onCreate; LOADER_COURSE is the
     * single loader id, and NO_VALUE (0) marks a missing course id.
     */
    companion object {
        private const val EXTRA_COURSE = "extra:Course"
        private const val EXTRA_IS_REFRESHING = "extra:IsRefreshing"
        private const val EXTRA_COURSE_ENROLLED = "extra:CourseEnrolled"
        private const val EXTRA_EXPANDED_ITEM = "extra:ExpandedItem"
        private const val EXTRA_ACTION_MODE = "extra:ActionMode"
        private const val EXTRA_SELECTED_ITEMS = "extra:SelectedItems"
        private const val EXTRA_SEARCH_MODE = "extra:ItemSearchMode"
        private const val EXTRA_SEARCH_QUERY = "extra:SearchQuery"
        private const val EXTRA_HIDE_TRANSLATIONS = "extra:TranslationsHidden"
        private const val EXTRA_VISIBLE_COURSES = "extra:VisibleCourses"
        private const val EXTRA_VISIBLE_SENTENCES = "extra:VisibleSentences"
        private const val LOADER_COURSE = 0
        private const val NO_VALUE = 0
    }
}
