/*
 * Wraps one float holder and a direction code into a two-argument callback. It passes the pointer
 * change and float delta on to the horizontal body for code 0 and to the vertical body otherwise.
 */
package androidx.compose.foundation.gestures

import androidx.compose.ui.input.pointer.PointerInputChange
import kotlin.jvm.internal.Ref

// Shared horizontal/vertical drag lambda; [c] selects the direction.
class o(@JvmField val e: Ref.FloatRef, @JvmField val c: Int) : (Any?, Any?) -> Any? {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        when(c) {
            // Both branches get the same holder e, which is shared by every invoke of this
            // instance.
            0 -> return `DragGestureDetectorKt$detectHorizontalDragGestures$5`.a(e, p1 as PointerInputChange, p2 as Float)
            else -> return `DragGestureDetectorKt$detectVerticalDragGestures$5`.a(e, p1 as PointerInputChange, p2 as Float)
        }
    }
}
