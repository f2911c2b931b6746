package com.mivirio.iknow.activity

import android.content.Intent
import android.view.View
import com.mivirio.iknow.R
import com.mivirio.iknow.view.DoubleLabeledCheckBox
import app.prefs.AppPreferences
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * ActivityClickListener<p>
 *
 * View.OnClickListener implementation shared by several activities.
 */
class ActivityClickListener(
    private val target: Any,
    private val kind: Int
) : View.OnClickListener {

    /**
     * The kind value picks which activity the target must be, and each branch casts to it, so a
     * mismatched kind and target throws ClassCastException. Kinds 0 to 2 have their own branches,
     * and every other value falls to the notification-time branch.
     */
    override fun onClick(view: View) {

        when (kind) {

            // ContractDetailsActivity
            // Opens the purchase plans
            0 -> {

                val activity = target as ContractDetailsActivity

                activity.apply {
                    startActivity(
                        Intent(
                            this,
                            PurchasePlansActivity::class.java
                        )
                    )
                }
            }

            // IntroActivity
            // Next button: advance to the next page or to IntroGoalActivity
            1 -> {

                val activity = target as IntroActivity

                val position = activity.viewPager.currentItem
                // Throws if the ViewPager has no adapter set.
                val adapter = activity.viewPager.adapter!!

                // Advance to the next page if there is one. Otherwise
                // start IntroGoalActivity
                if (position < adapter.itemCount - 1) activity.viewPager.setCurrentItem(
                    position + 1, true
                ) else {

                    activity.startActivity(
                        Intent(
                            activity,
                            IntroGoalActivity::class.java
                        )
                    )
                }
            }

            // IntroGoalActivity
            // Study language button: lets the user choose the study language
            2 -> {

                val activity = target as IntroGoalActivity
                val labels = activity.resources.getStringArray(R.array.entries_list_languages)
                val values = activity.resources.getStringArray(R.array.entryvalues_list_languages)

                // This is -1 when the stored content language is not among the entry values.
                val current = values.toList().indexOf(AppPreferences.getContentLanguage())

                // Create and show a single choice dialog to allow the user to specify
                // their study language
                MaterialAlertDialogBuilder(activity, 0)
                    .setTitle(R.string.settings_search_language_dialog_title)
                    .setSingleChoiceItems(
                        labels,
                        current,
                        LanguageSelectionListener(values, activity)
                    )
                    .setNegativeButton(R.string.dialog_button_cancel, null)
                    .show()
            }

            // IntroNotificationActivity
            // Notification time options: only one can be selected at a time.
            // Allow users to specify when they want to receive notifications.
            else -> {

                val timeholder =
                    target as IntroNotificationActivity.IntroNotificationTime
                val checkbox = view as DoubleLabeledCheckBox
                // Read the state before the reset below, because the reset also unchecks this
                // checkbox.
                val isSelected = checkbox.checkBox.isChecked

                // Reset all timeslots
                listOf(
                    timeholder.timeEarlyOptionView,
                    timeholder.timeMorningOptionView,
                    timeholder.timeLunchOptionView,
                    timeholder.timeAfternoonOptionView,
                    timeholder.timeEveningOptionView,
                    timeholder.timeNightOptionView
                ).forEach { it.setChecked(false) }

                // If the user clicked the selected timeslot, leave it de-selected and
                // hide the confirm button
                if (isSelected) {
                    // Clicking the already selected slot leaves every slot unchecked, so nothing
                    // can be confirmed.
                    timeholder.confirmButton.isEnabled = false
                    timeholder.confirmButton.visibility = View.INVISIBLE
                } else {
                    checkbox.setChecked(true)
                    // The checkbox tag must be a String, or this cast throws.
                    timeholder.selectedTime = checkbox.tag as String
                    timeholder.confirmButton.isEnabled = true
                    timeholder.confirmButton.visibility = View.VISIBLE
                }
            }
        }
    }
}
