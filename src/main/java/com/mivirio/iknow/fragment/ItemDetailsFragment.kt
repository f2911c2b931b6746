/*
 * Shows the details of one item. onCreate reads the item id from the fragment arguments, and
 * onCreateView binds the views. On each start, IO coroutines fetch the item package and a remote
 * memory, while a locally stored memory is shown at once. getItem decodes the response text into
 * an ItemPackage, then on the main thread fills the labels, wires the sound, drawing and copy
 * buttons, and rebuilds the goals list. Local and remote memories both go through showMemory,
 * which draws the progress percentage and a tinted indicator. The coroutine scope lives from
 * onStart until it is cancelled in onStop.
 */
package com.mivirio.iknow.fragment

import com.mivirio.iknow.media.AudioManager2
import android.view.View
import android.widget.TextView
import androidx.documentfile.provider.a_2
import androidx.fragment.app.Fragment
import api.json.ApiRequests
import com.mivirio.iknow.GlobalConstants.Content.ContentDomain
import com.mivirio.iknow.api.ApiRequest
import com.mivirio.iknow.manager.HttpClient
import com.mivirio.iknow.model.ItemPackage
import com.mivirio.iknow.model.Memory
import com.mivirio.iknow.quiz.QuizUtils
import com.mivirio.iknow.repositories.MemoriesRepository
import com.mivirio.iknow.JsonSharedConfig as JsonConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.mivirio.iknow.api.ApiRequestBuilder
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mivirio.iknow.R
import com.mivirio.iknow.helper.DatabaseQueries
import com.mivirio.iknow.view.screen.TextBinder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.cancel
import java.util.Locale
import logging.Logger2

class ItemDetailsFragment : Fragment(), TextBinder {
    /**
     * Id of the item to show; stays 0 when the fragment has no "arg:ItemId" argument.
     */
    private var itemId = 0

    private lateinit var cueLabel: TextView
    private lateinit var transliterationTranscriptionLabel: TextView
    private lateinit var partOfSpeechAndResponseLabel: TextView
    private lateinit var soundButton: View
    private lateinit var characterDrawingButton: View
    private lateinit var copyToClipboardButton: View
    private val goalsAdapter = GoalItemsAdapter()
    private lateinit var progressIndicatorView: ImageView
    private lateinit var itemProgressTextView: TextView
    private lateinit var memoryContainer: View
    /**
     * Scope of the loads started in onStart; it is non-null only between onStart and onStop.
     */
    private var loadScope: CoroutineScope? = null

