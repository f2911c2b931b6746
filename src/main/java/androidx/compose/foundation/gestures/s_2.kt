/*
 * Holds three captured values and a code as a two-argument callback. Code 0 forwards a pointer
 * change and an Offset with a DragGestureNode, a long holder and a VelocityTracker. Every other
 * code forwards two floats with a float holder, a ScrollingLogic and a NestedScrollScope.
 */
package androidx.compose.foundation.gestures

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.util.VelocityTracker
import kotlin.jvm.internal.Ref

// Shared two-argument pointer/scroll lambda; [c] selects which body runs.
class s_2(
    @JvmField val e: Any?,
    @JvmField val l: Any?,
    @JvmField val m: Any?,
    @JvmField val c: Int
) : (Any?, Any?) -> Any? {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        // The types of e, l and m must match the code chosen at construction, because they are
        // checked only when invoke casts them.
        when(c) {
            0 -> return `DragGestureNode$initializePointerInputNode$1`.c(
                e as DragGestureNode,
                l as Ref.LongRef,
                m as VelocityTracker,
                p1 as PointerInputChange,
                p2 as Offset
            )
            else -> return `ScrollableKt$semanticsScrollBy$2`.a(
                e as Ref.FloatRef,
                l as ScrollingLogic,
                m as NestedScrollScope,
                p1 as Float,
                p2 as Float
            )
        }
    }
}
