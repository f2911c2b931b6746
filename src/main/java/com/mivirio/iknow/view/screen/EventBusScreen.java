/*
 * Base for study screens that receive EventBus events: the screen joins the default bus in onStart
 * and leaves it in onStop, after the parent StudyScreen has handled each step.
 */
package com.mivirio.iknow.view.screen;

import de.greenrobot.event.EventBus;
import com.mivirio.iknow.activity.StudyActivity;

public abstract class EventBusScreen extends com.mivirio.iknow.view.screen.StudyScreen {
    // Subscribes to the event bus while the screen is started.
    @Override
    public void onStart() {
        super.onStart();
        // Checking first means a repeated onStart does not register the same screen twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering only when registered keeps onStop harmless if the screen never got onto
        // the bus.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public EventBusScreen(StudyActivity studyActivity) {
        super(studyActivity);
    }
}
