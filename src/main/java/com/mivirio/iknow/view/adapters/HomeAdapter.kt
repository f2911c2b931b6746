/*
 * Builds and binds the rows of the home screen list as a RecyclerView adapter. Callers assign the
 * public data fields (streak, goals, course lists, notifications, study results, ready counts) and
 * then call buildItems. buildItems turns those fields into an ordered list of view-type/value
 * pairs and refreshes the whole list. onCreateViewHolder picks a holder class for each view type,
 * and onBindViewHolder casts each pair's value back to the type that buildItems stored for it. A
 * few rows also read adapter fields directly at bind time, so the fields and the rows agree only
 * if buildItems runs after each change. Course rows finish binding in bindCourse, which reads the
 * course's primary action on an IO coroutine and applies it on the main thread.
 */
package com.mivirio.iknow.view.adapters

import adapter.FadeInAdapter
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.mivirio.iknow.R
import com.mivirio.iknow.manager.SessionManager
import com.mivirio.iknow.model.Course
import com.mivirio.iknow.model.DailyStudyResults
import com.mivirio.iknow.model.ext.CourseAction
import com.mivirio.iknow.model.ext.WeeklyStudyResult
import com.mivirio.iknow.notifications.model.SiteNotification
import com.mivirio.iknow.preference.AppPreference
import com.mivirio.iknow.utils.DateUtils
import com.mivirio.iknow.utils.HtmlUtils
import com.mivirio.iknow.utils.StringUtils
import com.mivirio.iknow.view.EventClickListener
import com.mivirio.iknow.view.ResultClickListener
import com.mivirio.iknow.view.StudyProgressPagerAdapter
import com.mivirio.iknow.view.TipClickListener
import formatting.Ordinals
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.prefs.AppPreferences
import analytics.AnalyticsHelper

/**
 * Extends FadeInAdapter, whose onBindViewHolder is called at the end of every bind in this class.
 */
class HomeAdapter : FadeInAdapter() {

    /**
     * First is the current streak and second the best streak, both shown with the home_screen_days
     * plural. The daily section is added only when this and dailyStudyResults are both non-null.
     */
    var streakData: Pair<Int, Int>? = null
    /**
     * Weekly target duration in milliseconds. It goes to the weekly graph together with the weekly
     * results, and the weekly header formats it as hours and minutes, so zero shows as 0m.
     */
    var weeklyStudyTargetMillis: Long = 0

    /**
     * Flat row model. Each ValuePair holds a view type, read back as index, and the value that the
     * matching bind branch casts: for example a Pair<Int, Int> for the guided-study row or a
     * Course for a course row.
     */
    val items = ArrayList<ValuePair>()

    /**
     * Counts for the guided-study row, copied into items by buildItems. At -1 neither count is
     * above zero, so the row shows the no-items-available state unless there are no focused
     * courses.
     */
    var itemsNotReady: Int = -1
    var itemsReady: Int = -1

    /**
     * Read at bind time and not copied into items, so a change only shows once the guided-study
     * row is rebound, for example by buildItems.
     */
    var guidedStudyLoading = false

