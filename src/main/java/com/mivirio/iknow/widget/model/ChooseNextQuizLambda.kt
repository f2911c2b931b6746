/*
 * Uploads the study results of the widget's stored quiz state on the IO dispatcher, using the
 * default study mode code.
 */
package com.mivirio.iknow.widget.model

import androidx.datastore.preferences.core.MutablePreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ChooseNextQuizLambda(private val preferences: MutablePreferences) {
    /**
     * State is read once at construction, so preference changes made later are not seen by run.
     */
    private val widgetState = UIStateCompanion.loadState(preferences).widgetState

    suspend fun run() {
        val quizState = widgetState.state ?: return
        val studyMode = WidgetStateUpdater.defaultStudyMode.code
        withContext(Dispatchers.IO) {
            UploadStudyResultsLambda(quizState.studyResults, studyMode).run()
        }
    }
}
