/*
 * Serves as one BinaryAction for many two-argument lambdas, choosing a body by kind and casting
 * the captured first and second values and the call arguments p1 and p2 to the types that body
 * needs. Kinds 0 and 1 are composable bodies that take a Composer and a changed bit mask and skip
 * their work when the caller reports no change. Kinds 2 to 8 hand their four values unchanged to
 * library functions. Every other kind fills a node array one slot per call. Branches that do not
 * forward a result return VoidResult.INSTANCE.
 */
package app.ui

import android.content.Context
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.lazy.LazyDslKt
import androidx.compose.foundation.lazy.layout.LazyLayoutScrollScope
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.foundation.text.contextmenu.builder.TextContextMenuBuilderScope
import androidx.compose.foundation.text.input.internal.selection.TextFieldSelectionState
import androidx.compose.foundation.text.input.internal.selection.TextFieldSelectionState_androidKt
import androidx.compose.foundation.text.selection.SelectionContainerKt
import androidx.compose.foundation.text.selection.SelectionManager
import androidx.compose.foundation.text.selection.TextFieldSelectionManager
import androidx.compose.foundation.text.selection.TextFieldSelectionManager_androidKt
import androidx.compose.material.CardKt
import androidx.compose.material3.carousel.CarouselStateKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.ComposerImplKt
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.MovableContent
import androidx.compose.runtime.RememberManager
import androidx.compose.runtime.SlotWriter
import androidx.compose.runtime.internal.ComposableLambdaKt
import androidx.compose.runtime.saveable.SaverScope
import androidx.compose.runtime.saveable.serialization.SerializableSaverKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.savedstate.serialization.SavedStateConfiguration
import callback.Action
import callback.ActionCallback
import callback.BinaryAction
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.KSerializer
import nodes.LeafNode
import nodes.Node
import result.VoidResult

class DialogContentLambda(
    @JvmField val kind: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?
): BinaryAction {
    /**
     * Fixes kind 3 and stores manager as first and content as second, the reverse of the parameter
     * order; the kind 3 branch casts them back in that order.
     */
    constructor(content: BinaryAction, manager: SelectionManager) : this(3, manager, content)
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (kind) {
            3 -> {
                // The four values are passed through unchanged, and the callee's result is
                // returned as is.
                return SelectionContainerKt.g(
                    second as BinaryAction,
                    first as SelectionManager,
                    p1 as Composer,
                    p2 as Int
                )
            }
            0 -> {
                val modifier = first as Modifier
                val content = second as BinaryAction
                val composer = p1 as Composer
                val changed = p2 as Int
                // The low two bits of changed equal to 2 mean the caller reports no change. For
                // example, changed = 2 gives 2 and 3 = 2 and 2 and 1 = 0, so the composer may
                // skip. When shouldExecute returns false, skipToGroupEnd keeps the group composed
                // earlier.
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        // The trace calls run only while a trace is being recorded, and each start
                        // is paired with the traceEventEnd below.
                        ComposerKt.traceEventStart(-974670194, changed, -1,
                            "com.mivirio.iknow.dialog.BaseDialog.UI.<anonymous> (BaseDialog.kt:28)")
                    }
                    // The card wraps its height to the content and gets 16 dp rounded corners. Its
                    // body is a ContentLambda around content that is remembered under a fixed key,
                    // so the same lambda instance is reused across recompositions.
                    CardKt.Card_F_jzlyU(
                        SizeKt.`wrapContentHeight$default`(modifier, null, false, 3, null),
                        RoundedCornerShapeKt.RoundedCornerShape_0680j_4(Dp.constructor_impl(16f)),
                        0L, 0L, null, 0.0f,
                        ComposableLambdaKt.rememberComposableLambda(-1236315407, true, ContentLambda(content, 0), composer, 54),
                        composer, 1572864, 60
                    )
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                return VoidResult.INSTANCE
            }
            1 -> {
                val items = first as ArrayList<*>
                val onItem = second as Action
                val composer = p1 as Composer
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1327633518, changed, -1,
                            "com.mivirio.iknow.dialog.SimpleMenuDialog.UI.<anonymous> (SimpleMenuDialog.kt:41)")
                    }
                    // The list content is rebuilt only when the items instance or onItem changed,
                    // or when nothing has been remembered yet (Composer.Empty). Otherwise the
                    // stored ListContentLambda is reused, so LazyColumn gets a stable content
                    // lambda.
                    val invalid = composer.changedInstance(items) or composer.changed(onItem)
                    var listContent = composer.rememberedValue()
                    if (invalid || listContent === Composer.Empty) {
                        listContent = ListContentLambda(0, items, onItem)
                        composer.updateRememberedValue(listContent)
                    }
                    // Only the content lambda is supplied, and every other LazyColumn parameter
                    // keeps its default.
                    LazyDslKt.LazyColumn(null, null, null, false, null, null, null, false, null,
                        listContent as ActionCallback, composer, 0, 511)
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                return VoidResult.INSTANCE
            }
            2 -> {
                val state = first as TextFieldSelectionState
                val coroutineScope = second as CoroutineScope
                val builderScope = p1 as TextContextMenuBuilderScope
                // p2 must be a Context here, and the callee's result is returned unchanged.
                return TextFieldSelectionState_androidKt.b(state, coroutineScope, p2 as Context, builderScope)
            }
            4 -> {
                val manager = first as TextFieldSelectionManager
                val coroutineScope = second as CoroutineScope
                val builderScope = p1 as TextContextMenuBuilderScope
                // Same forwarding shape as kind 2, but with a TextFieldSelectionManager instead of
                // a selection state.
                return TextFieldSelectionManager_androidKt.l(manager, coroutineScope, p2 as Context, builderScope)
            }
            5 -> {
                // Both call arguments must be Floats. first is a mutable float holder shared with
                // the callee.
                return CarouselStateKt.a(first as Ref.FloatRef, second as LazyLayoutScrollScope, p1 as Float, p2 as Float)
            }
            6 -> {
                val movableContent = first as MovableContent<Any?>
                val composer = p1 as Composer
                val changed = p2 as Int
                // second is passed untyped as the content's parameter, and changed is forwarded as
                // received.
                return ComposerImpl.c(movableContent, second, composer, changed)
            }
            7 -> {
                // p2 is passed through untyped, and the callee's result is returned as is.
                return ComposerImplKt.b(first as RememberManager, second as SlotWriter, p1 as Int, p2)
            }
            8 -> {
                return SerializableSaverKt.b(first as KSerializer<Any?>, second as SavedStateConfiguration, p1 as SaverScope, p2)
            }
            else -> {
                // p1 is ignored. Each call stores the leaf at the shared index and then increments
                // it, so calls from index 0 fill slots 0, 1, 2 and so on. A call once the index
                // reaches the array size throws ArrayIndexOutOfBoundsException.
                val nodes = first as Array<Node?>
                val index = second as Ref.IntRef
                val element = p2 as LeafNode
                nodes[index.element++] = element
            }
        }

        // Only the node-filling branch falls through to here, and every other branch has already
        // returned.
        return VoidResult.INSTANCE
    }
}
