package com.mivirio.iknow.view.screen;

import com.mivirio.iknow.activity.StudyActivity;

public abstract class EventBusScreen extends com.mivirio.iknow.view.screen.StudyScreen {
    // Subscribes to the event bus while the screen is started.
    @Override
    public void onStart() {
        super.onStart();
        if (!t5.c.b().e(this)) {
            t5.c.b().k(this, false);
        }
    }

    @Override
    public void onStop() {
        // Counterpart of onStart: super runs first, then the subscription is dropped only if the
        // check shows one is still held.
        super.onStop();
        if (t5.c.b().e(this)) {
            t5.c.b().n(this);
        }
    }

    public EventBusScreen(StudyActivity studyActivity) {
        super(studyActivity);
    }
}
