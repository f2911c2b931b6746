/*
 * Holds two ComposableLambda instances that are created once when the class loads. Each wraps an
 * androidx.compose.ui.text.f built with a different argument, so callers share them instead of
 * recreating them.
 */
package com.mivirio.iknow.composable;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ComposableSingletons {

    public static final ComposableLambda secondComposable = ComposableLambdaKt.composableLambdaInstance(-1010093488, false, new androidx.compose.ui.text.f(21));

    public static final ComposableLambda firstComposable = ComposableLambdaKt.composableLambdaInstance(237088162, false, new androidx.compose.ui.text.f(20));
}
