/*
 * Holds a category's descriptive, display and ordering data as public fields, with KEY_ constants
 * naming the string keys for them. Unlike Achievements and Course, it carries no table or field
 * annotations of its own. KEY_CONTENT_VISIBLE and KEY_CONTENT_NAME have no matching field here.
 * KEY_CATEGORY_ID is "id" while the field is named categoryId.
 */
package com.mivirio.iknow.model;

import com.mivirio.iknow.model.ext.Entity;

public class Category extends Entity {
    public static final String KEY_CATEGORY_ID = "id";
    public static final String KEY_NAME = "name";
    public static final String KEY_DESCRIPTION = "description";
    public static final String KEY_CATCH_PHRASE = "catch_phrase";
    public static final String KEY_TRANSLATION_LANGUAGE = "translation_language";
    public static final String KEY_POSITION = "position";
    public static final String KEY_VISIBLE = "visible";
    public static final String KEY_CONTENT_VISIBLE = "content_visible";
    public static final String KEY_USER_CONTENT = "user_content";
    public static final String KEY_COURSE_COUNT = "course_count";
    public static final String KEY_ICON_IMAGE = "icon_image";
    public static final String KEY_MAIN_IMAGE = "main_image";
    public static final String KEY_PRIMARY_COLOR = "primary_color";
    public static final String KEY_SECONDARY_COLOR = "secondary_color";
    public static final String KEY_CONTENT_NAME = "content_name";
    public static final String KEY_BACKGROUND_IMAGE = "background_image";

    /**
     * Held as a String, unlike the int courseId of Course.
     */
    public String categoryId;
    public String name;
    public String description;
    public String catchPhrase;
    public String translationLanguage;
    public int position;
    public boolean visible;
    public boolean userContent;
    public String iconImage;
    public String mainImage;
    public String primaryColor;
    public String secondaryColor;
    public String backgroundImage;
    /**
     * Not included in toString.
     */
    public int courseCount;

    /**
     * Builds the text field by field and wraps each String value in single quotes. A null String
     * therefore prints as 'null' inside the quotes, and the booleans and ints print bare.
     */
    @Override
    public String toString() {
        return "Category{" +
                ", categoryId='" + categoryId + '\'' +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", catchPhrase='" + catchPhrase + '\'' +
                ", translationLanguage='" + translationLanguage + '\'' +
                ", position=" + position +
                ", visible=" + visible +
                ", userContent=" + userContent +
                ", iconImage='" + iconImage + '\'' +
                ", mainImage='" + mainImage + '\'' +
                ", primaryColor='" + primaryColor + '\'' +
                ", secondaryColor='" + secondaryColor + '\'' +
                ", backgroundImage='" + backgroundImage + '\'' +
                '}';
    }
}
