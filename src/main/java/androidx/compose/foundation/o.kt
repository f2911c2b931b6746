package androidx.compose.foundation

import android.content.Context
import androidx.compose.foundation.lazy.layout.LazyLayoutMeasureScope
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridMeasureContext
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridMeasureKt
import androidx.compose.foundation.text.contextmenu.builder.TextContextMenuBuilderScope
import androidx.compose.foundation.text.input.internal.selection.TextFieldSelectionState
import androidx.compose.foundation.text.input.internal.selection.TextFieldSelectionStateKt
import androidx.compose.foundation.text.input.internal.selection.TextFieldSelectionState_androidKt
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.compose.LifecycleEffectKt
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope
import androidx.lifecycle.compose.LifecycleStartStopEffectScope
import animation.CourseSentenceSwitchMap
import com.mivirio.iknow.R
import com.mivirio.iknow.view.screen.ScreenContainer
import com.mivirio.iknow.view.screen.SentencePagerAdapter
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

// Shared one-argument lambda; [c] selects which body runs with the captured values.
class o(
    @JvmField val e: Any?,
    @JvmField val l: Any?,
    @JvmField val m: Any?,
    @JvmField val c: Int
) : (Any?) -> Any? {

    /**
     * Each branch casts the captured fields to the types its target expects. If [c] is paired with
     * the wrong values, the cast throws when the lambda is invoked, not when it is built.
     */
    override fun invoke(p1: Any?): Any? {
        // Any code not listed below, including a negative one, falls through to the pager-adapter
        // branch.
        when(c) {
            0 -> return BasicTooltipKt.c(
                e as String,
                l as CoroutineScope,
                m as BasicTooltipState,
                p1 as SemanticsPropertyReceiver
            )
            1 -> return LazyStaggeredGridMeasureKt.a(
                e as List<*>,
                l as LazyStaggeredGridMeasureContext,
                m as LazyLayoutMeasureScope,
                p1 as Placeable.PlacementScope
            )
            2 -> return LazyStaggeredGridMeasureKt.c(
                e as LazyStaggeredGridMeasureContext,
                l as ArrayList<*>,
                m as LazyLayoutMeasureScope,
                p1 as Placeable.PlacementScope
            )
            3 -> return TextFieldSelectionState.l(
                e as Ref.LongRef,
                l as TextFieldSelectionState,
                m as Ref.LongRef,
                p1 as Offset
            )
            4 -> return TextFieldSelectionStateKt.a(
                e as () -> Any?,
                l as TextFieldSelectionState,
                m as () -> Any?,
                p1 as Offset
            )
            5 -> return TextFieldSelectionState_androidKt.d(
                e as TextFieldSelectionState,
                l as CoroutineScope,
                m as Context,
                p1 as TextContextMenuBuilderScope
            )
            // p1 is passed on uncast, so this branch accepts any argument, including null.
            6 -> return Transformations.a(
                e as (Any?) -> Any?,
                l as Ref.ObjectRef<*>,
                m as MediatorLiveData<*>,
                p1
            )
            7 -> return LifecycleEffectKt.o(
                e as LifecycleOwner,
                l as Lifecycle.Event,
                m as State<*>,
                p1 as DisposableEffectScope
            )
            8 -> return LifecycleEffectKt.p(
                e as LifecycleOwner,
                l as LifecycleStartStopEffectScope,
                m as (Any?) -> Any?,
                p1 as DisposableEffectScope
            )
            9 -> return LifecycleEffectKt.l(
                e as LifecycleOwner,
                l as LifecycleResumePauseEffectScope,
                m as (Any?) -> Any?,
                p1 as DisposableEffectScope
            )
            else -> {
                // These casts run on every call, so a mismatched holder fails before anything is
                // added to the adapter.
                val screen = e as ScreenContainer
                val items = l as ArrayList<*>
                val adapter = m as SentencePagerAdapter
                // A new switch map is built on each call. p1 must be a non-null Long or the cast
                // throws; the animation resource and the "group2" label are the same for every
                // call.
                val switchMap = CourseSentenceSwitchMap(
                    screen.target,
                    items,
                    R.anim.fade_in,
                    p1 as Long,
                    "group2"
                )
                // This appends rather than replaces, so each call adds one more entry, and
                // repeated calls add duplicates.
                adapter.animationSequence.items.add(switchMap)
                // This branch works only by side effect, so it returns Unit.
                return Unit
            }
        }
    }
}
