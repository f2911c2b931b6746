/*
 * Declares a value getter plus a check reporting whether it is initialized.
 */
package app.coroutine;

public interface Lazy {
    Object getValue();
    boolean isInitialized();
}
