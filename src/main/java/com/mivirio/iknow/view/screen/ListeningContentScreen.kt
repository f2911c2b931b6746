/*
 * Drives a listening study session: the screen starts and binds a ListeningService that plays the
 * session's sentences, then follows that service through EventBus events to move between
 * sentences, run two progress bars and switch the confirm button between PLAY and PAUSE. Sentences
 * are shown by alternating between two ListeningItemView children of a
 * ListeningContentViewAnimator, so the next sentence is bound while the current one stays visible.
 * The playing flag, sessionManager and viewAnimator are shared by every handler. onViewCreated
 * must run before any service callback or event, because it sets the lateinit views that those
 * handlers read.
 */
package com.mivirio.iknow.view.screen

import de.greenrobot.event.EventBus
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.mivirio.iknow.R
import com.mivirio.iknow.activity.StudyActivity
import com.mivirio.iknow.common.ScreenType
import com.mivirio.iknow.common.Toaster
import com.mivirio.iknow.fragment.dialog.BaseDialogFragment
import com.mivirio.iknow.fragment.dialog.DialogHelper
import com.mivirio.iknow.fragment.dialog.HelpQa
import com.mivirio.iknow.fragment.dialog.StudyHelpDialogFragment
import com.mivirio.iknow.fragment.dialog.StudyHelpPrefixes
import com.mivirio.iknow.fragment.dialog.StudyPreferencesDialog
import com.mivirio.iknow.media.AudioManager2
import com.mivirio.iknow.model.Sentence
import com.mivirio.iknow.preference.StudyPreference
import com.mivirio.iknow.quiz.ListeningSessionManager
import com.mivirio.iknow.quiz.QuizSession
import com.mivirio.iknow.service.ListeningService
import com.mivirio.iknow.tasks.IKnowCoroutine
import com.mivirio.iknow.view.AnimatingProgressBar
import com.mivirio.iknow.view.ListeningContentViewAnimator
import com.mivirio.iknow.view.ListeningItemView
import com.mivirio.iknow.view.StudyNavigationBar.StudyButtonType
import app.prefs.AppPreferences
import listening.ListeningServiceBinder
import analytics.AnalyticsHelper
import logging.DebugLog
import util.StudyUtils

