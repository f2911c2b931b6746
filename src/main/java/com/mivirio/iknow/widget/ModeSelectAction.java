package com.mivirio.iknow.widget;

import com.mivirio.iknow.widget.model.WidgetStateUpdater;

import java.util.Set;

import kotlin.collections.v_2;

public final class ModeSelectAction implements h6.a_2 {
    public final AppWidgetActions actions;
    public final Set studyModes;

    public ModeSelectAction(AppWidgetActions appWidgetActions, Set set) {
        this.actions = appWidgetActions;
        this.studyModes = set;
    }

    @Override
    public final Object invoke() {
        // WidgetStateUpdater.defaultStudyMode is always passed; only the value picked from
        // studyModes varies between instances.
        this.actions.loadQuizData(WidgetStateUpdater.defaultStudyMode, (String) v_2.Y(this.studyModes));
        return v5.w_2.a;
    }
}
