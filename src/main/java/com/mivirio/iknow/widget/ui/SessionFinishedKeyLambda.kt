package com.mivirio.iknow.widget.ui

import com.mivirio.iknow.model.ext.StudyItemResult
import com.mivirio.iknow.widget.model.QuizInfo
import kotlin.jvm.internal.Lambda

/**
 * Key lambda for session results; every item gets the unspecified item id.
 */
class SessionFinishedKeyLambda(items: ArrayList<Pair<QuizInfo, StudyItemResult>>) :
    Lambda<Long>(1),
    Function1<Int, Long> {
    val items: List<Pair<QuizInfo, StudyItemResult>> = items

    override fun invoke(index: Int): Long {
        // The element itself is unused, but indexing still throws for an index outside items.
        items[index]
        // Every row returns the same key, Long.MIN_VALUE.
        return Long.MIN_VALUE
    }
}
