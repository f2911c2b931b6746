/*
 * Carries a primitive long e beside three other captured values and a code, and acts as a
 * one-argument callback for drawing and text layout. Codes 0 to 2 pass e with geometry or state
 * plus a ColorFilter or Path to border and pull-to-refresh drawing bodies. Any other code passes e
 * with a float array, an int holder and a float holder, plus the ParagraphInfo argument, to a
 * MultiParagraph body.
 */
package androidx.compose.foundation

import androidx.compose.material.pullrefresh.PullRefreshIndicatorKt
import androidx.compose.material.pullrefresh.PullRefreshState
import androidx.compose.material3.internal.FloatProducer
import androidx.compose.material3.pulltorefresh.PullToRefreshKt
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.text.MultiParagraph
import androidx.compose.ui.text.ParagraphInfo
import kotlin.jvm.internal.Ref

// Shared one-argument lambda with a captured long; [c] selects which body runs.
class t(
    @JvmField val l: Any?,
    @JvmField val m: Any?,
    @JvmField val e: Long,
    @JvmField val n: Any?,
    @JvmField val c: Int
) : (Any?) -> Any? {

    /**
     * Fixes code 3 and takes the long first, then stores the values in the primary order l, m, e,
     * n that the else branch reads.
     */
    constructor(
        e: Long,
        l: FloatArray,
        m: Ref.IntRef,
        n: Ref.FloatRef
    ) : this(l, m, e, n, 3)

    override fun invoke(p1: Any?): Any? {
        // e is the only field used without a cast, because it is already a Long. Branches 1 and 2
        // share one shape and differ only in whether l is a PullRefreshState or a FloatProducer
        // and in which callee runs.
        when(c) {
            0 -> return BorderModifierNode.c(
                l as Rect,
                m as Ref.ObjectRef<*>,
                e,
                n as ColorFilter,
                p1 as ContentDrawScope
            )
            1 -> return PullRefreshIndicatorKt.c(
                l as PullRefreshState,
                m as State<*>,
                e,
                n as Path,
                p1 as DrawScope
            )
            2 -> return PullToRefreshKt.f(
                l as FloatProducer,
                m as State<*>,
                e,
                n as Path,
                p1 as DrawScope
            )
            else -> return MultiParagraph.b(
                e,
                l as FloatArray,
                m as Ref.IntRef,
                n as Ref.FloatRef,
                p1 as ParagraphInfo
            )
        }
    }
}
