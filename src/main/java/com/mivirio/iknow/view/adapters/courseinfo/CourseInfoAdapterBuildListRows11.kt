package com.mivirio.iknow.view.adapters.courseinfo

import app.courseinfo.CourseInfoAdapter
import com.mivirio.iknow.model.CourseItem

/**
 * [CourseItem] variable filter closure for search text matcher method on [CourseInfoAdapter].
 *
 * Filters specified [CourseItem] variables based on current active [query] parameter.
 *
 * @property[query] Current parameter for filtering.
 *
 * @see[CourseInfoAdapter.containsIgnoreCase]
 */
private class CourseInfoAdapterBuildListRows11(private val query: String)
    : (CourseItem) -> Boolean {
    /**
     * Checks text, then response text, then transliteration. The first match returns early, so the
     * remaining fields are not checked.
     */
    override fun invoke(it: CourseItem): Boolean {
        if (CourseInfoAdapter.containsIgnoreCase(it.text, query)) return true
        if (CourseInfoAdapter.containsIgnoreCase(it.responseText, query)) return true
        return CourseInfoAdapter.containsIgnoreCase(it.transliteration, query)
    }
}
