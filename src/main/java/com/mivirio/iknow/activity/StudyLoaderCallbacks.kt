/*
 * Implements LoaderManager callbacks for study items. onCreateLoader builds a StudyItemLoader from
 * the loader arguments and the activity's language, study mode and item count. onLoadFinished
 * routes the result by status code. Code 100 installs the loaded items in the quiz session and
 * posts an UPDATED StudyDataEvent. Code 8 shows an invalid-token dialog, 5 exits study, and any
 * other code shows a server error dialog.
 */
package com.mivirio.iknow.activity

import de.greenrobot.event.EventBus
import android.os.Bundle
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import com.mivirio.iknow.R
import com.mivirio.iknow.common.Toaster
import com.mivirio.iknow.fragment.dialog.DialogHelper
import com.mivirio.iknow.fragment.dialog.InvalidTokenDialogFragment
import com.mivirio.iknow.fragment.dialog.ServerErrorDialogFragment
import com.mivirio.iknow.loader.LoaderResult
import com.mivirio.iknow.loader.StudyItemLoader
import com.mivirio.iknow.loader.StudyResultData
import com.mivirio.iknow.model.ext.StudyItem

/**
 * activity supplies the settings and receives the results, while studyActivity is the one handed
 * to the loader.
 */
class StudyLoaderCallbacks(
    private val activity: StudyActivity,
    private val studyActivity: StudyActivity) : LoaderManager.LoaderCallbacks<LoaderResult> {

    override fun onCreateLoader(id: Int, bundle: Bundle?): Loader<LoaderResult> {
        // The bundle must be non-null and hold arg:CourseIds, or this throws; a missing
        // arg:UseOfflineData reads as false.
        val courseIds = requireNotNull(bundle!!.getIntArray("arg:CourseIds"))
        val offline = bundle.getBoolean("arg:UseOfflineData")
        val language = activity.language
        val mode = activity.studyMode
        val count = activity.studyData.itemCount
        val pendingConfig = StudyConfiguration(language, mode, count)
        @Suppress("UNCHECKED_CAST")
        return StudyItemLoader(studyActivity, courseIds, pendingConfig, offline) as Loader<LoaderResult>
    }

    override fun onLoadFinished(loader: Loader<LoaderResult>, result: LoaderResult) {
        when (result.statusCode) {
            100 -> {
                // Clearing reloadPending pairs with the places that set it before a session is
                // started or restarted.
                StudyActivity.reloadPending = false
                // Only the first data entry is read, and it must be a StudyResultData.
                val data = result.data!!.first() as StudyResultData
                // Course ids are rebuilt from the loaded items, skipping non-StudyItem entries and
                // removing duplicates in first-seen order: items from courses 3, 7, 3 give [3, 7].
                val courseIds = data.studyItems.asSequence().filterIsInstance<StudyItem>()
                        .map { it.courseId }
                        .toSet().toIntArray()
                activity.quizSession.courseIds = courseIds
                activity.quizSession.setItems(data)
                if (data.fromLocalData) {
                    Toaster.showShortResource(R.string.toast_offline_data_used)
                }
                EventBus.getDefault().post(StudyActivity.StudyDataEvent(StudyActivity.StudyDataEvent.Type.UPDATED))
            }

            8 -> {
                // The dialog is skipped while the activity is finishing or destroyed, so nothing
                // is added to an activity that is going away.
                if (!activity.isFinishing && !activity.isDestroyed) {
                    val fragment = InvalidTokenDialogFragment()
                    DialogHelper.showDialog(activity, fragment, "dialog:InvalidTokenDialogFragment")
                }
            }

            5 -> {
                activity.exitStudy()
            }

            else -> {
                if (!activity.isFinishing && !activity.isDestroyed) {
                    val dialog = ServerErrorDialogFragment()
                    DialogHelper.showDialog(activity, dialog, "dialog:ServerErrorDialogFragment")
                }
            }
        }
    }

    override fun onLoaderReset(loader: Loader<LoaderResult>) = Unit
}
