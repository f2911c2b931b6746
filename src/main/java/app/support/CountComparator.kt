package app.support

import com.mivirio.iknow.common.ParcelableCue
import com.mivirio.iknow.model.CourseItem
import com.mivirio.iknow.model.Grouping

/**
 * kind selects what is compared. A list of another type throws ClassCastException.
 * 1: (language, course count) pairs by count; 2: cues by totalCount; 4-7: course items by sort
 * mode (newest, last studied, progress, then text); 11: groupings by course count, most first.
 */
class CountComparator(val kind: Int) : Comparator<Any?> {

    override fun compare(first: Any?, second: Any?): Int {
        return when (kind) {
            1 -> compareValues((first as Pair<*, Int>).second, (second as Pair<*, Int>).second)
            2 -> compareValues((first as ParcelableCue).totalCount, (second as ParcelableCue).totalCount)
            // Date and review modes put the highest first, like the course list.
            4 -> compareValues((second as CourseItem).itemId, (first as CourseItem).itemId)
            5 -> compareValues((second as CourseItem).memory.lastStudyTime, (first as CourseItem).memory.lastStudyTime)
            6 -> compareValues((second as CourseItem).memory.progress, (first as CourseItem).memory.progress)
            7 -> compareValues((first as CourseItem).text, (second as CourseItem).text)
            11 -> compareValues((second as Grouping).courseIds?.size ?: 0, (first as Grouping).courseIds?.size ?: 0)
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
