/*
 * Runs a spelling quiz for the current study item: the user builds the item's text, or its
 * transliteration when one is present, in a SpellField. Input comes from the system keyboard, the
 * on-screen virtual keyboard or the multiple-choice buttons, as chosen by the keyboardType
 * preference. onViewCreated sets up the field and the hint flags. updateInputVisibility re-applies
 * the input choice at creation, on resume, on the field's multi-choice callback and shortly after
 * the preferences dialog closes. The ENTER button, a timer timeout or the inherited enter-key
 * event all lead to submitAnswer, which fills the session's StudyItemSpellResult and switches to
 * the correct or the wrong-answer screen.
 */
package com.mivirio.iknow.view.screen

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import com.mivirio.iknow.R
import com.mivirio.iknow.activity.StudyActivity
import com.mivirio.iknow.common.ScreenType
import com.mivirio.iknow.media.SoundEffectManager
import com.mivirio.iknow.media.SoundEffectPlayer
import com.mivirio.iknow.fragment.dialog.DialogHelper
import com.mivirio.iknow.fragment.dialog.StudyPreferencesDialog
import com.mivirio.iknow.model.ext.StudyItemResult
import com.mivirio.iknow.model.ext.StudyItemSpellResult
import com.mivirio.iknow.preference.StudyPreference
import com.mivirio.iknow.utils.DateUtils
import com.mivirio.iknow.view.MultipleChoiceSpellInput
import com.mivirio.iknow.view.ProgressTimer
import com.mivirio.iknow.view.SpellField
import com.mivirio.iknow.view.SpellLetterData
import com.mivirio.iknow.view.StudyNavigationBar

class MultipleChoiceSpellScreen(activity: StudyActivity): SpellScreen(activity) {

    /**
     * Set to true on a fresh view and to false once the hint is used. Both hint flags are saved
     * and restored through the bundle, so one hint per item survives recreation.
     */
    var hintAvailable: Boolean = false
    var hintUsed: Boolean = false
    lateinit var multipleChoiceSpellInput: MultipleChoiceSpellInput

    /**
     * HINT appears only while the hint is unused, the keyboard type is not "simplified" and the
     * current quiz ordinal is one of the listed values. For example, after a HINT click hintUsed
     * is true, so the next updateScreen reads HIDDEN here.
     */
    override val leftButtonType: StudyNavigationBar.StudyButtonType get() {
        if (hintAvailable && !hintUsed && StudyPreference.keyboardType.value != "simplified") {
            // Hint is offered only for these quiz types
            when (studyActivity.quizSession.currentQuiz.ordinal) {
                7, 8, 9, 10 -> return StudyNavigationBar.StudyButtonType.HINT
            }
        }
        return StudyNavigationBar.StudyButtonType.HIDDEN
    }

    override val confirmButtonType: StudyNavigationBar.StudyButtonType get() =
        StudyNavigationBar.StudyButtonType.ENTER

    override val isTimerEnabled: Boolean get() = true

    override val isKeyboardEnabled: Boolean get() = true

    override val screenType: ScreenType get() = ScreenType.IKnowSpell

    /**
     * Always true here, overriding the base default that only checks for ScreenContainer.
     */
    override val isCustomScreen: Boolean get() = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.screen_view_spell, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A tap on the screen background hides the virtual keyboard. The next
        // updateInputVisibility call shows it again if the preference is "default".
        view.setOnClickListener {
            virtualKeyboard.visibility = View.GONE
        }

        multipleChoiceSpellInput = view.findViewById(R.id.spell_multiple_choice_input)
        multipleChoiceSpellInput.spellField = spellField
        // Each multi-choice callback from the field recomputes which input is shown from the
        // current preference.
        spellField.multiChoiceListener = { updateInputVisibility() }

        // A fresh start clears the session's timed-out flag and offers the hint. On restore the
        // defaults match a fresh start, and the typed letters come back separately in
        // onRestoreInstanceState.
        if (savedInstanceState == null) {
            spellEditText.requestFocus()
            studyActivity.quizSession.markTimedOut(false)
            hintAvailable = true
            hintUsed = false
        } else {
            hintAvailable = savedInstanceState.getBoolean(KEY_HINT_AVAILABLE, true)
            hintUsed = savedInstanceState.getBoolean(KEY_HINT_USED, false)
        }
        spellScrollContainer.scrollTo(0, 0)

        // Configure editor given quiz item
        val quizItem = studyActivity.quizSession.currentItem
        val content = studyActivity.quizSession.currentContent
        val distractors = quizItem.readings
        val transliteration = content.transliteration
        // A null or blank transliteration falls back to content.text. For example, "  " counts as
        // blank, so the plain text is what gets spelled.
        val text = if (transliteration == null || transliteration.isBlank()) {
            content.text
        } else {
            transliteration
        }

