package com.mivirio.iknow.viewmodels

import androidx.lifecycle.viewModelScope
import com.mivirio.iknow.GlobalConstants.Content.ContentDomain
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Restores the item with the given id and, if that succeeds, removes it
 * from the items of the tab at [tabIndex]. The job ends once the server has answered.
 */
internal fun ItemsViewerViewModel.restoreItem(id: Int, tabIndex: Int): Job {
    return viewModelScope.launch {
        val result = memoriesRepository.updateRemovedState(listOf(id), ContentDomain.ITEMS)
        // On failure the tab's items stay unchanged.
        if (result.isFailure) { return@launch }
        // The set is searched by id to find the stored instance that remove() needs.
        uiState.value.tabStates[tabIndex].items.firstOrNull {
            it.id == id
        }?.let {
            uiState.value.tabStates[tabIndex].items.remove(it)
        }
    }
}
