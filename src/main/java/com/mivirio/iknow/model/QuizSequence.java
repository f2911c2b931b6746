/*
 * Stores one ORMLite row that ties a course, a content item, a content domain, an app type and a
 * review flag to a sequence position, a quiz value and a weight. The full constructor fills every
 * column except the generated id. ORMLite needs the no-arg constructor to build rows when reading.
 */
package com.mivirio.iknow.model;

import com.mivirio.iknow.model.ext.Entity;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class QuizSequence extends Entity {
    public static final String TABLE_NAME = "quizsequence";
    public static final String KEY_ITEMS = "items";
    public static final String KEY_ITEM_STUDY = "item_study";
    public static final String KEY_ITEM_ID = "item_id";
    public static final String KEY_SENTENCES = "sentences";
    public static final String KEY_SENTENCE_STUDY = "sentence_study";
    public static final String KEY_SENTENCE_ID = "sentence_id";
    public static final String KEY_NEW = "new";
    public static final String KEY_REVIEW = "review";
    public static final String KEY_RAPID_CHOICE = "rapid_choice";
    public static final String KEY_LISTENING = "listening";
    public static final String KEY_SELF_ASSESSMENT = "self_assessment";

    public static final String FIELD_NAME_COURSE_ID = "courseId";
    /**
     * This constant holds the Java field name itemId, so queries by content id must use it rather
     * than the string contentId.
     */
    public static final String FIELD_NAME_CONTENT_ID = "itemId";
    public static final String FIELD_NAME_CONTENT_DOMAIN = "contentDomain";
    public static final String FIELD_NAME_APP_TYPE = "appType";
    public static final String FIELD_NAME_REVIEW = "review";
    public static final String FIELD_NAME_SEQUENCE = "sequence";

    @DatabaseField(generatedId = true)
    public int id;

    /**
     * The five fields that share indexName quiz_sequence_idx form one composite index; setting
     * only indexName is enough for ORMLite to create it.
     */
    @DatabaseField(indexName = "quiz_sequence_idx")
    public int courseId;

    @DatabaseField(indexName = "quiz_sequence_idx")
    public int itemId;

    @DatabaseField(indexName = "quiz_sequence_idx")
    public String contentDomain;

    @DatabaseField(indexName = "quiz_sequence_idx")
    public int appType;

    @DatabaseField(indexName = "quiz_sequence_idx")
    public boolean review;

    @DatabaseField
    public int sequence;

    @DatabaseField
    public int quiz;

    @DatabaseField
    public int weight;

    public QuizSequence() {
        super();
    }
    /**
     * Leaves id at 0, so ORMLite generates it when the row is created.
     */
    public QuizSequence(int courseId, int itemId, String contentDomain, int appType, boolean review, int sequence, int quiz, int weight) {
        this.courseId = courseId;
        this.itemId = itemId;
        this.contentDomain = contentDomain;
        this.appType = appType;
        this.review = review;
        this.sequence = sequence;
        this.quiz = quiz;
        this.weight = weight;
    }
}
