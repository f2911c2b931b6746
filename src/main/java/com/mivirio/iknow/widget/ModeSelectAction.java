/*
 * Callback with no arguments that starts loading quiz data, using WidgetStateUpdater's default
 * study mode and the first entry of the captured study-mode set.
 */
package com.mivirio.iknow.widget;

import com.mivirio.iknow.widget.model.WidgetStateUpdater;

import java.util.Set;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

public final class ModeSelectAction implements Function0<Unit> {
    public final AppWidgetActions actions;
    public final Set studyModes;

    public ModeSelectAction(AppWidgetActions appWidgetActions, Set set) {
        this.actions = appWidgetActions;
        this.studyModes = set;
    }

    @Override
    public final Unit invoke() {
        // Kotlin's first throws NoSuchElementException on an empty set, and for a set with several
        // entries it takes the first one in iteration order.
        this.actions.loadQuizData(WidgetStateUpdater.INSTANCE.getDefaultStudyMode(), (String) CollectionsKt.first((Iterable) this.studyModes));
        return Unit.INSTANCE;
    }
}
