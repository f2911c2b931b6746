/*
 * Acts as one two-argument function object whose behaviour is chosen by kind, with arg holding the
 * value that case works on. Kinds 0, 4 and 5 are composable bodies that receive a Composer and its
 * changed flags, and emit padded caller content, a text from a DefaultValueProvider, or an item's
 * cue label. Kinds 1, 2, 3 and 6 cast their three values and pass them on to other functions. Kind
 * 7 and every other kind search a CharSequence for delimiters from a start index and return
 * Pair(index, length), or null. No state is kept between calls, and a value of the wrong type
 * fails at its cast with a ClassCastException.
 */
package app.ui

import android.graphics.RectF
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.SaverScope
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.runtime.snapshots.SnapshotStateObserver
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.AndroidParagraph
import androidx.compose.ui.text.TextInclusionStrategy
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.SavedStateHandleSaverKt
import com.mivirio.iknow.R
import com.mivirio.iknow.model.ItemPackage
import kotlin.Pair
import kotlinx.coroutines.flow.internal.SafeCollector
import kotlinx.coroutines.flow.internal.SafeCollector_commonKt
import providers.DefaultValueProvider

/**
 * A single invoke serves every kind, so p1 and p2 mean different things per case; the caller must
 * pair each kind with the argument types its branch casts to.
 */
class LambdaDispatcher(val arg: Any?, val kind: Int) : (Any?, Any?) -> Any? {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when(kind) {
            0 -> {
                val content = arg as (Composer, Int) -> Any?
                val composer = p1 as Composer
                val i = p2 as Int
                // The first argument is false when the low two bits of the changed flags equal 2,
                // which marks the parameters as unchanged; the body then runs only if
                // shouldExecute still allows it, otherwise the group is skipped.
                if (composer.shouldExecute(i and 3 != 2, i and 1)) {
                    if (isTraceInProgress()) {
                        traceEventStart(-1236315407, i, -1, "com.mivirio.iknow.dialog.BaseDialog.UI.<anonymous>.<anonymous> (BaseDialog.kt:33)")
                    }
                    // The content sits in a Box padded by the double_spacing dimension, inside a
                    // top-start Column.
                    Column(
                        modifier = Modifier,
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                        content = {
                            val modifier = Modifier.padding(
                                dimensionResource(R.dimen.double_spacing)
                            )
                            Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
                                // The caller's lambda is invoked with changed flags 0.
                                content(composer, 0)
                            }
                        }
                    )
                    // traceEventEnd is only called when a trace is in progress, matching the
                    // guarded traceEventStart above so start and end stay paired.
                    if(isTraceInProgress()) {
                        traceEventEnd()
                    }
                    return Unit
                }
                else {
                    // Skipping the group leaves the previously composed output in place instead of
                    // emitting nothing.
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            // Kinds 1, 2, 3 and 6 only cast arg, p1 and p2 and return whatever the target function
            // returns.
            1 -> return SnapshotStateObserver.b(arg as SnapshotStateObserver, p1 as Set<*>, p2 as Snapshot)
            2 -> return AndroidParagraph.a(arg as TextInclusionStrategy, p1 as RectF, p2 as RectF)
            3 -> return SavedStateHandleSaverKt.d(arg as Saver<Any, Any>, p1 as SaverScope, p2 as MutableState<Any>)
            4 -> {
                val defaultText = arg as DefaultValueProvider
                val composer = p1 as Composer
                val i = p2 as Int
                if (composer.shouldExecute(i and 3 != 2, i and 1)) {
                    if (isTraceInProgress()) {
                        traceEventStart(
                            244351944,
                            i,
                            -1,
                            "com.mivirio.iknow.composable.ItemsViewerComposables.ItemsViewerScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ItemsViewerComposables.kt:142)"
                        )
                    }
                    // The text is read from the provider on each run of this body.
                    Text(text = defaultText.text())
                    if(isTraceInProgress()) {
                      traceEventEnd()
                    }
                    return Unit
                }
                else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            5 -> {
                val itemPackage = arg as ItemPackage
                val composer = p1 as Composer
                val i = p2 as Int
                // composer2 is the same object as composer; the skip branch uses it.
                val composer2 = composer
                if (composer.shouldExecute(i and 3 != 2, i and 1)) {
                    if (isTraceInProgress()) {
                        traceEventStart(-709000223, i, -1, "com.mivirio.iknow.composable.ItemsViewerComposables.ItemGridContentView.<anonymous> (ItemsViewerComposables.kt:301)")
                    }
                    // The label wraps its content and has 2.dp of horizontal padding.
                    val modifier = Modifier
                        .wrapContentSize()
                        .padding(
                            horizontal = 2.dp)
                    // The cue text is white and centred, and overflow is cut with an ellipsis.
                    Text(
                        text = itemPackage.cue.text,
                        color = colorResource(R.color.white),
                        textAlign = TextAlign.Center,
                        overflow = TextOverflow.Ellipsis,
                        modifier = modifier
                    )
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    composer2.skipToGroupEnd()
                }
                return Unit
            }
            6 -> return SafeCollector_commonKt.a(arg as SafeCollector<Any?>, p1 as Int, p2 as y5.g_2)
            7 -> {
                // For this kind every delimiter is a single character, so a match always reports
                // length 1; a result of 4 becomes Pair(4, 1), and a negative index becomes null.
                val delimiters = arg as CharArray
                val input = p1 as CharSequence
                val startIndex = p2 as Int
                val index = q6.l_2.K(input, delimiters, startIndex, false)
                return if (index < 0) null else Pair(index, 1)
            }
            else -> {
                // Finds the first delimiter occurring at or after startIndex; yields its index and length.
                val delimitersList = arg as List<String>
                val input = p1 as CharSequence
                val startIndex = p2 as Int
                // A list with exactly one delimiter takes the single-string search; an empty list
                // falls through to the loop below, where find never succeeds, so null is returned.
                if(delimitersList.size == 1) {
                    val delimiter = delimitersList.single()
                    val index = q6.l_2.J(input, delimiter, startIndex, false, 4)
                    return if (index < 0) null else Pair(index, delimiter.length)
                } else {
                    // A negative start is clamped to 0, and the range includes input.length
                    // itself; for start -3 on a five-character input, positions 0 through 5 are
                    // tried.
                    val indices = startIndex.let { if (it < 0) 0 else it }..input.length
                    // String and non-String inputs use different region checks, but both loops
                    // scan positions in ascending order and stop at the first hit.
                    if(input is String){
                        for(currentIndex in indices) {
                            // find returns the first list entry the check accepts, so when several
                            // delimiters match at the same position, list order decides which
                            // length is reported.
                            val foundString = delimitersList.find { q6.s_2.v(
                                it,
                                0,
                                false,
                                input,
                                currentIndex,
                                it.length) }
                            if(foundString != null) {
                                return Pair(currentIndex, foundString.length)
                            }
                        }
                    }
                    else {
                        for (currentIndex in indices) {
                            val foundString = delimitersList.find { q6.l_2.P(
                                it,
                                0,
                                input,
                                currentIndex,
                                it.length,
                                false) }
                            if (foundString != null) {
                                return Pair(currentIndex, foundString.length)
                            }
                        }
                    }
                    // Reached only when no position in the range matched any delimiter.
                    return null
                }
            }
        }
    }
}
