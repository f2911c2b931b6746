/*
 * Shows the end-of-lesson screen. It fades in a two-part message and a loading owl, starts
 * uploading the session's results, and waits for the upload task to report back. The task-finished
 * handler holds the next step until at least 4.5 s after the view appeared, when the owl's fade
 * begins. A successful upload moves on to achievements or the session's next screen; a failed one
 * opens a retry dialog, whose answer arrives through the dialog-click handler. Both handlers
 * receive events only between onStart and onStop, where the screen registers with and unregisters
 * from EventBus.
 */
package com.mivirio.iknow.view.screen

import de.greenrobot.event.EventBus
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import com.mivirio.iknow.R
import com.mivirio.iknow.activity.StudyActivity
import com.mivirio.iknow.common.ScreenType
import com.mivirio.iknow.fragment.HomeFragment
import com.mivirio.iknow.fragment.dialog.BaseDialogFragment
import com.mivirio.iknow.manager.SessionManager
import com.mivirio.iknow.media.SoundEffectManager
import com.mivirio.iknow.media.SoundEffectPlayer
import com.mivirio.iknow.tasks.IKnowCoroutine
import com.mivirio.iknow.tasks.SendPendingRequestsTask
import com.mivirio.iknow.tasks.UploadResultsTask
import com.mivirio.iknow.view.LoadingOwlView
import com.mivirio.iknow.view.StudyNavigationBar.StudyButtonType
import analytics.AnalyticsTracker

