/*
 * Declares the suspending scope for reading pointer events, with the current event, size, view
 * configuration and density, plus default padding and timeout bodies.
 */
package androidx.compose.ui.input.pointer

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.platform.ViewConfiguration
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntSize

interface AwaitPointerEventScope : Density {
    suspend fun awaitPointerEvent(
        pass: PointerEventPass = PointerEventPass.Main
    ): PointerEvent

    val currentEvent: PointerEvent

    val size: IntSize

    val viewConfiguration: ViewConfiguration

    val extendedTouchPadding: Size
        get() = Size.Zero

    /**
     * Default bodies run block once and return its result without applying timeMillis.
     */
    suspend fun <T> withTimeout(
        timeMillis: Long,
        block: suspend AwaitPointerEventScope.() -> T
    ): T = block()

    suspend fun <T> withTimeoutOrNull(
        timeMillis: Long,
        block: suspend AwaitPointerEventScope.() -> T
    ): T? = block()
}
