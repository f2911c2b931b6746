/*
 * Captures five values and a code for a one-argument callback. Code 0 forwards a float with
 * mouse-wheel scroll state kept in object, float and boolean holders. Every other code forwards
 * the argument, two animation specs and three lambdas to an AnchoredDraggableState companion
 * member.
 */
package androidx.compose.foundation.gestures

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.DecayAnimationSpec
import kotlin.jvm.internal.Ref

// Shared one-argument lambda with five captured values; [c] selects which body runs.
class x_2(
    @JvmField val e: Any?,
    @JvmField val l: Any?,
    @JvmField val m: Any?,
    @JvmField val n: Any?,
    @JvmField val o: Any?,
    @JvmField val c: Int
) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        // In the else branch p1 is passed without a cast, so any value, null included, reaches the
        // callee unchecked.
        when(c) {
            0 -> return `MouseWheelScrollingLogic$dispatchMouseWheelScroll$3`.a(
                e as MouseWheelScrollingLogic,
                l as Ref.ObjectRef<*>,
                m as Ref.FloatRef,
                n as ScrollingLogic,
                o as Ref.BooleanRef,
                p1 as Float
            )
            else -> return AnchoredDraggableState.Companion.h(
                e as (Any?) -> Any?,
                l as () -> Any?,
                m as AnimationSpec<Any?>,
                n as DecayAnimationSpec<Any?>,
                o as (Any?) -> Any?,
                p1
            )
        }
    }
}
