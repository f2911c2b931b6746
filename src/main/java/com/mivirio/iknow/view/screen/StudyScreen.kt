package com.mivirio.iknow.view.screen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import com.mivirio.iknow.activity.StudyActivity
import com.mivirio.iknow.common.ScreenType
import com.mivirio.iknow.quiz.QuizSession
import com.mivirio.iknow.view.StudyButtonTypeGroup
import com.mivirio.iknow.view.StudyNavigationBar

/**
 * Trace hook for screen lifecycle messages; it records nothing.
 */
@Suppress("UNUSED_PARAMETER", "NOTHING_TO_INLINE")
inline fun logv(message: String) {
}

/**
 * Base of every study screen. The activity drives its lifecycle and reads its buttons, timer and
 * keyboard settings from these overrides.
 */
abstract class StudyScreen(@JvmField val studyActivity: StudyActivity) {

    /**
     * *Cached* View containing the UI of this screen, created once by [inflateScreenView].
     */
    var screenView: View? = null

    open fun onStart() {
        logv("$screenType onStart")
    }

    open fun onStop() {
        logv("$screenType onStop")
    }

    /**
     * Inflates [screenView] and adds it to the container if it does not exist yet, then calls
     * [onViewCreated] and registers a layout change listener on it.
     *
     * ## Invariants
     *
     * - When this returns, [screenView] will not be null
     *
     * @param [inflater] the [LayoutInflater] instance to use
     * @param [container] the [ViewGroup] to add the created [View] to
     * @param [savedInstanceState] the last saved state of this screen.  This will be null if no state has been saved.
     */
    fun inflateScreenView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedInstanceState: Bundle?,
    ) {
        // The view is created and added to the container only on the first call; later calls reuse
        // the cached one.
        val screenView = screenView?: let {
            val view = onCreateView(inflater, container, savedInstanceState)
            this.screenView = view
            container.addView(view)
            // Type 0 makes the listener treat this as a StudyScreen and only trace its layouts.
            view.addOnLayoutChangeListener(
                ScreenLayoutChangeListener(this, 0)
            )
            view
        }
        // onViewCreated runs on every call, even with a reused view, so subclasses rebind their
        // views each time.
        onViewCreated(screenView, savedInstanceState)
    }

    abstract fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup,
        savedInstanceState: Bundle?,
    ): View

    /**
     * @see [onCreateView]
     */
    open fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        logv("$screenType view was created.")
    }

    open val titleResId: Int? get() = 0

    open val progressSteps: Int get() = 0

    open val leftButtonType: StudyNavigationBar.StudyButtonType get() = StudyNavigationBar.StudyButtonType.NONE

    open val rightButtonType: StudyNavigationBar.StudyButtonType get() = StudyNavigationBar.StudyButtonType.NONE

    /** The navigation bar's slots: left, confirm, right and neutral buttons. */
    open val buttonConfig: StudyButtonTypeGroup get() = StudyButtonTypeGroup(
        leftButtonType,
        confirmButtonType,
        rightButtonType,
        neutralButtonType,
    )

    open val confirmButtonType: StudyNavigationBar.StudyButtonType get() = StudyNavigationBar.StudyButtonType.NONE

    open val neutralButtonType: StudyNavigationBar.StudyButtonType get() = StudyNavigationBar.StudyButtonType.NONE

    open val shouldShowTimer: Boolean get() = false

    open val quiz: QuizSession get() = studyActivity.quizSession

    /** The title of the studied course. */
    open val quizName: String get() = studyMode().getLocalizedName()

    private fun studyMode() = studyActivity.studyMode

    /**
     * By default a screen counts as custom only if it also implements ScreenContainer.
     */
    open val isCustomScreen: Boolean get() = this is ScreenContainer

    /** Returns true when the screen has handled a back press. */
    open fun handleBackPressed(): Boolean = false

    abstract fun handleButtonClick(type: StudyNavigationBar.StudyButtonType): Boolean

    open val isTimerEnabled: Boolean get() = false

    open val isKeyboardEnabled: Boolean get() = false

    abstract val screenType: ScreenType

    open fun onResume() {
        logv("$screenType onResume")
    }

    open fun onPause() {
        logv("$screenType onPause")
    }

    /** True when the screen adds items to the action bar. */
    open fun hasOptionsMenu(): Boolean = false

    open fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {}

    open fun onOptionsItemSelected(item: MenuItem): Boolean = false

    /**
     * Called to save the state of this screen into [outState].
     *
     * @param [outState] the [Bundle] to save the state to
     */
    open fun onSaveInstanceState(outState: Bundle) {
        val name = screenType
        logv("$name onSaveInstanceState")
    }

    /**
     * Restores the state that was saved using [onSaveInstanceState].
     *
     * @param [savedInstanceState] the [Bundle] to restore the state from
     */
    open fun onRestoreInstanceState(savedInstanceState: Bundle) {
        logv("$screenType onRestoreInstanceState")
    }

    /**
     * True only while the activity is neither finishing nor destroyed.
     */
    fun isActivityAlive(): Boolean = with(studyActivity) {
        !isFinishing && !isDestroyed
    }
}
