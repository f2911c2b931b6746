/*
 * Row of SENTENCE type holding a GoalItem.Sentence and its goal id. Equality needs both to match.
 */
package com.mivirio.iknow.fragment

import com.mivirio.iknow.model.GoalItem

class SentenceListRow(val sentence : GoalItem.Sentence, val goalId : Int) : GoalItemRow(GoalItemRow.Type.SENTENCE) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SentenceListRow) return false

        if (sentence != other.sentence) return false
        if (goalId != other.goalId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = sentence.hashCode()
        // For example, a sentence hash of 10 and a goalId of 4 give 31 * 10 + 4 = 314.
        result = 31 * result + goalId
        return result
    }

    override fun toString(): String {
        return "Sentence(sentence=$sentence, goalId=$goalId)"
    }
}
