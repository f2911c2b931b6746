package com.mivirio.iknow.viewmodels

import androidx.paging.PagingData
import com.mivirio.iknow.model.ItemPackage
import kotlinx.coroutines.flow.Flow
import language.TabKey

/**
 * Tab state information used by the Items Viewer's view model
 * @param language the language of these items
 * @param dataState the current status of this tab's item list
 * @param items the unfiltered list of items
 * @param displayItems the filtered item list as it should be displayed by the view
 * @param itemsPager PagingDataFlow used to display items on the view
 * @param searchQuery the String query used by the search filter
 * @param page the page number
 */
data class TabState(
    val language: TabKey,
    val dataState: ItemsViewerViewModel.DataState,
    val items: MutableSet<ItemPackage>,
    val displayItems: MutableList<ItemPackage>,
    val itemsPager: Flow<PagingData<ItemPackage>>,
    val searchQuery: String? = null,
    val page: Int
)
