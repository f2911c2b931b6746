/*
 * Context element that can wrap a continuation and later release the wrapped one.
 */
package coroutine.core;

public interface ContinuationInterceptor extends ContextElement
{
	Continuation interceptContinuation(Continuation continuation);
	void releaseInterceptedContinuation(Continuation continuation);
}
