/*
 * Exposes Kotlin's COROUTINE_SUSPENDED marker, which suspending functions return to signal
 * suspension.
 */
package app.coroutine;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

public abstract class Coroutines {
    public static final CoroutineSingletons COROUTINE_SUSPENDED =
            CoroutineSingletons.COROUTINE_SUSPENDED;
}
