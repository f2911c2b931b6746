/*
 * Holds the fixed list of model classes that form the app's ORMLite database, kept on an
 * OrmLiteConfigUtil subclass.
 */
package com.mivirio.iknow.helper;

import com.mivirio.iknow.model.Achievements;
import com.mivirio.iknow.model.Course;
import com.mivirio.iknow.model.CourseItem;
import com.mivirio.iknow.model.CourseMemory;
import com.mivirio.iknow.model.DailyStudyResults;
import com.mivirio.iknow.model.DictionaryEntry;
import com.mivirio.iknow.model.Distractor;
import com.mivirio.iknow.model.GoalMemory;
import com.mivirio.iknow.model.Grouping;
import com.mivirio.iknow.model.Memory;
import com.mivirio.iknow.model.PostData;
import com.mivirio.iknow.model.QuizSequence;
import com.mivirio.iknow.model.Request;
import com.mivirio.iknow.model.Sentence;
import com.mivirio.iknow.model.StudyResults;
import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

/**
 * Abstract with no instance members, so it only serves as a home for the static array of fifteen
 * classes in alphabetical order. Every model these helper tasks fetch a DAO for, such as
 * CourseItem, GoalMemory and DailyStudyResults, appears in it.
 */
public abstract class DatabaseConfigUtil extends OrmLiteConfigUtil {
    // Model classes of the database
    public static final Class[] MODEL_CLASSES = new Class[] {
            Achievements.class,
            Course.class,
            CourseItem.class,
            CourseMemory.class,
            DailyStudyResults.class,
            DictionaryEntry.class,
            Distractor.class,
            GoalMemory.class,
            Grouping.class,
            Memory.class,
            PostData.class,
            QuizSequence.class,
            Request.class,
            Sentence.class,
            StudyResults.class
    };
}