        // A null or empty language falls back to "en" for both the keyboard layout and the field.
        val language: String =
            if (TextUtils.isEmpty(content.language)) {
                "en"
            } else {
                content.language
            }
        virtualKeyboard.loadLayout(language)
        spellField.apply {
            // The field's default width equals the number of multiple-choice buttons, and the
            // item's readings become its string options.
            init(
                spellText = text,
                language = language,
                expansionMode = SpellField.ExpansionMode.NONE,
                defaultWidthInChars = multipleChoiceSpellInput.buttons.size,
                stringOptions = distractors
            )
            setIsSentence(content.isSentence)
            setEnabled(true)
            setClickable(true)
        }
        // Runs after init, so the visible input matches the preference from the first frame.
        updateInputVisibility()
    }

    /**
     * Hides both custom inputs, then shows exactly one input. "native" uses the system keyboard
     * with the configured input type. "default" uses the virtual keyboard. Any other value,
     * including "simplified", uses the multiple-choice buttons. The system keyboard is hidden in
     * both non-native cases.
     */
    fun updateInputVisibility() {
        virtualKeyboard.visibility = View.GONE
        multipleChoiceSpellInput.visibility = View.GONE
        if ("native" == StudyPreference.keyboardType.value) {
            configureInputType()
            DateUtils.showKeyboard(spellEditText)
            return
        }
        DateUtils.hideKeyboard(spellEditText)
        if ("default" == StudyPreference.keyboardType.value) {
            virtualKeyboard.visibility = View.VISIBLE
        } else {
            multipleChoiceSpellInput.visibility = View.VISIBLE
        }
    }

    /**
     * Returns true for ENTER and HINT; any other button returns false so the caller can handle it.
     */
    override fun handleButtonClick(type: StudyNavigationBar.StudyButtonType): Boolean {
        when (type) {
            StudyNavigationBar.StudyButtonType.ENTER -> submitAnswer()
            StudyNavigationBar.StudyButtonType.HINT -> {
                // Disable hint button
                spellField.useHint()
                // After the flags change, updateScreen reads leftButtonType again, which now
                // returns HIDDEN, so the hint button disappears.
                hintAvailable = false
                hintUsed = true
                studyActivity.updateScreen()
            }
            else -> return false
        }
        return true
    }

    /**
     * The result is filled completely before onAnswerSubmitted switches screens, because the
     * wrong-answer screen reads spellLetterData from this same result in its onStart. finishQuiz
     * runs only after the new screen has been shown.
     */
    override fun submitAnswer() {
        // Disable input fields
        spellField.setEnabled(false)
        val studyItemResult = studyActivity.quizSession.currentResult as StudyItemSpellResult
        studyItemResult.enteredText = spellField.getUserInput()
        studyItemResult.targetText = spellField.spellText
        studyItemResult.hintUsed = hintUsed
        if (!spellField.isCorrect) {
            spellField.showIncorrect(false)
            // toList stores a separate list of the current letters, so later edits to the field's
            // list do not change what the wrong-answer screen redraws.
            studyItemResult.spellLetterData = spellField.letterData.toList()
            studyItemResult.resultType = StudyItemResult.ResultType.INCORRECT
            onAnswerSubmitted(false)
        } else {
            studyItemResult.resultType = StudyItemResult.ResultType.CORRECT
            onAnswerSubmitted(true)
        }
        studyItemResult.finishQuiz()
    }

    /**
     * Plays the answer's sound and shows the correct screen, or the wrong-answer screen that
     * redraws the user's letters.
     */
    private fun onAnswerSubmitted(correct: Boolean) {
        if (correct) {
            SoundEffectManager.playSoundEffect(SoundEffectPlayer.SoundEffect.SPELL_CORRECT, true)
            studyActivity.showScreen(ScreenType.IKnowCorrect)
        } else {
            SoundEffectManager.playSoundEffect(SoundEffectPlayer.SoundEffect.SPELL_INCORRECT, true)
            studyActivity.showScreen(ScreenType.IKnowSpellWrong)
        }
    }

    fun onEventMainThread(event: ProgressTimer.TimeoutEvent) {
        // The session is marked as timed out before whatever has been typed so far is submitted as
        // the answer.
        studyActivity.quizSession.markTimedOut(true)
        submitAnswer()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_study_settings, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if(item.itemId == R.id.menu_settings) {
            // Determine which preferences to show
            val preferenceTypes = listOf(
                StudyPreference.keyboardType,
                StudyPreference.keyboardAutomaticInputType, StudyPreference.enableTypingSound
            )
            val args = Bundle()
            args.putSerializable("args:preferences", ArrayList(preferenceTypes))
            val dialog = StudyPreferencesDialog()
            dialog.arguments = args
            DialogHelper.showDialog(studyActivity, dialog, "dialog:StudySettingsDialog")
            return true
        }
        return false
    }

    fun onEventMainThread(event: StudyPreferencesDialog.DialogDismissEvent) {
        // The input choice is re-applied 100 ms after the dismiss event on the main looper, not
        // inside the event itself.
        Handler(Looper.getMainLooper()).postDelayed({ updateInputVisibility() }, 100L)
    }

    override fun onResume() {
        super.onResume()
        // The preference may have changed while the screen was paused, so the visible input is
        // recomputed.
        updateInputVisibility()
    }

    override fun onPause() {
        super.onPause()
        DateUtils.hideKeyboard(spellEditText)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // putParcelableArrayList takes an ArrayList, so the letter list is copied into one.
        // onRestoreInstanceState reads it back under the same key.
        val userInput = ArrayList(spellField.letterData)
        outState.putParcelableArrayList(KEY_USER_SPELL_INPUT, userInput)
        outState.putBoolean(KEY_HINT_AVAILABLE, hintAvailable)
        outState.putBoolean(KEY_HINT_USED, hintUsed)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        val userInput = savedInstanceState.getParcelableArrayList<SpellLetterData>(KEY_USER_SPELL_INPUT)
        // A missing saved list restores as an empty letter list.
        spellField.setSpellData(userInput ?: emptyList())
    }

    companion object {
        private const val KEY_HINT_AVAILABLE = "key:HintAvailable"
        private const val KEY_HINT_USED = "key:HintUsed"
        private const val KEY_USER_SPELL_INPUT = "key:UserSpellInput"
    }
}
