/*
 * Study screen that previews a session's items before studying starts. Loader id 2 feeds the list:
 * it is restarted on start and after data events, and destroyed on back. The confirm button
 * depends on the items in quizSession.itemsById and on the selection held in previewState. Event
 * handlers react to data changes, a finished task, dialog clicks and study data events, and they
 * navigate or reload as needed.
 */
package com.mivirio.iknow.view.screen

import adapter.PreviewItemAdapter
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.loader.app.LoaderManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mivirio.iknow.R
import com.mivirio.iknow.activity.StudyActivity
import com.mivirio.iknow.activity.StudyActivity.StudyDataEvent
import com.mivirio.iknow.adapter.PreviewItemsAdapter.DataChangedEvent
import com.mivirio.iknow.common.BaseCue
import com.mivirio.iknow.common.ParcelableCue
import com.mivirio.iknow.common.ScreenType
import com.mivirio.iknow.fragment.HomeFragment
import com.mivirio.iknow.fragment.dialog.BaseDialogFragment.DialogClickEvent
import com.mivirio.iknow.helper.DialogShortcuts
import com.mivirio.iknow.manager.SessionManager
import com.mivirio.iknow.media.AudioManager2
import com.mivirio.iknow.tasks.IKnowCoroutine.TaskFinishedEvent
import com.mivirio.iknow.view.SessionResultItemDecoration
import com.mivirio.iknow.view.StudyNavigationBar.StudyButtonType
import com.mivirio.iknow.view.StudyNavigationBar.StudyButtonType.BACK
import com.mivirio.iknow.view.StudyNavigationBar.StudyButtonType.HIDDEN
import com.mivirio.iknow.view.StudyNavigationBar.StudyButtonType.START
import com.mivirio.iknow.view.StudyNavigationBar.StudyButtonType.UPDATE

class PreviewItemsScreenView(activity: StudyActivity) : StudyScreen(activity) {
    override val screenType: ScreenType = ScreenType.PreviewItems
    /**
     * These callbacks are used with loader id 2. Each restart and destroy in this class must use
     * that same id.
     */
    private val loaderCallbacks: StudyLoaderCallbacks =
        StudyLoaderCallbacks(activity, this)
    lateinit var recyclerView: RecyclerView
    /**
     * While this is null, UPDATE submits nothing and START goes straight to study.
     */
    var previewState: PreviewItemAdapter? = null
    override fun onStart() {
        super.onStart()
        // Restarting instead of initializing discards earlier results, so the list reloads each
        // time the screen starts.
        LoaderManager.getInstance(studyActivity).restartLoader(2, null, loaderCallbacks)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) = view.run {
        super.onViewCreated(this, savedInstanceState)
        recyclerView = findViewById<RecyclerView>(R.id.recycler_view).also {
            it.layoutManager = LinearLayoutManager(context)
            it.addItemDecoration(
                SessionResultItemDecoration(context)
            )
        }
    }

    override val leftButtonType get() = BACK
    override fun handleButtonClick(type: StudyButtonType): Boolean = when (type) {
        UPDATE -> {
            previewState?.run {
                // Selected cues are reduced to their cueLevel values. For example, cues with
                // cueLevel 7 and 9 give intArrayOf(7, 9), which are submitted as "items" memories.
                val ids = selectedItems.map { p: BaseCue -> p.cueLevel }.toIntArray()
                studyActivity.quizSession.submitMemories("items", true, *ids)
            }
            studyActivity.goBack()
            true
        }
        START -> {
            previewState?.let {
                // With any item checked, START asks for confirmation instead of starting. Study
                // then begins only from the DialogClickEvent handler.
                if (it.selectedItems.isNotEmpty()) {
                    DialogShortcuts.showConfirmation(
                        studyActivity,
                        "dialog:CancelUncheckedItems",
                        R.string.dialog_title_cancel_unchecked_item,
                        R.string.dialog_message_cancel_unchecked_item,
                        null,
                        R.style.IKnow_Study_Dialog
                    )
                    // This is a non-local return from handleButtonClick, so startStudy below is
                    // skipped.
                    return true
                }
            }
            studyActivity.startStudy()
            true
        }
        BACK -> {
            studyActivity.goBack()
            // Back clears the session items, detaches the adapter, drops the selection and
            // destroys loader 2. This keeps a later visit from showing the old list.
            studyActivity.quizSession.itemsById.clear()
            recyclerView.adapter = null
            previewState = null
            LoaderManager.getInstance(studyActivity).destroyLoader(2)
            true
        }
        else -> false
    }

    override val confirmButtonType: StudyButtonType get() = studyActivity.quizSession.run {
        when {
            // Example: three items with none selected, or previewState null, give START. Three
            // items with one selected give UPDATE. Zero items give HIDDEN.
            itemsById.size > 0 -> previewState?.let {
                if (it.selectedItems.isNotEmpty()) UPDATE
                else START
            } ?: START
            else -> HIDDEN
        }
    }

    override val isTimerEnabled get() = false
    override val isKeyboardEnabled get() = false
    fun onEventMainThread(event: DataChangedEvent) {
        studyActivity.updateScreen()
    }

    /**
     * The system back press takes the same path as the BACK button, including the cleanup.
     */
    override fun handleBackPressed() = handleButtonClick(BACK)
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.screen_view_preview_items, container, false)
    }

    override fun onPause() {
        super.onPause()
        // Stops audio so playback does not continue after the screen is paused.
        AudioManager2.stopPlayback()
    }

    fun onEventMainThread(event: TaskFinishedEvent) {
        // Only task id 10 is handled. It flags the home screen for an initial load before
        // returning home.
        if (event.taskId == 10) {
            HomeFragment.initialLoad = true
            studyActivity.returnHome()
        }
    }

    fun onEventMainThread(event: DialogClickEvent) {
        // Only the positive button of the unchecked-items confirmation starts study. Any other
        // dialog or button is ignored.
        if ("dialog:CancelUncheckedItems" == event.name &&
            event.which == DialogInterface.BUTTON_POSITIVE
        ) {
            studyActivity.startStudy()
        }
    }

    fun onEventMainThread(event: StudyDataEvent) {
        // Branches on the ordinal value. Ordinal 0 reloads or loads courses, ordinal 1 goes back,
        // and any other ordinal throws.
        when (event.type.ordinal) {
            0 -> {
                // Courses whose items are not loaded yet
                val idsNeeded = studyActivity.quizSession.itemsById.entries
                    .map { it.value.courseId }
                    .filterNot { SessionManager.coursesWithItems.contains(it) }
                if (idsNeeded.isEmpty()) {
                    LoaderManager.getInstance(studyActivity)
                        .restartLoader(2, null, loaderCallbacks)
                } else {
                    // Some courses lack items, so the course loader screen is shown and given this
                    // screen's type.
                    studyActivity.showScreen(ScreenType.CourseLoader(screenType)
                    )
                }
            }
            1 -> studyActivity.goBack()
            else -> throw NoWhenBranchMatchedException()
        }
    }
}
