package com.mivirio.iknow.fragment;

/**
 * Base for goal item rows; the row type is fixed at construction.
 */
public abstract class GoalItemRow {

    public final ItemDetailsFragment$GoalItemsAdapter$ListRow$Type rowType;

    public GoalItemRow(ItemDetailsFragment$GoalItemsAdapter$ListRow$Type type) {
        this.rowType = type;
    }
}
