/*
 * Returns the focused groupings' language codes, sorted with CountComparator(11) and collapsed
 * into a set that keeps the first-seen order.
 */
package com.mivirio.iknow.widget.model

import app.support.CountComparator
import com.mivirio.iknow.helper.DatabaseQueries

class LoadStudyLanguagesLambda {
    fun run(): Set<String> {
        return DatabaseQueries.focusedGroupings
            .sortedWith(CountComparator(11))
            .map { it.languageCode }
            .toSet()
    }
}
