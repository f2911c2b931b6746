/*
 * Shows a dialog of study-mode choices for the course ids in the arguments, and wires each choice
 * to an ApplicationTypeClickListener with an index from 0 to 4. selectApplicationType posts an
 * ApplicationTypeDialogEvent with the mode, the content language and the ids on the default
 * EventBus, then closes the dialog. The first three choices are wired at once. The sentence
 * trainer and listening choices wait for a background count of matching Course rows, so they are
 * wired or hidden on the UI thread after the dialog has already been returned.
 */
package com.mivirio.iknow.fragment.dialog

import de.greenrobot.event.EventBus
import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.compose.runtime.internal.StabilityInferred
import com.mivirio.iknow.R
import com.mivirio.iknow.common.StudyMode
import com.mivirio.iknow.helper.DatabaseQueries as CourseHelper
import com.mivirio.iknow.helper.DatabaseHelper
import com.mivirio.iknow.model.Course
import com.j256.ormlite.android.apptools.OpenHelperManager
import java.sql.SQLException
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

@StabilityInferred(parameters = 1)
class ApplicationTypeDialogFragment: BaseDialogFragment() {

    /**
     * Re-read from the arguments on every access, and an empty array when they are missing.
     */
    private val courseIds: IntArray
        get() = arguments?.getIntArray("arg:CourseIds") ?: IntArray(0)

    fun selectApplicationType(mode: StudyMode) {
        val ids = courseIds
        // A missing language is posted as an empty string.
        val contentLanguage = arguments?.getString("arg:ContentLanguage") ?: ""
        EventBus.getDefault().post(ApplicationTypeDialogEvent(mode, contentLanguage, ids))
        // Allowing state loss lets the dismissal go through even after the host has saved its
        // state.
        dismissAllowingStateLoss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext(), R.style.IKnow_Dialog_ApplicationChooser)
        val rootView = View.inflate(builder.context, R.layout.dialog_application_type, null)

        // The indexes passed here and below are what the listener receives; how an index maps to a
        // StudyMode is decided in ApplicationTypeClickListener.
        rootView.findViewById<View>(R.id.application_iknow).apply {
            setOnClickListener(ApplicationTypeClickListener(this@ApplicationTypeDialogFragment, 0))
        }

        rootView.findViewById<View>(R.id.application_rapid_choice).apply {
            setOnClickListener(ApplicationTypeClickListener(this@ApplicationTypeDialogFragment, 1))
        }

        rootView.findViewById<View>(R.id.application_self_check).apply {
            setOnClickListener(ApplicationTypeClickListener(this@ApplicationTypeDialogFragment, 2))
        }

        // Counts Course rows whose courseId is in courseIds; any match counts as having sentences.
        // For example, ids [5, 9] with both rows present give a count of 2, so the result is true.
        doAsync {
            val hasSentences = try {
                DatabaseHelper
                    .getHelper()
                    .getDao(Course::class.java)
                    .queryBuilder()
                    .selectColumns("sentencesCount")
                    .where()
                    .`in`("courseId", *courseIds.toTypedArray())
                    .countOf() > 0
            } catch (e: SQLException) {
                // On a query error, the error is handed to p_2.j with CourseHelper's class and a
                // message, and the result becomes false, which hides the sentence trainer
                // container.
                com.google.android.gms.internal.play_billing.p_2.j(CourseHelper::class.java, "Can not query object", e)
                false
            } finally {
                // Runs on both success and failure, so the helper taken by getHelper is released
                // either way.
                OpenHelperManager.releaseHelper()
            }
            // View changes must run on the main thread. The rootView captured here is already
            // inside the dialog that was returned.
            uiThread {
                // These two courses never offer the sentence trainer.
                if (courseIds.size == 1 && (courseIds[0] == 24666 || courseIds[0] == 24667)) {
                    rootView.findViewById<View>(R.id.application_sentence_trainer_container).visibility = View.GONE
                } else if (hasSentences) {
                    rootView.findViewById<View>(R.id.application_sentence_trainer).apply {
                        setOnClickListener(ApplicationTypeClickListener(this@ApplicationTypeDialogFragment, 3))
                    }
                    rootView.findViewById<View>(R.id.application_listening).apply {
                        setOnClickListener(ApplicationTypeClickListener(this@ApplicationTypeDialogFragment, 4))
                    }
                } else {
                    rootView.findViewById<View>(R.id.application_sentence_trainer_container).visibility = View.GONE
                }
            }
        }

        return builder.setView(rootView).create()
    }

    class ApplicationTypeDialogEvent(val applicationType: StudyMode, val contentLanguage: String, val courseIds: IntArray)

}
