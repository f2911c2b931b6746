package com.mivirio.iknow.widget

import androidx.glance.layout.ColumnScope
import com.mivirio.iknow.model.ext.StudyItemResult

/**
 * Plain callback for QuizView. It logs the result, then forwards the answer and result type to
 * actions.
 */
internal class AnswerCallback(
    private val scope: ColumnScope,
    private val actions: AppWidgetActions,
) : (String, StudyItemResult.ResultType) -> Unit {
    override operator fun invoke(answer: String, resultType: StudyItemResult.ResultType) {
        scope.d("Marking result as $resultType")
        actions.userAnswered(answer, resultType)
    }
}
