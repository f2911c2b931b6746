/*
 * Performs one of four table rewrites chosen by a type code, with first always the DatabaseHelper
 * and second the payload. Types 0 and 1 empty the Achievements or StudyResults table and store one
 * new record; type 2 deletes a course memory's goal rows and re-creates its memory row; type 3
 * replaces course memory rows for a list of courses. Any other code throws
 * IllegalArgumentException when call runs, not at construction.
 */
package com.mivirio.iknow.helper;

import com.mivirio.iknow.model.Achievements;
import com.mivirio.iknow.model.CourseMemory;
import com.mivirio.iknow.model.GoalMemory;
import com.mivirio.iknow.model.StudyResults;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.concurrent.Callable;

// Runs one of several background operations, selected by type
public final class DatabaseTask implements Callable<Object> {
    public final int type;
    /**
     * Always cast to DatabaseHelper in call, so it must be a helper for every type.
     */
    public final Object first;
    /**
     * Payload whose class depends on type: Achievements, StudyResults, a CourseMemory, or an
     * ArrayList of CourseMemory.
     */
    public final Object second;

    public DatabaseTask(int type, Object first, Object second) {
        this.type = type;
        this.first = first;
        this.second = second;
    }

    // Takes the two operands in reverse order
    public DatabaseTask(int type, Object second, boolean reversed, Object first) {
        this.type = type;
        this.second = second;
        this.first = first;
    }

    @Override
    public Object call() throws SQLException {
        switch (type) {
            case 0: {
                final DatabaseHelper helper = (DatabaseHelper)first;
                final Achievements achievements = (Achievements)second;
                final Dao<Achievements, Integer> dao = helper.getDao(Achievements.class);
                // An unfiltered delete builder empties the table, so after this call it holds at
                // most the one passed record; a null second just leaves it empty.
                dao.deleteBuilder().delete();
                if (achievements != null) {
                    dao.create(achievements);
                }
                return null;
            }
            case 1: {
                final Dao<StudyResults, Integer> dao = ((DatabaseHelper)first).getDao(StudyResults.class);
                dao.deleteBuilder().delete();
                // No null check here, unlike type 0, so a StudyResults is expected.
                dao.create((StudyResults)second);
                return null;
            }
            case 2: {
                final DatabaseHelper helper = (DatabaseHelper)first;
                final Dao<CourseMemory, Integer> courseMemoryDao = helper.getDao(CourseMemory.class);
                final Dao<GoalMemory, Integer> goalDao = helper.getDao(GoalMemory.class);
                final CourseMemory courseMemory = (CourseMemory)second;
                GoalMemory itemsGoalMemory = courseMemory.itemsGoalMemory;
                if (itemsGoalMemory != null) {
                    goalDao.deleteById(itemsGoalMemory.id);
                }
                GoalMemory sentencesGoalMemory = courseMemory.sentencesGoalMemory;
                if (sentencesGoalMemory != null) {
                    goalDao.deleteById(sentencesGoalMemory.id);
                }
                // Deleting then creating the same object rewrites its row instead of updating it
                // in place.
                courseMemoryDao.delete(courseMemory);
                courseMemoryDao.create(courseMemory);
                return null;
            }
            case 3: {
                final ArrayList<Integer> courseIds = new ArrayList<>();
                final ArrayList<CourseMemory> courseMemories = (ArrayList<CourseMemory>)second;
                for (CourseMemory courseMemory : courseMemories) {
                    courseIds.add(courseMemory.courseId);
                }
                final Dao<CourseMemory, Integer> dao = ((DatabaseHelper)first).getDao(CourseMemory.class);
                DeleteBuilder<CourseMemory, Integer> deleteBuilder = dao.deleteBuilder();
                // All rows whose courseId appears in the list are removed before the list is
                // inserted, so other courses' rows remain.
                deleteBuilder.where().in("courseId", courseIds);
                deleteBuilder.delete();
                for (CourseMemory courseMemory : courseMemories) {
                    dao.create(courseMemory);
                }
                return null;
            }
            // The other types of this merged class belonged to library code.
            default:
                throw new IllegalArgumentException("Unknown database task type " + type);
        }
    }
}
