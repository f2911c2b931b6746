/*
 * Attaches click listeners to five content and cache entries, telling them apart by an index from
 * 0 to 4. When a named dialog reports a positive click, it carries out the matching action. Dialog
 * results arrive through EventBus only between onResume and onPause, and sticky registration
 * delivers the most recent sticky event again on each resume. Each dialog name maps to one action:
 * clearing all cache, clearing unused cache, or starting a course download or update for the
 * course ids in the dialog's arguments.
 */
package com.mivirio.iknow.fragment.preferences

import de.greenrobot.event.EventBus
import android.content.DialogInterface
import android.os.Bundle
import androidx.preference.Preference
import com.mivirio.iknow.R
import com.mivirio.iknow.activity.PreferenceBaseFragment
import com.mivirio.iknow.common.Toaster
import com.mivirio.iknow.fragment.dialog.BaseDialogFragment
import com.mivirio.iknow.tasks.ClearCacheTask
import com.mivirio.iknow.tasks.CourseDownloadTask

class ContentPreferenceFragment : PreferenceBaseFragment(R.string.settings_content_title) {

    override fun onCreatePreferences(bundle: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.pref_content, rootKey)
        // The ?. calls skip any entry whose key is missing from the XML.
        findPreference<Preference>("preference_display_removed_items")?.apply {
            onPreferenceClickListener = ContentPreferenceClickListener(this@ContentPreferenceFragment, 0)
        }
        findPreference<Preference>("preference_cache_download_remaining")?.apply {
            onPreferenceClickListener = ContentPreferenceClickListener(this@ContentPreferenceFragment, 1)
        }
        findPreference<Preference>("preference_cache_update_courses")?.apply {
            onPreferenceClickListener = ContentPreferenceClickListener(this@ContentPreferenceFragment, 2)
        }
        findPreference<Preference>("preference_cache_clear_all")?.apply {
            onPreferenceClickListener = ContentPreferenceClickListener(this@ContentPreferenceFragment, 3)
        }
        findPreference<Preference>("preference_cache_clear_unused")?.apply {
            onPreferenceClickListener = ContentPreferenceClickListener(this@ContentPreferenceFragment, 4)
        }
    }

    override fun onResume() {
        super.onResume()
        EventBus.getDefault().registerSticky(this)
    }

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
    }

    @Suppress("unused")
    fun onEventMainThread(event: BaseDialogFragment.DialogClickEvent) {
        // There is no else branch, so unmatched names and any non-positive button are ignored.
        when {
            event.name == DIALOG_CONFIRM_CLEAR_ALL_CACHE &&
                event.which == DialogInterface.BUTTON_POSITIVE -> {
                // The two clear actions differ only in the boolean given to ClearCacheTask, which
                // is attached to the parent fragment manager.
                ClearCacheTask(false).attachToFragment(parentFragmentManager)
            }
            event.name == DIALOG_CONFIRM_CLEAR_UNUSED_CACHE &&
                event.which == DialogInterface.BUTTON_POSITIVE -> {
                ClearCacheTask(true).attachToFragment(parentFragmentManager)
            }
            event.name == DIALOG_CONFIRM_DOWNLOAD_COURSES &&
                event.which == DialogInterface.BUTTON_POSITIVE -> {
                // A missing argument bundle or id array returns before the toast, so nothing is
                // shown or started.
                val args = event.args ?: return
                val courseIds = args.getIntArray("arg:CourseIds") ?: return
                Toaster.showShortResource(R.string.toast_download_started)
                // Download and update differ only in the second argument: 5 here and 1 for
                // updates.
                CourseDownloadTask(courseIds, 5, true).start()
            }
            event.name == DIALOG_CONFIRM_UPDATE_COURSES &&
                event.which == DialogInterface.BUTTON_POSITIVE -> {
                val args = event.args ?: return
                val courseIds = args.getIntArray("arg:CourseIds") ?: return
                Toaster.showShortResource(R.string.toast_update_started)
                CourseDownloadTask(courseIds, 1, true).start()
            }
        }
    }

    companion object {
        private const val DIALOG_CONFIRM_UPDATE_COURSES = "dialog:ConfirmUpdateCourses"
        private const val DIALOG_CONFIRM_DOWNLOAD_COURSES = "dialog:ConfirmDownloadCourses"
        private const val DIALOG_CONFIRM_CLEAR_ALL_CACHE = "dialog:ConfirmClearAllCache"
        private const val DIALOG_CONFIRM_CLEAR_UNUSED_CACHE = "dialog:ConfirmClearUnusedCache"
    }
}
