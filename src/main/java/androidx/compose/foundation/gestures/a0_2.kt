/*
 * Holds two captured values plus a selector code and acts as a two-argument function. Its invoke
 * casts e, l and both call arguments to the types of the branch the code picks, then returns
 * whatever that callee returns. Codes 0, 1 and 2 each map to one branch, and every other code
 * lands in the AnchoredDragScope branch.
 */
package androidx.compose.foundation.gestures

import androidx.compose.ui.geometry.Offset
import java.io.Serializable
import kotlin.jvm.internal.Ref

// Shared two-argument scroll lambda; [c] selects which body runs.
class a0_2(
    @JvmField val e: Serializable,
    @JvmField val l: Any?,
    @JvmField val c: Int
) : (Any?, Any?) -> Any? {

    /**
     * Sets code 3, which no explicit arm matches, so calls reach the else branch.
     */
    constructor(l: AnchoredDragScope, e: Ref.FloatRef) : this(e, l, 3)

    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Casts run only here, so a code paired with the wrong captured types fails with
        // ClassCastException on the first call.
        when(c) {
            0 -> return `ScrollExtensionsKt$animateScrollBy$2`.a(
                e as Ref.FloatRef,
                l as ScrollScope,
                p1 as Float,
                p2 as Float
            )
            1 -> return `ScrollExtensionsKt$animateScrollBy$4`.a(
                e as Ref.LongRef,
                l as Scroll2DScope,
                p1 as Offset,
                p2 as Offset
            )
            2 -> return `Scrollable2DKt$semanticsScrollBy$2`.a(
                e as Ref.LongRef,
                l as NestedScrollScope,
                p1 as Offset,
                p2 as Offset
            )
            else -> return AnchoredDraggableKt.f(
                l as AnchoredDragScope,
                e as Ref.FloatRef,
                p1 as Float,
                p2 as Float
            )
        }
    }
}
