package com.mivirio.iknow.fragment.dialog

import de.greenrobot.event.EventBus
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import logging.Logger2

/**
 * Utility class that deals with managing dialog fragments.
 */
class DialogHelper {
    companion object {
        /**
         * Attempt to show a [DialogFragment], posting a new [BaseDialogFragment.DialogShowEvent] to
         * the event bus on success.
         *
         * @param activity The [FragmentActivity] to acquire the fragment manager to show the
         * dialog from.
         * @param fragment The [DialogFragment] instance to show
         * @param tag Tag to use for the new fragment
         * @see BaseDialogFragment.show
         */
        @JvmStatic
        fun showDialog(
            activity: FragmentActivity,
            fragment: BaseDialogFragment,
            tag: String
        ) {
            // A finishing or destroyed activity is skipped silently, and no show event is posted.
            if (isActivityUnavailable(activity)) return

            // show() can throw IllegalStateException once the activity has saved its state. That
            // is logged and the dialog is not shown.
            try {
                fragment.show(activity.supportFragmentManager, tag)
                // Posted only after show() returns without throwing.
                EventBus.getDefault().post(BaseDialogFragment.DialogShowEvent())
            } catch (e: IllegalStateException) {
                Logger2.error(
                    BaseDialogFragment::class.java,
                    "Attempting to commit after activity state was saved.",
                    e
                )
            }
        }

        /**
         * Attempts to dismiss a currently visible [DialogFragment] with a specific tag.
         *
         * @param activity The [FragmentActivity] instance to attempt to dismiss the fragment from.
         * @param tag The tag with which the [DialogFragment] is associated.
         * @see BaseDialogFragment.dismiss
         */
        @JvmStatic
        fun dismissFragmentByTag(activity: FragmentActivity, tag: String?) {
            if (isActivityUnavailable(activity)) return
            // A missing tag, or a fragment under that tag that is not a DialogFragment, returns
            // without doing anything.
            val fragment = activity.supportFragmentManager.findFragmentByTag(tag).let {
                if (it is DialogFragment) it else null
            } ?: return

            // dismiss() commits a transaction, so it can throw the same IllegalStateException
            // after state is saved. The error is logged, not rethrown.
            try {
                fragment.dismiss()
            } catch (e: IllegalStateException) {
                Logger2.error(
                    BaseDialogFragment::class.java,
                    "Attempting to commit after activity state  was saved.",
                    e
                )
            }
        }

        /**
         * Helper method for checking if an activity is finishing/destroyed.
         *
         * @param activity The activity to check
         * @return Returns `true` if the activity is `null`, finishing, or destroyed, otherwise returns `false`
         */
        @JvmStatic
        fun isActivityUnavailable(activity: FragmentActivity?): Boolean {
            // isDestroyed is checked as well, since an activity can be destroyed without reporting
            // that it is finishing.
            return activity == null || activity.isFinishing || activity.isDestroyed
        }
    }
}
