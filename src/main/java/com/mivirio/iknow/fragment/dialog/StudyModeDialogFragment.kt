/*
 * Offers a choice of study modes from an inflated layout and reports the pick by posting
 * ApplicationTypeDialogEvent on the default EventBus, then dismissing. Three modes are wired at
 * once. The sentence trainer and listening rows wait on a background count of the given courses
 * that have sentences, and are then either wired or hidden on the main thread. The dialog is
 * returned before that count finishes.
 */
package com.mivirio.iknow.fragment.dialog

import de.greenrobot.event.EventBus
import android.app.Dialog
import android.os.Bundle
import android.view.View
import com.mivirio.iknow.R
import com.mivirio.iknow.common.StudyMode
import com.mivirio.iknow.helper.DatabaseHelper
import com.mivirio.iknow.helper.DatabaseQueries
import com.mivirio.iknow.model.Course
import com.j256.ormlite.android.apptools.OpenHelperManager
import com.j256.ormlite.dao.Dao
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger2
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.sql.SQLException

class StudyModeDialogFragment : BaseDialogFragment() {
  class ApplicationTypeDialogEvent(
    val applicationType: StudyMode,
    val contentLanguage: String?,
    val courseIds: IntArray?
  )

  /**
   * Course ids come from "arg:CourseIds", and a missing array yields an empty one, never null.
   */
  fun getCourseIds(): IntArray {
    return arguments?.getIntArray("arg:CourseIds") ?: IntArray(0)
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    val builder = MaterialAlertDialogBuilder(requireContext(), 0)
    val v = View.inflate(builder.context, R.layout.dialog_application_type, null)

    // Set actions for non-sentence types
    val iknow = v.findViewById<View>(R.id.application_iknow)
    iknow.setOnClickListener { selectMode(StudyMode.IKNOW) }
    val rapid = v.findViewById<View>(R.id.application_rapid_choice)
    rapid.setOnClickListener { selectMode(StudyMode.RAPID_CHOICE) }
    val selfCheck = v.findViewById<View>(R.id.application_self_check)
    selfCheck.setOnClickListener { selectMode(StudyMode.SELF_ASSESSMENT) }

    // Query to check if there are any listening or sentence trainer options
    CoroutineScope(Dispatchers.IO).launch {
      // Boxed to Array<Int> so it can be spread into the vararg in() clause.
      val courseIds = getCourseIds().toTypedArray()

      // Count the matching courses
      var hasTrainerOptions = false
      // The helper is released in finally, whether the query succeeds or throws.
      try {
        try {
          // Any matching course with sentences enables the sentence and listening options.
          val count = DatabaseHelper.getHelper().getDao<Dao<Course, *>, Course>(Course::class.java)
            .queryBuilder()
            .selectColumns("sentencesCount")
            .where().`in`("courseId", *courseIds)
            .and().gt("sentencesCount", 0)
            .countOf()
          // For courses 1 and 2 where only course 2 has sentencesCount 3, the count is 1 and the
          // options are enabled.
          hasTrainerOptions = count > 0
        } catch (e: SQLException) {
          // On a query error the flag stays false, so the sentence container is hidden later.
          Logger2.error(DatabaseQueries::class.java, "Can not query object", e)
        }
      } finally {
        OpenHelperManager.releaseHelper()
      }

      // Apply checks for options
      withContext(Dispatchers.Main) {
        // Do not show the sentence types for these courses
        val courseIds = getCourseIds()
        // When the list holds exactly one of these two ids, the container is hidden whatever the
        // count said, and no handlers are set.
        if (courseIds.size == 1 && (courseIds[0] == 24666 || courseIds[0] == 24667)) {
          val sentenceTrainerContainer =
            v.findViewById<View>(R.id.application_sentence_trainer_container)
          sentenceTrainerContainer.visibility = View.GONE
          return@withContext
        }

        // Set the click handlers for the sentence types
        if (hasTrainerOptions) {
          val sentenceTrainer = v.findViewById<View>(R.id.application_sentence_trainer)
          sentenceTrainer.setOnClickListener { selectMode(StudyMode.SENTENCE_TRAINER) }
          val listening = v.findViewById<View>(R.id.application_listening)
          listening.setOnClickListener { selectMode(StudyMode.LISTENING) }
        }
        else {
          val sentenceTrainerContainer =
            v.findViewById<View>(R.id.application_sentence_trainer_container)
          sentenceTrainerContainer.visibility = View.GONE
        }
      }
    }
    // The view is attached now, and the visibility and handler changes above apply later, once the
    // coroutine reaches the main thread.
    builder.setView(v)
    return builder.create()
  }

  fun selectMode(mode: StudyMode) {
    // A missing content language is sent as an empty string.
    EventBus.getDefault().post(ApplicationTypeDialogEvent(mode,
      arguments?.getString("arg:ContentLanguage") ?: "", getCourseIds()))
    // This allows dismissal even after the fragment's state has been saved.
    dismissAllowingStateLoss()
  }
}
