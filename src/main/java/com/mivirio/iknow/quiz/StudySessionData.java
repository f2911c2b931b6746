/*
 * Holds three untyped lists (memories, achievements and goals) in final fields, with value
 * equality. Two instances are equal when all three lists are pairwise equal, and hashCode combines
 * the three list hashes with the 31 multiplier.
 */
package com.mivirio.iknow.quiz;

import java.util.ArrayList;

public final class StudySessionData
{
    public final ArrayList memories;
    public final ArrayList achievements;
    public final ArrayList goals;

    public StudySessionData(ArrayList memories, ArrayList achievements, ArrayList goals)
    {
        this.memories = memories;
        this.achievements = achievements;
        this.goals = goals;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;

        if (!(o instanceof StudySessionData)) return false;

        StudySessionData that = (StudySessionData) o;
        // No field is null-checked, so a null list in this instance makes equals and hashCode
        // throw NullPointerException.
        return memories.equals(that.memories) &&
                achievements.equals(that.achievements) &&
                goals.equals(that.goals);
    }

    @Override
    public int hashCode()
    {
        int result = memories.hashCode();
        result = 31 * result + achievements.hashCode();
        result = 31 * result + goals.hashCode();
        return result;
    }

    @Override
    public String toString()
    {
        return "StudySessionData(memories=" + memories +
                ", achievements=" + achievements +
                ", goals=" + goals +
                ')';
    }
}
