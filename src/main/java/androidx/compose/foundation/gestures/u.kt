/*
 * Keeps two captured values with a leading code and acts as a one-argument callback that casts e,
 * l and p1 for the chosen branch. Codes 0 to 2 handle drag deltas for 2D, one-axis and scrollable
 * nodes. Codes 3 and 4 feed an AnimationScope to transform animation bodies. Code 5 takes a
 * nullable Throwable for a bring-into-view queue, and any other code passes a Long to
 * UpdatableAnimationState.
 */
package androidx.compose.foundation.gestures

import androidx.compose.animation.core.AnimationScope
import kotlin.jvm.internal.Ref

// Shared one-argument drag/transform lambda; [c] selects which body runs.
class u(
    @JvmField val c: Int,
    @JvmField val e: Any?,
    @JvmField val l: Any?
) : (Any?) -> Any? {

    /**
     * Unlike the other selector classes in this package, c is the first constructor parameter, so
     * positional construction must put the code before e and l.
     */
    override fun invoke(p1: Any?): Any? {
        when(c) {
            0 -> return `Draggable2DNode$drag$2`.a(
                e as Drag2DScope,
                l as Draggable2DNode,
                p1 as DragEvent.DragDelta
            )
            1 -> return `DraggableNode$drag$2`.a(
                e as DragScope,
                l as DraggableNode,
                p1 as DragEvent.DragDelta
            )
            2 -> return `ScrollableNode$drag$2$1`.a(
                e as NestedScrollScope,
                l as ScrollingLogic,
                p1 as DragEvent.DragDelta
            )
            // e is cast with a star-projected type, so the element type inside the holder is not
            // checked here.
            3 -> return `TransformableStateKt$animateBy$3`.a(
                e as Ref.ObjectRef<*>,
                l as TransformScope,
                p1 as AnimationScope
            )
            4 -> return `TransformableStateKt$animatePanBy$2`.a(
                e as Ref.LongRef,
                l as TransformScope,
                p1 as AnimationScope
            )
            // p1 is cast to the nullable Throwable?, so a null argument passes the cast.
            5 -> return BringIntoViewRequestPriorityQueue.a(
                e as BringIntoViewRequestPriorityQueue,
                l as ContentInViewNode.Request,
                p1 as Throwable?
            )
            else -> return UpdatableAnimationState.a(
                e as UpdatableAnimationState,
                l as (Any?) -> Any?,
                p1 as Long
            )
        }
    }
}
