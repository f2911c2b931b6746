/*
 * Captures a float holder and a TransformScope, then passes both plus the AnimationScope argument
 * to a rotation body when c is 0 and to a zoom body for any other c.
 */
package androidx.compose.foundation.gestures

import androidx.compose.animation.core.AnimationScope
import kotlin.jvm.internal.Ref

// Shared rotate/zoom animation lambda; [c] selects which body runs.
class k0_2(
    @JvmField val e: Ref.FloatRef,
    @JvmField val l: TransformScope,
    @JvmField val c: Int
) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        // Only 0 is tested, so codes such as 1 or 7 both select zoom.
        when(c) {
            0 -> return `TransformableStateKt$animateRotateBy$2`.a(
                e,
                l,
                p1 as AnimationScope
            )
            else -> return `TransformableStateKt$animateZoomBy$3`.a(
                e,
                l,
                p1 as AnimationScope
            )
        }
    }
}
