package com.mivirio.iknow.fragment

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

class ItemDetailsFragment: Fragment() {
    private var itemId = 0

    private lateinit var cueLabel: TextView
    private lateinit var transliterationTranscriptionLabel: TextView
    private lateinit var partOfSpeechAndResponseLabel: TextView
    private lateinit var soundButton: View
    private lateinit var characterDrawingButton: View
    private lateinit var copyToClipboardButton: View
    private val goalsAdapter = GoalItemsAdapter()

    private suspend fun getItem() {
        val requestBuilder = ApiRequestBuilder(ApiRequest.Service.ITEM)
        requestBuilder.addPath(itemId, "items")
        val urlGetItem = requestBuilder.build()
        logDebug("GET Item URL: " + urlGetItem)
        val result = try {
            val response = HttpClient.getRetrying(urlGetItem!!, false)
            logDebug("GET Item ResponseString: " + response.tag)

            // The body is decoded only when needsRefresh() holds and the tag is non-null;
            // otherwise the response is passed on with its payload untouched.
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
        // Views are touched only on the main thread.
        withContext(Dispatchers.Main) {
            if (result.needsRefresh()) {
                val ip = result.payload as? ItemPackage
                if (ip != null) {
                    cueLabel.text = ip.cue.text

                    // A transliteration for the cue's own language wins and is shown in brackets;
                    // otherwise the transcription is shown between slashes, and an empty
                    // transcription leaves the label null rather than showing "//".
                    transliterationTranscriptionLabel.text = ip.cue.transliterations?.value(ip.cue.language)?.let {
                        "[$it]"
                    } ?: ip.cue.transcription?.let {
                        if (it.isNotEmpty()) "/$it/" else null
                    }

                    // The part of speech, when known, is shown in parentheses before the response
                    var responseText = ip.response.text
                    val partOfSpeech = ip.cue.partOfSpeech
                    if (partOfSpeech != null) {
                        // With a known part of speech the label becomes "(<label>) <response>".
                        responseText = "(${QuizUtils.getPartOfSpeechLabel(requireContext(), partOfSpeech)}) " + responseText
                    }
                    partOfSpeechAndResponseLabel.text = responseText

                    a_2.i(
                        this@ItemDetailsFragment,
                        ip.cue.language,
                        ip.response.language,
                        cueLabel, transliterationTranscriptionLabel, partOfSpeechAndResponseLabel
                    )

                    soundButton.setOnClickListener {
                        val c = ip.cue
                        // If no URL is built, a tap plays nothing.
                        TtsRequest(c.text, c.language).url?.also(this@ItemDetailsFragment::playUrl)
                    }

                    // The drawing button is shown only for cues whose language is "ja", and is
                    // hidden otherwise.
                    if (ip.cue.language == "ja") {
                        characterDrawingButton.visibility = View.VISIBLE
                        characterDrawingButton.setOnClickListener { _ ->
                            val cue = ip.cue
                            showKanjiForCue(cue)?.let { startActivity(it) }
                        }
                    } else {
                        characterDrawingButton.visibility = View.GONE
                    }
                    copyToClipboardButton.setOnClickListener {
                        copyToClipboard(ip.cue)
                    }

                    val goalItems = ip.goalItems
                    val adapterItems = goalsAdapter.items
                    // The rows are cleared before refilling so that a repeated load replaces the
                    // list instead of appending duplicates.
                    adapterItems.clear()
                    if (goalItems != null) {
                        for (gi in goalItems) {
                            // A goal item without a goal is skipped together with its sentences.
                            val goal = gi.goal ?: continue
                            val goalID = goal.id
                            adapterItems.add(GoalListRow(goal))
                            gi.sentences.forEach {
                                // Each sentence row carries its goal's id and follows that goal's
                                // row.
                                adapterItems.add(SentenceListRow(it, goalID))
                            }
                        }
                    }
                    goalsAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    private suspend fun getRemoteMemory() {
        val repo = MemoriesRepository()
        val result: Result<Memory?> = repo.fetchSingleRemote(itemId, ContentDomain.ITEMS)
        withContext(Dispatchers.Main) {
            // A failed fetch or a null memory leaves the display unchanged.
            result.getOrNull()?.let { showMemory(it) }
        }
    }
}
