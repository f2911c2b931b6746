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
abstract class StudyScreen(val studyActivity: StudyActivity) {

    /**
     * *Cached* View containing the UI of this screen, created once by [inflateScreenView].
     */
    var screenView: View? = null

    open fun onStart() {
        logv("${getScreenType()} onStart")
    }

    open fun onStop() {
        logv("${getScreenType()} onStop")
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
            view
        }
        // onViewCreated runs on every call, even with a reused view, so subclasses rebind their
        // views each time.
        onViewCreated(screenView, savedInstanceState)
        // Type 0 makes the listener treat this as a StudyScreen and only trace its layouts.
        screenView.addOnLayoutChangeListener(
            ScreenLayoutChangeListener(this, 0)
        )
    }

    abstract fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup,
        savedInstanceState: Bundle?,
    ): View

    /**
     * @see [onCreateView]
     */
    open fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        logv("${getScreenType()} view was created.")
    }

    open fun getTitleResId(): Int? = 0

    open fun getProgressSteps(): Int = 0

    open fun getLeftButtonType(): StudyNavigationBar.StudyButtonType = StudyNavigationBar.StudyButtonType.NONE

    open fun getRightButtonType(): StudyNavigationBar.StudyButtonType = StudyNavigationBar.StudyButtonType.NONE

    open fun getButtonConfig(): StudyButtonTypeGroup = StudyButtonTypeGroup(
        StudyNavigationBar.StudyButtonType.NONE,
        StudyNavigationBar.StudyButtonType.NONE,
        16
    )

    open fun getConfirmButtonType(): StudyNavigationBar.StudyButtonType = StudyNavigationBar.StudyButtonType.NONE

    open fun getNeutralButtonType(): StudyNavigationBar.StudyButtonType = StudyNavigationBar.StudyButtonType.NONE

    open fun shouldShowTimer(): Boolean = false

    open fun getQuiz(): QuizSession = studyActivity.getQuiz()

    open fun getSessionName(): String = getQuiz().session.getName()

    /**
     * By default a screen counts as custom only if it also implements ScreenContainer.
     */
    open fun isCustomScreen(): Boolean = this is ScreenContainer

    open fun shouldShowKeyboard(): Boolean = false

    abstract fun handleButtonClick(type: StudyNavigationBar.StudyButtonType): Boolean

    abstract fun getTimerEnabled(): Boolean

    abstract fun getKeyboardEnabled(): Boolean

    abstract fun getScreenType(): ScreenType

    open fun onResume() {
        logv("${getScreenType()} onResume")
    }

    open fun onPause() {
        logv("${getScreenType()} onPause")
    }

    open fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {}

    open fun onOptionsItemSelected(item: MenuItem): Boolean = false

    /**
     * Called to save the state of this screen into [outState].
     *
     * @param [outState] the [Bundle] to save the state to
     */
    open fun onSaveInstanceState(outState: Bundle) {
        val name = getScreenType()
        logv("$name onSaveInstanceState")
    }

    /**
     * Restores the state that was saved using [onSaveInstanceState].
     *
     * @param [savedInstanceState] the [Bundle] to restore the state from
     */
    open fun onRestoreInstanceState(savedInstanceState: Bundle) {
        logv("${getScreenType()} onRestoreInstanceState")
    }

    /**
     * True only while the activity is neither finishing nor destroyed.
     */
    fun isActivityAlive(): Boolean = with(studyActivity) {
        !isFinishing && !isDestroyed
    }
}
