/*
 * Screen for one study item that can play an intro animation before showing the item's study
 * actions. On a fresh creation it marks the current result as shown. When animations are enabled,
 * onResume hides the views and queues four steps: fade in the cue, fade it out after the item's
 * audio length plus a second, flash the response, and fade in all actions. showStudyActions
 * cancels that queue and reveals everything. It is called on pause, from both menu actions and
 * from the listener path, so any interruption jumps to the final state. The flags mInitialLoad and
 * mAnimationPlayed tie onViewCreated, onResume, onPause and titleResId together. NEXT ends the
 * session; REMOVE asks for confirmation, and a positive answer submits the current content id.
 */
package com.mivirio.iknow.view.screen

import android.app.Application
import android.content.DialogInterface
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.mivirio.iknow.R
import com.mivirio.iknow.activity.StudyActivity
import com.mivirio.iknow.common.ScreenType
import com.mivirio.iknow.fragment.dialog.BaseDialogFragment
import com.mivirio.iknow.fragment.dialog.DialogHelper
import com.mivirio.iknow.fragment.dialog.SkipItemDialogFragment
import com.mivirio.iknow.fragment.dialog.StudyHelpDialogFragment
import com.mivirio.iknow.fragment.dialog.StudyHelpEntries
import com.mivirio.iknow.fragment.dialog.StudyPreferencesDialog
import com.mivirio.iknow.helper.AssetCacheHelper
import com.mivirio.iknow.media.PlaybackRate
import com.mivirio.iknow.preference.StudyPreference
import com.mivirio.iknow.quiz.IKnowSessionManager
import com.mivirio.iknow.tasks.IKnowCoroutine.TaskStartedEvent
import com.mivirio.iknow.view.StudyButtonTypeGroup
import com.mivirio.iknow.view.StudyNavigationBar
import animation.AnimationQueue
import animation.AnimationStep
import app.AppContext
import study.StudySession
import util.StudyUtils
import java.io.File
import java.util.Collections

class ItemStudyScreen(activity: StudyActivity) : BaseItemScreenView(activity) {
    /** Whether this is the initial load of the screen. */
    @JvmField var mInitialLoad = false
    /**
     * Once true, onResume returns early, so the intro animation is not replayed; showStudyActions
     * and a restored state both set it.
     */
    var mAnimationPlayed = false
    /**
     * Read from the playback rate setting once, when the screen is built; setPlayer replaces it
     * afterwards.
     */
    var mPlayer = StudyUtils.getPlaybackRate()
    /**
     * A single queue reused on each resume; onResume cancels it before queuing new steps.
     */
    val animator = AnimationQueue()

    override fun getPlayer(): PlaybackRate = mPlayer

    override fun setPlayer(value: PlaybackRate) {
            mPlayer = value
        }

    override val isTimerEnabled: Boolean
        get() = true

    override val isKeyboardEnabled: Boolean
        get() = true

    override val titleResId: Int?
        get() = 0.takeIf { mInitialLoad }

    override val pageChangeListener: ViewPager.OnPageChangeListener
        get() = StudyPageScrollListener(this)

    override val clickListener: View.OnClickListener =
        View.OnClickListener { studyActivity.updateScreen() }

    override val progressSteps: Int
        get() = 7

    override val screenType: ScreenType
        get() = ScreenType.IKnowStudyItem

