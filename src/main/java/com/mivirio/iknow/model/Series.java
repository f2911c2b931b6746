package com.mivirio.iknow.model;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;

import com.mivirio.iknow.model.ext.Entity;
import com.mivirio.iknow.utils.AppUtils;

/**
 * The class representing a Series.
 *
 * A Series is a collection of one or more Courses.
 */
public class Series extends Entity {
    /** The root key for series data. */
    public static final String KEY_ROOT = "series";
    /** The ID key. */
    public static final String KEY_ID = "id";
    /** The name key. */
    public static final String KEY_NAME = "name";
    /** The description key. */
    public static final String KEY_DESCRIPTION = "description";
    /** The short description key. */
    public static final String KEY_SHORT_DESCRIPTION = "short_description";
    /** The difficulty key. */
    public static final String KEY_DIFFICULTY_LEVEL = "difficulty";
    /** The icon key. */
    public static final String KEY_ICON = "icon";
    /** The square icon key. */
    public static final String KEY_SQUARE_ICON = "square_icon";
    /** The course count key. */
    public static final String KEY_COURSE_COUNT = "goal_count";

    /** The Series' ID. */
    public int id;

    /** The Series Name. */
    public String name;

    /** The Series Description. */
    public String description;

    /** The Series Short Description. */
    public String shortDescription;

    /** The Series' category ID. */
    public String categoryId;

    /** The Series difficulty. */
    public int difficultyLevel;

    /** The Series Icon. */
    public String icon;

    /** The Series Square Icon. */
    public String squareIcon;

    /** The number of courses in the Series. */
    public int courseCount;

    /**
     * Gets this Series' difficulty color for the Android resources.
     *
     * @return The Series' difficulty color.
     */
    @ColorRes
    public int getDifficultyColorRes() {
        // The level-to-colour mapping is done by AppUtils. This class holds only the raw
        // difficultyLevel.
        return AppUtils.getDifficultyColor(difficultyLevel);
    }

    /**
     * Gets this Series' difficulty level label.
     *
     * @return The Series' difficulty level label.
     */
    @StringRes
    public int getDifficultyStringRes() {
        // Same level value as the colour, so label and colour stay in step.
        return AppUtils.getDifficultyLabel(difficultyLevel);
    }

    /**
     * Get the string representation of this Series.
     *
     * @return Series representation.
     */
    @Override
    public String toString() {
        // Overrides Entity's reflective output and lists only these five fields. id,
        // shortDescription, difficultyLevel and courseCount are left out. Note that
        // KEY_COURSE_COUNT is "goal_count" although it fills courseCount.
        return "Series [name=" + name +
                ", description=" + description +
                ", categoryId=" + categoryId +
                ", icon=" + icon +
                ", squareIcon=" + squareIcon + "]";
    }
}
