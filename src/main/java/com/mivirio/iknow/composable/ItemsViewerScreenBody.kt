/*
 * Lays out the items viewer. When items holds packages, it stacks a 2 dp loading strip, a
 * scrollable tab row with one tab per package, and a horizontal pager; otherwise it centres a
 * no-data message. The tab row and the pager share one PagerState, so tapping a tab animates the
 * pager through an ItemsViewerActions of kind 0, and moving the pager moves the selected tab and
 * its indicator. Loading state comes from uiState, while paddingValues, tabState, viewModel and
 * itemType are passed unchanged to ItemsPagerContent.
 */
package com.mivirio.iknow.composable

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.mivirio.iknow.R
import com.mivirio.iknow.model.ItemPackage
import com.mivirio.iknow.viewmodels.ItemsViewerViewModel
import com.mivirio.iknow.viewmodels.TabState
import com.mivirio.iknow.viewmodels.UIState

/**
 * Body of the [ItemsViewerComposables.ItemsViewerScreen] composable: a
 * progress bar, the set tabs and a pager, or a no-data message when
 * [items] is empty.
 */
@Composable
fun ItemsViewerScreenBody(
    paddingValues: PaddingValues,
    items: List<ItemPackage>,
    uiState: State<UIState>,
    viewModel: ItemsViewerViewModel,
    tabState: MutableState<TabState?>,
    itemType: ItemsViewerComposables.ItemType
) {
    // The Box gives the TopStart frame and the alignment scope that the empty-state Text needs to
    // centre itself.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        when (items.isEmpty()) {
            false -> {
                Column(
                    modifier = Modifier,
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The strip shows while at least one tab state is LOADING or REFRESHING; an
                    // empty tabStates list yields false.
                    when (uiState.value.tabStates.any {
                        it.dataState == ItemsViewerViewModel.DataState.LOADING ||
                            it.dataState == ItemsViewerViewModel.DataState.REFRESHING
                    }) {
                        true -> {
                            LinearProgressIndicator(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(2.dp),
                                color = colorResource(R.color.app_orange)
                            )
                        }
                        else -> {
                            // Same width and 2 dp height as the indicator, so the tabs do not
                            // shift when loading starts or stops.
                            Spacer(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(2.dp)
                            )
                        }
                    }
                    // Scope tied to this composition; tab clicks launch animateScrollToPage in it,
                    // so running scrolls are cancelled when the body leaves composition.
                    val scope = rememberCoroutineScope()
                    // rememberPagerState takes its page count as a function; this accessor is
                    // rebuilt only when a new items list arrives.
                    val pageCount = remember(key1 = items) {
                        ListAccessor(items, 0)
                    }
                    val pagerState = rememberPagerState(
                        pageCount = pageCount
                    )

                    // selectedTabIndex follows currentPage, so the highlighted tab changes as the
                    // pager moves. Each label fills the format with the package's collection, its
                    // 1-based position and the total count; for example, the third of five
                    // packages gets (collection, 3, 5).
                    ScrollableTabRow(
                        selectedTabIndex = pagerState.currentPage,
                        containerColor = colorResource(R.color.background_navigation),
                        contentColor = colorResource(R.color.label),
                        modifier = Modifier,
                        tabs = {
                            items.forEachIndexed { index, item ->
                                Tab(
                                    modifier = Modifier,
                                    selected = (index == pagerState.currentPage),
                                    onClick = ItemsViewerActions(
                                        scope,
                                        pagerState,
                                        index,
                                        0
                                    ),
                                    text = {
                                        val format = stringResource(
                                            R.string.items_viewer_set_name_message_format
                                        )
                                        Text(
                                            text = format.format(
                                                item.collection,
                                                index + 1,
                                                items.size
                                            ),
                                            style = MaterialTheme.typography.bodySmall,
                                            textAlign = TextAlign.Center
                                        )
                                    }
                                )
                            }
                        },
                        indicator = { tabPositions ->
                            TabRowDefaults.SecondaryIndicator(
                                modifier = with(TabRowDefaults) {
                                    // The indicator is placed by currentPage, which must stay
                                    // below tabPositions.size, one entry per item.
                                    Modifier.tabIndicatorOffset(tabPositions[pagerState.currentPage])
                                }
                            )
                        },
                        divider = {}
                    )

                    // Read here because LocalContext.current can only be read during composition;
                    // the pager content receives it as a plain argument.
                    val context: Context = LocalContext.current
                    // With no tab states the tab row still shows, but no pager is composed.
                    when (uiState.value.tabStates.isNotEmpty()) {
                        true -> {
                            // The page index is not passed on; every page composes
                            // ItemsPagerContent with the same arguments.
                            HorizontalPager(
                                state = pagerState
                            ) { index ->
                                ItemsPagerContent(
                                    uiState,
                                    viewModel,
                                    paddingValues,
                                    tabState,
                                    context,
                                    itemType
                                )
                            }
                        }
                        else -> {}
                    }
                }
            }
            else -> {
                // Reached only for an empty items list; no tabs, pager or loading strip are shown
                // then.
                Text(
                    modifier = Modifier
                        .wrapContentSize()
                        .align(Alignment.Center),
                    text = stringResource(R.string.items_viewer_state_no_data),
                    textAlign = TextAlign.Center,
                    fontSize = 19.sp
                )
            }
        }
    }
}
