/*
 * Singleton value made in the static initializer, printed as kotlin.Unit by toString.
 */
package app.coroutine;

public final class Unit {
    public static final Unit INSTANCE;

    static {
        Unit instance = new Unit();
        INSTANCE = instance;
    }

    @Override
    public final String toString() {
        return "kotlin.Unit";
    }
}