    /**
     * Runs on the IO scope. It builds the items URL for itemId, fetches it, and decodes the
     * response tag into an ItemPackage stored as the payload. Views are touched only inside
     * withContext(Dispatchers.Main).
     */
    private suspend fun getItem() {
        val requestBuilder = ApiRequestBuilder(ApiRequest.Service.ITEM)
        requestBuilder.addResourceId(itemId, "items")
        val urlGetItem = requestBuilder.build()
        Logger2.debug("GET Item URL: " + urlGetItem)
        val result = try {
            val response = HttpClient.getRetrying(urlGetItem!!, false)
            Logger2.debug("GET Item ResponseString: " + response.tag)

            // The payload is decoded only when needsRefresh is true and the tag text is not null;
            // otherwise the response passes on unchanged.
            if (response.needsRefresh()) {
                val str = response.tag
                if (str != null) {
                    response.payload = JsonConfig.json.decodeFromString(
                        ItemPackage.serializer(), str
                    )
                }
            }
            response
        } catch (e: Exception) {
            a_2.n(ApiRequests::class.java, "Unable to retrieve the specified item", e, 13)
        }
        withContext(Dispatchers.Main) {
            // Nothing on screen changes unless the result needs refresh and its payload is an
            // ItemPackage.
            if (result.needsRefresh()) {
                val ip = result.payload as? ItemPackage
                if (ip != null) {
                    cueLabel.text = ip.cue.text

                    // Transliterations for the cue language take precedence and are wrapped in
                    // brackets, e.g. [konnichiwa]. Otherwise a non-empty transcription is shown
                    // between slashes, e.g. /kæt/. If neither exists, the label text becomes null.
                    transliterationTranscriptionLabel.text = ip.cue.transliterations?.value(ip.cue.language)?.let {
                        "[$it]"
                    } ?: ip.cue.transcription?.let {
                        if (it.isNotEmpty()) "/$it/" else null
                    }

                    // The part of speech, when known, is shown in parentheses before the response
                    var responseText = ip.response.text
                    val partOfSpeech = ip.cue.partOfSpeech
                    if (partOfSpeech != null) {
                        // For example, a part of speech labelled noun with the response cat gives
                        // "(noun) cat".
                        responseText = "(${QuizUtils.getPartOfSpeechLabel(requireContext(), partOfSpeech)}) " + responseText
                    }
                    partOfSpeechAndResponseLabel.text = responseText

                    a_2.i(
                        this@ItemDetailsFragment,
                        ip.cue.language,
                        ip.response.language,
                        cueLabel, transliterationTranscriptionLabel, partOfSpeechAndResponseLabel
                    )

                    // The listener captures ip, so the sound button plays the cue of the most
                    // recently loaded item; a TtsRequest whose url is null plays nothing.
                    soundButton.setOnClickListener {
                        val c = ip.cue
                        TtsRequest(c.text, c.language).url?.also(this@ItemDetailsFragment::playUrl)
                    }

                    // Only cues in "ja" show the character drawing button; for any other language
                    // it is hidden.
                    if (ip.cue.language == "ja") {
                        characterDrawingButton.visibility = View.VISIBLE
                        characterDrawingButton.setOnClickListener(CueActionClickListener(this@ItemDetailsFragment, ip, 0))
                    } else {
                        characterDrawingButton.visibility = View.GONE
                    }
                    copyToClipboardButton.setOnClickListener(CueActionClickListener(this@ItemDetailsFragment, ip, 1))

                    val goalItems = ip.goalItems
                    val adapterItems = goalsAdapter.items
                    // Clearing first keeps a reload from duplicating rows. Each goal row is
                    // followed by its sentence rows, which carry the goal id. Goal items without a
                    // goal are skipped together with their sentences.
                    adapterItems.clear()
                    if (goalItems != null) {
                        for (gi in goalItems) {
                            val goal = gi.goal ?: continue
                            val goalID = goal.id
                            adapterItems.add(GoalListRow(goal))
                            gi.sentences.forEach {
                                adapterItems.add(SentenceListRow(it, goalID))
                            }
                        }
                    }
                    // A full refresh is used because the whole list was replaced.
                    goalsAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Fetches this item's memory from the repository. A failed Result or a null memory leaves the
     * display unchanged; a found one is shown on the main thread over any local one already shown.
     */
    private suspend fun getRemoteMemory() {
        val repo = MemoriesRepository()
        val result: Result<Memory?> = repo.fetchSingleRemote(itemId, ContentDomain.ITEMS)
        withContext(Dispatchers.Main) {
            result.getOrNull()?.let { showMemory(it) }
        }
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Falls back to 0 when there are no arguments or the key is absent.
        this.itemId = this.arguments?.getInt("arg:ItemId") ?: 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.fragment_item_details, container, false)

        // Each lookup uses !!, so a layout missing any of these ids throws here.
        this.cueLabel = view.findViewById<TextView>(R.id.cue_text)!!
        this.transliterationTranscriptionLabel = view.findViewById<TextView>(R.id.transliteration_transcription_text)!!
        this.partOfSpeechAndResponseLabel = view.findViewById<TextView>(R.id.part_of_speech_response_text)!!
        this.progressIndicatorView = view.findViewById<ImageView>(R.id.item_progress_indicator_view)!!
        this.itemProgressTextView = view.findViewById<TextView>(R.id.item_progress)!!
        this.memoryContainer = view.findViewById<View>(R.id.memory_container)!!

        val goalsList: RecyclerView = view.findViewById<RecyclerView>(R.id.goals_list)!!.apply {
            this.adapter = goalsAdapter
            this.layoutManager = LinearLayoutManager(view.context)
        }
        this.goalsAdapter.onItemClick = RowClickHandler(this)

        this.soundButton = view.findViewById<View>(R.id.button_sound)!!
        this.characterDrawingButton = view.findViewById<View>(R.id.button_kanji)!!
        this.copyToClipboardButton = view.findViewById<View>(R.id.button_copy_to_clipboard)!!

        val bottomActionsContainer = view.findViewById<View>(R.id.actions_container)!!
        ViewCompat.setOnApplyWindowInsetsListener(bottomActionsContainer, TaskDispatcher(1))

        return view
    }

    override fun onStart() {
        super.onStart()

        // A new scope is made on every start. The item fetch and the remote memory fetch run
        // concurrently on IO. Between them, the local database memory is read and shown directly
        // on the calling thread, without waiting for either coroutine.
        val scope = CoroutineScope(Dispatchers.IO)
        loadScope = scope
        scope.launch {
            getItem()
        }
        DatabaseQueries.getMemory(this.itemId, -1, ContentDomain.ITEMS.value)?.let {
            showMemory(it)
        }
        scope.launch {
            getRemoteMemory()
        }
    }

    override fun onStop() {
        // Cancelling the scope cancels pending loads, and clearing the field lets the next onStart
        // create a fresh scope.
        loadScope?.cancel()
        loadScope = null
        super.onStop()
    }

    /**
     * Skipped memories are ignored, leaving the container as it was. The percent text is formatted
     * with Locale.US, e.g. progress 85 gives "85%".
     */
    fun showMemory(memory: Memory) {
        if (memory.skipped) return

        val progress = memory.progress
        val isReview = memory.seeNextAt != null

        this.memoryContainer.visibility = View.VISIBLE
        this.itemProgressTextView.text = String.format(
            Locale.US,
            "%d%%",
            progress
        )
        this.progressIndicatorView.setImageResource(R.drawable.ic_progress_indicator)
        val context = this.progressIndicatorView.context
        ImageViewCompat.setImageTintList(
            this.progressIndicatorView,
            ColorStateList.valueOf(
                when {
                    progress == 100 -> ContextCompat.getColor(context, R.color.app_orange)
                    progress >= 80 -> ContextCompat.getColor(context, R.color.app_blue_secondary)
                    isReview -> ContextCompat.getColor(context, R.color.app_green)
                    else -> ContextCompat.getColor(context, R.color.transparent)
                }
            )
        )
    }

    override fun setText2(view: TextView, language: String?) {
        // Applies the font and text direction of the language to the view.
        a_2.h(view, language)
    }

    /** Plays the sound at [url]. */
    private fun playUrl(url: String) {
        AudioManager2.play(url, 0)
    }
}
