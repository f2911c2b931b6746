/*
 * Shows seen items as a grid of image tiles for each language tab, paged from the view model's
 * repository. ItemsViewerScreen rebuilds every tab's state in the view model's mutable UI state
 * when the item type or language list changes. Each tab gets a Pager whose flow is cached in the
 * view model scope and whose source covers only that language's course ids. The screen then finds
 * the selected tab in the collected state and hands page drawing to ItemsPagerContent.
 * ItemGridView lays loaded items out in an adaptive grid, and ItemGridContentView colours each
 * tile by progress.
 */
package com.mivirio.iknow.composable

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import androidx.paging.compose.LazyPagingItems
import com.mivirio.iknow.R
import com.mivirio.iknow.manager.SessionManager
import com.mivirio.iknow.model.ItemPackage
import com.mivirio.iknow.viewmodels.ItemsViewerViewModel
import com.mivirio.iknow.viewmodels.ItemsPagingSource
import com.mivirio.iknow.viewmodels.ItemsViewerViewModel.DataState
import com.mivirio.iknow.viewmodels.TabState
import language.Language
import language.TabKey

object ItemsViewerComposables {

    /** Which items the viewer lists: the ones being studied or the removed ones. */
    enum class ItemType { STUDYING, REMOVED }

    // Pages the items of the courses in [language].
    private fun pagingSource(model: ItemsViewerViewModel, itemType: ItemType, language: TabKey): ItemsPagingSource {
        // Any TabKey that is not a Language fails here with a ClassCastException.
        val code = (language as Language).code
        val courseIds = SessionManager.getCourseIdsForLanguage(code, SessionManager.courses)
        // The source is built with the current course ids, so a later change in
        // SessionManager.courses only shows up once a new source is made.
        return ItemsPagingSource(model.seenItemRepository, itemType, courseIds.toList())
    }

    /**
     * By default the view model comes from viewModel(), so it outlives recomposition and is shared
     * with other callers in the same owner.
     */
    @Composable
    fun ItemsViewerScreen(
        itemType: ItemType,
        languages: List<TabKey>,
        modifier: Modifier = Modifier,
        model: ItemsViewerViewModel = viewModel()
    ) {
        // Recomposes whenever uiState emits, including right after the write inside the remember
        // block below.
        val state by model.uiState.collectAsState()
        // A fresh paging flow is built for every language when the languages or the item type
        // change
        val mutableUiState = model.mutableUiState
        // The block runs during composition, on the first pass and again only when itemType or
        // languages stop being equal to the last keys; its result is unused.
        remember(itemType, languages) {
        val current = mutableUiState.value
        // Every tab is replaced here, so each one restarts at DataState.LOADING with an empty set
        // and the other starting values given below.
        mutableUiState.value = current.copy(tabStates = languages.map { language ->
            val pagingData = Pager(PagingConfig(pageSize = 50)) {
                // Pager calls this factory each time it needs a new source, for example after
                // invalidation.
                pagingSource(model, itemType, language)
            }.flow.cachedIn(model.viewModelScope)
            TabState(language, DataState.LOADING, LinkedHashSet(), ArrayList(), pagingData, null, 1)
        }.toMutableList())
        }

        // Holds the chosen language tab; while it is null the first language is used.
        val expansion = remember { mutableStateOf(null as TabKey?) }
        // The tab and item whose menu is open, null while none is.
        val contextMenuState = remember { mutableStateOf(null as Pair<Int, Int>?) }

        Scaffold(modifier = modifier.fillMaxSize()) { padding ->
            // Falls back to the first language until another one is chosen
            val selected = expansion.value ?: languages.firstOrNull()
            // Tabs are matched by language equality; if none matches, nothing is drawn inside the
            // Scaffold.
            val tabState = state.tabStates.firstOrNull { it.language == selected }
            if (tabState != null) {
                // The tab's index only sets the starting page the first time the pager state is
                // remembered; the page count reads the current number of tabs.
                HorizontalPager(
                    state = rememberPagerState(state.tabStates.indexOf(tabState)) { state.tabStates.size },
                    pageContent = ItemsPagerContent(model.uiState.collectAsState(), model, padding, contextMenuState, LocalContext.current, itemType)
                )
            }
        }
    }

    @Composable
    fun ItemGridView(
        items: LazyPagingItems<ItemPackage>,
        onItemClick: (ItemPackage) -> Unit,
        modifier: Modifier,
        padding: PaddingValues
    ) {
        // Adaptive fits as many columns of at least 128 dp as the width allows, so about three
        // across 400 dp.
        LazyVerticalGrid(
            columns = GridCells.Adaptive(128.dp),
            modifier = modifier,
            contentPadding = padding,
            verticalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.half_spacing)),
            horizontalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.half_spacing))
        ) {
            // Reading items[index] lets paging load further pages; a null entry is a slot not yet
            // loaded and leaves its cell empty.
            items(count = items.itemCount) { index ->
                val item = items[index]
                if (item != null) {
                    ItemGridContentView(item, onClick = { onItemClick(item) })
                }
            }
        }
    }

    @Composable
    fun ItemGridContentView(
        ip: ItemPackage,
        onClick: () -> Unit,
        modifier: Modifier = Modifier
    ) {
        val memory = ip.memory
        // Skipped or unstudied items are dimmed; the others are coloured by progress
        val color = if (memory != null && !memory.skipped) {
            val context = LocalContext.current
            // A missing progress counts as 0 and gets the green colour.
            val progress = memory.progress ?: 0
            Color(
                ContextCompat.getColor(
                    context,
                    when {
                        // For example 100 gives orange, 85 gives blue and 40 gives green; any
                        // value above 100 also falls to blue.
                        progress == 100 -> R.color.app_orange
                        progress >= 80 -> R.color.app_blue_secondary
                        else -> R.color.app_green
                    }
                )
            )
        } else {
            Color.Black.copy(alpha = 0.4f)
        }
        // At 126 dp wide, the tile is narrower than the 128 dp minimum column width.
        Surface(
            modifier = modifier
                .size(width = 126.dp, height = 60.dp)
                .clickable { onClick() },
            color = color
        ) {
            // The chapter image fills the whole tile.
            ChapterImageView(
                ExposePackage(ip),
                modifier = Modifier.fillMaxSize()
            )
        }
    }
}
