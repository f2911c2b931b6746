/*
 * Supplies lambdas that overwrite the widget's stored state inside a preferences edit: fixed error
 * states, a loading state, a reset to a default UIState, and the per-second quiz timer step. The
 * error, loading and reset lambdas replace whatever was stored without reading it, while timerTick
 * reads the current quiz state before writing.
 */
package com.mivirio.iknow.widget

import androidx.datastore.preferences.core.MutablePreferences
import com.mivirio.iknow.model.ext.StudyItemResult
import com.mivirio.iknow.widget.model.Normal
import com.mivirio.iknow.widget.model.UIState
import com.mivirio.iknow.widget.model.UIStateCompanion
import com.mivirio.iknow.widget.model.WidgetError
import com.mivirio.iknow.widget.model.WidgetStateError
import com.mivirio.iknow.widget.model.WidgetStateUpdater
import com.mivirio.iknow.widget.model.Loading

typealias WidgetStateResetFunction = (MutablePreferences) -> Unit

fun serverError(): WidgetStateResetFunction = {
    WidgetStateUpdater.saveState(
        it, WidgetStateError(WidgetError.SERVER_ERROR)
    )
}

fun trialUser(): WidgetStateResetFunction = {
    WidgetStateUpdater.saveState(
        it, WidgetStateError(WidgetError.TRIAL_USER)
    )
}

fun noUser(): WidgetStateResetFunction = {
    WidgetStateUpdater.saveState(
        it, WidgetStateError(WidgetError.NO_USER_LOADED)
    )
}

fun loading(): WidgetStateResetFunction ={
        WidgetStateUpdater.saveState(
            it, Loading()
        )
}

/**
 * Saves a new default UIState instead of a single widget state, the same reset that
 * persistWidgetState performs.
 */
fun clear(): WidgetStateResetFunction = {
    UIState().save(it)
}

/**
 * Counts the quiz timer down by one second. A timer reaching zero submits a timeout answer; with
 * no quiz, or a display type other than Normal, nothing is written.
 */
fun timerTick(): WidgetStateResetFunction = {
    val state = UIStateCompanion.loadState(it).widgetState.state
    val displayType = state?.displayType
    if (state != null && displayType is Normal) {
        // Example: Normal(4, 4) gives 3 here and is stored as Normal(3, 4), and the tick after
        // Normal(1, 4) reaches 0.
        val timeRemaining = displayType.secondsRemaining - 1
        // Only an exact zero triggers the timeout submission, which uses an empty answer string.
        val newState = if (timeRemaining == 0) {
            state.submitAnswer(StudyItemResult.ResultType.TIMEOUT, "")
        } else {
            // totalSeconds is carried over unchanged, and only the remaining count drops.
            state.copy(displayType = Normal(timeRemaining, displayType.totalSeconds))
        }
        // Both branches write through saveQuizState, the same call that the submitAnswer lambda
        // uses.
        WidgetStateUpdater.saveQuizState(it, newState)
    }
}
