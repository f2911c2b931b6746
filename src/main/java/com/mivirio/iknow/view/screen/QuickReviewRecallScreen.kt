package com.mivirio.iknow.view.screen

import android.animation.ValueAnimator
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import com.mivirio.iknow.R
import com.mivirio.iknow.activity.StudyActivity
import com.mivirio.iknow.common.ScreenType
import com.mivirio.iknow.fragment.dialog.BaseDialogFragment
import com.mivirio.iknow.fragment.dialog.DialogHelper
import com.mivirio.iknow.fragment.dialog.SkipItemDialogFragment
import com.mivirio.iknow.media.AudioManager2
import com.mivirio.iknow.media.SoundEffectManager
import com.mivirio.iknow.media.SoundEffectPlayer
import com.mivirio.iknow.model.ext.StudyItemResult
import com.mivirio.iknow.preference.StudyPreference
import com.mivirio.iknow.quiz.QuizItemState
import com.mivirio.iknow.quiz.QuizUtils
import com.mivirio.iknow.tasks.IKnowCoroutine
import com.mivirio.iknow.view.AnimatorUpdateAdapter
import com.mivirio.iknow.view.StudyDrawView
import com.mivirio.iknow.view.StudyNavigationBar
import com.mivirio.iknow.view.StudyNavigationBar.StudyButtonType
import app.support.AnimationEndListener
import util.StudyUtils