    override val isCustomScreen: Boolean
        get() = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null state means a fresh creation: the result is marked as shown once and the
        // animation is still to play. A restored screen is treated as already animated.
        if (savedInstanceState == null) {
            mInitialLoad = true
            mAnimationPlayed = false
            studyActivity.quizSession.currentResult
                .markAsShown()
        } else {
            mInitialLoad = false
            mAnimationPlayed = true
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_help, menu)
        inflater.inflate(R.menu.menu_study_settings, menu)
    }

    /**
     * Both menu actions call showStudyActions first, which stops any running animation and reveals
     * all views before the dialog opens. Handled items return true; other ids return false.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_help -> {
                showStudyActions()
                val content = studyActivity.quizSession.currentCourseItem
                // The help dialog gets the current course item and the two general help entries,
                // under the keys the dialog reads.
                val helpEntries = arrayListOf(
                    StudyHelpEntries.studyHelpGeneral1,
                    StudyHelpEntries.studyHelpGeneral2
                )
                StudyHelpDialogFragment().apply {
                    arguments = Bundle().apply {
                        putParcelable(
                            "args:content",
                            content
                        )
                        putParcelableArrayList(
                            "args:qaItems",
                            StudyUtils.toArrayList(helpEntries)
                        )
                    }
                    DialogHelper.showDialog(
                        studyActivity,
                        this,
                        DIALOG_STUDY_HELP
                    )
                }
                true
            }
            R.id.menu_settings -> {
                showStudyActions()
                // Used as an expression, so the when must cover every ItemMode; a new mode will
                // not compile until it gets a list here. For example, SPELL_PRACTICE offers four
                // settings, and KANJI_VIEW offers only sound effects.
                val preferences = when (itemMode) {
                    StudyContentScreen.ItemMode.DEFAULT -> listOf(
                        StudyPreference.showSentenceTranslations,
                        StudyPreference.showSentenceTransliterations,
                        StudyPreference.showSentenceImages,
                        StudyPreference.autoPlayContentAudio,
                        StudyPreference.playbackRate,
                        StudyPreference.slowSoundTrigger,
                        StudyPreference.enableSoundEffects
                    )
                    StudyContentScreen.ItemMode.SPELL_PRACTICE -> listOf(
                        StudyPreference.enableSoundEffects,
                        StudyPreference.keyboardType,
                        StudyPreference.keyboardAutomaticInputType,
                        StudyPreference.enableTypingSound
                    )
                    StudyContentScreen.ItemMode.KANJI_VIEW -> listOf(
                        StudyPreference.enableSoundEffects
                    )
                }
                StudyPreferencesDialog().apply {
                    val serializable = StudyUtils.toArrayList(preferences)
                    arguments = Bundle().apply {
                        putSerializable("args:preferences", serializable)
                    }
                    DialogHelper.showDialog(
                        studyActivity,
                        this,
                        DIALOG_STUDY_SETTINGS
                    )
                }
                true
            }
            else -> false
        }
    }

    override fun onPause() {
        super.onPause()
        // Pausing during the initial load jumps to the final state. Because showStudyActions marks
        // the animation as played, the next onResume returns early instead of leaving half-hidden
        // views.
        if (mInitialLoad) {
            showStudyActions()
        }
    }

    override fun onResume() {
        super.onResume()
        if (mAnimationPlayed) {
            return
        }
        if (StudyPreference.enableStudyAnimations.value as Boolean) {
            hideStudyActions()
            if (mInitialLoad) {
                showStudyActions()
                mAnimationPlayed = false
            }
            // Only the cue fades in and out at first. The actions list also holds the cue, the
            // response and whichever optional rows the item has.
            val elements = ArrayList<View>()
            elements += cueTextView

            val studyActions = ArrayList<View>()
            studyActions += cueTextView
            if (hasTransliteration) {
                studyActions += transliterationTextView
            }
            if (hasTranscription) {
                studyActions += transcriptionTextView
            }
            studyActions += responseTextView
            if (hasPartOfSpeech) {
                studyActions += partOfSpeechTextView
            }

            // Find sound duration
            val currentQuiz = studyActivity.quizSession as IKnowSessionManager
            val sound = currentQuiz.currentCourseItem.sound ?: ""
            val courseId = studyActivity.quizSession.currentCourseItem.courseId
            // The default is 1000 ms, used when auto-play is off, the item has no sound, the
            // cached file is missing, metadata has no duration, or reading throws a
            // RuntimeException.
            var duration = 1000L
            if (StudyPreference.autoPlayContentAudio.value as Boolean) {
                if (sound.isNotEmpty()) {
                    // Cached sounds live in a folder named after the course id, with a file name
                    // derived from the sound URL.
                    val folder = courseId.toString()
                    val path = if (sound.isEmpty()) {
                        null
                    } else {
                        val fileName = AssetCacheHelper.urlToFileName(sound)
                        AssetCacheHelper.getFolderPath(folder) + fileName
                    }
                    if (!path.isNullOrEmpty() && File(path).exists()) {
                        val application: Application = AppContext.getApplication()
                        val uri = Uri.parse(path)
                        val retriever = MediaMetadataRetriever()
                        try {
                            retriever.setDataSource(application, uri)
                            // Metadata reports the duration in milliseconds as a string; a missing
                            // value falls back to "1000".
                            val length = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                            duration = (length ?: "1000").toLong()
                        } catch (e: RuntimeException) {
                        } finally {
                            // The retriever is released even when reading fails.
                            retriever.release()
                        }
                    }
                }
            }

            val fadeInCues = AnimationStep(
                studyActivity,
                elements,
                R.anim.fade_in
            )
            // The fourth argument is the audio length plus 1000 ms. For example, 2500 ms of audio
            // gives 3500, while the response step passes 0 and the other steps use AnimationStep's
            // default.
            val fadeOutCues = AnimationStep(
                studyActivity,
                elements,
                R.anim.fade_out,
                duration + 1000
            )
            val fadeInOutResponse = AnimationStep(
                studyActivity,
                listOf(responseTextView),
                R.anim.fade_in_out,
                0L
            )
            val fadeInActions = AnimationStep(
                studyActivity,
                studyActions,
                R.anim.fade_in
            )

            // The earlier run is cancelled before the steps are queued in play order: cue in, cue
            // out, response flash, actions in.
            animator.cancel()
            Collections.addAll(animator.steps, fadeInCues, fadeOutCues, fadeInOutResponse, fadeInActions)
            val listener = StudySession(this, fadeInActions, fadeInCues, 3)
            animator.listener = listener
            // A new run starts only when the queue is idle; the listener's onStart is called
            // before play.
            if (!animator.running) {
                animator.running = true
                listener.onStart()
                animator.play()
            }
        } else {
            // With animations off the screen is marked as done at once and refreshed without
            // hiding anything.
            mInitialLoad = false
            mAnimationPlayed = true
            if (StudyPreference.autoPlayContentAudio.value as Boolean) {
                androidx.documentfile.provider.a_2.E(this, getRetrievable(0), 6)
            }
            studyActivity.updateScreen()
        }
    }

    fun onEventMainThread(event: TaskStartedEvent) {
        if (event.taskId == 10) {
            studyActivity.quizSession.endSession()
        }
    }

    fun onEventMainThread(event: BaseDialogFragment.DialogClickEvent) {
        // Only the positive button of this screen's remove-item dialog acts. It submits the
        // current result's content id under the "items" domain, the same domain given to the
        // dialog.
        if (event.name != DIALOG_REMOVE_CURRENT_ITEM ||
            event.which != DialogInterface.BUTTON_POSITIVE
        ) {
            return
        }
        val result = studyActivity.quizSession.currentResult
        val quiz = studyActivity.quizSession
        quiz.submitMemories("items", true, *intArrayOf(result.contentId))
    }

    /**
     * Cancels the animation, clears both load flags so that onResume does not animate again, and
     * refreshes the screen. It then forces the final visibility: optional rows are VISIBLE when
     * the item has them and GONE otherwise.
     */
    fun showStudyActions() {
        animator.cancel()
        mInitialLoad = false
        mAnimationPlayed = true
        studyActivity.updateScreen()

        /*Make visible all interactive elements (text view, buttons)*/
        cueTextView.visibility = View.VISIBLE
        responseTextView.visibility = View.VISIBLE
        studyActionsContainer.visibility = View.VISIBLE
        transliterationTextView.visibility = if (hasTransliteration) View.VISIBLE else View.GONE
        transcriptionTextView.visibility = if (hasTranscription) View.VISIBLE else View.GONE
        partOfSpeechTextView.visibility = if (hasPartOfSpeech) View.VISIBLE else View.GONE
    }

    /**
     * The cue, the response and the actions container become INVISIBLE, so they keep their layout
     * space for the fade-ins; the optional rows change only when the item has them.
     */
    fun hideStudyActions() {
        cueTextView.visibility = View.INVISIBLE
        responseTextView.visibility = View.INVISIBLE
        studyActionsContainer.visibility = View.INVISIBLE
        if (hasTransliteration) {
            transliterationTextView.visibility = View.GONE
        }
        if (hasTranscription) {
            transcriptionTextView.visibility = View.GONE
        }
        if (hasPartOfSpeech) {
            partOfSpeechTextView.visibility = View.INVISIBLE
        }
    }

    /**
     * REMOVE opens a confirmation dialog, and removal happens only in the DialogClickEvent
     * handler. NEXT ends the session directly, and other types go to the base class.
     */
    override fun handleButtonClick(type: StudyNavigationBar.StudyButtonType): Boolean {
        return when (type) {
            StudyNavigationBar.StudyButtonType.REMOVE -> {
                val frag = SkipItemDialogFragment()
                frag.arguments = Bundle().apply {
                    putString("arg:ContentDomain", "items")
                }
                DialogHelper.showDialog(
                    studyActivity,
                    frag,
                    DIALOG_REMOVE_CURRENT_ITEM
                )
                true
            }
            StudyNavigationBar.StudyButtonType.NEXT -> {
                studyActivity.quizSession.endSession()
                true
            }
            else -> {
                super.handleButtonClick(type)
            }
        }
    }

    override val buttonConfig: StudyButtonTypeGroup
        get() {
            // Spell practice and kanji view keep the base buttons; the default mode shows NEXT and
            // REMOVE.
            if ((itemMode == StudyContentScreen.ItemMode.SPELL_PRACTICE) ||
                (itemMode == StudyContentScreen.ItemMode.KANJI_VIEW)
            ) {
                return super.buttonConfig
            } else {
                return StudyButtonTypeGroup(StudyNavigationBar.StudyButtonType.NEXT,
                    StudyNavigationBar.StudyButtonType.REMOVE)
            }
        }

    companion object {
        /**
         * The click handler matches this tag against event.name, so the tag and that check must
         * stay the same.
         */
        private const val DIALOG_REMOVE_CURRENT_ITEM = "dialog:RemoveCurrentStudyItemDialogFragment"
        private const val DIALOG_STUDY_HELP = "dialog:StudyHelpDialogFragment"
        private const val DIALOG_STUDY_SETTINGS = "dialog:StudySettingsDialog"
    }
}
