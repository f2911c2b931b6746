/*
 * Waits for a course download and then moves on. onViewCreated starts course preparation on an IO
 * coroutine, and onStart registers the screen for sticky CourseDownloadEvents. On STARTING, the
 * main-thread handler pushes nextScreenType or forces the session to start. A no-connection event,
 * or the Skip button while skipEnabled is true, refreshes the session instead.
 */
package com.mivirio.iknow.view.screen

import de.greenrobot.event.EventBus
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.mivirio.iknow.R
import com.mivirio.iknow.activity.StudyActivity
import com.mivirio.iknow.common.ScreenType
import com.mivirio.iknow.eventbus.events.CourseDownloadEvent
import com.mivirio.iknow.tasks.CourseDownloadTask
import com.mivirio.iknow.view.LoadingOwlView
import com.mivirio.iknow.view.StudyNavigationBar.StudyButtonType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.LazyThreadSafetyMode

public class CourseLoaderScreenView(
    studyActivity: StudyActivity,
    val nextScreenType: ScreenType?
) : StudyScreen(studyActivity) {
    val title by lazy(LazyThreadSafetyMode.NONE, androidx.compose.animation.core.b_2(11, this, studyActivity))

    override val screenType: ScreenType = ScreenType.CourseLoader(nextScreenType)
    override val titleResId: Int? get() = null
    override val leftButtonType: StudyButtonType get() = StudyButtonType.HIDDEN
    override val isTimerEnabled: Boolean get() = false
    override val isKeyboardEnabled: Boolean get() = false

    var skipEnabled = false
    lateinit var loaderView: LoadingOwlView
    var loadTask: CourseDownloadTask? = null

    override val confirmButtonType: StudyButtonType get() {
        return if (skipEnabled) StudyButtonType.SKIP else StudyButtonType.NONE
    }

    /**
     * Skip cancels the download task if one exists, hides the button again and refreshes the
     * session; other buttons return false as unhandled.
     */
    override fun handleButtonClick(button: StudyButtonType): Boolean {
        when(button) {
            StudyButtonType.SKIP -> {
                loadTask?.cancel()
                skipEnabled = false
                studyActivity.refreshSession()
                return true
            }
            else -> {}
        }
        return false
    }

    override val quizName: String get() = title as String

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.screen_view_course_intro, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout root itself must be a LoadingOwlView, otherwise this cast throws.
        loaderView = view as LoadingOwlView

        // toList copies the IDs before the coroutine starts, so the background work sees a fixed
        // snapshot even if the session's collection changes later.
        val courseIds = studyActivity.quizSession.courseIds.toList()
        CoroutineScope(Dispatchers.IO).launch { prepareCourse(courseIds) }
    }

    override fun onStart() {
        // Sticky registration so a download event posted before this screen started is still delivered
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().registerSticky(this)
        super.onStart()
    }

    /**
     * EventBus finds this method by its onEventMainThread name and invokes it on the main thread,
     * which is why it looks unused.
     */
    @Suppress("UNUSED")
    public fun onEventMainThread(event: CourseDownloadEvent) {
        when(event.status) {
            CourseDownloadEvent.Status.STARTING -> {
                // Removing the sticky event keeps it from being delivered again on a later
                // registration.
                EventBus.getDefault().removeStickyEvent(event)
                // A null target means no follow-up screen was requested, so the session is forced
                // to start; the welcome screen's Preview path passes PreviewItems here.
                if (nextScreenType != null) {
                    studyActivity.pushScreen(nextScreenType)
                } else {
                    studyActivity.quizSession.forceStartSession()
                }
            }
            CourseDownloadEvent.Status.NO_CONNECTION -> {
                EventBus.getDefault().removeStickyEvent(event)
                skipEnabled = false
                studyActivity.refreshSession()
            }
            else -> { /* do nothing */ }
        }
    }
}
