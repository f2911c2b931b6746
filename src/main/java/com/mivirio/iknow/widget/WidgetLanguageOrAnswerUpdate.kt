/*
 * Builds preference-editing lambdas for the widget: one reacts to the stored language and the
 * other applies an answer to the stored quiz. Each lambda works on the MutablePreferences passed
 * in, reading the current state from them before deciding what to write.
 */
package com.mivirio.iknow.widget

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.stringPreferencesKey
import com.mivirio.iknow.model.ext.StudyItemResult
import com.mivirio.iknow.widget.model.Init
import com.mivirio.iknow.widget.model.UIStateCompanion
import com.mivirio.iknow.widget.model.WidgetStateUpdater

typealias WidgetLanguageOrAnswerUpdate = (MutablePreferences) -> Unit

// Loads quiz data for the stored language, or goes back to the initial state when none is stored.
fun selectLanguage(actions: AppWidgetActions): WidgetLanguageOrAnswerUpdate = {
    val lang = it[stringPreferencesKey("IknowWidget:key:language")]
    if (lang != null) {
        // Nothing is written to the preferences on this branch; loading the data for the language
        // is left to the actions.
        actions.loadQuizData(
            WidgetStateUpdater.defaultStudyMode,
            lang
        )
    } else {
        WidgetStateUpdater.saveState(
            it, Init.INSTANCE
        )
    }
}

/**
 * Loads the stored UI state and, when it holds a quiz, saves that quiz with the answer and result
 * type applied; without a quiz nothing is written.
 */
fun submitAnswer(
    answer: String, resultType: StudyItemResult.ResultType
): WidgetLanguageOrAnswerUpdate = {
    val quiz = UIStateCompanion.loadState(it).run {
        widgetState.state
    }
    if (quiz != null) {
        WidgetStateUpdater.saveQuizState(
            it, quiz.submitAnswer(resultType, answer)
        )
    }
}
