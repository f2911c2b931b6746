package com.mivirio.iknow.composable

import com.mivirio.iknow.viewmodels.ItemsViewerViewModel
import kotlinx.coroutines.delay

/**
 * Waits 200 ms, then runs the view model's pending menu action.
 */
suspend fun delayedMenuAction(
    viewModel: ItemsViewerViewModel
) {
    delay(200L)
    // Nothing runs if no menu action is pending after the pause.
    viewModel.menuAction?.invoke()
}