    /**
     * Rebuilds items in display order: at most one account banner, the guided-study row, the site
     * notifications with no stored preference, the optional daily section, the weekly section, the
     * optional period section, the progress section, then the study and review courses, each group
     * under its own header. It ends with a full data-set change.
     */
    fun buildItems() {
        // Clearing first makes each call replace the rows, so calling it twice does not duplicate
        // them.
        items.clear()
        // The banner checks run in order and the first match wins: not onboarded, trial with
        // sessions left, trial with none left, expired contract, then contract expiring within a
        // week.
        if (!SessionManager.isOnboarded) {
            items.add(ValuePair(VIEW_TYPE_BANNER_REGISTER, null))
        } else if (SessionManager.isTrial && SessionManager.sessionsRemaining > 0) {
            items.add(
                ValuePair(
                    VIEW_TYPE_BANNER_TRIAL_SESSION_REMAINING,
                    null
                )
            )
        } else if (SessionManager.isTrial && SessionManager.sessionsRemaining == 0) {
            items.add(ValuePair(VIEW_TYPE_BANNER_TRIAL_SESSION_ENDED, null))
        } else {
            // A missing or unparseable expiry date never counts as expired.
            val contractExpiresAt = SessionManager.currentUser?.contractExpiresAt
            if (contractExpiresAt != null && DateUtils.parseDateTime(contractExpiresAt)?.before(Date()) == true) {
                items.add(ValuePair(VIEW_TYPE_BANNER_EXPIRED, null))
            } else {
                val user = SessionManager.currentUser
                // This is reached only when the contract is not yet past its date, so expiringSoon
                // covers dates from now up to seven days ahead. Group, long-term and open-ended
                // contracts never get the banner.
                val expiringSoon = if (user == null) {
                    false
                } else if (user.trial) {
                    user.sessionsRemaining <= 0L
                } else if (user.contractGroup || user.longTerm || user.contractExpiresAt == null) {
                    false
                } else {
                    // The contract ends within the next seven days
                    val weekFromNow = Date(System.currentTimeMillis() + 604800000L)
                    val expiresAt = DateUtils.parseDateTime(user.contractExpiresAt)
                    expiresAt != null && expiresAt.before(weekFromNow)
                }
                if (expiringSoon) {
                    items.add(ValuePair(VIEW_TYPE_BANNER_EXPIRING, null))
                }
            }
        }
        // Always added, even while guided study is loading. The pair is (not ready, ready), in the
        // order the guided-study bind branch reads it.
        items.add(ValuePair(VIEW_TYPE_GUIDED_STUDY_ITEMS, Pair(itemsNotReady, itemsReady)))
        siteNotifications.forEach { siteNotification ->
            val preferenceKey = String.format(
                Locale.US,
                "preference_site_notifications_%d",
                siteNotification.id
            )
            val preferenceValue = AppPreferences.getInt(
                preferenceKey,
                -1
            )
            // Only notifications without a stored preference value are shown
            if (preferenceValue <= -1) {
                items.add(ValuePair(VIEW_TYPE_SITE_NOTIFICATION, siteNotification))
            }
        }
        // The daily header and its row are added together, so the header never appears without its
        // data.
        if (dailyStudyResults != null && streakData != null) {
            items.add(ValuePair(VIEW_TYPE_DAILY_HEADER, null))
            items.add(ValuePair(VIEW_TYPE_DAILY_STUDY, Pair(dailyStudyResults, streakData)))
        }
        items.add(ValuePair(VIEW_TYPE_WEEKLY_HEADER, null))
        items.add(ValuePair(VIEW_TYPE_WEEKLY_STUDY, Pair(weeklyStudyResults, weeklyStudyTargetMillis)))
        // The period section needs a contract-group user and the same daily results that feed the
        // daily section.
        if (SessionManager.currentUser?.contractGroup == true && dailyStudyResults != null) {
            items.add(ValuePair(VIEW_TYPE_PERIOD_HEADER, null))
            items.add(ValuePair(VIEW_TYPE_PERIOD_STUDY, dailyStudyResults))
        }
        items.add(ValuePair(VIEW_TYPE_PROGRESS_HEADER, null))
        items.add(ValuePair(VIEW_TYPE_PROGRESS, dailyGoals))
        // An empty course list also drops its header, so the plural header is only ever bound with
        // a count of one or more.
        if (coursesToStudy.isNotEmpty()) {
            items.add(ValuePair(VIEW_TYPE_STUDY_HEADER, null))
            coursesToStudy.forEach { items.add(ValuePair(VIEW_TYPE_COURSE_STUDY, it)) }
        }
        if (coursesToReview.isNotEmpty()) {
            items.add(ValuePair(VIEW_TYPE_REVIEW_HEADER, null))
            coursesToReview.forEach { items.add(ValuePair(VIEW_TYPE_COURSE_REVIEW, it)) }
        }
        // Full refresh: every row rebinds, which also picks up the current guidedStudyLoading flag
        // and weekly target.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    /**
     * Returns the stored view type, so the when blocks in onCreateViewHolder and onBindViewHolder
     * must handle the same constants that buildItems adds.
     */
    override fun getItemViewType(position: Int): Int = items[position].index

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        // All headers share one holder class, and course study and review rows share another. The
        // bind branch chooses the text by viewType, not by holder class.
        return when (viewType) {
            VIEW_TYPE_BANNER_REGISTER,
            VIEW_TYPE_BANNER_EXPIRING,
            VIEW_TYPE_BANNER_EXPIRED,
            VIEW_TYPE_BANNER_TRIAL_SESSION_REMAINING,
            VIEW_TYPE_BANNER_TRIAL_SESSION_ENDED -> {
                // All five banners share this layout. onBindViewHolder casts the item view to
                // TextView, so the layout's root must be a TextView.
                val view = inflater.inflate(R.layout.list_item_home_banner, parent, false)
                CourseViewHolder(
                    view
                )
            }

            VIEW_TYPE_SITE_NOTIFICATION -> NotificationViewHolder(this, inflater, parent)

            VIEW_TYPE_PROGRESS_HEADER,
            VIEW_TYPE_STUDY_HEADER,
            VIEW_TYPE_REVIEW_HEADER,
            VIEW_TYPE_WEEKLY_HEADER,
            VIEW_TYPE_DAILY_HEADER,
            VIEW_TYPE_PERIOD_HEADER -> HomeHeaderViewHolder(inflater, parent)

            VIEW_TYPE_COURSE_REVIEW,
            VIEW_TYPE_COURSE_STUDY -> HomeCourseViewHolder(this, inflater, parent)

            VIEW_TYPE_PROGRESS -> ProgressViewHolder(inflater, parent)
            VIEW_TYPE_WEEKLY_STUDY -> WeeklyStudyViewHolder(inflater, parent)
            VIEW_TYPE_PERIOD_STUDY -> PeriodStudyViewHolder(inflater, parent)
            VIEW_TYPE_DAILY_STUDY -> HomeDailyStudyViewHolder(inflater, parent)

            VIEW_TYPE_GUIDED_STUDY_ITEMS -> ReadyItemsViewHolder(inflater, parent)

            else -> HomeCourseViewHolder(this, inflater, parent)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // data is whatever buildItems stored for this row, and each branch below casts it back to
        // that type.
        val viewType = getItemViewType(position)
        val data = items[position].value

        when (viewType) {
            VIEW_TYPE_BANNER_REGISTER,
            VIEW_TYPE_BANNER_EXPIRING,
            VIEW_TYPE_BANNER_EXPIRED,
            VIEW_TYPE_BANNER_TRIAL_SESSION_REMAINING,
            VIEW_TYPE_BANNER_TRIAL_SESSION_ENDED -> {
                val notificationViewHolder = holder as CourseViewHolder
                val view = notificationViewHolder.itemView as TextView
                // Each banner sets its own text, background and EventClickListener code. Both
                // trial banners reuse the register background.
                when (viewType) {
                    VIEW_TYPE_BANNER_REGISTER -> {
                        view.setText(R.string.home_screen_show_registration)
                        view.setBackgroundResource(R.drawable.list_item_home_banner_register_background)
                        view.setOnClickListener(
                            EventClickListener(5)
                        )
                    }

                    VIEW_TYPE_BANNER_EXPIRING -> {
                        view.setText(R.string.home_screen_show_account_expiring)
                        view.setBackgroundResource(R.drawable.list_item_home_banner_expiring_background)
                        view.setOnClickListener(
                            EventClickListener(6)
                        )
                    }

                    VIEW_TYPE_BANNER_EXPIRED -> {
                        view.setText(R.string.home_screen_show_account_expired)
                        view.setBackgroundResource(R.drawable.list_item_home_banner_expired_background)
                        view.setOnClickListener(
                            EventClickListener(7)
                        )
                    }

                    VIEW_TYPE_BANNER_TRIAL_SESSION_REMAINING -> {
                        // The count of remaining sessions is read from SessionManager at bind
                        // time, not from items.
                        view.text = notificationViewHolder.context.getString(
                            R.string.home_screen_show_trial_session_remaining,
                            SessionManager.sessionsRemaining
                        )
                        view.setBackgroundResource(R.drawable.list_item_home_banner_register_background)
                        view.setOnClickListener(
                            EventClickListener(8)
                        )
                    }

                    VIEW_TYPE_BANNER_TRIAL_SESSION_ENDED -> {
                        view.setText(R.string.home_screen_show_trial_session_ended)
                        view.setBackgroundResource(R.drawable.list_item_home_banner_register_background)
                        view.setOnClickListener(
                            EventClickListener(9)
                        )
                    }
                }
            }

            VIEW_TYPE_SITE_NOTIFICATION -> {
                val notificationViewHolder = holder as NotificationViewHolder
                val notification = data as SiteNotification
                notificationViewHolder.messageView.text = HtmlUtils.fromHtml(notification.message)
                // LinkMovementMethod makes links inside the HTML message respond to taps.
                notificationViewHolder.messageView.movementMethod = LinkMovementMethod.getInstance()
                // A dismissed notification hides its close button, and the close listener is only
                // attached when the button is shown.
                notificationViewHolder.closeButton.visibility =
                    if (notification.dismissed) View.GONE else View.VISIBLE
                if (!notification.dismissed) {
                    notificationViewHolder.closeButton.isClickable = true
                    notificationViewHolder.closeButton.setOnClickListener(
                        ResultClickListener(
                            notification,
                            notificationViewHolder.listener,
                            notificationViewHolder,
                            1
                        )
                    )
                }
            }

            VIEW_TYPE_GUIDED_STUDY_ITEMS -> {
                // While loading, INVISIBLE keeps the row's layout size. The count and the button
                // return on the next bind once loading is off.
                if (guidedStudyLoading) {
                    val holder = holder as ReadyItemsViewHolder
                    holder.itemCount.visibility = View.INVISIBLE
                    holder.startLearningButton.visibility = View.INVISIBLE
                    holder.description.text = null
                } else {
                    val readyItems = data as Pair<Int, Int>
                    val holder = holder as ReadyItemsViewHolder
                    val notReadyCount = readyItems.first
                    val readyCount = readyItems.second
                    val context = holder.context
                    holder.startLearningButton.visibility = View.VISIBLE
                    // The branch order matters. No focused courses wins over any counts, then
                    // ready items, then not-ready items, and otherwise nothing is available. For
                    // example, (not ready 4, ready 0) with one focused course shows the not-ready
                    // plural for 4, with the count view hidden.
                    if (SessionManager.focusedInProgress.size + SessionManager.focusedCompleted.size == 0) {
                        holder.itemCount.visibility = View.GONE
                        holder.description.text = context.getString(R.string.guided_study_no_courses)
                        holder.startLearningButton.text = context.getString(R.string.guided_study_button_find_course)
                        holder.startLearningButton.setOnClickListener(EventClickListener(10))
                    } else if (readyCount > 0) {
                        holder.itemCount.visibility = View.VISIBLE
                        val description = StringUtils.getQuantityString(R.plurals.guided_study_items_ready, readyCount)
                        holder.itemCount.text = readyCount.toString()
                        holder.description.text = HtmlUtils.fromHtml(description)
                        holder.startLearningButton.text = context.getString(R.string.guided_study_button_study)
                        holder.startLearningButton.setOnClickListener(EventClickListener(11))
                    } else if (notReadyCount > 0) {
                        holder.itemCount.visibility = View.GONE
                        val description = StringUtils.getQuantityString(R.plurals.guided_study_no_items_ready, notReadyCount)
                        holder.itemCount.text = notReadyCount.toString()
                        holder.description.text = HtmlUtils.fromHtml(description)
                        holder.startLearningButton.text = context.getString(R.string.guided_study_button_study)
                        holder.startLearningButton.setOnClickListener(EventClickListener(12))
                    } else {
                        holder.itemCount.visibility = View.GONE
                        holder.description.text = context.getString(R.string.guided_study_no_items_available)
                        holder.startLearningButton.text = context.getString(R.string.guided_study_button_find_course)
                        holder.startLearningButton.setOnClickListener(EventClickListener(13))
                    }
                }
            }

            VIEW_TYPE_DAILY_HEADER -> {
                val holder = holder as HomeHeaderViewHolder
                // Each header binds a title, a subtitle, an icon and its own HeaderClick listener
                // class.
                val listener = HeaderClick0Listener()
                val title = holder.context.getString(R.string.home_screen_daily_study)
                val subtitle = holder.context.getString(R.string.home_screen_notifications)
                holder.bind(
                    title,
                    subtitle,
                    R.drawable.ic_notifications_blue_gray_light_18dp,
                    listener
                )
            }

            VIEW_TYPE_DAILY_STUDY -> {
                // The pair holds the daily results list and the (current, best) streak pair that
                // buildItems put together.
                val dailyStudyPair = data as Pair<List<DailyStudyResults>, Pair<Int, Int>>
                val holder = holder as HomeDailyStudyViewHolder
                val dailyStudyData = dailyStudyPair.first
                val streak = dailyStudyPair.second
                val resources = holder.resources
                val calendarView = holder.calendarView
                val viewPager = calendarView.viewPager
                // The callback asks HomeFragment to scroll this row into view and show the day's tip.
                viewPager.adapter = StudyProgressPagerAdapter(calendarView.context, dailyStudyData) { popup, anchor, x, y ->
                    de.greenrobot.event.EventBus.getDefault().post(com.mivirio.iknow.view.popup.StudyProgressPopup.DisplayStudyPopupEvent(popup, anchor, x, y, holder.bindingAdapterPosition))
                }
                // setViewPager runs after the pager adapter is replaced, and the current page is
                // set last, to 3.
                calendarView.pageIndicator.setViewPager(viewPager)
                viewPager.currentItem = 3
                // Worked cases: current 3 and best 5 give the small flame, a hot current value and
                // a cold best value. Current 5 and best 5 give the big flame with both values hot.
                // Current 0 gives no flame and a cold current value.
                holder.currentStreakValue.text =
                    StringUtils.getQuantityString(R.plurals.home_screen_days, streak.first)
                holder.currentStreakValue.setTextColor(
                    if (streak.first == 0) {
                        ResourcesCompat.getColor(resources, R.color.daily_study_streak_cold, null)
                    } else {
                        ResourcesCompat.getColor(resources, R.color.daily_study_streak_hot, null)
                    }
                )
                val flameIcon = if (streak.first == 0) {
                    R.drawable.ic_flame_none_24dp
                } else if (streak.first < streak.second) {
                    R.drawable.ic_flame_small_24dp
                } else {
                    R.drawable.ic_flame_big_24dp
                }
                holder.flameIcon.setImageResource(flameIcon)
                holder.bestStreakValue.text =
                    StringUtils.getQuantityString(R.plurals.home_screen_days, streak.second)
                holder.bestStreakValue.setTextColor(
                    if (streak.first < streak.second) {
                        ResourcesCompat.getColor(resources, R.color.daily_study_streak_cold, null)
                    } else {
                        ResourcesCompat.getColor(resources, R.color.daily_study_streak_hot, null)
                    }
                )
            }

            VIEW_TYPE_WEEKLY_HEADER -> {
                val holder = holder as HomeHeaderViewHolder
                val header1 = holder.context.getString(R.string.home_screen_weekly_study)
                // The target duration is read as hours and minutes of a GMT time
                val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.US)
                calendar.timeInMillis = weeklyStudyTargetMillis
                val hours = calendar.get(Calendar.HOUR_OF_DAY)
                val minutes = calendar.get(Calendar.MINUTE)
                // For example, 5400000 ms gives 1h 30m, 7200000 gives 2h and 1800000 gives 30m.
                // When hours is zero only minutes show, so a target of 0 reads 0m.
                val header2 = if (hours > 0 && minutes > 0) {
                    "${hours}h ${minutes}m"
                } else if (hours > 0 && minutes == 0) {
                    "${hours}h"
                } else {
                    "${minutes}m"
                }
                holder.bind(
                    header1,
                    holder.context.getString(R.string.home_screen_weekly_study_target, header2),
                    R.drawable.ic_alarm_blue_gray_light_18dp,
                    HeaderClick4Listener()
                )
            }

            VIEW_TYPE_WEEKLY_STUDY -> {
                val weeklyDataPair = data as Pair<List<WeeklyStudyResult>, Long>
                val holder = holder as WeeklyStudyViewHolder
                val graph = holder.weeklyStudyGraph
                // The popup callbacks here and in the daily row read bindingAdapterPosition when
                // they fire, so they report the row's position at tap time rather than at bind
                // time.
                graph.setData(weeklyDataPair.first) { popup, anchor, x, y ->
                    de.greenrobot.event.EventBus.getDefault().post(com.mivirio.iknow.view.popup.StudyProgressPopup.DisplayStudyPopupEvent(popup, anchor, x, y, holder.bindingAdapterPosition))
                }
                // dailyTarget is assigned before updateMaxStudyTime, so that call runs with the
                // new data and target in place. invalidate then requests a redraw.
                graph.dailyTarget = weeklyDataPair.second
                graph.updateMaxStudyTime()
                graph.invalidate()
            }

            VIEW_TYPE_PERIOD_HEADER -> {
                val holder = holder as HomeHeaderViewHolder
                val title = holder.context.getString(R.string.home_screen_period_stats)
                // periodStartDay.value must be a Number and is narrowed to Int. The value 30
                // selects the period_last_day string, and any other day goes through
                // Ordinals.getOrdinal.
                val startDay = (AppPreference.periodStartDay.value as Number).toInt()
                val day = if (startDay == 30) {
                    AnalyticsHelper.getString(R.string.period_last_day)
                } else {
                    Ordinals.getOrdinal(startDay)
                }
                val subtitle = holder.context.getString(
                    R.string.home_screen_period_stats_details,
                    day
                )
                holder.bind(
                    title,
                    subtitle,
                    R.drawable.ic_alarm_blue_gray_light_18dp,
                    HeaderClick5Listener()
                )
            }

            VIEW_TYPE_PERIOD_STUDY -> {
                val dailyStudyResults = data as List<DailyStudyResults>
                val holder = holder as PeriodStudyViewHolder
                val periodStudyView = holder.periodStudyView
                val viewPager = periodStudyView.pager
                // A new pager adapter is set on every bind, then the indicator is attached and the
                // pager opens at page 11.
                viewPager.adapter =
                    StudyProgressPagerAdapter(periodStudyView, periodStudyView.context, dailyStudyResults)
                periodStudyView.pageIndicator.setViewPager(viewPager)
                viewPager.currentItem = 11
            }

            VIEW_TYPE_PROGRESS_HEADER -> {
                val holder = holder as HomeHeaderViewHolder
                val listener = HeaderClick1Listener()
                val title = holder.context.getString(R.string.home_screen_progress)
                val subtitle = holder.context.getString(R.string.home_screen_progress_details)
                holder.bind(
                    title,
                    subtitle,
                    R.drawable.ic_target_blue_gray_light_18dp,
                    listener
                )
            }

            VIEW_TYPE_PROGRESS -> {
                val holder = holder as ProgressViewHolder
                // The counts are first, second and third for the learning, familiar and mastered
                // cells. Each container's ToastClickListener gets the whole triple plus 0, 1 or 2,
                // in that same order.
                val counts = data as Triple<Int, Int, Int>
                holder.learningCount.text = counts.first.toString()
                holder.learningContainer.setOnClickListener(ToastClickListener(counts, 0))
                holder.familiarCount.text = counts.second.toString()
                holder.familiarContainer.setOnClickListener(ToastClickListener(counts, 1))
                holder.masteredCount.text = counts.third.toString()
                holder.masteredContainer.setOnClickListener(ToastClickListener(counts, 2))
            }

            VIEW_TYPE_STUDY_HEADER -> {
                val context = holder.itemView.resources
                // The list size is passed both as the plural quantity and as the format argument,
                // so 3 courses picks the form for 3 and prints 3. The size is read from
                // coursesToStudy now, not from items.
                val header1 = context.getQuantityString(
                    R.plurals.home_screen_ready_to_study_title,
                    coursesToStudy.size, coursesToStudy.size
                )
                val holder = holder as HomeHeaderViewHolder
                // The subtitle is the title resource of the study sort order stored in
                // AppPreferences.
                val header2 = context.getString(AppPreferences.getStudyingCoursesSort().title)
                holder.bind(
                    header1,
                    header2,
                    R.drawable.ic_sort_blue_gray_light_18dp,
                    HeaderClick2Listener()
                )
            }

            VIEW_TYPE_COURSE_STUDY,
            VIEW_TYPE_COURSE_REVIEW -> {
                val holder = holder as HomeCourseViewHolder
                val course = data as Course
                val progressBar = holder.progressBar
                val completedView = holder.checkIcon
                val nextStudyValue = holder.statsItem3Value
                val nextStudyLabel = holder.statsItem3Label
                val progressText = holder.progressText
                holder.titleView.text = course.title
                // The primary action is read on an IO coroutine. The rest of this branch binds
                // synchronously and does not wait for it.
                CoroutineScope(Dispatchers.IO).launch {
                    holder.bindCourse(course)
                }
                val itemsProgress = course.itemsProgress
                // At 100 the check icon replaces the percentage. Otherwise a value such as 42
                // shows as 42%, and Locale.US keeps the digits ASCII.
                if (itemsProgress == 100) {
                    progressText.visibility = View.GONE
                    completedView.visibility = View.VISIBLE
                } else {
                    completedView.visibility = View.GONE
                    progressText.visibility = View.VISIBLE
                    progressText.text = String.format(Locale.US, "%d%%", itemsProgress)
                }
                // Primary and secondary progress both get the same value.
                progressBar.progress = itemsProgress
                progressBar.secondaryProgress = itemsProgress
                val studiedItemsCount = course.studiedItemsCount
                val studiableItemsCount = course.studiableItemsCount
                // Example: 12 studied of 40 studiable renders as 12 followed by a smaller /40 from
                // the small HTML tag.
                holder.statsItem1Value.text = HtmlUtils.fromHtml(
                    String.format("%d<small>/%d</small>", studiedItemsCount, studiableItemsCount)
                )
                val studyTime = course.studyTime
                holder.statsItem2Value.text = StringUtils.formatDuration(studyTime)
                val weakItemCount = course.weakItemCount
                val studyNextAt = course.studyNextAt
                // && binds tighter than ||, so the not-started text shows when there is no next
                // study time, or when the course has neither study time nor progress. Otherwise
                // the weak items decide: with none the row shows the time until the next study,
                // and with some it shows their count.
                if (studyTime == 0L && itemsProgress == 0 || studyNextAt == null) {
                    nextStudyLabel.setText(R.string.course_see_next_at)
                    nextStudyValue.setText(R.string.course_next_study_not_started)
                } else if (weakItemCount == 0) {
                    nextStudyLabel.setText(R.string.course_see_next_at)
                    val context = holder.context
                    // Time left until the next study, in the largest whole unit
                    val minutes = ((studyNextAt.time - System.currentTimeMillis()) / 1000).toInt() / 60
                    // Each unit is integer-divided from the one before, taking months as 30 days
                    // and years as 12 such months. For example, 2 days 5 hours ahead gives 3180
                    // minutes, 53 hours, 2 days and 0 months, so time_day is used with 2. A time
                    // already past makes every unit zero or negative and falls through to one
                    // minute.
                    val hours = minutes / 60
                    val days = hours / 24
                    val months = days / 30
                    val years = months / 12
                    val timeLeft = if (years > 0) {
                        context.resources.getQuantityString(R.plurals.time_year, years, years)
                    } else if (months > 0) {
                        context.resources.getQuantityString(R.plurals.time_month, months, months)
                    } else if (days > 0) {
                        context.resources.getQuantityString(R.plurals.time_day, days, days)
                    } else if (hours > 0) {
                        context.resources.getQuantityString(R.plurals.time_hour, hours, hours)
                    } else if (minutes > 0) {
                        context.resources.getQuantityString(R.plurals.time_minute, minutes, minutes)
                    } else {
                        context.resources.getQuantityString(R.plurals.time_minute, 1, 1)
                    }
                    nextStudyValue.text = timeLeft
                } else {
                    // When weak items exist, the label switches to ready items and shows their
                    // count.
                    nextStudyLabel.setText(R.string.course_ready_items)
                    nextStudyValue.text = holder.resources.getQuantityString(
                        R.plurals.course_ready_items_count,
                        weakItemCount,
                        weakItemCount
                    )
                }
                // The whole row uses ActionClickListener and CourseLongClickListener with 0, while
                // bindCourse gives the start button TipClickListener and CourseLongClickListener
                // with 1.
                holder.itemView.setOnClickListener(ActionClickListener(course, 0))
                holder.itemView.setOnLongClickListener(CourseLongClickListener(course, 0))
            }

            VIEW_TYPE_REVIEW_HEADER -> {
                val context = holder.itemView.resources
                val header1 = context.getQuantityString(
                    R.plurals.home_screen_ready_to_review_title,
                    coursesToReview.size, coursesToReview.size
                )
                val holder = holder as HomeHeaderViewHolder
                val header2 = context.getString(AppPreferences.getReviewingCoursesSort().title)
                holder.bind(
                    header1,
                    header2,
                    R.drawable.ic_sort_blue_gray_light_18dp,
                    HeaderClick3Listener()
                )
            }
        }
        // Runs after the type-specific binding, for every view type.
        super.onBindViewHolder(holder, position)
    }

