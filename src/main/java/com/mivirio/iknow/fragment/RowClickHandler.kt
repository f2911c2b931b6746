package com.mivirio.iknow.fragment

import android.content.Intent
import com.mivirio.iknow.activity.CourseInfoActivity

/**
 * Click on a row of the item details goal list: a goal row, or a sentence row through the goal
 * it belongs to, opens that course's info screen.
 */
class RowClickHandler(private val fragment: ItemDetailsFragment) : (GoalItemRow) -> Unit {

    override fun invoke(row: GoalItemRow) {
        val courseId = when (row) {
            is GoalListRow -> row.goal.id
            is SentenceListRow -> row.goalId
            else -> return
        }
        val activity = fragment.requireActivity()
        val intent = Intent(activity, CourseInfoActivity::class.java)
        intent.putExtra("arg:CourseId", courseId)
        activity.startActivity(intent)
    }
}
