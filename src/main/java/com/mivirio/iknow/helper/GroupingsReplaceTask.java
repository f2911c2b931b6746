package com.mivirio.iknow.helper;

import com.mivirio.iknow.model.Grouping;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Replaces the stored groupings with the given ones: those with the given focus, or all of them
 * when focused is null.
 */
public final class GroupingsReplaceTask implements Callable<Object> {
    public final DatabaseHelper helper;
    public final Boolean focused;
    public final List<Grouping> groupings;

    public GroupingsReplaceTask(DatabaseHelper helper, Boolean focused, List<Grouping> groupings) {
        this.helper = helper;
        this.focused = focused;
        this.groupings = groupings;
    }

    @Override
    public Object call() throws SQLException {
        final Dao<Grouping, Integer> dao = helper.getDao(Grouping.class);
        final DeleteBuilder<Grouping, Integer> deleteBuilder = dao.deleteBuilder();
        if (focused != null) {
            deleteBuilder.where().eq(Grouping.FIELD_NAME_FOCUSED, focused);
        }
        deleteBuilder.delete();
        if (groupings != null) {
            for (Grouping grouping : groupings) {
                dao.create(grouping);
            }
        }
        return null;
    }
}
