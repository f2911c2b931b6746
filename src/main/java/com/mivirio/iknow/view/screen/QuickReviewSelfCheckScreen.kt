/*
 * Confirmation screen of a quick review, where the learner grades a shown item with the navigation
 * bar buttons and the session then ends. Which buttons appear depends on itemMode and, in DEFAULT
 * mode, on whether the current quiz is one of the two self-check types; handleButtonClick turns
 * the pressed button into a result type on the current quiz result before ending the session. The
 * screen also tries to auto-play content audio once on first display and holds a playback rate for
 * the base class through getPlayer and setPlayer. Its help and settings menus change their content
 * with itemMode.
 */
package com.mivirio.iknow.view.screen

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.mivirio.iknow.R
import com.mivirio.iknow.activity.StudyActivity
import com.mivirio.iknow.common.ScreenType
import com.mivirio.iknow.fragment.dialog.DialogHelper
import com.mivirio.iknow.fragment.dialog.HelpQa
import com.mivirio.iknow.fragment.dialog.StudyHelpDialogFragment
import com.mivirio.iknow.fragment.dialog.StudyHelpEntries
import com.mivirio.iknow.fragment.dialog.StudyPreferencesDialog
import com.mivirio.iknow.media.PlaybackRate
import com.mivirio.iknow.model.CourseItem
import com.mivirio.iknow.model.ext.StudyItemResult.ResultType
import com.mivirio.iknow.preference.StudyPreference
import com.mivirio.iknow.view.StudyNavigationBar.StudyButtonType
import com.mivirio.iknow.view.screen.StudyContentScreen.ItemMode
import analytics.AnalyticsHelper
import util.StudyUtils

