/*
 * Continuation that records its resume value: resumeWith stores the result and clears delegate,
 * and its context is always EmptyCoroutineContext; dispatcher is a public field not touched here.
 */
package app.coroutine;

import coroutine.core.Continuation;
import coroutine.core.CoroutineContext;

import function.Dispatcher;

import kotlin.coroutines.EmptyCoroutineContext;

public final class ContinuationResult extends BaseContinuation implements Continuation {
    public Continuation delegate;
    public Dispatcher dispatcher;
    public Object result;

    @Override
    public final CoroutineContext getContext() {
        return EmptyCoroutineContext.INSTANCE;
    }

    @Override
    public final void resumeWith(Object result) {
        this.delegate = null;
        this.result = result;
    }
}
