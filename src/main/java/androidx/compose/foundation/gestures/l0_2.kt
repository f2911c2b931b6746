/*
 * Carries an unboxed float, two other captured values and a code. Invoke casts the captured values
 * and its one argument to the chosen branch's types and forwards them with the float. The branches
 * reach animation, lazy-layout scrolling, cursor-handle drawing and modal-sheet anchor code, so
 * one class serves callers in several libraries.
 */
package androidx.compose.foundation.gestures

import androidx.compose.animation.core.AnimationScope
import androidx.compose.foundation.lazy.layout.LazyLayoutScrollScope
import androidx.compose.foundation.lazy.layout.LazyLayoutScrollScopeKt
import androidx.compose.foundation.text.AndroidCursorHandle_androidKt
import androidx.compose.material.DraggableAnchorsConfig
import androidx.compose.material.ModalBottomSheetKt
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.unit.IntSize
import kotlin.jvm.internal.Ref

// Shared one-argument lambda with a captured float; [c] selects which body runs.
class l0_2(
    @JvmField val e: Float,
    @JvmField val l: Any?,
    @JvmField val m: Any?,
    @JvmField val c: Int
) : (Any?) -> Any? {

    /**
     * Fixes code 0 for the UpdatableAnimationState branch and reorders the arguments so the state
     * lands in l and the float in e.
     */
    constructor(l: UpdatableAnimationState, e: Float, m: (Any?) -> Any?) : this(
        e,
        l,
        m,
        0
    )

    override fun invoke(p1: Any?): Any? {
        when(c) {
            // p1 is cast to Long here, so a null or non-Long argument throws ClassCastException.
            0 -> return UpdatableAnimationState.b(l as UpdatableAnimationState, e, m as (Any?) -> Any?, p1 as Long)
            1 -> return LazyLayoutScrollScopeKt.b(e, l as Ref.FloatRef, m as LazyLayoutScrollScope, p1 as AnimationScope)
            2 -> return AndroidCursorHandle_androidKt.a(e, l as ImageBitmap, m as ColorFilter, p1 as ContentDrawScope)
            else -> return ModalBottomSheetKt.l(e, l as ModalBottomSheetState, m as IntSize, p1 as DraggableAnchorsConfig)
        }
    }
}
