/*
 * A tappable word pill for the sentence builder that shows distractorWord as its text and reports
 * taps on the default EventBus. A tap dims the pill and marks it selected, which makes
 * isSelectable false. onDeselected undims it and ignores its animate flag.
 */
package com.mivirio.iknow.view

import de.greenrobot.event.EventBus
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import androidx.appcompat.widget.AppCompatTextView
import com.mivirio.iknow.R
import sentencebuilder.DragSource

class SentenceBuilderDistractorTextView(
	context: Context
) : AppCompatTextView(context, null), DragSource {

	var distractorWord: String = ""
		set(value) {
			field = value
			// Only assignments made after construction run this setter. The initial empty value
			// does not touch text.
			text = field
		}
	override val word: String?
		get() = distractorWord

	override fun bindWord(word: String) {
		distractorWord = word
	}

	override fun isSelectable(): Boolean {
		return !selected
	}

	override fun onTap() {
		setWordSelected(true)
		// onTap does not check selected itself, so each call posts a new event.
		EventBus.getDefault().post(SentenceWordSelectedEvent(distractorWord))
	}

	override fun onDeselected(animate: Boolean) {
		setWordSelected(false)
	}

	override fun isTappable(): Boolean {
		return true
	}

	private var selected: Boolean = false

	// A used word is dimmed instead of hidden.
	fun setWordSelected(selected: Boolean) {
		this.selected = selected
		alpha = when {
			this.selected -> 0.1f
			else -> 1.0f
		}
	}

	init {
		// The size is in scaled pixels. Calling setTypeface with the current typeface keeps its
		// family and makes it bold.
		setTextSize(16f)
		setTextColor(Color.WHITE)
		setTypeface(typeface, Typeface.BOLD)
		val paddingHorizontal = resources.getDimensionPixelSize(R.dimen.sentence_trainer_builder_pill_padding_horizontal)
		val paddingVertical = resources.getDimensionPixelSize(R.dimen.sentence_trainer_builder_pill_padding_vertical)
		setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical)
		setBackgroundResource(R.drawable.sentence_word_distractor_background)
	}

	/**
	 * An event holding a single word.
	 */
	class SentenceWordSelectedEvent(val word : String)
}
