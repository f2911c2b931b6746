package com.mivirio.iknow.fragment;

/**
 * Base for goal item rows; the row type is fixed at construction.
 */
public abstract class GoalItemRow {

    // GOAL rows show a course, SENTENCE rows a sentence of the course above them.
    public enum Type {
        GOAL, SENTENCE;

        // The view type of the row in GoalItemsAdapter.
        public int code() {
            return ordinal();
        }
    }

    public final Type rowType;

    public GoalItemRow(Type type) {
        this.rowType = type;
    }
}
