/*
 * Looks up Throwable's addSuppressed and getSuppressed through reflection once, leaving each field
 * null when the running platform's Throwable has no matching public method.
 */
package throwable

object ThrowableSuppression {
    @JvmField
    val addSuppressedMethod =
        Throwable::class.java.methods.find { method ->
            method.name == "addSuppressed" &&
                method.parameterTypes.singleOrNull() == Throwable::class.java
        }

    @JvmField
    val getSuppressedMethod = Throwable::class.java.methods.find { method ->
        method.name == "getSuppressed"
    }
}
