/*
 * Shows the results list at the end of a study session and lets the learner mark listed items as
 * mastered. Rows come from a StudyItemDetailLoader and are shown through a SessionResultAdapter
 * that the base ReviewListScreen's loader callbacks build. When a row reports it was mastered, the
 * screen either asks first through MasterItemDialogFragment or, once the learner has confirmed
 * that dialog, masters the item straight away. The suppressMasterPrompt flag is the state shared
 * between the two event handlers, and it survives recreation through the saved instance state.
 */
package com.mivirio.iknow.view.screen

import android.os.Bundle
import android.view.View
import androidx.loader.content.Loader
import androidx.recyclerview.widget.RecyclerView
import adapter.SessionResultAdapter
import com.mivirio.iknow.activity.StudyActivity
import com.mivirio.iknow.adapter.SessionResultItemAdapter
import com.mivirio.iknow.common.BaseCue
import com.mivirio.iknow.common.ParcelableCue
import com.mivirio.iknow.common.ScreenType
import com.mivirio.iknow.fragment.dialog.BaseDialogFragment
import com.mivirio.iknow.fragment.dialog.DialogHelper
import com.mivirio.iknow.fragment.dialog.MasterItemDialogFragment
import com.mivirio.iknow.loader.LoaderResult
import com.mivirio.iknow.loader.StudyItemDetailLoader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class IKnowSessionResultsScreenView(
    studyActivity: StudyActivity
) : ReviewListScreen(studyActivity) {
    override val screenType: ScreenType =
        ScreenType.IKnowSessionResults

    override val isTimerEnabled: Boolean get() {
        return false
    }

    override val isKeyboardEnabled: Boolean get() {
        return false
    }

    /**
     * Becomes true once the learner confirms the master dialog, and while it is true later
     * mastered rows skip the prompt; on a fresh screen the first mastered row therefore opens the
     * dialog.
     */
    private var suppressMasterPrompt: Boolean = false
    private val suppressPromptKey: String = "key:SuppressMasterItemPrompt"

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Restores the flag under suppressPromptKey; with no saved state or no stored key it falls
        // back to false.
        suppressMasterPrompt =
            savedInstanceState?.getBoolean(suppressPromptKey)?.let { it } ?: false
    }

    /**
     * Keeps only BaseCue entries, so nulls and other types in the loader data are dropped; for
     * example, a list of three where one entry is not a BaseCue gives an adapter with two rows,
     * and row positions refer to that filtered list.
     */
    final override fun createAdapter(data: List<*>): RecyclerView.Adapter<*> {
        return SessionResultAdapter(studyActivity.quizSession, data.filterIsInstance<BaseCue>())
    }

    /**
     * Called through ReviewItemsLoaderCallbacks.onCreateLoader when LoaderManager has no loader
     * under id 1 yet; the loader is bound to the activity's current quiz session.
     */
    final override fun createLoader(): Loader<LoaderResult> {
        @Suppress("UNCHECKED_CAST")
        return StudyItemDetailLoader(studyActivity, studyActivity.quizSession, 1) as Loader<LoaderResult>
    }

    override fun onEventMainThread(event: BaseDialogFragment.DialogClickEvent) {
        val args = event.args
        if ("dialog:MasterItemDialogFragment" == event.name) {
            // Only a click whose which is -1 and that carries an argument bundle masters the item;
            // any other click on this dialog is consumed without effect, because the return below
            // skips the base handler.
            if (event.which == -1 && args != null) {
                // The non-null assertion throws if the bundle lacks arg:ContentItem; these keys
                // match the ones written when the mastered-item handler shows the dialog.
                val data: ParcelableCue = args.getParcelable(
                    "arg:ContentItem"
                )!!
                val position: Int = args.getInt("arg:Position")

                // Confirming once turns the prompt off for the rest of this screen's life, and
                // onSaveInstanceState carries that across recreation.
                suppressMasterPrompt = true

                studyActivity.showLoading()

                // masterItem runs on the IO dispatcher, and only after it returns does the code
                // switch to the main thread to close the loading overlay and redraw the single row
                // at position.
                CoroutineScope(Dispatchers.IO).launch {
                    masterItem(data, position)
                    withContext(Dispatchers.Main) {
                        studyActivity.closeLoading()
                        recyclerView.adapter?.notifyItemChanged(position)
                    }
                }
            }
            return
        }
        super.onEventMainThread(event)
    }

    final override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(suppressPromptKey, suppressMasterPrompt)
    }

    /**
     * Example: on a fresh screen the first mastered row opens the dialog; after the learner
     * confirms it, a second mastered row goes straight to masterItem with no prompt.
     */
    fun onEventMainThread(event: SessionResultItemAdapter.ItemMasteredEvent) {
        val position = event.position
        val contentItemData = event.contentItemData
        // Show prompt maybe
        if (suppressMasterPrompt) {
            suppressMasterPrompt = true

            studyActivity.showLoading()

            CoroutineScope(Dispatchers.IO).launch {
                masterItem(contentItemData, position)
                withContext(Dispatchers.Main) {
                    studyActivity.closeLoading()
                    recyclerView.adapter?.notifyItemChanged(position)
                }
            }
        } else {
            // The item and its position travel in the dialog's arguments so the DialogClickEvent
            // handler can read them back when the dialog is confirmed.
            val fragment = MasterItemDialogFragment()
            fragment.arguments = Bundle().apply {
                putParcelable("arg:ContentItem", contentItemData)
                putInt("arg:Position", position)
            }
            DialogHelper.showDialog(
                studyActivity, fragment, "dialog:MasterItemDialogFragment")
        }
    }

}
