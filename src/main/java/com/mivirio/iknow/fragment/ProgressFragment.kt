/*
 * Shows a Compose screen inside a fragment. When the view is created, it reads the cue languages
 * and wraps each one as a Language. It then hands them, with the fragment's view model, to the
 * items viewer screen set to studying items. The view model comes from viewModels(), so it is
 * scoped to this fragment and is shared by every view the fragment creates.
 */
package com.mivirio.iknow.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.dimensionResource
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.mivirio.iknow.R
import com.mivirio.iknow.composable.ItemsViewerComposables
import com.mivirio.iknow.composable.ItemsViewerComposables.ItemType
import com.mivirio.iknow.helper.AppDataHelper
import com.mivirio.iknow.manager.SessionManager
import com.mivirio.iknow.viewmodels.ItemsViewerViewModel
import app.theme.AppTheme
import language.Language

class ProgressFragment : Fragment() {
    private val viewModel: ItemsViewerViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The whole fragment view is this ComposeView, so no XML layout is inflated.
        return ComposeView(requireContext()).apply {
            // Dispose the Composition when the view's LifecycleOwner
            // is destroyed
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            // This is read outside setContent, so the languages are fetched once per view creation
            // and are not queried again when the content recomposes.
            val courseCounts = AppDataHelper.getCueLanguagesByCourseCount()
            setContent {
                // Each cue language becomes a label and its course count, as a Double, so 12
                // becomes 12.0.
                val lineGraphData = courseCounts.map { item ->
                    Pair(item, SessionManager.getCourseIdsForLanguage(item, SessionManager.courses).size.toDouble())
                }
                // The horizontal activity margin resource is applied as padding on all four sides
                // of the column.
                Column(
                    modifier = Modifier.padding(dimensionResource(R.dimen.activity_horizontal_margin)),
                ) {
                    // The studying items, one tab per cue language.
                    AppTheme.Theme(false) {
                        // The tabs follow the same order as courseCounts, since the Language list
                        // is mapped directly from it.
                        ItemsViewerComposables.ItemsViewerScreen(ItemType.STUDYING, courseCounts.map { Language(it) }, model = viewModel)
                    }
                }
            }
        }
    }
}
