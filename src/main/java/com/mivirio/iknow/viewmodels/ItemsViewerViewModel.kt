/*
 * Keeps the items viewer's screen state as one UIState value in a StateFlow that the screen reads
 * through uiState and only this class replaces. Each change builds a new UIState with a copied tab
 * list, so values handed out earlier stay as they were. Opening an item starts the details
 * activity from the application context.
 */
package com.mivirio.iknow.viewmodels

import android.app.Application
import android.content.Intent
import androidx.lifecycle.AndroidViewModel
import com.mivirio.iknow.activity.ItemDetailsActivity
import com.mivirio.iknow.composable.ItemsViewerComposables.ItemType
import com.mivirio.iknow.repositories.MemoriesRepository
import com.mivirio.iknow.repositories.SeenItemRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * State of the items viewer: one tab per language, each with its paged items.
 */
class ItemsViewerViewModel(application: Application) : AndroidViewModel(application) {

    enum class DataState { LOADING, REFRESHING, AVAILABLE, NO_DATA }

    enum class SortType { DATE, ALPHABETICAL }

    enum class SortOrder { ASCENDING, DESCENDING }

    val memoriesRepository = MemoriesRepository()
    val seenItemRepository = SeenItemRepository()

    /**
     * Starts with no tabs, so setDataState has nothing to change until tabs exist; sorting starts
     * by date, descending.
     */
    val mutableUiState = MutableStateFlow(UIState(ArrayList(), SortType.DATE, SortOrder.DESCENDING))
    val uiState: StateFlow<UIState> = mutableUiState

    /** Records the load state of the tab at [page]. */
    fun setDataState(page: Int, state: DataState) {
        val current = mutableUiState.value
        // A page out of range, e.g. 2 when there are two tabs, returns without any change.
        val tab = current.tabStates.getOrNull(page) ?: return
        if (tab.dataState == state) return
        val tabs = ArrayList(current.tabStates)
        tabs[page] = tab.copy(dataState = state)
        mutableUiState.value = current.copy(tabStates = tabs)
    }

    /** Opens the details screen of the chosen item. */
    fun openItem(itemType: ItemType, itemId: Int) {
        val context = getApplication<Application>()
        // The new-task flag is needed because an application context, not an activity, starts it.
        val intent = Intent(context, ItemDetailsActivity::class.java)
            .putExtra("arg:ItemId", itemId)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
