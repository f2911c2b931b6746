package com.mivirio.iknow.fragment

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mivirio.iknow.GlobalConstants.Content.ContentDomain
import com.mivirio.iknow.R
import com.mivirio.iknow.helper.DatabaseQueries
import com.mivirio.iknow.model.Memory
import com.mivirio.iknow.view.screen.TextBinder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * Shows one item, chosen by the "arg:ItemId" argument, with its memory progress and the goals that
 * contain it.
 */
class ItemDetailsFragment : Fragment(), TextBinder {

    private var itemId: Int = 0

    private lateinit var cueText: TextView
    private lateinit var transliterationText: TextView
    private lateinit var partOfSpeechText: TextView
    private lateinit var progressIndicatorView: ImageView
    private lateinit var itemProgressTextView: TextView
    private lateinit var memoryContainer: View

    private lateinit var soundButton: ImageButton
    private lateinit var kanjiButton: Button
    private lateinit var copyButton: ImageButton

    private val goalsAdapter = GoalItemsAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Missing arguments leave the id at 0.
        this.itemId = this.arguments?.getInt("arg:ItemId") ?: 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.fragment_item_details, container, false)

        this.cueText = view.findViewById(R.id.cue_text)
        this.transliterationText = view.findViewById(R.id.transliteration_transcription_text)
        this.partOfSpeechText = view.findViewById(R.id.part_of_speech_response_text)
        this.progressIndicatorView = view.findViewById(R.id.item_progress_indicator_view)
        this.itemProgressTextView = view.findViewById(R.id.item_progress)
        this.memoryContainer = view.findViewById(R.id.memory_container)

        val goalsList: RecyclerView = view.findViewById<RecyclerView>(R.id.goals_list)!!.apply {
            this.adapter = goalsAdapter
            this.layoutManager = LinearLayoutManager(view.context)
        }
        // Set here, before any goal or sentence row can be clicked.
        this.goalsAdapter.onItemClick = RowClickHandler(this)

        this.soundButton = view.findViewById(R.id.button_sound)
        this.kanjiButton = view.findViewById(R.id.button_kanji)
        this.copyButton = view.findViewById(R.id.button_copy_to_clipboard)

        val bottomActionsContainer = view.findViewById<View>(R.id.actions_container)!!
        ViewCompat.setOnApplyWindowInsetsListener(bottomActionsContainer, InsetsListener(1))

        return view
    }

    override fun onStart() {
        super.onStart()

        // The item and remote memory loads run on the IO dispatcher, off the main thread.
        CoroutineScope(Dispatchers.IO).launch {
            ItemDetailsQueries.getItem(this@ItemDetailsFragment)
        }
        // The local memory is read on the calling thread, so stored progress can appear before the
        // remote request returns.
        DatabaseQueries.getMemory(this.itemId, -1, ContentDomain.ITEMS.value)?.let {
            showMemory(it)
        }
        CoroutineScope(Dispatchers.IO).launch {
            ItemDetailsQueries.getRemoteMemory(this@ItemDetailsFragment)
        }
    }

    fun showMemory(memory: Memory) {
        // A skipped memory changes nothing on screen.
        if (memory.skipped) return

        val progress = memory.progress
        val isReview = memory.seeNextAt != null

        this.memoryContainer.visibility = View.VISIBLE
        // Locale.US keeps ASCII digits, and "%%" is a literal percent sign, so 85 becomes "85%".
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
                    // Order matters: 100 is orange and 80 to 99 is blue, so review state decides
                    // colour only below 80. For example, 50 with seeNextAt set is green.
                    progress == 100 -> ContextCompat.getColor(context, R.color.app_orange)
                    progress >= 80 -> ContextCompat.getColor(context, R.color.app_blue_secondary)
                    isReview -> ContextCompat.getColor(context, R.color.app_green)
                    else -> ContextCompat.getColor(context, R.color.transparent)
                }
            )
        )
    }
}
