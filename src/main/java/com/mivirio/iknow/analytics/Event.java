/*
 * Lists the analytics codes for user actions. EventCategory names the screen and EventAction names
 * the action, and each constant keeps the string its constructor received, which getCode returns.
 * The codes are fixed when the enums load and nothing here changes them.
 */
package com.mivirio.iknow.analytics;

/**
 * What is reported for a user action: the screen it happened on and the action.
 */
public final class Event {
    public enum EventCategory {
        /**
         * Codes differ from names; for example, QUICK_TOUR reports "guide_screen".
         */
        QUICK_TOUR("guide_screen"),
        REGISTRATION("new_registration_screen"),
        LOGIN("login_screen"),
        STUDY("study_screen"),
        USER_STATUS_CHANGED("user_status_changed"),
        EXCEPTIONS("exceptions")

        ;

        /**
         * Assigned only in the constructor and never reassigned, though it is not declared final.
         */
        private String mCode;

        EventCategory(String code) {
            mCode = code;
        }

        /**
         * Returns the code sent to analytics for this screen; for example, LOGIN gives
         * "login_screen".
         */
        public final String getCode() {
            return mCode;
        }
    }

    /**
     * Every action code is its constant's name in lower case, so PRESS_TRIAL_BUTTON gives
     * "press_trial_button". Some category codes differ from their names, but no action code does.
     */
    public enum EventAction {
        /**
         * Slide views are fixed at five; a sixth slide has no action here.
         */
        VIEW_SLIDE_1("view_slide_1"),
        VIEW_SLIDE_2("view_slide_2"),
        VIEW_SLIDE_3("view_slide_3"),
        VIEW_SLIDE_4("view_slide_4"),
        VIEW_SLIDE_5("view_slide_5"),
        PRESS_REGISTER_BUTTON("press_register_button"),
        PRESS_LOGIN_BUTTON("press_login_button"),
        PRESS_TRIAL_BUTTON("press_trial_button"),
        PRESS_FORGOT_PASSWORD_BUTTON("press_forgot_password_button"),

        OPEN_GOOGLE("open_google"),
        OPEN_YAHOO("open_yahoo"),
        OPEN_YAHOO_JAPAN("open_yahoo_japan"),
        OPEN_FACEBOOK("open_facebook"),
        OPEN_TWITTER("open_twitter"),

        /**
         * The start and finish groups don't mirror each other: START_SENTENCE_TRAINER has no
         * FINISH constant, and FINISH_DICTATION has no START constant.
         */
        START_IKNOW("start_iknow"),
        START_SENTENCE_TRAINER("start_sentence_trainer"),
        START_LISTENING("start_listening"),
        START_SELF_ASSESSMENT("start_self_assessment"),
        START_RAPID_CHOICE("start_rapid_choice"),

        FINISH_IKNOW("finish_iknow"),
        FINISH_DICTATION("finish_dictation"),
        FINISH_LISTENING("finish_listening"),
        FINISH_SELF_ASSESSMENT("finish_self_assessment"),
        FINISH_RAPID_CHOICE("finish_rapid_choice")

        ;

        private String mCode;

        EventAction(String code) {
            mCode = code;
        }

        public final String getCode() {
            return mCode;
        }
    }
}
