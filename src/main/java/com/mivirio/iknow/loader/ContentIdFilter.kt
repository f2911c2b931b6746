/*
 * Acts as one function object whose behaviour depends on type. For 0 and 1 it casts the argument
 * to QuizItemState and reports whether items holds that item's content id. Any other type treats
 * the argument as a Glance LazyListScope, adds one row per element of items and returns Unit.
 */
package com.mivirio.iknow.loader

import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.glance.appwidget.lazy.LazyListScope
import com.mivirio.iknow.quiz.QuizItemState
import com.mivirio.iknow.widget.ui.SessionFinishedItemContent
import com.mivirio.iknow.widget.ui.SessionFinishedItemKey

class ContentIdFilter(val items: ArrayList<*>, val type: Int) : (Any?) -> Any {
    override fun invoke(value: Any?): Any {
        return when (type) {
            0 -> {
                val state = value as QuizItemState
                // A missing study item gives a null id, which matches only if items itself holds a
                // null.
                items.contains(state.studyItem?.contentId)
            }
            1 -> {
                val state = value as QuizItemState
                items.contains(state.studyItem?.contentId)
            }
            else -> {
                val scope = value as LazyListScope
                // The row count, key factory and row content all read the same items list, so keys
                // and rows line up index by index.
                scope.items(
                    items.size,
                    SessionFinishedItemKey(items),
                    composableLambdaInstance(33490014, true, SessionFinishedItemContent(items))
                )
                Unit
            }
        }
    }
}
