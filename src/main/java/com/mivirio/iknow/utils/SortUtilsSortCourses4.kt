/*
 * Orders courses for recommendation. Courses with a nonzero recommendation order come first,
 * ranked by that order, then by fewer eligible items, then by earlier last study time, then by
 * courseId. Courses with order 0 follow, sorted by courseId.
 */
package com.mivirio.iknow.utils

import com.mivirio.iknow.model.Course

object SortUtilsSortCourses4 : (Course, Course) -> Int {
    override fun invoke(course1: Course, course2: Course): Int {
        // If the ordered flags are different, sort accordingly
        var model1 = course1.courseMemory
        var model2 = course2.courseMemory

        // If both courses are ordered, sort by relative order, courseId
        val order1 = model1.recommendationOrder
        val order2 = model2.recommendationOrder
        val itemsGoalModel1 = model1.itemsGoalMemory
        val itemsGoalModel2 = model2.itemsGoalMemory

        // A missing items-goal model counts as 0 eligible items and a study time of 0, so among
        // equal orders that course sorts no later than one that has a model.
        val ready1 = itemsGoalModel1?.eligibleItemsCount ?: 0
        val ready2 = itemsGoalModel2?.eligibleItemsCount ?: 0

        val date1 = itemsGoalModel1?.lastStudyTime?.time ?: 0L
        val date2 = itemsGoalModel2?.lastStudyTime?.time ?: 0L

        val cid1 = course1.courseId
        val cid2 = course2.courseId
        // Equal ids return 0 before any other check, even when the other fields differ.
        if (cid1 == cid2) return 0
        // The boolean says whether course1 sorts after course2. For example, orders 0 and 3 give
        // true, so 1; orders 2 and 5 give false, so -1.
        return if (when {
                order1 == 0 && order2 == 0 -> cid1 > cid2
                order1 != 0 && order2 != 0 -> when {
                    order1 != order2 -> order1 > order2
                    ready1 != ready2 -> ready1 > ready2
                    date1 != date2 -> date1 > date2
                    else -> cid1 > cid2
                }
                else -> order1 == 0
            }) 1 else -1
    }
}
