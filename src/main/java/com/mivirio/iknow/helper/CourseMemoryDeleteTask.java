/*
 * Deletes course memories chosen by focus state or by the given courses, together with each one's
 * course row and goal rows, then writes the given courses back. The two filters are joined with
 * OR, and when both are absent the query has no condition. Courses are re-saved last so that the
 * deletion loop cannot remove them.
 */
package com.mivirio.iknow.helper;

import com.mivirio.iknow.model.Course;
import com.mivirio.iknow.model.CourseMemory;
import com.mivirio.iknow.model.GoalMemory;
import com.mivirio.iknow.utils.AppUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class CourseMemoryDeleteTask implements Callable<Object> {
    public final DatabaseHelper helper;
    public final List<Course> courses;
    /**
     * Nullable: null means focus is not used to select memories.
     */
    public final Boolean focused;

    public CourseMemoryDeleteTask(DatabaseHelper helper, List<Course> courses, Boolean focused) {
        this.helper = helper;
        this.courses = courses;
        this.focused = focused;
    }

    @Override
    public Object call() throws SQLException {
        Dao<Course, Integer> courseDao = helper.getDao(Course.class);
        Dao<CourseMemory, Integer> courseMemoryDao = helper.getDao(CourseMemory.class);
        Dao<GoalMemory, Integer> goalDao = helper.getDao(GoalMemory.class);

        final List<Integer> courseIds = new ArrayList<>();
        if (AppUtils.isNotEmpty(courses)) {
            for (Course course : courses) {
                courseIds.add(course.courseId);
            }
        }

        final QueryBuilder<CourseMemory, Integer> builder = courseMemoryDao.queryBuilder();
        Where<CourseMemory, Integer> where = null;
        if (focused != null) {
            where = builder.where();
            where.eq("focused", focused);
        }
        // or() joins this with the focus test when present; e.g. focused=true with courses 3 and 7
        // selects focused = true OR courseId IN (3, 7).
        if (!courseIds.isEmpty()) {
            if (where == null) {
                where = builder.where();
            } else {
                where.or();
            }
            where.in("courseId", courseIds);
        }

        // With focused null and no courses, no where clause is set and every course memory is
        // returned, so all of them are deleted below.
        final List<CourseMemory> courseMemories = builder.query();
        if (AppUtils.isNotEmpty(courseMemories)) {
            for (CourseMemory courseMemory : courseMemories) {
                // The course row is removed by the memory's courseId, the goal rows by their own
                // ids, and the memory itself last.
                courseDao.deleteById(courseMemory.courseId);
                GoalMemory itemsGoalMemory = courseMemory.itemsGoalMemory;
                if (itemsGoalMemory != null) {
                    goalDao.deleteById(itemsGoalMemory.id);
                }
                GoalMemory sentencesGoalMemory = courseMemory.sentencesGoalMemory;
                if (sentencesGoalMemory != null) {
                    goalDao.deleteById(sentencesGoalMemory.id);
                }
                courseMemoryDao.delete(courseMemory);
            }
        }

        if (AppUtils.isNotEmpty(courses)) {
            for (Course course : courses) {
                // createOrUpdate inserts the course if the earlier delete removed it, or updates
                // it otherwise.
                courseDao.createOrUpdate(course);
            }
        }
        return null;
    }
}
