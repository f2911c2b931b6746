/*
 * Carries the new weekly study target as a long, fixed at construction.
 */
package com.mivirio.iknow.eventbus.events;

public final class WeeklyStudyTargetChangedEvent {

    public final long weeklyTarget;

    public WeeklyStudyTargetChangedEvent(long j) {
        this.weeklyTarget = j;
    }
}
