/*
 * Describes a composable coroutine context: combining two contexts, lookup and removal by key, and
 * folding over the elements with a two-argument action.
 */
package coroutine.core;

import functions.BinaryAction;

public interface CoroutineContext
{
	CoroutineContext plus(CoroutineContext context);
	ContextElement get(ContextKey key);
	CoroutineContext minusKey(ContextKey key);
	Object fold(Object initial, BinaryAction operation);
}