internal class QuickReviewRecallScreen(activity: StudyActivity) : StudyScreen(activity),
    TextBinder {

    override val isTimerEnabled: Boolean =
        true

    override val isKeyboardEnabled: Boolean =
        true

    /**
     * True only when the screen is freshly created, not when it is restored from saved state.
     */
    private var needsInitialShow = true // Play the item audio or the recall sound on the first start.
    lateinit var contentContainer: ViewGroup
    lateinit var titleMessageTextView: TextView // The title text.
    lateinit var topTextView: TextView // The top text field.
    lateinit var bottomTextView: TextView // The bottom text field.
    lateinit var partOfSpeechTextView: TextView // The part-of-speech view.
    lateinit var studyDrawView: StudyDrawView // Drawing UI for the course item.
    override val leftButtonType get() = StudyButtonType.DRAW
    override val screenType get() = ScreenType.QuickReviewSelfCheckRecall
    override val rightButtonType get() = StudyButtonType.REMOVE
    override val confirmButtonType get() = StudyButtonType.CHECK
    override val progressSteps get() = 2

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.screen_view_quick_review_self_assessment_recall,
            container,
            false
        )
    }

    override fun setText2(topTextView: TextView, text: String?) {
        androidx.documentfile.provider.a_2.h(topTextView, text)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // get references to the views in the view
        contentContainer = view.findViewById(R.id.content_container)
        titleMessageTextView =
            view.findViewById(R.id.recall_title) // The title text.
        topTextView = view.findViewById(R.id.recall_text_top) // The top text field.
        bottomTextView = view.findViewById(R.id.recall_text_bottom) // The bottom text field.
        partOfSpeechTextView =
            view.findViewById(R.id.recall_part_of_speech) // The part-of-speech view.
        studyDrawView = view.findViewById(R.id.study_draw_view) // Drawing UI for the course item.

        // set the line-spacing
        topTextView.setLineSpacing(0f, 1f)
        bottomTextView.setLineSpacing(0f, 1f)

        // The result is marked as shown only on first creation, so recreating the screen neither
        // marks it again nor replays the opening sound.
        needsInitialShow = if (savedInstanceState == null) {
            studyActivity.quizSession.currentResult.markAsShown()
            true
        } else {
            false
        }
    }

    /** Update the screen. */
    override fun onStart() {
        super.onStart()

        if (needsInitialShow) {
            // Cleared before any sound plays, so a later onStart, such as returning from the
            // background, stays silent.
            needsInitialShow = false
            // quiz ordinals 13 and 15 show the cue text, 14 and 16 show the answer text
            when (studyActivity.quizSession.currentQuiz.ordinal) {
                13, 15 -> {
                    val item = studyActivity.quizSession.currentCourseItem
                    // The item audio plays only when auto-play is on and the transliteration is
                    // empty or equals the text. Otherwise the generic recall sound plays.
                    if (StudyPreference.autoPlayContentAudio.value &&
                        (item.transliteration.isEmpty() || item.transliteration == item.text)
                    ) {
                        AudioManager2.play(
                            item.sound ?: "",
                            item.courseId,
                            StudyUtils.getPlaybackRate(),
                            RecallSoundListener(1)
                        )
                    } else {
                        SoundEffectManager.playSoundEffect(SoundEffectPlayer.SoundEffect.RECALL, true)
                    }
                }
                14, 16 ->
                    SoundEffectManager.playSoundEffect(SoundEffectPlayer.SoundEffect.RECALL, true)
                else -> {}
            }
        }

        // get the item to show
        val item = studyActivity.quizSession.currentCourseItem
        // The current item's study item may be null, and so may its memory. Either case shows the
        // "new" title.
        val itemContainer: QuizItemState = studyActivity.quizSession.currentItem

        // clear any touch listener set before
        contentContainer.setOnTouchListener(null)
        val quiz = studyActivity.quizSession.currentQuiz

        // show the cue or the answer together with the part of speech
        val partOfSpeech = QuizUtils.getPartOfSpeechLabel(studyActivity, item.partOfSpeech)
        // Ordinals 13 and 15 show the cue on top with "?" below, and 14 and 16 do the reverse. Any
        // other ordinal leaves both text views as they were.
        when (quiz.ordinal) {
            13, 15 -> {
                hide(item.text, null, partOfSpeech)
            }
            14, 16 -> {
                hide(null, item.translation, partOfSpeech)
            }
            else -> {}
        }

        // set the click listener to play the audio for the item (as appropriate)
        when (quiz.ordinal) {
            13 -> {
                contentContainer.setOnClickListener(
                    SoundClickListener(
                        item,
                        0
                    )
                )
                // set the title text based on what we're recalling
                if (itemContainer.studyItem?.memory == null) {
                    titleMessageTextView.setText(R.string.study_self_assessment_new_title)
                } else {
                    titleMessageTextView.setText(R.string.study_self_assessment_recall_title)
                }
            }
            15 -> {
                contentContainer.setOnClickListener(
                    SoundClickListener(
                        item,
                        0
                    )
                )
                titleMessageTextView.setText(R.string.study_self_assessment_recall_binary_title)
            }
            // Ordinal 16 sets no touch listener, so tapping the content plays nothing.
            16 -> titleMessageTextView.setText(
                R.string.study_self_assessment_recall_binary_title
            )
            else -> {
                // set the title text based on what we're recalling
                if (itemContainer.studyItem?.memory == null) {
                    titleMessageTextView.setText(R.string.study_self_assessment_new_title)
                } else {
                    titleMessageTextView.setText(R.string.study_self_assessment_recall_title)
                }
            }
        }

        // set the language for the two lines of text (as appropriate)
        androidx.documentfile.provider.a_2.h(topTextView, item.language)
        androidx.documentfile.provider.a_2.h(bottomTextView, item.responseLanguage)
    }

    override fun onPause() {
        super.onPause()
        // Both sound effects and item audio are stopped, so nothing keeps playing once the screen
        // is paused.
        SoundEffectManager.stopAllSounds()
        AudioManager2.stopPlayback()
    }

    /**
     * Show the quiz [TextView]s' text: `topText` in `topTextView` and `bottomText` in
     * `bottomTextView`. A `null` or blank text is shown as a question mark.
     * The part of speech is shown only if it is not `null` or blank.
     *
     * @param topText The top text to show. Can be `null`.
     * @param bottomText The bottom text to show. Can be `null`.
     * @param partOfSpeech The partOfSpeech text to show. Can be `null`.
     */
    fun hide(topText: String?, bottomText: String?, partOfSpeech: String?) {
        // text, text size, text visibility
        if (topText != null && topText.isNotBlank()) {
            topTextView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                studyActivity.resources.getDimensionPixelSize(R.dimen.study_item_screen_page_item_cue_text_size).toFloat()
                )
            topTextView.text = topText
        } else {
            // The text appearance is applied before the size, because an appearance can carry its
            // own text size. The explicit size set next overrides it.
            TextViewCompat.setTextAppearance(topTextView, R.style.TextAppearance_IKnow)
            topTextView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                studyActivity.resources.getDimensionPixelSize(R.dimen.study_recall_screen_question_mark_text_size).toFloat()
                )
            topTextView.text = "?"
        }
        // Blank text counts as missing, so "   " shows the same "?" as null.
        if (bottomText != null && bottomText.isNotBlank()) {
            bottomTextView.text = bottomText
            bottomTextView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                studyActivity.resources.getDimensionPixelSize(R.dimen.study_item_screen_page_item_response_text_size).toFloat()
                )
        } else {
            bottomTextView.text = "?"
            bottomTextView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                studyActivity.resources.getDimensionPixelSize(R.dimen.study_recall_screen_question_mark_text_size).toFloat()
                )
        }

        // part-of-speech text and visibility
        partOfSpeechTextView.visibility =
            if (partOfSpeech != null && partOfSpeech.isNotBlank()) {
                View.VISIBLE
            } else {
                View.GONE
            }
        // The text is set even when the view is hidden. A null part of speech clears it.
        partOfSpeechTextView.text = partOfSpeech
    }

    /**
     * Handle a button click in the [StudyNavigationBar].
     *
     * @param buttonType The button type that was clicked.
     *
     * @return Whether or not the button click was handled.
     */
    override fun handleButtonClick(buttonType: StudyButtonType): Boolean {
        // Recall is finished for every button, including types not handled here that return false.
        studyActivity.quizSession.currentResult.finishRecall()
        when (buttonType) {
            StudyButtonType.CHECK -> {
                studyActivity.showScreen(ScreenType.QuickReviewSelfCheckConfirmation)
                return true
            }
            StudyButtonType.DRAW -> {
                // A new animator is built on every click and runs over 250 ms. It goes from 0 to
                // 0.75 when drawing is shown, and from 0.75 back to 0 on reverse. Both listeners
                // are created with kind 2.
                val animator = ValueAnimator.ofFloat(0f, 0.75f)
                animator.setDuration(250)
                animator.interpolator = LinearInterpolator()
                animator.addUpdateListener(AnimatorUpdateAdapter(this, 2))
                animator.addListener(AnimationEndListener(this, 2))

                // if item drawing is hidden
                if (studyDrawView.visibility == View.GONE) {
                    // start the animation
                    (studyDrawView.layoutParams as LinearLayout.LayoutParams).weight = 0f
                    studyDrawView.visibility = View.VISIBLE

                    // hide the part-of-speech view
                    partOfSpeechTextView.visibility = View.GONE

                    // play the animation
                    animator.start()

                } else { // item drawing is visible

                    // reverse the animation
                    animator.reverse()
                }
                return true
            }
            // This tag must match the one checked in the DialogClickEvent handler, or confirming
            // the dialog removes nothing.
            StudyButtonType.REMOVE -> {
                val dialog =
                    SkipItemDialogFragment()
                val args = Bundle()
                // This content domain matches the one passed to submitMemories when removal is
                // confirmed.
                args.putString("arg:ContentDomain", "items")
                dialog.arguments = args

                DialogHelper.showDialog(
                    studyActivity,
                    dialog,
                    "dialog:RemoveCurrentStudyItemDialogFragment"
                )
                return true
            }
            else -> return false
        }
    }

    /** Ends the quiz session once the task with id 10 has started.
     *
     *  @param e The `#TaskStartedEvent`
     */
    fun onEventMainThread(e: IKnowCoroutine.TaskStartedEvent) {
        // Only the task with id 10 ends the session. Every other started task is ignored here.
        if (e.taskId == 10) {
            studyActivity.quizSession.endSession()
        }
    }

    /**
     * Called when a dialog button is clicked. Removes the current item when the
     * removal dialog is confirmed.
     *
     * @param e The generic event fired when a dialog is clicked.
     */
    fun onEventMainThread(e: BaseDialogFragment.DialogClickEvent) {
        // Any other dialog, and any button other than positive (such as cancel), leaves the item
        // untouched.
        if (e.name == "dialog:RemoveCurrentStudyItemDialogFragment" && e.which == DialogInterface.BUTTON_POSITIVE) {
            val result: StudyItemResult = studyActivity.quizSession.currentResult
            // The removal is tied to the result's content id, taken when the confirm event
            // arrives.
            studyActivity.quizSession.submitMemories(
                "items",
                true,
                result.contentId
            )
        }
    }
}