    /**
     * The default zeros bind as 0 in all three progress cells until a caller assigns real counts.
     */
    var dailyGoals: Triple<Int, Int, Int> = Triple(0, 0, 0)

    /**
     * Shown in list order. The study and review headers read these sizes at bind time.
     */
    var coursesToStudy: List<Course> = emptyList()
    var coursesToReview: List<Course> = emptyList()

    /**
     * buildItems filters these by a stored preference for each id. The dismissed flag only hides
     * the close button.
     */
    var siteNotifications: List<SiteNotification> = emptyList()
    /**
     * Null leaves out both the daily section and the period section.
     */
    var dailyStudyResults: List<DailyStudyResults>? = null
    /**
     * The weekly row is always bound, even when this list is empty.
     */
    var weeklyStudyResults: List<WeeklyStudyResult> = emptyList()

    class HeaderClickEvent(val position: Int) {
        init {
            Bundle()
        }
    }

    /**
     * View type ids. Their numeric values only need to be distinct, because display order comes
     * from buildItems and not from these numbers.
     */
    private companion object {
        const val VIEW_TYPE_BANNER_REGISTER = 0
        const val VIEW_TYPE_BANNER_EXPIRING = 1
        const val VIEW_TYPE_BANNER_EXPIRED = 2
        const val VIEW_TYPE_BANNER_TRIAL_SESSION_REMAINING = 3
        const val VIEW_TYPE_BANNER_TRIAL_SESSION_ENDED = 4
        const val VIEW_TYPE_SITE_NOTIFICATION = 5
        const val VIEW_TYPE_GUIDED_STUDY_ITEMS = 6
        const val VIEW_TYPE_DAILY_HEADER = 7
        const val VIEW_TYPE_DAILY_STUDY = 8
        const val VIEW_TYPE_WEEKLY_HEADER = 9
        const val VIEW_TYPE_WEEKLY_STUDY = 10
        const val VIEW_TYPE_PROGRESS_HEADER = 11
        const val VIEW_TYPE_PROGRESS = 12
        const val VIEW_TYPE_STUDY_HEADER = 13
        const val VIEW_TYPE_COURSE_STUDY = 14
        const val VIEW_TYPE_REVIEW_HEADER = 15
        const val VIEW_TYPE_COURSE_REVIEW = 16
        const val VIEW_TYPE_PERIOD_HEADER = 17
        const val VIEW_TYPE_PERIOD_STUDY = 18
    }
}

