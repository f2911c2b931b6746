package com.mivirio.iknow.viewmodels

/**
 * Container for all the data used by the Items Viewer
 * @param tabStates the data for each of the individual tabs, i.e. languages
 * @param sortType the current sort type
 * @param sortOrder the current sort order
 */
data class UIState(
    val tabStates: MutableList<TabState>,
    val sortType: ItemsViewerViewModel.SortType,
    val sortOrder: ItemsViewerViewModel.SortOrder
)
