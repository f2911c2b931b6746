package com.mivirio.iknow.view

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.AppCompatTextView
import com.mivirio.iknow.common.SpellParser
import com.mivirio.iknow.common.SpellTextLayout
import de.greenrobot.event.EventBus
import spelling.SpellParserOptions

/**
 * The answer field of the spelling quizzes. The letters of the text's spell tokens
 * ([SpellTextLayout] in the field's [ExpansionMode]) get one slot ([SpellLetterData]) each; the
 * other words, spaces and punctuation are shown as they are. Letters come from the virtual
 * keyboard ([onKeyTyped]), the multiple-choice buttons ([insertText]) or the system keyboard
 * through [editText] (as its text watcher and key listener), and fill the slots
 * in order. [isCorrect] grades the filled slots against the text.
 */
class SpellField(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs),
    ViewMarker, TextWatcher, View.OnKeyListener {

    enum class ExpansionMode { NONE, EXPANDED, FULL }

    /** Enter was pressed on the system keyboard. */
    class EnterKeyPressedEvent

    var editText: EditText? = null

    /** Called whenever the entered text changes. */
    var multiChoiceListener: (() -> Unit)? = null

    var letterData: MutableList<SpellLetterData> = ArrayList()

    val letters: List<SpellLetterData>
        get() = letterData

    /** The text to spell. */
    var spellText: String = ""
        private set

    var expansionMode = ExpansionMode.NONE
        private set

    private var options = SpellParserOptions.forLanguage("en")

    var textGravity: Int
        get() = gravity
        set(value) {
            gravity = value
        }

    @JvmField val repeatHandler = Handler(Looper.getMainLooper())

    /** Repeats the delete key while it is held. */
    @JvmField val repeatRunnable: Runnable = object : Runnable {
        override fun run() {
            repeatKey()
            repeatHandler.postDelayed(this, 80L)
        }
    }

    /**
     * Sets up the slots of [spellText]. [defaultWidthInChars] and [stringOptions] are the width
     * and the choices of the multiple-choice input; each choice fills slots letter by letter.
     */
    fun init(
        spellText: String,
        language: String,
        expansionMode: ExpansionMode,
        defaultWidthInChars: Int = 0,
        stringOptions: List<String>? = null,
    ) {
        this.expansionMode = expansionMode
        options = SpellParserOptions.forLanguage(language)
        // The spell tokens of the expansion (the <b> marked words and those around them) become
        // slots; the rest of the text is shown as it is.
        val layout = SpellTextLayout(spellText, options)
        layout.applyExpansion(expansionMode)
        this.spellText = layout.tokens.joinToString("") { it.text }
        val words = stringOptions ?: emptyList()
        letterData = ArrayList()
        var index = 0
        for (token in layout.tokens) {
            var startOfWord = true
            for (char in token.text) {
                if (token.isSpell && Character.isLetterOrDigit(char)) {
                    val data = SpellLetterData(SpellParser.ParsedText(char.toString(), index), char.toString(), words)
                    data.isStartOfWord = startOfWord
                    letterData.add(data)
                    startOfWord = false
                } else {
                    startOfWord = true
                }
                index++
            }
        }
        if (defaultWidthInChars > 0) {
            minEms = defaultWidthInChars
        }
        refresh()
    }

    /** Sentences read from the start; single items are centred. */
    fun setIsSentence(isSentence: Boolean) {
        gravity = if (isSentence) Gravity.START else Gravity.CENTER_HORIZONTAL
    }

    /** The slot the next letter goes to, or -1 when all are filled. */
    private fun cursor(): Int = letterData.indexOfFirst { it.text.isEmpty() }

    /** Types [text] letter by letter into the empty slots, [index] slots after the first one. */
    fun insertText(index: Int, text: String) {
        if (!isEnabled) return
        var slot = cursor()
        if (slot < 0) return
        slot += index
        for (char in text) {
            while (slot < letterData.size && letterData[slot].text.isNotEmpty()) slot++
            if (slot >= letterData.size) break
            if (!Character.isLetterOrDigit(char)) continue
            val data = letterData[slot]
            data.text = char.toString()
            data.highlightMode = SpellLetterData.HighlightMode.NONE
            slot++
        }
        onInputChanged()
    }

    /** Removes the last letter the user typed; hint letters stay. */
    fun deleteLast() {
        if (!isEnabled) return
        val last = letterData.indexOfLast { it.text.isNotEmpty() && !it.isFixed }
        if (last < 0) return
        letterData[last].text = ""
        letterData[last].highlightMode = SpellLetterData.HighlightMode.NONE
        onInputChanged()
    }

    /** A key of the virtual keyboard: kind 1 is delete, any other kind types [hint]. */
    fun onKeyTyped(kind: Int, hint: String?) {
        if (kind == 1) {
            deleteLast()
        } else if (hint != null) {
            insertText(0, hint)
        }
    }

    fun repeatKey() {
        deleteLast()
    }

    /** Fills the next empty slot with its letter; it stays fixed and shows yellow. */
    fun useHint(): Boolean {
        val slot = cursor()
        if (slot < 0) return false
        val data = letterData[slot]
        data.text = data.reading
        data.isFixed = true
        data.highlightMode = SpellLetterData.HighlightMode.YELLOW
        onInputChanged()
        return true
    }

    /** Every slot holds its letter (compared as [SpellParserOptions.normalize] folds them). */
    val isCorrect: Boolean
        get() = letterData.all { options.normalize(it.text) == options.normalize(it.reading) }

    /** True when every slot is filled. */
    fun isComplete(): Boolean = cursor() < 0

    /** The answer as typed: [spellText] with each slot replaced by what was entered. */
    fun getUserInput(): String {
        val slots = letterData.associateBy { it.parsedText.index }
        return buildString {
            spellText.forEachIndexed { index, char ->
                val data = slots[index]
                if (data == null) append(char) else append(data.text)
            }
        }.trim()
    }

    /** Marks the wrong slots red. */
    @Suppress("UNUSED_PARAMETER")
    fun showIncorrect(animate: Boolean) {
        letterData.forEach {
            if (options.normalize(it.text) != options.normalize(it.reading)) {
                it.highlightMode = SpellLetterData.HighlightMode.RED
            }
        }
        refresh()
    }

    /** Puts saved slot states back, slot by slot. */
    fun setSpellData(data: List<SpellLetterData>) {
        data.forEachIndexed { index, saved ->
            letterData.getOrNull(index)?.let {
                it.text = saved.text ?: ""
                it.flagged = saved.flagged
                it.checked = saved.checked
                it.highlightMode = saved.highlightMode
                it.isFixed = saved.isFixed
            }
        }
        refresh()
    }

    /** The slots as the user filled them. */
    val userEntered: List<SpellLetterData>
        get() = letterData

    /** Shows the entered slots [entered] and marks the wrong ones. */
    fun markLetters(entered: List<SpellLetterData>) {
        setSpellData(entered)
        showIncorrect(false)
    }

    /** Marks the first slot of each word again. */
    fun forceStartOfWord() {
        var previousIndex = -2
        letterData.forEach {
            val index = it.parsedText.index
            it.isStartOfWord = index != previousIndex + 1
            previousIndex = index
        }
    }

    private fun onInputChanged() {
        refresh()
        multiChoiceListener?.invoke()
    }

    /** Draws the text with each slot's letter, or a blank for an empty slot. */
    fun refresh() {
        val slots = letterData.associateBy { it.parsedText.index }
        val builder = SpannableStringBuilder()
        spellText.forEachIndexed { index, char ->
            val data = slots[index]
            if (data == null) {
                builder.append(char)
            } else {
                val start = builder.length
                builder.append(if (data.text.isEmpty()) "\u2007" else data.text)
                builder.setSpan(UnderlineSpan(), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                val color = when (data.highlightMode) {
                    SpellLetterData.HighlightMode.RED -> Color.rgb(0xE5, 0x39, 0x35)
                    SpellLetterData.HighlightMode.YELLOW -> Color.rgb(0xF9, 0xA8, 0x25)
                    else -> null
                }
                if (color != null) {
                    builder.setSpan(ForegroundColorSpan(color), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        }
        text = builder
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    /** Moves what the system keyboard typed into the slots and empties the edit text. */
    override fun afterTextChanged(s: Editable?) {
        if (s.isNullOrEmpty()) return
        val typed = s.toString()
        s.clear()
        insertText(0, typed)
    }

    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        if (event?.action != KeyEvent.ACTION_DOWN) return false
        return when (keyCode) {
            KeyEvent.KEYCODE_DEL -> {
                deleteLast()
                true
            }
            KeyEvent.KEYCODE_ENTER -> {
                EventBus.getDefault().post(EnterKeyPressedEvent())
                true
            }
            else -> false
        }
    }
}
