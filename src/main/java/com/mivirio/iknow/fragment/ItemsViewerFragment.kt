/*
 * Shows either studying or removed items in a Compose screen: onCreate picks the item type from
 * the "arg:OnlyRemoved" argument, then onCreateView hosts ItemsViewerScreen in a ComposeView with
 * the cue languages and a fragment-scoped view model. onCreate has to run before onCreateView
 * because itemType is lateinit.
 */
package com.mivirio.iknow.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.mivirio.iknow.GlobalConstants.Content.ContentType
import com.mivirio.iknow.composable.ItemsViewerComposables
import com.mivirio.iknow.composable.ItemsViewerComposables.ItemType
import com.mivirio.iknow.helper.AppDataHelper
import com.mivirio.iknow.viewmodels.ItemsViewerViewModel
import language.Language

class ItemsViewerFragment : Fragment() {
    /**
     * Scoped to this fragment, so the same model instance survives configuration changes.
     */
    private val viewModel: ItemsViewerViewModel by viewModels()
    lateinit var itemType: ItemType
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Missing arguments or a missing key give false, so the screen defaults to STUDYING items.
        val onlyRemoved = arguments?.getBoolean("arg:OnlyRemoved") ?: false
        itemType =
            if (onlyRemoved) ItemType.REMOVED
            else ItemType.STUDYING
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()

        return ComposeView(context).apply {
            // Disposes the composition when the view tree's lifecycle owner is destroyed,
            // following the fragment's view lifecycle.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)

            val contentType = ContentType.CUE
            // Read once per view creation; recompositions reuse this list.
            val cueLanguages = AppDataHelper.getCueLanguagesByCourseCount()

            setContent {
                // One tab per cue language, in order of course count.
                ItemsViewerComposables.ItemsViewerScreen(
                    itemType = itemType,
                    languages = cueLanguages.map { Language(it) },
                    model = viewModel
                )
            }
        }
    }

}
