/*
 * Builds the content lambda for a pager of item tabs. For each page it collects that tab's paging
 * flow and reports the refresh load state to the view model as a per-page data state. The item
 * grid appears only after a finished load that holds items, and the tab language's name is centred
 * over the page. Tapping an item stores the page and item id in the shared contextMenuState. That
 * state drives a context menu, and setting it back to null closes the menu.
 */
package com.mivirio.iknow.composable

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems
import com.mivirio.iknow.R
import com.mivirio.iknow.viewmodels.ItemsViewerViewModel
import com.mivirio.iknow.viewmodels.UIState
import com.mivirio.iknow.viewmodels.restoreItem
import com.mivirio.iknow.composable.ItemsViewerComposables.ItemType
import app.ui.SimpleMenuDialog
import app.ui.MenuItem2
import language.Language

/**
 * Returns the lambda instead of emitting UI itself; the pager calls it with a page that must be a
 * valid index into uiState tabStates.
 */
fun ItemsPagerContent(uiState: State<UIState>, viewModel: ItemsViewerViewModel, contentPadding: PaddingValues,
                      contextMenuState: MutableState<Pair<Int, Int>?>, context: Context, itemType: ItemType): @Composable PagerScope.(page: Int) -> Unit {
	return { page ->
		val tab = uiState.value.tabStates[page]
		val items = tab.itemsPager.collectAsLazyPagingItems()

		Box(contentAlignment = Alignment.TopStart, modifier = Modifier.fillMaxSize()) {
			// setDataState is called during composition, so it runs on each recomposition with the
			// latest refresh state; Error and an empty NotLoading both map to NO_DATA.
			when(items.loadState.refresh) {
				is LoadState.Loading -> viewModel.setDataState(page, ItemsViewerViewModel.DataState.REFRESHING)
				is LoadState.Error -> viewModel.setDataState(page, ItemsViewerViewModel.DataState.NO_DATA)
				is LoadState.NotLoading -> {
					if(items.itemCount > 0) {
						viewModel.setDataState(page, ItemsViewerViewModel.DataState.AVAILABLE)
						// onItemClick records the tapped page and item id, and the menu block
						// below reads that pair on the next composition.
						ItemsViewerComposables.ItemGridView(
							items,
							modifier = Modifier.padding(top = dimensionResource(id = R.dimen.normal_spacing)),
							padding = PaddingValues(bottom = contentPadding.calculateBottomPadding()),
							onItemClick = { item -> contextMenuState.value = page to item.id }
						)
					}
					else viewModel.setDataState(page, ItemsViewerViewModel.DataState.NO_DATA)
				}
			}

			// label centred over the page: the tab's language
			val languageName = (tab.language as Language).displayName()
			Text(text = languageName,
			                            color = colorResource(id = R.color.label),
			                            textAlign = TextAlign.Center,
			                            modifier = Modifier.align(Alignment.Center))
		}

		//Context Menu
		val selection = contextMenuState.value
		// selection.first is the page index and selection.second is the item id.
		if(selection != null) {
			val itemId = selection.second
			val menuItems = buildList {
				add(
					MenuItem2(
						value = 0,
						displayText = stringResource(R.string.item_details_title),
						icon = painterResource(id = R.drawable.ic_info_white_24dp),
						onSelected = { viewModel.openItem(itemType, itemId) }
					)
				)
				// Restore is offered only for removed items, so other item types get just the
				// details entry. Once restoreItem finishes, items.refresh() reloads this page's
				// list.
				if (itemType == ItemType.REMOVED) {
					add(
						MenuItem2(
							value = 1,
							displayText = stringResource(R.string.menu_action_restore_item),
							icon = painterResource(id = R.drawable.ic_remove_circle_outline_white_24dp),
							onSelected = { viewModel.restoreItem(itemId, selection.first).invokeOnCompletion { items.refresh() } }
						)
					)
				}
			}
			// With two entries a dialog opens, and dismissing it clears the selection. With only
			// the details entry, its action runs at once during composition, and the state is
			// reset so it does not fire again.
			if(menuItems.size > 1) SimpleMenuDialog.menuDialog(ArrayList(menuItems), onDismissRequest = { contextMenuState.value = null }, modifier = Modifier)
			else {
				menuItems.first().onSelected()
				contextMenuState.value = null
			}
		}
	}
}
