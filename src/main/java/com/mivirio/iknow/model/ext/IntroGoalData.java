/*
 * Immutable holder for an introductory goal's index, title, summary and icon name. The key
 * constants are plain strings, and KEY_SUMMARY's value is "course".
 */
package com.mivirio.iknow.model.ext;

public class IntroGoalData {
    public final static String KEY_TITLE = "title";
    public final static String KEY_SUMMARY = "course";
    public final static String KEY_COURSES = "courses";
    public final static String KEY_IMAGE = "image";

    public final int index;
    public final String title;
    public final String summary;
    public final String iconName;

    public IntroGoalData(int index, String title, String summary, String iconName) {
        this.index = index;
        this.title = title;
        this.summary = summary;
        this.iconName = iconName;
    }
}
