/*
 * Wraps one captured value with a code into a one-argument callback. Invoke casts e to the
 * receiver type of the chosen branch and p1 to that branch's argument type. Codes 0 to 5 reach
 * click, marquee drawing and placement, tooltip effect, border caching and traversal bodies, and
 * any other code passes a Float to ScrollState.
 */
package androidx.compose.foundation

import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.node.TraversableNode
import kotlin.jvm.internal.Ref

// Shared one-argument lambda with a single captured value; [c] selects which body runs.
class y_2(
    @JvmField val e: Any?,
    @JvmField val c: Int
) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        when(c) {
            0 -> return `ClickableNode$createPointerInputNodeIfNeeded$1`.a((e as ClickableNode), p1 as Offset)
            // Codes 1 and 2 both call MarqueeModifierNode but with different receivers, a
            // ContentDrawScope when drawing and a Placeable when placing.
            1 -> return MarqueeModifierNode.b((e as ContentDrawScope), p1 as DrawScope)
            2 -> return MarqueeModifierNode.a((e as Placeable), p1 as Placeable.PlacementScope)
            3 -> return BasicTooltipKt.a((e as BasicTooltipState), p1 as DisposableEffectScope)
            4 -> return BorderModifierNode.b((e as BorderModifierNode), p1 as CacheDrawScope)
            // e is a mutable boolean holder, so the same flag object is shared by every invoke of
            // this instance.
            5 -> return ClickableKt.a((e as Ref.BooleanRef), p1 as TraversableNode)
            else -> return ScrollState.e((e as ScrollState), p1 as Float)
        }
    }
}
