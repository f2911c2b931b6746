/*
 * Base for screens that list reviewed items after a session and decide what comes next when the
 * learner presses NEXT. Subclasses supply the adapter and the loader; onStart registers
 * ReviewItemsLoaderCallbacks under loader id 1, and those callbacks call createLoader and, once
 * data arrives, put an adapter from createAdapter on recyclerView. clearList drops both the
 * adapter and that loader. It runs on the NEXT paths and on the review dialog's negative answer,
 * but not when the app review prompt is shown.
 */
package com.mivirio.iknow.view.screen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mivirio.iknow.R
import com.mivirio.iknow.activity.StudyActivity
import com.mivirio.iknow.common.ScreenType
import com.mivirio.iknow.fragment.dialog.BaseDialogFragment
import com.mivirio.iknow.fragment.dialog.DialogHelper
import com.mivirio.iknow.loader.LoaderResult
import com.mivirio.iknow.manager.SessionManager
import com.mivirio.iknow.media.AudioManager2
import com.mivirio.iknow.view.SessionResultItemDecoration
import com.mivirio.iknow.view.StudyNavigationBar.StudyButtonType
import app.prefs.AppPreferences
import app.ui.ReviewAppDialogFragment

abstract class ReviewListScreen(
    studyActivity: StudyActivity
) : StudyScreen(studyActivity) {
    /**
     * Set in onViewCreated; because it is lateinit, reading it before then, for example from a
     * load that finishes earlier, throws.
     */
    lateinit var recyclerView: RecyclerView

    val title: String = studyActivity.getString(R.string.study_review_list_title)

    val loaderCallbacks = ReviewItemsLoaderCallbacks(this)

    final override fun onStart() {
        super.onStart()
        // initLoader reuses a loader already registered under id 1 and asks loaderCallbacks to
        // create one only when none exists, so returning to the screen does not reload unless
        // clearList destroyed the loader first.
        LoaderManager.getInstance(studyActivity).initLoader(
            1, null, loaderCallbacks)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Configure the recycler view
        recyclerView = view.findViewById<RecyclerView>(
            R.id.recycler_view
        ).apply {
            // use a linear layout manager
            layoutManager = LinearLayoutManager(view.context)

            // Attach data item separators
            addItemDecoration(SessionResultItemDecoration(view.context))
        }
    }

    override val leftButtonType: StudyButtonType
        get() = StudyButtonType.HIDDEN

    abstract fun createAdapter(data: List<*>): RecyclerView.Adapter<*>

    abstract fun createLoader(): Loader<LoaderResult>

    /**
     * Destroying loader 1 makes the next onStart build a fresh loader through createLoader instead
     * of reusing the old results.
     */
    fun clearList() {
        recyclerView.adapter = null
        LoaderManager.getInstance(studyActivity).destroyLoader(1)
    }

    override fun handleButtonClick(button: StudyButtonType): Boolean {
        when (button) {
            StudyButtonType.NEXT -> {
                // This check comes first: when every item is learned and a course is set, the
                // recommendation screen wins over the review prompt and the next session.
                if (quiz.isAllLearned && quiz.currentCourse != null) {
                    studyActivity.showScreen(ScreenType.CourseRecommendation)
                    clearList()
                    return true
                }
                // The review prompt needs a non-trial session, the preference
                // preference_app_review_prompt_shown still false, and at least 50 started items;
                // with 49 it is skipped, and with 50 the preference is written and the dialog is
                // shown.
                if (!SessionManager.isTrial && !AppPreferences.getBoolean(
                        "preference_app_review_prompt_shown",
                        AppPreferences.PREFERENCES_NAME,
                        false
                    )
                ) {
                    val itemsStudied = SessionManager.studyResults?.itemStartedCount
                    // When studyResults is missing, itemsStudied is null and the prompt is
                    // skipped.
                    if (itemsStudied != null && itemsStudied >= 50) {
                        AppPreferences.putDefaultBoolean(
                            "preference_app_review_prompt_shown",
                            true)
                        DialogHelper.showDialog(studyActivity, ReviewAppDialogFragment(),
                            "dialog:AppReviewDialog")
                        // Returning here leaves the list and loader in place; the next session
                        // then starts from onEventMainThread when the dialog reports -2.
                        return true
                    }
                }
                clearList()
                // Order matters for trial sessions: a trial without a pending reload goes to
                // Premium, a trial with a pending reload falls through to finishStudy like any
                // other reload, and only a non-trial session without a reload starts a new session
                // with the same application type and domain.
                if (SessionManager.isTrial && !SessionManager.needsReload) {
                    studyActivity.showScreen(ScreenType.Premium)
                    return true
                }
                if (SessionManager.needsReload) {
                    studyActivity.finishStudy()
                    return true
                }
                studyActivity.startSession(quiz.applicationType, quiz.domain)
                return true
            }
            else -> return false
        }
    }

    final override val confirmButtonType: StudyButtonType
        get() = StudyButtonType.NEXT

    final override val quizName: String get() {
        return title
    }

    open fun onEventMainThread(event: BaseDialogFragment.DialogClickEvent) {
        // Only the review dialog's -2 answer starts the next session here; subclasses that
        // override this handler must call super to keep that behaviour.
        if ("dialog:AppReviewDialog" == event.name && event.which == -2) {
            clearList()
            // Start next session
            studyActivity.startSession(quiz.applicationType, quiz.domain)
        }
    }

    /**
     * A back press finishes the session whenever a reload is pending, and is then handled.
     */
    final override fun handleBackPressed(): Boolean {
        if (SessionManager.needsReload) {
            studyActivity.finishStudy()
            return true
        }
        return false
    }

    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.screen_view_review_items,
            container,
            false)
    }

    final override fun onPause() {
        super.onPause()
        // Stops any AudioManager2 playback, such as audio started by MediaPlayClickListener, when
        // the screen pauses.
        AudioManager2.stopPlayback()
    }
}