class QuickReviewSelfCheckScreen(
    studyActivity: StudyActivity
) : BaseItemScreenView(studyActivity) {
    private val allowSwipe: Boolean = true
    private val allowNavigation: Boolean = true

    override val screenType: ScreenType.QuickReviewSelfCheckConfirmation =
        ScreenType.QuickReviewSelfCheckConfirmation

    /**
     * Starts at the rate StudyUtils reports when the screen is built; setPlayer replaces it and
     * getPlayer hands it back, so the base class always reads the latest rate set here.
     */
    var mediaPlayer: PlaybackRate = StudyUtils.getPlaybackRate()

    private var firstShow: Boolean = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // True only when there is no saved state, so a screen recreated from a bundle does not
        // auto-play audio again; the flag is set before delegating to super.onViewCreated.
        firstShow = savedInstanceState == null
        super.onViewCreated(view, savedInstanceState)
    }

    override val titleResId: Int?
        get() = when(itemMode) {
            ItemMode.KANJI_VIEW -> 0
            ItemMode.SPELL_PRACTICE -> 0
            ItemMode.DEFAULT -> when(isSelfCheckMode()) {
                true -> 0
                false -> 0
            }
        }

    /**
     * Together with confirmButtonType this picks the grading pair: in DEFAULT mode a self-check
     * quiz shows NO and YES and any other quiz shows GOOD and EASY, while KANJI_VIEW and
     * SPELL_PRACTICE show neither.
     */
    override val leftButtonType: StudyButtonType
        get() = when(itemMode) {
            ItemMode.KANJI_VIEW -> StudyButtonType.NONE
            ItemMode.SPELL_PRACTICE -> StudyButtonType.NONE
            ItemMode.DEFAULT -> when(isSelfCheckMode()) {
                true -> StudyButtonType.NO
                false -> StudyButtonType.GOOD
            }
        }

    /**
     * FORGOT and HARD appear in every item mode, unlike the left and confirm buttons.
     */
    override val neutralButtonType: StudyButtonType
        get() = StudyButtonType.FORGOT

    override val rightButtonType: StudyButtonType
        get() = StudyButtonType.HARD

    override val pageChangeListener: ViewPager.OnPageChangeListener get() {
        return StudyPageChangeListener(this)
    }

    override val confirmButtonType: StudyButtonType
        get() = when(itemMode) {
            ItemMode.KANJI_VIEW -> StudyButtonType.NONE
            ItemMode.SPELL_PRACTICE -> StudyButtonType.NONE
            ItemMode.DEFAULT -> when(isSelfCheckMode()) {
                true -> StudyButtonType.YES
                false -> StudyButtonType.EASY
            }
        }

    override fun updateCourseItemView(courseItem: CourseItem) {
        super.updateCourseItemView(courseItem)

        newItemBanner.visibility = View.GONE
        titleMessage.visibility = View.VISIBLE

        titleMessage.setText(R.string.study_self_assessment_confirm_title)

        // The flag is cleared before the preference is read, so auto-play is tried at most once
        // per screen instance, however many times updateCourseItemView runs.
        if (firstShow) {
            firstShow = false
            // The cast throws if autoPlayContentAudio holds anything other than a Boolean.
            val autoPlay = StudyPreference.autoPlayContentAudio.value as Boolean
            if (autoPlay) {
                androidx.documentfile.provider.a_2.E(this, getRetrievable(0), 6)
            }
        }
    }

    // =============================================================================================
    // Timer, UI and keyboard events
    // =============================================================================================

    override val isTimerEnabled: Boolean get() {
        // Both this and isKeyboardEnabled return fields fixed at true, so the timer and keyboard
        // are always enabled on this screen.
        return allowNavigation
    }

    override val isKeyboardEnabled: Boolean get() {
        return allowSwipe
    }

    // The two self-check quiz types
    fun isSelfCheckMode(): Boolean {
        // The match uses the ordinal of the current quiz, so the result depends on the declaration
        // order of that enum: adding or moving entries ahead of positions 15 and 16 changes which
        // quizzes count as self-check.
        val quizType = studyActivity.quizSession.currentQuiz
        return when(quizType.ordinal) {
            15, 16 -> true
            else -> false
        }
    }

    override fun getPlayer(): PlaybackRate {
        return mediaPlayer
    }

    override fun setPlayer(rate: PlaybackRate) {
        mediaPlayer = rate
    }

    /**
     * Buttons the base class handles are left to it, and any other button grades the current
     * result and ends the session; in both cases the method reports the click as handled.
     */
    override fun handleButtonClick(button: StudyButtonType): Boolean {
        val handled = super.handleButtonClick(button)
        if (!handled) {
            val currentResult = studyActivity.quizSession.currentResult
            // finishQuiz runs on the result before its type is set, and the session ends only
            // after the type is assigned.
            currentResult.finishQuiz()
            // Example: in a self-check quiz NO gives INCORRECT and YES gives OK, and in other
            // DEFAULT quizzes GOOD gives OK and EASY gives EASY, while FORGOT and HARD give
            // INCORRECT and HARD in every mode; a button outside these six throws
            // IllegalArgumentException after finishQuiz has already run.
            currentResult.resultType = when (button) {
                StudyButtonType.GOOD -> ResultType.OK
                StudyButtonType.EASY -> ResultType.EASY
                StudyButtonType.HARD -> ResultType.HARD
                StudyButtonType.FORGOT -> ResultType.INCORRECT
                StudyButtonType.NO -> ResultType.INCORRECT
                StudyButtonType.YES -> ResultType.OK
                else -> throw IllegalArgumentException(
                    "The given StudyButtonType is not supported.")
            }
            studyActivity.quizSession.endSession()
        }
        return true
    }

    override val isCustomScreen: Boolean get() {
        return true
    }

    override val progressSteps: Int get() {
        return when(itemMode) {
            ItemMode.KANJI_VIEW -> 7
            ItemMode.SPELL_PRACTICE -> 7
            ItemMode.DEFAULT -> when(isSelfCheckMode()) {
                true -> 0
                false -> 4
            }
        }
    }

    /**
     * Both menus are inflated into the same Menu, so the help and settings entries appear in every
     * item mode.
     */
    override fun onCreateOptionsMenu(menu: Menu, menuInflater: MenuInflater) {
        menuInflater.inflate(R.menu.menu_help, menu)
        menuInflater.inflate(R.menu.menu_study_settings, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Items other than help and settings return false; both handled items fall through to
        // return true.
        when (item.itemId) {
            R.id.menu_help -> {
                // The current course item goes to the help dialog under args:content, next to the
                // question-and-answer list.
                val content = studyActivity.quizSession.currentCourseItem

                val selfCheckItem = HelpQa(
                    AnalyticsHelper.resolveString(R.string.study_help_self_check_q1),
                    "",
                    12
                )
                val repeatItem = HelpQa(
                    AnalyticsHelper.resolveString(R.string.nav_button_forgot),
                    AnalyticsHelper.resolveString(R.string.nav_button_forgot_description),
                    "•",
                    ""
                )
                val easyItem = HelpQa(
                    AnalyticsHelper.resolveString(R.string.nav_button_easy),
                    AnalyticsHelper.resolveString(R.string.nav_button_easy_description),
                    "•",
                    ""
                )
                val goodItem = HelpQa(
                    AnalyticsHelper.resolveString(R.string.nav_button_good),
                    AnalyticsHelper.resolveString(R.string.nav_button_good_description),
                    "•",
                    ""
                )
                // okItem holds the HARD button's label and description; in the list it sits
                // between the forgot entry and the good entry.
                val okItem = HelpQa(
                    AnalyticsHelper.resolveString(R.string.nav_button_hard),
                    AnalyticsHelper.resolveString(R.string.nav_button_hard_description),
                    "•",
                    ""
                )

                // The capacity of 7 matches the seven entries added, and the dialog receives them
                // in this order: two general entries, the self-check question, then FORGOT, HARD,
                // GOOD and EASY.
                val faqItems = ArrayList<HelpQa>(7).apply {
                    add(StudyHelpEntries.studyHelpGeneral1)
                    add(StudyHelpEntries.studyHelpGeneral2)
                    add(selfCheckItem)
                    add(repeatItem)
                    add(okItem)
                    add(goodItem)
                    add(easyItem)
                }

                val arguments = Bundle()
                arguments.putParcelable("args:content", content)
                arguments.putParcelableArrayList(
                    "args:qaItems",
                    StudyUtils.toArrayList(faqItems)
                )
                val helpDialog = StudyHelpDialogFragment()
                helpDialog.arguments = arguments
                DialogHelper.showDialog(
                    studyActivity, helpDialog, "dialog:StudyHelpDialogFragment")
            }
            // The settings dialog lists only the preferences that apply to the current itemMode:
            // sound effects in KANJI_VIEW, sound effects plus three keyboard and typing options in
            // SPELL_PRACTICE, and eight display, audio and feedback options in DEFAULT mode.
            R.id.menu_settings -> {
                // Show the preferences dialog
                val preferenceDialog: StudyPreferencesDialog =
                    when (itemMode) {
                        ItemMode.KANJI_VIEW -> {
                            StudyPreferencesDialog().apply {
                                arguments = Bundle().apply {
                                    putSerializable(
                                        "args:preferences",
                                        StudyUtils.toArrayList(listOf(
                                            StudyPreference.enableSoundEffects
                                        ))
                                    )
                                }
                            }
                        }
                        ItemMode.SPELL_PRACTICE -> {
                            StudyPreferencesDialog().apply {
                                arguments = Bundle().apply {
                                    putSerializable(
                                        "args:preferences",
                                        StudyUtils.toArrayList(listOf(
                                            StudyPreference.enableSoundEffects,
                                            StudyPreference.keyboardType,
                                            StudyPreference.keyboardAutomaticInputType,
                                            StudyPreference.enableTypingSound
                                        ))
                                    )
                                }
                            }
                        }
                        ItemMode.DEFAULT -> {
                            StudyPreferencesDialog().apply {
                                arguments = Bundle().apply {
                                    putSerializable(
                                        "args:preferences",
                                        StudyUtils.toArrayList(listOf(
                                            StudyPreference.showSentenceTranslations,
                                            StudyPreference.showSentenceTransliterations,
                                            StudyPreference.showSentenceImages,
                                            StudyPreference.autoPlayContentAudio,
                                            StudyPreference.playbackRate,
                                            StudyPreference.slowSoundTrigger,
                                            StudyPreference.enableSoundEffects,
                                            StudyPreference.enableQuizFeedback
                                        ))
                                    )
                                }
                            }
                        }
                    }
                DialogHelper.showDialog(
                    studyActivity,
                    preferenceDialog,
                    "dialog:StudySettingsDialog")
            }
            else -> return false
        }
        return true
    }
}
