/*
 * Runs a word-item search: the search view's click and submit listeners call searchItems, which
 * reads the query and both language pickers on the main thread, sends the request on an IO
 * coroutine, then returns to the main thread to refill the adapter. Language choices go through a
 * dialog opened from the parameters view's onShowPicker callback, and the chosen value comes back
 * as an EventBus event that onEventMainThread applies to the matching picker. All view fields are
 * lateinit and set in onCreateView, so searchItems and the event handler need the view to have
 * been created first.
 */
package com.mivirio.iknow.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.json.ApiRequests
import base.BaseFragment
import com.mivirio.iknow.R
import com.mivirio.iknow.api.ApiRequest
import com.mivirio.iknow.common.OperationResult
import com.mivirio.iknow.common.ValueLabel
import com.mivirio.iknow.eventbus.events.OptionSelectDialogValueSelectedEvent
import com.mivirio.iknow.fragment.dialog.BaseDialogFragment
import com.mivirio.iknow.fragment.dialog.OptionSelectDialogFragment
import com.mivirio.iknow.manager.HttpClient
import com.mivirio.iknow.model.SearchItem
import com.mivirio.iknow.view.ItemSearchParametersView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger2
import com.mivirio.iknow.api.ApiRequestBuilder
import de.greenrobot.event.EventBus

class ItemSearchFragment : BaseFragment() {

    lateinit var searchView: SearchView
    lateinit var parametersView: ItemSearchParametersView
    lateinit var resultsListView: RecyclerView
    lateinit var errorLabel: TextView
    lateinit var progressBar: ProgressBar

