/*
 * Supplies the composable content of the items viewer as a two-argument function that takes a
 * Composer and an Int change mask, with kind choosing one of two bodies. Kind 0 wraps the content
 * in AppCompatTheme and passes it a remembered instance of this class with kind 1. Kind 1 draws
 * ItemsViewerScreen.Content with the fragment's item type, the words as Language objects and the
 * fragment's view model. Both bodies skip to the group end when shouldExecute returns false, and
 * they emit trace events only while tracing is on.
 */
package com.mivirio.iknow.fragment

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.mivirio.iknow.composable.ItemsViewerScreen
import language.Language
import com.google.accompanist.themeadapter.appcompat.AppCompatTheme

class ItemsViewerLambda(
    private val fragment: ItemsViewerFragment,
    private val words: List<String>,
    private val kind: Int
) : (Any?, Any?) -> Any?
{
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as Composer
        // changed must be an Int; its two low bits and bit 0 are the inputs to shouldExecute.
        val changed = p2 as Int
        when (kind) {
            0 -> {
                // shouldExecute receives whether the two low bits of changed differ from 0b10,
                // along with bit 0; when it returns false, skipToGroupEnd keeps the earlier
                // output.
                if (composer.shouldExecute(changed and 0b11 != 0b10, changed and 0b1)) {
                    if (isTraceInProgress()) {
                        traceEventStart(498011206, changed, -1, "com.mivirio.iknow.fragment.ItemsViewerFragment.onCreateView.<anonymous>.<anonymous> (ItemsViewerFragment.kt:44)")
                    }
                    AppCompatTheme(
                        null,
                        false,
                        false,
                        null,
                        rememberComposableLambda(
                            815250191,
                            true,
                            ItemsViewerLambda(fragment, words, 1),
                            composer,
                            54
                        ),
                        composer,
                        0b110000000000000,
                        0b1111
                    )
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                if (composer.shouldExecute(changed and 0b11 != 0b10, changed and 0b1)) {
                    if (isTraceInProgress()) {
                        traceEventStart(815250191, changed, -1, "com.mivirio.iknow.fragment.ItemsViewerFragment.onCreateView.<anonymous>.<anonymous>.<anonymous> (ItemsViewerFragment.kt:45)")
                    }
                    // Each word becomes a Language on every run of this body.
                    ItemsViewerScreen.Content(
                        fragment.itemType,
                        words.map { Language(it) },
                        null,
                        fragment.viewModel.value,
                        composer,
                        0b110000000000000,
                        4
                    )
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
        // Both branches return Unit, which satisfies the function type's Any? result.
        return Unit
    }
}
