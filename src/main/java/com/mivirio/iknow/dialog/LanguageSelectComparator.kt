/*
 * Sorts study languages in descending order: higher level first, then at equal level higher
 * position first, e.g. 5 before 2.
 */
package com.mivirio.iknow.dialog

import com.mivirio.iknow.common.StudyLanguage

object LanguageSelectComparator : (StudyLanguage, StudyLanguage) -> Int {
    override fun invoke(lhs: StudyLanguage, rhs: StudyLanguage): Int {
        return when {
            rhs.level == lhs.level -> rhs.position - lhs.position
            else -> rhs.level - lhs.level
        }
    }
}