    /**
     * Built with the fragment itself; searchItems replaces the contents of its items list in place
     * rather than swapping in a new adapter.
     */
    val resultsAdapter = ItemSearchAdapter(this)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_item_search, container, false)

        // The non-null assertion throws a NullPointerException at inflation time if the layout
        // lacks this id.
        searchView = view.findViewById<SearchView>(R.id.search_view)!!.apply {
            isSubmitButtonEnabled = true

            // Force the search view to show in uniconified form
            setIconifiedByDefault(false)
            // Together with the default above, this keeps the field expanded from the start, which
            // the isIconified check in SearchClickListener relies on.
            setIconified(false)
            isFocusable = true
            setOnSearchClickListener(SearchClickListener(this@ItemSearchFragment))
            // Submitting a non-empty query runs the search; typing alone does nothing.
            setOnQueryTextListener(SearchQueryListener(this@ItemSearchFragment))
            setOnQueryTextFocusChangeListener(HideKeyboardOnFocusListener())
        }

        // The callback gets a picker id, an options map and the checked index; the map entries
        // become ValueLabel pairs in iteration order for the dialog.
        parametersView = view.findViewById<ItemSearchParametersView>(R.id.params_view)!!
            .also { parametersView ->

            parametersView.onShowPicker = {id, options, checkedIndex ->
                parentFragmentManager.let { fragmentManager ->
                    OptionSelectDialogFragment(
                        ArrayList(options.map { ValueLabel(it.key, it.value) }),
                        id,
                        checkedIndex
                    ).run {
                        // show commits a fragment transaction, which throws IllegalStateException
                        // once the activity state is saved; the catch only logs, so the picker
                        // simply does not open, and DialogShowEvent is posted only when show
                        // succeeded.
                        try {
                            show(fragmentManager, "dialog:OptionSelectDialogFragment")
                            EventBus.getDefault().post(BaseDialogFragment.DialogShowEvent())
                        } catch (e: IllegalStateException) {
                            Logger2.error(BaseDialogFragment::class.java, "Attempting to commit after activity state was saved.", e)
                        }

                    }
                }
            }
        }

        //configures the RecyclerView
        resultsListView = view.findViewById<RecyclerView>(R.id.results_view)!!.apply {
            adapter = resultsAdapter
            layoutManager = LinearLayoutManager(view.context)
        }

        errorLabel = view.findViewById(R.id.error_label)
        progressBar = view.findViewById(R.id.progress_bar)
        ViewCompat.setOnApplyWindowInsetsListener(resultsListView, TaskDispatcher(2))
        return view
    }

    /**
     * Queries the search engine and gets the results
     */
    fun searchItems() {

        // Spinner animates while the request runs and is stopped again on the main thread after
        // the response.
        progressBar.isIndeterminate = true
        // Picker values and the query are read here, on the main thread, before the coroutine
        // starts, because views must not be touched from the IO dispatcher.
        val cueLanguage = parametersView.cueLanguagePicker.selectedValue
        val responseLanguage = parametersView.responseLanguagePicker.selectedValue
        val query = searchView.query.toString()

        // Hides any error left from the previous search; it is shown again only if this search
        // yields nothing.
        errorLabel.visibility = View.GONE

        // Network work runs on the IO dispatcher so the UI thread is not blocked.
        CoroutineScope(Dispatchers.IO).launch {
            val request = ApiRequestBuilder(ApiRequest.Service.ITEM_SEARCH)
            request.queryParams["items"] = null
            request.addParam("q", query)
            request.addParam("cue_language", cueLanguage)
            request.addParam("response_language", responseLanguage)
            // Boolean flags are sent as the strings "true" and "false".
            request.addParam("official_only", true.toString())
            request.addParam("include_goal_content", false.toString())
            request.addParam("skip_ordering", false.toString())
            request.addParam("exclude_import_blocked", true.toString())
            val url = request.build()
            val result = try {
                // Entities are filled only when the response succeeded and has a non-null tag;
                // otherwise they stay as the response created them.
                HttpClient.get(url).also { response ->
                    if (response.isSuccess) {
                        response.tag?.let { response.setEntities(SearchItem.parse(it)) }
                    }
                }
            } catch (e: Exception) {
                androidx.documentfile.provider.a_2.n(ApiRequests::class.java, "Unable to retrieve the specified item", e, 13)
            }
            // Back on the main thread because the adapter and views below may only be changed
            // there.
            withContext(Dispatchers.Main) {

                progressBar.isIndeterminate = false
                // A thrown exception, an unsuccessful response or a null body all leave entities
                // empty. The screen then shows an empty list and the error label.
                val results = result.entities.filterIsInstance<SearchItem>()

                // Clears then adds all, so old results never mix with new ones;
                // notifyDataSetChanged follows because the whole list may have changed.
                resultsAdapter.items.apply {
                    clear()
                    addAll(results)
                }
                resultsAdapter.notifyDataSetChanged()

                // A successful search with zero matches also shows the error label, the same as a
                // failed one.
                if (results.isEmpty()) errorLabel.visibility = View.VISIBLE
            }
        }


    }

    /**
     * Performs UI changes when items are selected
     */
    fun onEventMainThread(event: OptionSelectDialogValueSelectedEvent) {
        //configure the view components so that they can change on selection
        val cueView = parametersView.cueLanguagePicker
        val responseView = parametersView.responseLanguagePicker

        // The value is cast to String below, so a non-String value from the dialog throws
        // ClassCastException.
        val eventValue = event.value
        val eventOwnerID = event.ownerId

        // Only the picker whose view id equals the event's ownerId is updated; an event matching
        // neither picker changes no selection but still refreshes the swap button.
        if (eventOwnerID == cueView.id) {
            cueView.selectValue(eventValue as String)
        } else if (eventOwnerID == responseView.id) {
            responseView.selectValue(eventValue as String)
        }

        //update the swap button
        parametersView.swapButton.isEnabled = ItemSearchParametersView.isNotChinese(cueView.selectedValue)
    }

    private inner class SearchClickListener(private val fragment: ItemSearchFragment) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Searches only while the field is expanded and holds text, so clicking with an empty
            // query does nothing.
            if (!fragment.searchView.isIconified && fragment.searchView.query.toString().isNotEmpty()) fragment.searchItems()
        }
    }

    private inner class SearchQueryListener(private val fragment: ItemSearchFragment) : SearchView.OnQueryTextListener {
        override fun onQueryTextSubmit(query: String?): Boolean {
            // Returning false on empty input leaves it to the SearchView's default handling; true
            // marks a real submit as handled.
            if (query.isNullOrEmpty()) return false
            fragment.searchItems()
            return true
        }

        override fun onQueryTextChange(newText: String?): Boolean {
            // Returning false leaves text changes to the SearchView's default behaviour, so no
            // search runs while typing.
            return false
        }
    }

}
