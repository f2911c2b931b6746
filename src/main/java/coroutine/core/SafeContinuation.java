/*
 * Wraps a delegate continuation so that a result is forwarded to it at most once, using a volatile
 * state field that changes through compare-and-set. The constructor starts the state as
 * COROUTINE_SUSPENDED. When resumeWith finds UNDECIDED, it stores the result in the field. When it
 * finds suspended, it switches the state to RESUMED and forwards the result to the delegate. Any
 * other state throws. The context and the caller frame both come from the delegate.
 */
package coroutine.core;

import app.frame.CoroutineStackFrame;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

public final class SafeContinuation implements Continuation, CoroutineStackFrame
{
	public final Continuation delegate;

	/**
	 * Holds UNDECIDED, COROUTINE_SUSPENDED, RESUMED or a stored result; after construction it is
	 * written only through resultUpdater.
	 */
	private volatile Object result;

	public SafeContinuation(Continuation delegate)
	{
		CoroutineSingletons initial = CoroutineSingletons.COROUTINE_SUSPENDED;

		this.delegate = delegate;
		// Starting suspended means the first resumeWith goes straight to the delegate rather than
		// parking the result.
		this.result = initial;
	}
	
	@Override
	public final CoroutineStackFrame getCallerFrame()
	{
		Continuation delegate = this.delegate;
		return delegate instanceof CoroutineStackFrame ? (CoroutineStackFrame) delegate : null;
	}

	@Override
	public final CoroutineContext getContext()
	{
		return delegate.getContext();
	}

	@Override
	public final void resumeWith(Object result)
	{
		// The outer loop re-reads the state whenever a CAS fails because another thread changed
		// it.
		while (true) {
			Object cur = this.result;
			CoroutineSingletons initial = CoroutineSingletons.UNDECIDED;
			if (cur == initial)
			{
				AtomicReferenceFieldUpdater resultUpdater = SafeContinuation.resultUpdater;
				// retry the CAS while the state is still undecided, otherwise re-read the state
				do
				{
					if (resultUpdater.compareAndSet(this, initial, result))
					{
						return;
					}
				}
				while (resultUpdater.get(this) == initial);
			}
			else
			{
				CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
				// Any state other than UNDECIDED or suspended means a result was already stored or
				// forwarded, so a second resume is rejected.
				if (cur != suspended)
				{
					throw new IllegalStateException("Already resumed");
				}
				else
				{
					AtomicReferenceFieldUpdater resultUpdater = SafeContinuation.resultUpdater;
					CoroutineSingletons resumed = CoroutineSingletons.RESUMED;
					do {
						// Only the caller whose CAS wins forwards the result. A racing caller
						// re-reads the state, sees RESUMED and throws.
						if (resultUpdater.compareAndSet(this, suspended, resumed))
						{
							this.delegate.resumeWith(result);
							return;
						}
					}
					while (resultUpdater.get(this) == suspended);
				}
			}
		}
	}
	
	@Override
	public final String toString()
	{
		return "SafeContinuation for " + delegate;
	}

	/**
	 * The updater binds to the field by the name "result", so renaming that volatile field breaks
	 * class initialisation.
	 */
	public static final AtomicReferenceFieldUpdater resultUpdater = AtomicReferenceFieldUpdater.newUpdater(SafeContinuation.class, Object.class, "result");
}
