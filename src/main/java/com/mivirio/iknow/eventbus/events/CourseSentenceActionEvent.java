/*
 * Pairs a CourseSentenceAction with the id of the sentence it targets.
 */
package com.mivirio.iknow.eventbus.events;

import com.mivirio.iknow.model.ext.CourseSentenceAction;

public final class CourseSentenceActionEvent {

    public final CourseSentenceAction action;

    /**
     * Boxed, and the constructor stores null as given, so readers must allow for a missing id.
     */
    public final Integer sentenceId;

    public CourseSentenceActionEvent(CourseSentenceAction courseSentenceAction, Integer num) {
        this.sentenceId = num;
        this.action = courseSentenceAction;
    }
}
