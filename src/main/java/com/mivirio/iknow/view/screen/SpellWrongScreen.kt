/*
 * Shown after a wrong spelling answer. The user's saved letters are redrawn in a non-clickable
 * SpellField next to the correct text, and a timeout or incorrect sound plays once. onStart
 * rebuilds both views from the session's current StudyItemSpellResult each time the screen starts.
 * The navigation bar offers review, which finishes the confirmation and opens the study item;
 * mark-as-correct, which overrides the result; and defer, which goes through a confirm dialog
 * whose click event arrives in onEventMainThread.
 */
package com.mivirio.iknow.view.screen

import android.content.DialogInterface
import android.os.Bundle
import android.text.Spannable
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.mivirio.iknow.R
import com.mivirio.iknow.activity.StudyActivity
import com.mivirio.iknow.common.ScreenType
import com.mivirio.iknow.common.SpellTextLayout
import com.mivirio.iknow.fragment.dialog.BaseDialogFragment
import com.mivirio.iknow.helper.DialogShortcuts
import com.mivirio.iknow.media.SoundEffectManager
import com.mivirio.iknow.media.SoundEffectPlayer.SoundEffect
import com.mivirio.iknow.model.ext.StudyItemResult
import com.mivirio.iknow.model.ext.StudyItemSpellResult
import com.mivirio.iknow.utils.AppUtils as ArrayUtils
import com.mivirio.iknow.utils.StringUtils as StyledTextUtils
import com.mivirio.iknow.view.SpellField
import com.mivirio.iknow.view.SpellLetterData
import com.mivirio.iknow.view.StudyNavigationBar

class SpellWrongScreen(activity: StudyActivity): StudyScreen(activity) {

    lateinit var spellField: SpellField
    lateinit var correctAnswerTextView: TextView
    /**
     * True only for a view created without saved state, so a restored screen does not replay the
     * sound. It is cleared after the first play, so a later onStart stays silent.
     */
    var shouldPlayFeedback: Boolean = true

    override val leftButtonType: StudyNavigationBar.StudyButtonType get() =
        StudyNavigationBar.StudyButtonType.DEFER

    override val rightButtonType: StudyNavigationBar.StudyButtonType get() =
        StudyNavigationBar.StudyButtonType.MARK_AS_CORRECT

    override val confirmButtonType: StudyNavigationBar.StudyButtonType get() =
        StudyNavigationBar.StudyButtonType.REVIEW

    override val progressSteps: Int get() = 2

    override val isTimerEnabled: Boolean get() = true

    override val isKeyboardEnabled: Boolean get() = true

    override val screenType: ScreenType get() = ScreenType.IKnowSpellWrong

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.screen_view_spell_wrong, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        spellField = view.findViewById(R.id.wrong_input_field)
        correctAnswerTextView = view.findViewById(R.id.correct_answer_field)
        shouldPlayFeedback = (savedInstanceState == null)
    }

    override fun handleButtonClick(type: StudyNavigationBar.StudyButtonType): Boolean {
        when (type) {
            StudyNavigationBar.StudyButtonType.REVIEW -> {
                studyActivity.quizSession.currentResult.finishConfirmation()
                studyActivity.showScreen(ScreenType.IKnowStudyItem)
            }
            StudyNavigationBar.StudyButtonType.MARK_AS_CORRECT -> {
                // This overwrites the INCORRECT result written by the spelling screen's
                // submitAnswer before the correct screen is shown.
                studyActivity.quizSession.currentResult.resultType = StudyItemResult.ResultType.CORRECT
                studyActivity.showScreen(ScreenType.IKnowCorrect)
            }
            StudyNavigationBar.StudyButtonType.DEFER -> {
                // The single current item id is passed as an int array under "arg:itemIds".
                val itemIds = ArrayUtils.toIntArray(arrayOf(studyActivity.quizSession.currentCourseItem.itemId))
                val args = Bundle()
                args.putIntArray("arg:itemIds", itemIds)
                // The dialog name must match the name checked in onEventMainThread, or the
                // confirmation is ignored.
                DialogShortcuts.showConfirmDialog(
                    studyActivity,
                    "dialog:deferItem",
                    R.string.dialog_title_defer_item,
                    R.string.dialog_message_defer_item,
                    args,
                    32
                )
            }
            else -> return false
        }
        return true
    }

    override fun onStart() {
        super.onStart()
        if (shouldPlayFeedback) {
            shouldPlayFeedback = false
            val effect: SoundEffect = if (studyActivity.quizSession.currentResult.answerTimedOut) {
                SoundEffect.TIMEOUT
            } else {
                SoundEffect.INCORRECT
            }
            SoundEffectManager.playSoundEffect(effect, true)
        }
        val content = studyActivity.quizSession.currentContent
        // Language and text are chosen by the same rules as on the spelling screen, so the redrawn
        // letters line up with the text that was spelled.
        val language: String = if (TextUtils.isEmpty(content.language)) {
            "en"
        } else {
            content.language
        }
        val transliteration = content.transliteration
        val text: String = if(transliteration==null|| transliteration.isBlank()) {
            content.text
        } else {
            transliteration
        }

        val studyItemResult = studyActivity.quizSession.currentResult as StudyItemSpellResult
        spellField.apply {
            init(
                spellText = text,
                language = language,
                expansionMode = SpellField.ExpansionMode.NONE
            )
            // The stored letters are given to the field as a mutable copy. Their start-of-word
            // flags are not kept: all are cleared before forceStartOfWord runs.
            setSpellData(studyItemResult.spellLetterData.toMutableList())
            letterData.forEach { data: SpellLetterData -> data.isStartOfWord = false }
            forceStartOfWord()
            textGravity = if (content.isSentence) Gravity.START else Gravity.CENTER_HORIZONTAL
            // Not clickable, so the redrawn answer can't be edited.
            setClickable(false)
        }
        // Text that already contains a spell tag is kept as it is; otherwise it is wrapped in
        // bold. For example, "cat" becomes "<b>cat</b>" before colorizeStyledText turns the markup
        // into a Spannable.
        val formattedText: String =
            if (SpellTextLayout.SPELL_TAG_PATTERN.matcher(text).find()) {
                text
            } else {
                "<b>$text</b>"
            }
        val formattedCorrectAnswer: Spannable = StyledTextUtils.colorizeStyledText(
            formattedText
        )
        correctAnswerTextView.apply {
            setText(formattedCorrectAnswer)
            // Sentences start-align and single words center, the same as the field above.
            gravity = if(content.isSentence) {
                Gravity.START
            } else {
                Gravity.CENTER_HORIZONTAL
            }
        }
    }

    fun onEventMainThread(event: BaseDialogFragment.DialogClickEvent) {
        // Only a positive click on the defer dialog with arguments present counts. It marks the
        // current item completed and ends the whole session.
        if (event.name == "dialog:deferItem" && event.which == DialogInterface.BUTTON_POSITIVE && event.args != null) {
            // Defer the item once the user confirmed the dialog.
            studyActivity.quizSession.currentItem.completed = true
            studyActivity.quizSession.endSession()
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops the feedback sound, so it does not keep playing after the screen is paused.
        SoundEffectManager.stopAllSounds()
    }
}
