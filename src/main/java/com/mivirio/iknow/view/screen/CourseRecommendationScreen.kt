/*
 * Shows the quiz session's current course before study begins. It fills three stat slots in one of
 * two ways depending on enrollment, and loads the course icon asynchronously while a progress
 * spinner is visible. The navigation bar offers SKIP and START. START adds the course to focus if
 * needed, then either opens a session on that course at once or, when the course is not
 * downloaded, hands off to an external-storage check. A COURSE_DATA_DOWNLOADED event received in
 * onEventMainThread starts the session with the event's course ids. onViewCreated and START read
 * quizSession.currentCourse with !!, so that course must be set before either runs.
 */
package com.mivirio.iknow.view.screen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import app.image.RoundedCornersTransform
import app.ui.ActionLambda
import com.mivirio.iknow.R
import com.mivirio.iknow.activity.StudyActivity
import com.mivirio.iknow.common.ScreenType
import com.mivirio.iknow.eventbus.events.CourseDownloadEvent
import com.mivirio.iknow.eventbus.events.CourseDownloadEvent.CourseDownloadEventType
import com.mivirio.iknow.fragment.ImageLoadCallback
import com.mivirio.iknow.helper.AssetCacheHelper
import com.mivirio.iknow.tasks.AddToFocusTask
import com.mivirio.iknow.view.StudyNavigationBar.StudyButtonType
import com.squareup.picasso.Picasso

class CourseRecommendationScreen(studyActivity: StudyActivity) : StudyScreen(studyActivity) {

    override val screenType: ScreenType = ScreenType.CourseRecommendation
    /**
     * Resolved from string resources once, when the screen is constructed.
     */
    val title: String = this.studyActivity.getString(R.string.study_course_recommendation_title)

    /**
     * These seven views are bound in onViewCreated; reading any of them before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var recommendedMessage: TextView
    lateinit var stat1ValueText: TextView
    lateinit var stat2ValueText: TextView
    lateinit var stat3ValueText: TextView
    lateinit var stat1TitleText: TextView
    lateinit var stat2TitleText: TextView
    lateinit var stat3TitleText: TextView

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recommendedMessage = view.findViewById(R.id.course_recommendation_message)
        stat1ValueText = view.findViewById(R.id.stat1_value_text)
        stat2ValueText = view.findViewById(R.id.stat2_value_text)
        stat3ValueText = view.findViewById(R.id.stat3_value_text)
        stat1TitleText = view.findViewById(R.id.stat1_title_text)
        stat2TitleText = view.findViewById(R.id.stat2_title_text)
        stat3TitleText = view.findViewById(R.id.stat3_title_text)

        val activity = this.studyActivity
        val course = activity.quizSession.currentCourse!!

        // Title
        val courseTitle = view.findViewById<TextView>(R.id.course_title_text)
        courseTitle.text = course.title

        // Stats
        if (course.isEnrolled) {
            recommendedMessage.setText(R.string.study_course_recommendation_message_1)
            stat1TitleText.setText(R.string.progress_items_learning)
            stat1ValueText.text = course.learningItemsCount.toString()
            stat2TitleText.setText(R.string.progress_items_familiar)
            stat2ValueText.text = course.familiarItemsCount.toString()
            stat3TitleText.setText(R.string.progress_items_mastered)
            stat3ValueText.text = course.masteredItemsCount.toString()
        } else {
            recommendedMessage.setText(R.string.study_course_recommendation_message_2)
            stat1TitleText.setText(R.string.progress_difficulty_level)
            // Difficulties 2 to 5 each map to their own short label. Any other value, such as 0, 1
            // or 7, falls back to the level-1 label, so a difficulty of 7 displays as level 1.
            stat1ValueText.setText(when(course.difficultyLevel) {
                2 -> R.string.difficulty_level_short_2
                3 -> R.string.difficulty_level_short_3
                4 -> R.string.difficulty_level_short_4
                5 -> R.string.difficulty_level_short_5
                else -> R.string.difficulty_level_short_1
            })
            stat2TitleText.setText(R.string.progress_items)
            stat2ValueText.text = course.itemsCount.toString()
            stat3TitleText.setText(R.string.progress_sentences)
            stat3ValueText.text = course.sentencesCount.toString()
        }

        // Course icon
        val spinner: ProgressBar = view.findViewById(R.id.progress_spinner)
        // The spinner is made visible before the image request starts and is handed to
        // ImageLoadCallback together with the value 5.
        spinner.visibility = View.VISIBLE
        val radius: Float = activity.resources.getDimension(R.dimen.rounded_image_corner_radius_5)
        val border: Float = activity.resources.getDimension(R.dimen.border_width_normal)
        val color: Int = ResourcesCompat.getColor(
            activity.resources,
            R.color.background_study_secondary,
            null
        )

        val imageView: ImageView = view.findViewById(R.id.course_image)
        val requestCreator = Picasso.with(activity).load(course.icon)
        // Rounds the corners with the given radius and draws a border of the given width and
        // colour; noFade turns off Picasso's fade-in when the image arrives.
        requestCreator.transform(RoundedCornersTransform(radius, border, color))
        requestCreator.noFade()
        requestCreator.into(imageView, ImageLoadCallback(spinner, 5))
    }

    override val leftButtonType: StudyButtonType get() {
        return StudyButtonType.SKIP
    }

    override val confirmButtonType: StudyButtonType get() {
        return StudyButtonType.START
    }

    /**
     * Returns true only for START and SKIP, which this screen handles itself, and false for any
     * other button type.
     */
    override fun handleButtonClick(type: StudyButtonType): Boolean {
        val activity = this.studyActivity
        return when (type) {
            StudyButtonType.START -> {
                val course = activity.quizSession.currentCourse!!
                // The focus task is started and the code carries on immediately, without checking
                // its result before choosing how to start the session.
                if (!course.isFocused) {
                    AddToFocusTask(course.courseId, null).start()
                }
                if (course.isDownloaded) {
                    startSession(intArrayOf(course.courseId))
                } else {
                    // No session starts here for a course that is not downloaded. The course and
                    // this screen are passed to the storage check, and the session can start later
                    // from onEventMainThread when a COURSE_DATA_DOWNLOADED event arrives.
                    AssetCacheHelper.checkExternalStorageAvailable(
                        ActionLambda(
                            21,
                            this,
                            course
                        )
                    )
                }
                true
            }
            StudyButtonType.SKIP -> {
                // Skipping marks the session active, then starts it without course ids, so the
                // activity's default choice of courses applies.
                activity.quizSession.sessionActive = true
                startSession(null)
                true
            }
            else -> false
        }
    }

    override val isTimerEnabled: Boolean
        get() = false
    override val isKeyboardEnabled: Boolean
        get() = false

    /**
     * @param courseIds courses to study, or null to leave the choice to the activity's default
     */
    fun startSession(courseIds: IntArray?) {
        val activity = this.studyActivity
        val session = activity.quizSession
        // Both branches pass the session's application type and domain; only the non-null branch
        // also limits the session to the given ids.
        if (courseIds != null) {
            activity.startSession(session.applicationType, session.domain, courseIds)
        } else {
            activity.startSession(
                session.applicationType,
                session.domain
            )
        }
    }

    fun onEventMainThread(event: CourseDownloadEvent) {
        // Download events of any other type are ignored.
        if (event.type == CourseDownloadEventType.COURSE_DATA_DOWNLOADED) {
            startSession(event.courseIds)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false, so the view is returned unattached and the caller adds it to the
        // container.
        return inflater.inflate(
            R.layout.screen_view_course_recommendation,
            container,
            false
        )
    }
}
