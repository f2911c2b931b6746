/*
 * Renders one row of session results in a lazy list. It takes the pair at the given index and
 * shows its quiz cue together with its result type through SingleResultView, inside a padded
 * full-width Column within a replace group.
 */
package com.mivirio.iknow.widget.ui

import androidx.compose.runtime.Composer
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.appwidget.lazy.LazyItemScope
import androidx.glance.layout.Column
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.padding
import com.mivirio.iknow.model.ext.StudyItemResult
import com.mivirio.iknow.widget.model.QuizInfo
import kotlin.jvm.internal.Lambda

/**
 * Item content lambda for session results.
 */
class SessionFinishedItemContent(items: ArrayList<Pair<QuizInfo, StudyItemResult>>) :
    Lambda<Unit>(4),
    Function4<LazyItemScope, Int, Composer, Int, Unit> {
    val items: List<Pair<QuizInfo, StudyItemResult>> = items

    override fun invoke(
        itemScope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        // The first element of the pair supplies the cue and the second supplies the result type.
        val item: Pair<QuizInfo, StudyItemResult> = items[index]
        // This must stay paired with endReplaceGroup below; if an exception is thrown in between,
        // the group is left open.
        composer.startReplaceGroup(-2097783000)
        Column(modifier = GlanceModifier.fillMaxWidth().padding(4.dp)) {
            // A null resultType is shown as OK.
            SingleResultView(
                item.first.cue,
                item.second.resultType ?: StudyItemResult.ResultType.OK,
            )
        }

        composer.endReplaceGroup()
    }
}