class ListeningContentScreen(activity: StudyActivity) :
    StudyScreen(activity), ServiceConnection {
    /**
     * Set only by showSentence, so it stays unset when onViewCreated skips a removed first
     * sentence.
     */
    private lateinit var currentItemView: ListeningItemView
    private lateinit var progressBar: AnimatingProgressBar
    private lateinit var secondaryProgressBar: AnimatingProgressBar
    private lateinit var viewAnimator: ListeningContentViewAnimator
    /**
     * True when the first sentence (index 0) was already removed when the view was created. The
     * next SHOW_SOUND clears the animations once and resets the flag, so that sentence appears
     * without a slide.
     */
    private var sentenceRemoved: Boolean = false
    /**
     * Mirrors the service's playback state. Several handlers stop AudioManager2 playback only
     * while this is false, which leaves audio the service is playing alone.
     */
    private var playing: Boolean = false

    /**
     * Binding with BIND_AUTO_CREATE leads to onServiceConnected, which syncs the selection and
     * progress bars with the service. registerSticky delivers the latest sticky events at once.
     * The isRegistered check is needed because EventBus rejects a second registration of the same
     * subscriber.
     */
    override fun onStart() {
        super.onStart()
        studyActivity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        val intent = Intent(studyActivity, ListeningService::class.java)
        studyActivity.bindService(intent, this, Context.BIND_AUTO_CREATE)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().registerSticky(this)
        }
    }

    /**
     * Undoes onStart in reverse: the keep-screen-on flag, the service binding and the EventBus
     * registration. Unbinding does not stop a service that was also started with startService.
     */
    override fun onStop() {
        super.onStop()
        studyActivity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        studyActivity.unbindService(this)
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Rebuilds the animator with exactly two fresh item views, after clearing any running
     * animations, because showSentence alternates between child 0 and child 1. The service is
     * started with autoPlay = true, and currentSentence must be non-null or the !! throws.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        progressBar = view.findViewById(R.id.listening_progress_bar)
        secondaryProgressBar = view.findViewById(R.id.listening_secondary_progress_bar)
        val animator = view.findViewById<ListeningContentViewAnimator>(R.id.view_animator)
        for (i in 0 until animator.childCount) {
            animator.getChildAt(i).clearAnimation()
        }
        animator.removeAllViews()
        val context = animator.context
        animator.addView(ListeningItemView(context))
        animator.addView(ListeningItemView(context))
        viewAnimator = animator

        // Prepare
        startListeningService(true)
        val sessionManager = sessionManager
        val sentence: Sentence = sessionManager.currentSentence!!
        val index = sessionManager.currentIndex
        // A removed sentence at index 0 is not bound here, and sentenceRemoved is set so the first
        // SHOW_SOUND shows it without animation.
        if (index == 0 && sentence.isRemoved) {
            sentenceRemoved = true
        } else {
            sentenceRemoved = false
            showSentence(sentence, /* clearAnimation = */ index == 0, /* mutable = */ false)
        }

        // Update title
        studyActivity.updateScreen()
    }

    /**
     * Only the PLAY state supplies a title resource; PAUSE yields null.
     */
    override val titleResId: Int? get() = when (confirmButtonType) {
        StudyButtonType.PLAY -> 0
        else -> null
    }

    /**
     * The left button toggles with the current item's isSkipped: a skipped item offers RESTORE,
     * any other item offers REMOVE.
     */
    override val leftButtonType: StudyButtonType get() = when {
        sessionManager.currentItem.isSkipped -> StudyButtonType.RESTORE
        else -> StudyButtonType.REMOVE
    }

    /**
     * Binds the sentence to the child view that is not showing, then displays it and flips
     * animator.listening. For example, with listening false, child 1 is bound and shown and
     * listening becomes true, so the next call uses child 0. Any in/out animations set before the
     * call play for this one switch and are then cleared.
     */
    fun showSentence(sentence: Sentence, clearAnimation: Boolean, mutable: Boolean) {
        // Update presented sentences
        sessionManager.presentedSentences[sentence.contentId]?.wasPresented = true

        // Update content
        val animator = viewAnimator
        val itemView = animator.getChildAt(if (!animator.listening) 1 else 0) as ListeningItemView
        itemView.bind(sentence, mutable)
        // The hide-sentences preference only dims the view when clearAnimation is true, which
        // callers pass for the first item (index 0).
        if (clearAnimation && AppPreferences.getBoolean("preference_listening_hide_sentences", AppPreferences.PREFERENCES_NAME, false)) {
            itemView.alpha = 0.3f
        }
        currentItemView = itemView

        // Update view
        animator.displayedChild = if (!animator.listening) 1 else 0
        animator.listening = !animator.listening
        animator.inAnimation = null
        animator.outAnimation = null

        studyActivity.updateScreen()
    }

    /**
     * Advances the session's selection by one and arms the right-to-left slide, but binds no view.
     * Callers such as SHOW_SOUND call showSentence afterwards, and that call plays the animation.
     * At the last item nextIndex equals quizItems.size, so nothing changes and no animation is
     * set.
     */
    fun showNextSentence() {
        // Stop previous audio
        if (!playing) {
            AudioManager2.stopPlayback()
        }

        // Get next sentence
        val quiz = sessionManager
        val nextIndex = quiz.currentIndex + 1
        val next = when {
            nextIndex < quiz.quizItems.size && !quiz.quizItems.isEmpty() -> {
                quiz.selectItem(nextIndex)
                quiz.currentSentence
            }
            else -> null
        }
        if (next == null) {
            return
        }

        // Update view
        val animator = viewAnimator
        animator.setInAnimation(animator.context, R.anim.fade_slide_in_right)
        animator.setOutAnimation(animator.context, R.anim.fade_slide_out_left)
        studyActivity.updateScreen()
    }

    /**
     * Showing playback only reveals the primary bar. Stopping resets and hides both bars.
     * updateScreen refreshes confirmButtonType, which is PAUSE while playing and PLAY otherwise.
     */
    fun setPlaying(playing: Boolean) {
        this.playing = playing
        if (playing) {
            progressBar.visibility = View.VISIBLE
        } else {
            progressBar.reset()
            secondaryProgressBar.reset()
            progressBar.visibility = View.INVISIBLE
            secondaryProgressBar.visibility = View.INVISIBLE
        }
        studyActivity.updateScreen()
    }

    /**
     * Starts the listening service.
     * If the activity is NOT alive, this method is a no-op.
     */
    fun startListeningService(autoPlay: Boolean) {
        if (!isActivityAlive()) { return }

        // Hands the service the whole session state through extras, including the current index,
        // so playback resumes at the item on screen. Play count, rate and shadowing are read from
        // the preferences at call time.
        val sentences = sessionManager.presentedSentences.values.toList()

        val activity = studyActivity
        val intent = Intent(activity, ListeningService::class.java)
        intent.putExtra("extra:CourseIds", sessionManager.courseIds)
        intent.putExtra("extra:ContentLanguage", sessionManager.domain)
        intent.putExtra("extra:PlayCount", (StudyPreference.listeningItemPlayCount.value as Number).toInt())
        intent.putExtra("extra:PlaybackRate", StudyUtils.getPlaybackRate().label)
        intent.putExtra("extra:ShadowEnabled", StudyPreference.listeningItemShadow.value as Boolean)
        intent.putExtra("extra:CurrentIndex", sessionManager.currentIndex)
        intent.putExtra("extra:AutoPlay", autoPlay)
        intent.putParcelableArrayListExtra("extra:Sentences", StudyUtils.toArrayList(sentences))
        activity.startService(intent)
    }


    /**
     * Returns true for REMOVE, RESTORE, PLAY and PAUSE, and false for any other type so the caller
     * handles it.
     */
    override fun handleButtonClick(type: StudyButtonType): Boolean {
        val activity = studyActivity
        when (type) {
            StudyButtonType.REMOVE -> {
                StudyActivity.transition = true
                // Marking the sentence removed and submitting a memory with true for the current
                // result's contentId are paired. RESTORE reverses both with false.
                sessionManager.currentSentence?.isRemoved = true
                AnalyticsHelper.sendAction(activity, "action:ListeningRemove")
                AnalyticsHelper.sendAction(activity, "action:ListeningSkip")
                sessionManager.submitMemories("sentences", true, sessionManager.currentResult.contentId)
            }
            StudyButtonType.RESTORE -> {
                sessionManager.currentSentence?.isRemoved = false
                AnalyticsHelper.sendAction(activity, "action:ListeningRestore")
                sessionManager.submitMemories("sentences", false, sessionManager.currentResult.contentId)
            }
            StudyButtonType.PLAY -> {
                // PLAY stops local AudioManager2 audio, such as a swipe replay, only when the
                // service is not already playing.
                if (!playing) {
                    AudioManager2.stopPlayback()
                }
                if (sessionManager.currentItem.isSkipped) {
                    AnalyticsHelper.sendAction(activity, "action:ListeningSkip")
                }
                AnalyticsHelper.sendAction(activity, "action:ListeningPlay")
            }
            StudyButtonType.PAUSE -> {
                AnalyticsHelper.pause(activity)
            }
            else -> {
                return false
            }
        }
        return true
    }

    override val confirmButtonType: StudyButtonType get() =
        if (playing) StudyButtonType.PAUSE else StudyButtonType.PLAY

    override val isTimerEnabled: Boolean get() = true

    override val isKeyboardEnabled: Boolean get() = true

    override val screenType: ScreenType = ScreenType.ListeningContent

    override val isCustomScreen: Boolean get() = true

    /**
     * The cast throws if the activity's quizSession is not a ListeningSessionManager. This
     * initializer runs during construction, before any lifecycle callback reads the property.
     */
    val sessionManager: ListeningSessionManager = activity.quizSession as ListeningSessionManager

    override val quiz: QuizSession get() = sessionManager

    /**
     * A back press pauses analytics, stops local playback when not playing and is left to the
     * activity.
     */
    override fun handleBackPressed(): Boolean {
        DebugLog.logVerbose()
        AnalyticsHelper.pause(studyActivity)
        if (!playing) {
            AudioManager2.stopPlayback()
        }
        return false
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_listening, menu)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup,
            savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.screen_view_listening_content, container, false)

    /**
     * Local audio is stopped and analytics paused before the menu id is checked, so this also
     * happens for items that end up returning false.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (!playing) {
            AudioManager2.stopPlayback()
        }
        val activity = studyActivity
        AnalyticsHelper.pause(activity)
        when (item.itemId) {
            R.id.menu_help -> {
                // The help dialog gets the current sentence, which may be null, and a single tip
                // entry.
                val sentence = sessionManager.currentSentence
                val qaItems = ArrayList<HelpQa>().apply {
                    add(HelpQa(AnalyticsHelper.getString(R.string.study_help_listening_screen_tip1), "", StudyHelpPrefixes.tipPrefix, ""))
                }
                val args = Bundle().apply {
                    putParcelable("args:content", sentence)
                    putParcelableArrayList("args:qaItems", StudyUtils.toArrayList(qaItems))
                }
                val dialog = StudyHelpDialogFragment()
                dialog.arguments = args
                DialogHelper.showDialog(activity, dialog, "dialog:StudyHelpDialogFragment")
                return true
            }
            R.id.menu_settings -> {
                // These seven preferences are offered for editing. Their changed keys come back in
                // DialogDismissEvent.
                val preferences = listOf(
                    StudyPreference.listeningItemPlayCount,
                    StudyPreference.listeningPlaybackRate,
                    StudyPreference.listeningItemShadow,
                    StudyPreference.showSentenceTranslations,
                    StudyPreference.showSentenceTransliterations,
                    StudyPreference.showSentenceImages,
                    StudyPreference.enableSoundEffects)
                val args = Bundle().apply {
                    putSerializable("args:preferences", StudyUtils.toArrayList(preferences))
                }
                val dialog = StudyPreferencesDialog()
                dialog.arguments = args
                DialogHelper.showDialog(activity, dialog, "dialog:StudySettingsDialog")
                return true
            }
            else -> return false
        }
    }

    /**
     * Only changes to translations, transliterations or images rebind the current view, which
     * keeps its isConcealed state as the mutable argument. The service is always restarted without
     * auto-play, so changes to play count, rate or shadowing reach it.
     */
    fun onEventMainThread(event: StudyPreferencesDialog.DialogDismissEvent) {
        val invalidate = StudyUtils.containsAny(
            event.changedKeys,
            listOf(StudyPreference.showSentenceTranslations.key,
                   StudyPreference.showSentenceTransliterations.key,
                   StudyPreference.showSentenceImages.key)
        )
        if (invalidate) {
            val sentence = sessionManager.currentSentence
            if (sentence != null) {
                currentItemView.bind(sentence, currentItemView.isConcealed)
            }
        }
        startListeningService(false)
    }

    /**
     * Shows a toast when task 39 finishes successfully.
     */
    fun onEventMainThread(event: IKnowCoroutine.TaskFinishedEvent) {
        when (event.taskId) {
            39 -> if (event.result.isSuccess) {
                Toaster.showShortResource(R.string.toast_sentence_study_removed)
            }
        }
    }

    /**
     * Task ids 39 and 40 both rebind the current item's sentence through showSentence, which swaps
     * to the other child view.
     */
    fun onEventMainThread(event: IKnowCoroutine.TaskStartedEvent) {
        val item = sessionManager.currentItem
        when (event.taskId) {
            39, 40 -> {
                // This is when we update the text
                showSentence(item.sentence, false, false)
            }
        }
    }

    fun onEventMainThread(event: BaseDialogFragment.DialogClickEvent) {
        when (event.name) {
            "dialog:QuitStudySession" -> if (event.which == DialogInterface.BUTTON_POSITIVE) {
                studyActivity.stopService(Intent(studyActivity, ListeningService::class.java))
            }
        }
    }

    /**
     * When the service is already initialized, the screen adopts its playing state, its current
     * item index and the sentences it has played. The current sentence is shown whether or not the
     * service was ready.
     */
    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        val binder = service as? ListeningServiceBinder
        val ls = binder?.service
        if (ls != null && ls.isInitialized) {
            setPlaying(ls.isPlaying)
            val item = ls.currentItem!!
            sessionManager.selectItem(item.index)
            sessionManager.markPresented(ls.playedSentences())
            studyActivity.updateScreen()

            // Resume the progress bar of the entry the service is playing
            val entry = ls.currentItem!!.currentEntry()
            // If no player is reachable, progress and duration fall back to 0, and the bars are
            // then left untouched.
            val progress = AudioManager2.playerReference?.get()?.let {
                it.player.currentPosition
            } ?: 0L
            val duration = AudioManager2.playerReference?.get()?.let {
                (it.player.duration / it.player.playbackParameters.speed).toLong()
            } ?: 0L
            // Rebuilds the bar's time window so it continues from the player's position. For
            // example, a position of 3000 ms and a duration of 8000 ms at speed 1.0 give start =
            // now − 3000 and end = start + 8000, so the bar resumes 3/8 full. Shadowing entries
            // use the secondary bar.
            if (progress > 0) {
                val start = SystemClock.uptimeMillis() - progress
                val end = start + duration
                if (entry.isShadowing) {
                    progressBar.visibility = View.INVISIBLE
                    secondaryProgressBar.visibility = View.VISIBLE
                    secondaryProgressBar.reset()
                    secondaryProgressBar.startTime = start
                    secondaryProgressBar.endTime = end
                    secondaryProgressBar.running = true
                    secondaryProgressBar.invalidate()
                } else {
                    progressBar.visibility = View.VISIBLE
                    secondaryProgressBar.visibility = View.INVISIBLE
                    progressBar.reset()
                    secondaryProgressBar.reset()
                    progressBar.startTime = start
                    progressBar.endTime = end
                    progressBar.running = true
                    progressBar.invalidate()
                }
            }
        }
        val sentence = sessionManager.currentSentence!!
        showSentence(sentence, sessionManager.currentIndex == 0, false)
    }

    override fun onServiceDisconnected(name: ComponentName?) {
    }

    /**
     * Handles playback sequence changes reported by the service.
     */
    fun onEventMainThread(event: ListeningService.SequenceEvent) {
        val item = event.time
        val time = event.items
        when (event.type) {
            ListeningService.SequenceType.PLAY -> setPlaying(true)
            ListeningService.SequenceType.PAUSE -> {
                viewAnimator.setInAnimation(null)
                viewAnimator.setOutAnimation(null)
                setPlaying(false)
                sessionManager.markPresented(time)
                sessionManager.startTime = item
            }
            ListeningService.SequenceType.STOP -> {
                // Removing the sticky STOP event keeps a later registerSticky from replaying it
                // and ending the session again.
                EventBus.getDefault().removeStickyEvent(event)
                sessionManager.markPresented(time)
                // When playing, the service owns the audio and is stopped. Otherwise only local
                // playback is stopped.
                if (playing) {
                    studyActivity.stopService(Intent(studyActivity, ListeningService::class.java))
                } else {
                    AudioManager2.stopPlayback()
                }
                setPlaying(false)
                screenView?.setOnTouchListener(null)

                // The animator is rebuilt with two fresh item views, as in onViewCreated, before
                // completeResult finishes the session.
                viewAnimator.run {
                    for (i in 0 until childCount) {
                        getChildAt(i).clearAnimation()
                    }
                    removeAllViews()
                    val context = context
                    addView(ListeningItemView(context))
                    addView(ListeningItemView(context))
                }
                sessionManager.startTime = item
                sessionManager.completeResult()
            }
        }
    }

    /**
     * Updates the progress bars and the shown sentence from the service's playback status.
     */
    fun onEventMainThread(event: ListeningService.StatusEvent) {
        val item = event.item
        val time = event.duration
        when (event.status) {
            // Bar windows use uptime milliseconds. For example, a duration of 2500 gives end =
            // start + 2500, and the bar fills over 2.5 seconds.
            ListeningService.Status.PROGRESS_START -> {
                val start = SystemClock.uptimeMillis()
                val end = start + time
                progressBar.startTime = start
                progressBar.endTime = end
                progressBar.running = true
                progressBar.invalidate()
            }
            // The two bars take turns: the secondary reset shows the secondary bar, and
            // PROGRESS_RESET shows the primary bar and resets both.
            ListeningService.Status.SECONDARY_PROGRESS_RESET -> {
                progressBar.visibility = View.INVISIBLE
                secondaryProgressBar.visibility = View.VISIBLE
                secondaryProgressBar.reset()
            }
            ListeningService.Status.PROGRESS_RESET -> {
                progressBar.visibility = View.VISIBLE
                secondaryProgressBar.visibility = View.INVISIBLE

                progressBar.reset()
                secondaryProgressBar.reset()
            }
            ListeningService.Status.SECONDARY_PROGRESS_START -> {
                val start = SystemClock.uptimeMillis()
                val end = start + time
                secondaryProgressBar.startTime = start
                secondaryProgressBar.endTime = end
                secondaryProgressBar.running = true
                secondaryProgressBar.invalidate()
            }
            // The selection is advanced first so sessionManager matches the service. The view is
            // then bound from the event's item, with item.isRemoved passed as mutable.
            ListeningService.Status.SHOW_SOUND -> {
                showNextSentence()
                if (sentenceRemoved) {
                    val animator = viewAnimator
                    animator.inAnimation = null
                    animator.outAnimation = null
                    sentenceRemoved = false
                }
                showSentence(item.sentence, item.index == 0, item.isRemoved)
            }
            ListeningService.Status.SHOW_PREVIOUS -> {
                if (!playing) {
                    AudioManager2.stopPlayback()
                }
                progressBar.reset()
                secondaryProgressBar.reset()

                // Get previous sentence
                val quiz = sessionManager
                // At index 0, prevIndex is −1, so nothing is selected and no slide animation is
                // set. The item's sentence is still shown, but the switch is instant.
                val prevIndex = quiz.currentIndex - 1
                val prev = when {
                    prevIndex >= 0 && !quiz.quizItems.isEmpty() -> {
                        quiz.selectItem(prevIndex)
                        quiz.currentSentence
                    }
                    else -> {
                        null
                    }
                }
                if (prev != null) {
                    val animator = viewAnimator
                    animator.setInAnimation(animator.context, R.anim.fade_slide_in_left)
                    animator.setOutAnimation(animator.context, R.anim.fade_slide_out_right)
                    studyActivity.updateScreen()
                }
                showSentence(item.sentence, item.index == 0, item.isRemoved)
            }
            // Only advances the selection and arms the slide animation; no view is bound here.
            ListeningService.Status.SHOW_SKIPPED -> {
                showNextSentence()
            }
            else -> {}
        }
    }

    fun onEventMainThread(event: `ListeningContentScreenView$ListeningSwipeGesture`) {
        val activity = studyActivity
        when (event.direction) {
            // Skip to the next sentence
            0 -> {
                AnalyticsHelper.sendAction(activity, "action:ListeningSkip")
            }
            // Go back to the previous sentence
            1 -> {
                if (playing) {
                    Toaster.showShortResource(R.string.toast_listening_session_paused)
                }
                AnalyticsHelper.sendAction(activity, "action:ListeningPrevious")
            }
            // Replay the current sentence's sound
            2 -> {
                // Analytics is paused only while the service is playing. The replay then plays the
                // current sentence at volume 1 and the configured rate.
                if (playing) {
                    AnalyticsHelper.pause(activity)
                }
                val sentence = sessionManager.currentSentence
                if (sentence == null) return
                AudioManager2.playWithVolume(
                    sentence.courseId,
                    sentence.sound,
                    1f,
                    StudyUtils.getPlaybackRate(),
                    null)
            }
        }
    }
}