/**
 * Finishes a course row. It reads course.getPrimaryAction() on the caller's dispatcher, which is
 * IO when called from onBindViewHolder, then on Main it sets the start, download and spinner views
 * and the start button's listeners.
 */
private suspend fun HomeCourseViewHolder.bindCourse(course: Course) {
    val action = course.getPrimaryAction()
    withContext(Dispatchers.Main) {
        // The row may have been rebound to another course while the action was read.
        val adapter = this@bindCourse.bindingAdapter as? HomeAdapter
        // The check uses reference identity, so it also stops when buildItems has replaced the row
        // with an equal but distinct Course. A missing adapter, or a NO_POSITION index that makes
        // getOrNull return null, ends the block here as well.
        if (adapter?.items?.getOrNull(this@bindCourse.bindingAdapterPosition)?.value !== course) return@withContext
        when(action){
            // COURSE_DOWNLOADING shows only the spinner; every other action shows only the start icon. The
            // download icon is hidden in both cases.
            CourseAction.COURSE_DOWNLOADING -> {
                this@bindCourse.startIcon.visibility = View.GONE
                this@bindCourse.downloadIcon.visibility = View.GONE
                this@bindCourse.downloadSpinner.visibility = View.VISIBLE
            }
            else -> {
                this@bindCourse.startIcon.visibility = View.VISIBLE
                this@bindCourse.downloadIcon.visibility = View.GONE
                this@bindCourse.downloadSpinner.visibility = View.GONE
            }
        }
        // The listeners are set on Main only after the check, so a stale coroutine never binds
        // another course's start button.
        this@bindCourse.startButton.setOnClickListener(
            TipClickListener(
                1,
                course,
                action
            )
        )
        this@bindCourse.startButton.setOnLongClickListener(
            CourseLongClickListener(
                course,
                1
            )
        )
    }
}
