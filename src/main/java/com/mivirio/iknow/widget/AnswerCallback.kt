/*
 * Function object handed to the quiz view: each answer logs its result type, then passes the
 * answer to the widget actions.
 */
package com.mivirio.iknow.widget

import android.util.Log
import androidx.glance.layout.ColumnScope
import com.mivirio.iknow.model.ext.StudyItemResult
import kotlinx.coroutines.launch

internal class AnswerCallback(
    private val scope: ColumnScope,
    private val actions: AppWidgetActions,
) : (String, StudyItemResult.ResultType) -> Unit {
    override operator fun invoke(answer: String, resultType: StudyItemResult.ResultType) {
        Log.d("IKNOW WIDGET", "Marking result as $resultType")
        // launch returns at once; userAnswered runs later on the actions' own scope.
        actions.coroutineScope.launch { actions.userAnswered(answer, resultType) }
    }
}
