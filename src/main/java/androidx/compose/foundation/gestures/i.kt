/*
 * Bundles four captured values and a code into a one-argument function whose invoke casts them to
 * the types the selected branch needs and passes p1 along with them. Codes 0 and 1 are explicit,
 * and any other code reaches the MouseWheelScrollingLogic branch.
 */
package androidx.compose.foundation.gestures

import androidx.compose.animation.core.AnimationScope
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job

// Shared one-argument animation lambda; [c] selects which body runs.
class i(
    @JvmField val e: Any?,
    @JvmField val l: Any?,
    @JvmField val m: Any?,
    @JvmField val n: Any?,
    @JvmField val c: Int
) : (Any?) -> Any? {

    /**
     * Fixes code 2 and stores m before n, so the lambda sits in the third slot and the scope in
     * the fourth, which is the order the else branch reads them.
     */
    constructor(
        e: Ref.FloatRef,
        l: MouseWheelScrollingLogic,
        n: NestedScrollScope,
        m: (Any?) -> Any?
    ) : this(e, l, m, n, 2)

    override fun invoke(p1: Any?): Any? {
        when(c) {
            0 -> return `ContentInViewNode$launchAnimation$2$1`.b(e as ContentInViewNode, l as UpdatableAnimationState, m as Job, n as NestedScrollScope, p1 as Float)
            1 -> return `DefaultFlingBehavior$performFling$2`.a(e as Ref.FloatRef, l as ScrollScope, m as Ref.FloatRef, n as DefaultFlingBehavior, p1 as AnimationScope)
            else -> return MouseWheelScrollingLogic.a(e as Ref.FloatRef, l as MouseWheelScrollingLogic, n as NestedScrollScope, m as (Any?) -> Any?, p1 as AnimationScope)
        }
    }
}
