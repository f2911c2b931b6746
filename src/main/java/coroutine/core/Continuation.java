/*
 * Defines a callback that carries a coroutine context and receives a resumption result.
 */
package coroutine.core;

public interface Continuation
{
	CoroutineContext getContext();
	void resumeWith(Object ret);
}
