/*
 * Runs a three-page notification setup flow, whose pages are start, time choice and confirmation,
 * in a ViewPager2 that the user cannot swipe. The fragments and the activity share one
 * activity-scoped IntroNotificationViewModel. A non-null timeData value switches between the time
 * page and the confirm page, a null value closes the activity, and state sets the page index
 * directly. Back moves one page backward and closes on the first page. The current page survives
 * recreation through the saved instance state. The confirm fragment reads the stored time
 * preference on every resume to fill in its labels.
 */
package com.mivirio.iknow.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.activity.SystemBarStyle
import androidx.activity.addCallback
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.viewpager2.widget.ViewPager2
import com.mivirio.iknow.R
import com.mivirio.iknow.common.PermissionRequester
import base.BaseFragment
import com.mivirio.iknow.fragment.dialog.DialogHelper
import com.mivirio.iknow.tasks.IKnowCoroutine
import com.mivirio.iknow.view.DoubleLabeledCheckBox
import app.prefs.AppPreferences
import analytics.AnalyticsHelper
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class IntroNotificationActivity : DialogActivity() {

    /**
     * Assigned in onCreate. onRestoreInstanceState and onSaveInstanceState both read it, so it
     * must be set before either runs.
     */
    lateinit var viewPager: ViewPager2
    /**
     * Scoped to this activity, so it is the same instance the fragments get from
     * activityViewModels().
     */
    private val viewModel: IntroNotificationViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {

        // Extend layout to under the system bars
        enableEdgeToEdge(SystemBarStyle.dark(0))

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_intro_notification)

        // Set up views
        val viewPager = findViewById<ViewPager2>(R.id.viewer_pager)
        viewPager.let {
            // Swiping is off, so pages change only through the observers, the back callback and
            // state restore.
            it.isUserInputEnabled = false
            it.adapter = IntroNotificationPagerAdapter(this)
        }
        this.viewPager = viewPager

        // Set up observer; pages are 0 start, 1 time, 2 confirm
        viewModel.timeData.observe(this, Observer { input: String? ->
            if (input != null) {
                // On page 1 a new time moves to page 2, and on page 2 it moves back to page 1. On
                // page 0 nothing happens.
                when (viewPager.currentItem) {
                    1 -> {
                        viewPager.currentItem = 2
                    }

                    2 -> {
                        viewPager.currentItem = 1
                    }
                }
            } else {
                finish()
            }
        })
        viewModel.state.observe(this, Observer { page: Int -> viewPager.currentItem = page })
        // Back steps through the pages
        onBackPressedDispatcher.addCallback {
            when (viewPager.currentItem) {
                0 -> {
                    finish()
                }

                1 -> {
                    viewPager.currentItem = 0
                }

                2 -> {
                    viewPager.currentItem = 1
                }
            }
        }

        ViewCompat.setOnApplyWindowInsetsListener(window.decorView) { _, insets ->
            insets
        }
    }

    /**
     * Runs after onCreate, so viewPager is already set. A missing key restores page 0.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        viewPager.setCurrentItem(
            savedInstanceState.getInt(INSTANCE_STATE_CURRENT_PAGE, 0)
        )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The page index is written before super saves the rest of the state, under the key in the
        // companion object.
        outState.putInt(INSTANCE_STATE_CURRENT_PAGE, viewPager.currentItem)
        super.onSaveInstanceState(outState)
    }

    /* ************************************************************************ */
    /*  ViewModels                                                              */
    /* ************************************************************************ */

    class IntroNotificationViewModel : ViewModel() {
        /**
         * Observed by the activity. Posting null finishes it, and any other value toggles between
         * pages 1 and 2.
         */
        val timeData = MutableLiveData<String>()

        /** The page to show: 1 the time choice, 2 the confirmation. */
        val state = MutableLiveData<Int>()
    }

    /* ************************************************************************ */
    /*  Fragments                                                               */
    /* ************************************************************************ */

    class IntroNotificationStart : Fragment() {
        /**
         * Shares the activity's view model instance through activityViewModels().
         */
        val viewModel: IntroNotificationViewModel by activityViewModels()
        lateinit var permissionObserver: PermissionRequester
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // The requester is created in onCreate with the activity's result registry. It is
            // added as an observer of this fragment's lifecycle so that it follows the fragment's
            // lifecycle events.
            permissionObserver = PermissionRequester(
                requireActivity().activityResultRegistry,
                ActivityFunction(this, 1)
            )
            lifecycle.addObserver(permissionObserver)
        }

        override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {
            // attachToRoot is false because the pager, not this call, adds the view to its
            // container.
            val rootView = inflater.inflate(
                R.layout.fragment_intro_notification_start,
                container,
                false
            )
            rootView.findViewById<View>(R.id.intro_notification_start_continue)
                .setOnClickListener(
                    IntroNotificationPermissionClickListener(this)
                )
            rootView.findViewById<View>(R.id.intro_notification_start_cancel)
                .setOnClickListener(
                    IntroNotificationSettingsClickListener(this)
                )
            return rootView

        }
    }

    class IntroNotificationTime : Fragment() {
        val viewModel: IntroNotificationViewModel by activityViewModels()
        lateinit var timeEarlyOptionView: DoubleLabeledCheckBox
        lateinit var timeMorningOptionView: DoubleLabeledCheckBox
        lateinit var timeLunchOptionView: DoubleLabeledCheckBox
        lateinit var timeAfternoonOptionView: DoubleLabeledCheckBox
        lateinit var timeEveningOptionView: DoubleLabeledCheckBox
        lateinit var timeNightOptionView: DoubleLabeledCheckBox
        lateinit var confirmButton: Button
        var selectedTime: String? = null

        override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {
            val rootView = inflater.inflate(
                R.layout.fragment_intro_notification_time,
                container,
                false
            )
            // Each option carries a 24-hour time string as its tag. These are the same strings the
            // confirm fragment's onResume matches, for example "13:00" for the lunch option.
            timeEarlyOptionView = rootView.findViewById<DoubleLabeledCheckBox>(R.id.time_early).apply {
                tag = "6:00"
            }
            timeMorningOptionView = rootView.findViewById<DoubleLabeledCheckBox>(R.id.time_morning).apply {
                tag = "9:00"
            }
            timeLunchOptionView = rootView.findViewById<DoubleLabeledCheckBox>(R.id.time_lunch).apply {
                tag = "13:00"
            }
            timeAfternoonOptionView =
                rootView.findViewById<DoubleLabeledCheckBox>(R.id.time_afternoon).apply {
                    tag = "16:00"
                }
            timeEveningOptionView =
                rootView.findViewById<DoubleLabeledCheckBox>(R.id.time_evening).apply {
                    tag = "19:00"
                }
            timeNightOptionView = rootView.findViewById<DoubleLabeledCheckBox>(R.id.time_night).apply {
                tag = "22:00"
            }
            // One listener instance is shared by all six time options.
            val clickListener = ActivityClickListener(
                this,
                3
            )
            listOf(
                timeEarlyOptionView,
                timeMorningOptionView,
                timeLunchOptionView,
                timeAfternoonOptionView,
                timeEveningOptionView,
                timeNightOptionView
            ).forEach { view ->
                view.setOnClickListener(clickListener)
            }

            confirmButton = rootView.findViewById(R.id.intro_notification_time_confirm)
            confirmButton.setOnClickListener(
                IntroNotificationTimeClickListener(
                    this
                )
            )
            return rootView
        }
    }

    class IntroNotificationConfirmFragment : BaseFragment() {

        /**
         * Set in onCreateView and filled in onResume, so onResume relies on the view already
         * existing.
         */
        lateinit var periodTextView: TextView
        private lateinit var timeTextView: TextView

        fun showConfirmTime(time: String) {
            // The time string is parsed into a Date. If parse returns null, the current time is
            // used instead.
            val sdf = SimpleDateFormat("hh:mm", Locale.getDefault())
            try {
                val date: Date = sdf.parse(time) ?: Date()
                val calendar = Calendar.getInstance(Locale.US)
                calendar.setTime(date)
                // The minute chooses the display template: "9:00" has minute 0 and uses the short
                // template, while a value such as "6:30" uses the long one. The chosen string is
                // then used as a SimpleDateFormat pattern.
                val template = when (calendar[Calendar.MINUTE]) {
                    0 -> {
                        getString(R.string.intro_notification_confirm_time_short)
                    }

                    else -> {
                        getString(R.string.intro_notification_confirm_time_long)
                    }
                }
                // Format the output
                val formattedTime = SimpleDateFormat(template, Locale.getDefault()).format(date)
                timeTextView.setText(
                    getString(R.string.intro_notification_confirm_message, formattedTime)
                )
            } catch (_: ParseException) {
                // We won't set a view item if there is some kind of parsing error
            }
        }

        override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {
            val rootView = inflater.inflate(
                R.layout.fragment_intro_notification_confirm,
                container,
                false
            )
            periodTextView = rootView.findViewById(R.id.intro_notification_confirm_period)
            timeTextView = rootView.findViewById(R.id.intro_notification_confirm_time)
            // Safe calls mean a layout without one of these buttons is skipped rather than
            // crashing. The two IntroNotificationClickListener instances differ only in their
            // second argument.
            rootView.findViewById<Button>(R.id.intro_notification_confirm_yes)?.setOnClickListener(
                IntroNotificationClickListener(this, 0)
            )
            rootView.findViewById<Button>(R.id.intro_notification_confirm_change)?.let { changeButton ->
                changeButton.setOnClickListener(
                    TimePickerClickListener(
                        changeButton,
                        this,
                        0
                    )
                )
            }
            rootView.findViewById<Button>(R.id.intro_notification_confirm_cancel)?.setOnClickListener(
                IntroNotificationClickListener(this, 1)
            )
            return rootView
        }

        override fun onResume() {
            super.onResume()
            // The value is expected to be one of the time option tags. Anything else, including an
            // unset value, falls to the else branch and shows the night label.
            val timeOfDay = AppPreferences.getStringOrEmpty(
                "preference_scheduled_study_notifications_time"
            )
            // Made visible on every resume, whatever its state in the layout.
            periodTextView.visibility = View.VISIBLE
            val period: String = when (timeOfDay) {
                // 24-hour times, as set in the time option tags
                "6:00" -> getString(R.string.intro_notification_time_early)

                "9:00" -> getString(R.string.intro_notification_time_morning)

                "13:00" -> getString(R.string.intro_notification_time_lunch)

                "16:00" -> getString(R.string.intro_notification_time_afternoon)

                "19:00" -> getString(R.string.intro_notification_time_evening)

                "22:00" -> getString(R.string.intro_notification_time_night)

                else -> getString(R.string.intro_notification_time_night)
            }
            periodTextView.text = getString(R.string.intro_notification_confirm_title, period)
            // The same raw string is formatted for the time line. If parsing fails, timeTextView
            // keeps its previous text.
            showConfirmTime(timeOfDay)
        }

        /**
         * Only events whose taskId is 28 act, and all others are ignored. The progress dialog is
         * dismissed by its tag before the main activity starts.
         */
        fun onEventMainThread(event: IKnowCoroutine.TaskFinishedEvent) {
            if (event.taskId == 28) {
                DialogHelper.dismissFragmentByTag(
                    requireActivity(),
                    "dialog:ProgressDialogFragment"
                )
                AnalyticsHelper.startMainActivity(requireActivity())
            }
        }

    }

    companion object {
        /**
         * Bundle key for the pager's current page index.
         */
        private const val INSTANCE_STATE_CURRENT_PAGE = "currentPage"
    }
}
