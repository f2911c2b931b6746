/*
 * Composes a LazyColumn whose rows UiListScopeLambda builds from the same item list and dismiss
 * callback.
 */
package com.mivirio.iknow.dialog

import app.ui.MenuItem2
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable

private class UiContentLambda(
    private val itemList: List<MenuItem2>,
    private val onDismissRequest: () -> Unit
) {

    @Composable
    operator fun invoke() {
        LazyColumn(content = UiListScopeLambda(itemList, onDismissRequest))
    }
}
