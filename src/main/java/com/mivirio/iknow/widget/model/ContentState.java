/*
 * Base type for what the widget shows. Its serializer is built lazily, the first time the
 * companion asks for it.
 */
package com.mivirio.iknow.widget.model;

import androidx.compose.runtime.internal.StabilityInferred;

import kotlin.LazyThreadSafetyMode;


@StabilityInferred(parameters = 1)
public abstract class ContentState {
    public static final ContentStateCompanion Companion = new ContentStateCompanion();
    public static final Object lazySerializer;

    /**
     * Yields the QuizState only when this state is a Quiz; any other subtype, such as Init or
     * Loading, yields null.
     */
    public final QuizState getState() {
        Quiz quiz;
        if (this instanceof Quiz) {
            quiz = (Quiz) this;
        } else {
            quiz = null;
        }
        if (quiz != null) {
            return quiz.getQuizState();
        }
        return null;
    }

    static {
        // In PUBLICATION mode several threads may run the provider at once, but only the first
        // value produced is kept and returned to every caller.
        LazyThreadSafetyMode lazyThreadSafetyMode = LazyThreadSafetyMode.PUBLICATION;
        lazySerializer = kotlin.LazyKt.lazy(lazyThreadSafetyMode, WidgetStateSerializerProvider.INSTANCE);
    }
}
