/*
 * Provides one shared instance of a type that acts as a ContextKey.
 */
package coroutine.core;

public final class EmptyContext implements ContextKey
{
	public static final EmptyContext INSTANCE = new EmptyContext();
}
