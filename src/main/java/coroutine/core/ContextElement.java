/*
 * Marks a coroutine context entry that reports the key it is stored under.
 */
package coroutine.core;

public interface ContextElement extends CoroutineContext
{
	ContextKey getKey();
}
