/*
 * Row of GOAL type that wraps one GoalItem.Goal. Equality and hash code depend only on that goal,
 * so two rows holding equal goals compare equal.
 */
package com.mivirio.iknow.fragment

import com.mivirio.iknow.model.GoalItem

class GoalListRow(val goal : GoalItem.Goal) : GoalItemRow(GoalItemRow.Type.GOAL) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GoalListRow) return false

        if (goal != other.goal) return false

        return true
    }

    override fun hashCode(): Int {
        return goal.hashCode()
    }

    override fun toString(): String {
        return "Goal(goal=$goal)"
    }
}
