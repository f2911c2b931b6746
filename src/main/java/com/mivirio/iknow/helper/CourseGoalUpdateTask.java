/*
 * Swaps in new goal records for a course: it finds the course's memory row, replaces the items
 * goal and/or the sentences goal with the ones passed in, and saves the memory pointing at them. A
 * null goal argument leaves that goal untouched. A course with no memory row gets nothing written.
 */
package com.mivirio.iknow.helper;

import com.mivirio.iknow.model.CourseMemory;
import com.mivirio.iknow.model.GoalMemory;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.concurrent.Callable;

public final class CourseGoalUpdateTask implements Callable<Object> {
    public final DatabaseHelper helper;
    public final int courseId;
    public final GoalMemory itemsGoalMemory;
    public final GoalMemory sentencesGoalMemory;

    public CourseGoalUpdateTask(DatabaseHelper helper, int courseId, GoalMemory itemsGoalMemory, GoalMemory sentencesGoalMemory) {
        this.helper = helper;
        this.courseId = courseId;
        this.itemsGoalMemory = itemsGoalMemory;
        this.sentencesGoalMemory = sentencesGoalMemory;
    }

    @Override
    public Object call() throws SQLException {
        Dao<CourseMemory, Integer> courseMemoryDao = helper.getDao(CourseMemory.class);
        Dao<GoalMemory, Integer> goalDao = helper.getDao(GoalMemory.class);
        QueryBuilder<CourseMemory, Integer> builder = courseMemoryDao.queryBuilder();
        builder.where().eq("courseId", courseId);
        // queryForFirst yields null when the course has no memory row; then nothing is deleted,
        // created or updated.
        CourseMemory courseMemory = builder.queryForFirst();
        if (courseMemory != null) {
            if (itemsGoalMemory != null) {
                // This local shadows the field: it holds the old goal read from the stored memory,
                // while this.itemsGoalMemory is the replacement.
                GoalMemory itemsGoalMemory = courseMemory.itemsGoalMemory;
                if (itemsGoalMemory != null) {
                    // The old goal row is removed by id so the replacement does not leave an
                    // unreferenced goal row behind.
                    goalDao.deleteById(itemsGoalMemory.id);
                }
                // Create FK
                goalDao.create(this.itemsGoalMemory);
                // Update course memory to point to it
                courseMemory.itemsGoalMemory = this.itemsGoalMemory;
            }

            if (sentencesGoalMemory != null) {
                GoalMemory sentencesGoalMemory = courseMemory.sentencesGoalMemory;
                if (sentencesGoalMemory != null) {
                    goalDao.deleteById(sentencesGoalMemory.id);
                }
                // Create FK
                goalDao.create(this.sentencesGoalMemory);
                // Update course memory to point to it
                courseMemory.sentencesGoalMemory = this.sentencesGoalMemory;
            }
            // A single update after both branches persists whichever goal references changed.
            courseMemoryDao.update(courseMemory);
        }
        return null;
    }
}
