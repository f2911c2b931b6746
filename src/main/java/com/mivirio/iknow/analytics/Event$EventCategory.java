/*
 * Analytics event categories, each carrying the string that getCode returns.
 */
package com.mivirio.iknow.analytics;

public enum Event$EventCategory {
    /**
     * The codes often differ from the constant names (this one is guide_screen), so a code cannot
     * be derived from its name.
     */
    QUICK_TOUR("guide_screen"),
    REGISTRATION("new_registration_screen"),
    LOGIN("login_screen"),
    STUDY("study_screen"),
    USER_STATUS_CHANGED("user_status_changed"),
    EXCEPTIONS("exceptions")

    ;

    private String mCode;

    Event$EventCategory(String code) {
        mCode = code;
    }

    public final String getCode() {
        return mCode;
    }
}