class FinishedScreen(activity: StudyActivity):StudyScreen(activity){
    override val screenType = ScreenType.Finished
    private lateinit var textViewTop: TextView
    private lateinit var textViewBottom: TextView
    private lateinit var loadingOwlView: LoadingOwlView
    override val isTimerEnabled: Boolean = false
    override val isKeyboardEnabled: Boolean = true
    /**
     * No navigation bar button is handled here; returning false leaves every button to the caller.
     */
    override fun handleButtonClick(button: StudyButtonType): Boolean {
        return false
    }
    private var shownAtMillis = 0L //Time the view was created, used to delay the reaction to a finished upload
    private val handler = Handler(Looper.getMainLooper())

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.screen_view_finished, parent, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The localized message is split at spaces and its first two words go to the two text
        // views, so the string must contain at least one space or reading text[1] throws.
        val text = studyActivity.getString(R.string.study_lesson_finished).split(" ")
        textViewTop = view.findViewById<TextView>(R.id.screen_view_finished_text_top).apply{
            setText(text[0])
        }
        textViewBottom = view.findViewById<TextView>(R.id.screen_view_finished_text_bottom).apply {
            setText(text[1])
        }
        loadingOwlView = view.findViewById(R.id.screen_view_finished_loading_indicator)
        shownAtMillis  = System.currentTimeMillis()
        // Animations run only when the view is built fresh; when state is being restored they are
        // skipped and the views keep the alpha they get from the layout.
        if(savedInstanceState == null){
            loadingOwlView.alpha = 0f
            textViewTop.alpha = 0f
            textViewBottom.alpha = 0f

            //Top text
            AnimatorSet().apply {
                playTogether(
                    ObjectAnimator.ofFloat(textViewTop, "alpha", 0f, 1f),
                    ObjectAnimator.ofFloat(textViewTop, "translationY", 30f, 0f)
                )
                interpolator = DecelerateInterpolator()
                setDuration(3500L)
                start()
            }

            //Bottom text
            AnimatorSet().apply {
                playTogether(
                    ObjectAnimator.ofFloat(textViewBottom, "alpha", 0f, 1f),
                    ObjectAnimator.ofFloat(textViewBottom, "translationY", 30f, 0f)
                )
                // Starting after 2000 ms and running 1500 ms, the bottom text ends at 3500 ms, the
                // same moment the top text's 3500 ms animation finishes.
                setStartDelay(2000L)
                interpolator = DecelerateInterpolator()
                setDuration(1500L)
                start()
            }

            //Owl
            ObjectAnimator.ofFloat(loadingOwlView, "alpha", 0f, 1f).apply {
                // The owl fades in from 4500 ms to 4900 ms, matching the 4500 ms mark the upload
                // handler waits for.
                startDelay = 4500L
                duration = 400
                start()
            }.apply {
                // This block runs right after start() returns, so the sound plays at once rather
                // than when the owl's delayed fade begins.
                SoundEffectManager.playSoundEffect(SoundEffectPlayer.SoundEffect.DONE, true)
            }
        }
        // The upload starts on every view creation, restored or not; its completion comes back as
        // a TaskFinishedEvent.
        UploadResultsTask(studyActivity.quizSession).start()
    }


    override val progressSteps = -1
    override fun onPause() {
        super.onPause()
        SoundEffectManager.stopAllSounds()
    }
    override fun onStart() {
        super.onStart()
        StudyActivity.needsRefresh = true
        HomeFragment.initialLoad = true
        // registerSticky also delivers the latest sticky event of each subscribed type at once, so
        // an event posted as sticky before this screen started is still received.
        EventBus.getDefault().registerSticky(this)
    }
    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
        AnalyticsTracker.clearHandler(handler)
    }

    override fun handleBackPressed(): Boolean {
        if(SessionManager.needsReload){
            studyActivity.returnHome()
        }else{
            studyActivity.finishStudy()
        }
        // The back press is always consumed: the activity goes home when the session manager needs
        // a reload and otherwise finishes the study.
        return true
    }

    fun onEventMainThread(event: IKnowCoroutine.TaskFinishedEvent) {
        when(event.taskId){
            // Only task ids 5 and 43 are acted on; other finished tasks are ignored.
            5,43 -> {
                if(isActivityAlive()){
                    var delay = System.currentTimeMillis() - shownAtMillis
                    // The delay fills up the time to 4500 ms after the view appeared: an upload
                    // reported 1200 ms in waits 3300 ms, one reported after 6000 ms runs at once.
                    if(delay > 4_500L) delay = 0L else delay = 4_500L - delay
                    AnalyticsTracker.clearHandler(handler)
                    handler.postDelayed({
                        // A saved upload shows the achievements it earned, then the session's next
                        // screen; a failed one asks whether to retry.
                        if (event.result.isSuccess) {
                            val quiz = studyActivity.quizSession
                            EventBus.getDefault().post(StudyActivity.LoadScreenEvent(
                                if (quiz.achievements.isNotEmpty()) ScreenType.AchievementEarned else quiz.navigateToNextScreen()))
                        } else {
                            com.mivirio.iknow.helper.DialogShortcuts.showConfirmation(studyActivity, "dialog:RetryUploadDialogFragment",
                                R.string.dialog_title_results_upload_partial_save, R.string.dialog_message_results_upload_partial_save)
                        }
                    },  delay)
                }
            }
        }
    }

    /**
     * The name is the tag the dialog was shown with, so the retry confirmation posted above is
     * matched by its "dialog:RetryUploadDialogFragment" string.
     */
    fun onEventMainThread(event: BaseDialogFragment.DialogClickEvent) {
        val which = event.which
        val name = event.name
        when(name){
            "dialog:RetryUploadDialogFragment" ->
                if(which == DialogInterface.BUTTON_POSITIVE){
                    // Positive resends the pending requests, negative marks the study for refresh
                    // and leaves it; any other button does nothing.
                    SendPendingRequestsTask().start()
                } else if(which == DialogInterface.BUTTON_NEGATIVE) {
                    StudyActivity.needsRefresh = true
                    studyActivity.finishStudy()
                }
            "dialog:Error" ->
                if(which == DialogInterface.BUTTON_POSITIVE){
                    // Confirming the error dialog posts a ScreenErrorEvent for this screen's type,
                    // marked as not recurring.
                    EventBus.getDefault().post(StudyActivity.ScreenErrorEvent(
                        this@FinishedScreen.screenType,
                        isRecurringError = false
                    ))
                }
        }
    }
}
