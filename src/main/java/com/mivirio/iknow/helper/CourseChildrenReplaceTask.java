/*
 * Replaces all child rows of one course in a single table with a new list: the type code picks the
 * table, the matching rows are deleted, then each list element is inserted. Type 0 targets
 * CourseItem, 1 QuizSequence, 2 Memory, and any other value DictionaryEntry. An empty list simply
 * clears the course's rows in that table.
 */
package com.mivirio.iknow.helper;

import com.mivirio.iknow.model.CourseItem;
import com.mivirio.iknow.model.DictionaryEntry;
import com.mivirio.iknow.model.Memory;
import com.mivirio.iknow.model.QuizSequence;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public final class CourseChildrenReplaceTask implements Callable<Object> {
    public final int type;
    public final DatabaseHelper helper;
    public final int courseId;
    /**
     * Raw list; each element is cast to the model class chosen by type, so an element of the wrong
     * class throws ClassCastException partway through the inserts.
     */
    public final List items;

    public CourseChildrenReplaceTask(DatabaseHelper helper, int courseId, List items, int type) {
        this.type = type;
        this.helper = helper;
        this.courseId = courseId;
        this.items = items;
    }

    @Override
    public Object call() throws SQLException {
        switch (this.type) {
            case 0: {
                final Dao<CourseItem, Integer> dao = helper.getDao(CourseItem.class);
                DeleteBuilder<CourseItem, Integer> deleteBuilder = dao.deleteBuilder();
                // Deleting first means the table afterwards holds only the new list for this
                // course, not old rows plus new ones.
                deleteBuilder.where().eq("courseId", this.courseId);
                dao.delete(deleteBuilder.prepare());
                final int count = this.items.size();
                for (int i = 0; i < count; ++i) {
                    final CourseItem courseItem = (CourseItem)this.items.get(i);
                    // Each item is stamped with the task's course id before insert, so the list
                    // need not carry it; the default branch does the same.
                    courseItem.courseId = this.courseId;
                    dao.create(courseItem);
                }
                break;
            }
            case 1: {
                final Dao<QuizSequence, Integer> dao = helper.getDao(QuizSequence.class);
                DeleteBuilder<QuizSequence, Integer> deleteBuilder = dao.deleteBuilder();
                deleteBuilder.where().eq("courseId", this.courseId);
                dao.delete(deleteBuilder.prepare());
                // Unlike case 0, quiz sequences are inserted as given without setting courseId, so
                // a later replace for this course only finds them if they already carry it.
                for (final Object o : this.items) {
                    final QuizSequence quizSequence = (QuizSequence)o;
                    dao.create(quizSequence);
                }
                break;
            }
            case 2: {
                final Dao<Memory, Integer> dao = helper.getDao(Memory.class);
                DeleteBuilder<Memory, Integer> deleteBuilder = dao.deleteBuilder();
                // Only memories of this course whose contentDomain is "items" are removed;
                // memories with other content domains survive the replace.
                final Where<Memory, Integer> where = deleteBuilder.where();
                where.eq("courseId", this.courseId);
                where.and().eq("contentDomain", "items");
                dao.delete(deleteBuilder.prepare());
                for (final Object o : this.items) {
                    final Memory memory = (Memory)o;
                    dao.create(memory);
                }
                break;
            }
            default: {
                final Dao<DictionaryEntry, Integer> dao = helper.getDao(DictionaryEntry.class);
                DeleteBuilder<DictionaryEntry, Integer> deleteBuilder = dao.deleteBuilder();
                deleteBuilder.where().eq("courseId", this.courseId);
                dao.delete(deleteBuilder.prepare());
                final int count = this.items.size();
                for (int i = 0; i < count; ++i) {
                    final DictionaryEntry dictionaryEntry = (DictionaryEntry)this.items.get(i);
                    dictionaryEntry.courseId = this.courseId;
                    dao.create(dictionaryEntry);
                }
                break;
            }
        }

        return null;
    }
}
