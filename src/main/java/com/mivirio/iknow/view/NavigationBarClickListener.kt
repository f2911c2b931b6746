/*
 * Turns a tap on one slot of a study navigation bar into a NavigationBarClickEvent, posted on the
 * default EventBus with the button type that slot holds. The listener keeps only the bar and the
 * slot index. It reads the bar's buttons and slotMode again on every click, so later changes to
 * the bar are reflected without creating a new listener.
 */
package com.mivirio.iknow.view

import de.greenrobot.event.EventBus
import android.view.View
import listener.BaseClickListener
import com.mivirio.iknow.activity.StudyActivity

/**
 * buttonIndex is a zero-based slot: 0 to 3 select the first to fourth buttons, and any other
 * value, 4 included, is treated as the fifth slot.
 */
class NavigationBarClickListener(
    private val navigationBar: StudyNavigationBar,
    private val buttonIndex: Int,
) : BaseClickListener() {

    override fun onClick(v: View) {
        // Each branch posts exactly one event; only slots 2 and 4 can report MORE in place of the
        // button stored on the bar.
        when (buttonIndex) {
            0 -> {
                EventBus.getDefault().post(
                    StudyActivity.NavigationBarClickEvent(navigationBar.firstButton)
                )
            }

            1 -> {
                EventBus.getDefault().post(
                    StudyActivity.NavigationBarClickEvent(navigationBar.secondButton)
                )
            }

            2 -> {
                EventBus.getDefault().post(
                    StudyActivity.NavigationBarClickEvent(
                        // In this layout mode the slot acts as the "more" button
                        when (navigationBar.slotMode) {
                            6 -> StudyNavigationBar.StudyButtonType.MORE

                            else -> navigationBar.thirdButton
                        }
                    )
                )
            }

            3 -> {
                EventBus.getDefault().post(
                    StudyActivity.NavigationBarClickEvent(navigationBar.fourthButton)
                )
            }

            else -> {
                // The last slot reports MORE for slotMode 3 or 6, while the third slot reports
                // MORE only for 6. For example, with slotMode 3 a tap on slot 2 still posts
                // thirdButton, but a tap on slot 4 posts MORE.
                EventBus.getDefault().post(
                    StudyActivity.NavigationBarClickEvent(
                        // In these layout modes the slot acts as the "more" button
                        when (navigationBar.slotMode) {
                            3,
                            6 -> StudyNavigationBar.StudyButtonType.MORE

                            else -> navigationBar.fifthButton
                        }
                    )
                )
            }
        }
    }
}
