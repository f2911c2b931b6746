/*
 * Dispatches one untyped argument to one of several UI actions chosen by an integer case: filling
 * a lazy menu with rows, storing a toggle-bar choice in a list preference, starting a course
 * download or showing a storage alert, and grading a chosen answer. A caller builds the object
 * with a case and two captured objects, then invokes it with the runtime argument. Every branch
 * returns Unit.
 */
package app.ui

import androidx.compose.foundation.lazy.LazyListScope
import com.mivirio.iknow.R
import com.mivirio.iknow.activity.StudyActivity
import com.mivirio.iknow.helper.DialogShortcuts
import com.mivirio.iknow.media.SoundEffectManager
import com.mivirio.iknow.media.SoundEffectPlayer
import com.mivirio.iknow.model.Course
import com.mivirio.iknow.model.ext.StudyItemResult
import com.mivirio.iknow.preference.ListStudyPreference
import com.mivirio.iknow.tasks.CourseDownloadTask
import com.mivirio.iknow.view.ToggleBarButton
import com.mivirio.iknow.view.adapters.ListSettingViewHolder
import com.mivirio.iknow.view.screen.CourseRecommendationScreen

/** Shared one-argument lambda; [caseIndex] selects which body runs on [primary] and [secondary]. */
class ActionLambda : (Any?) -> Any? {
    /**
     * The app's cases are 0 and 20 to 22; any other value does nothing. Each case casts primary,
     * secondary and the argument to its own types, so a case index paired with the wrong objects
     * fails.
     */
    @JvmField val caseIndex: Int
    @JvmField val primary: Any?
    @JvmField val secondary: Any?

    constructor(case: Int, primary: Any?, secondary: Any?) {
        this.caseIndex = case
        this.primary = primary
        this.secondary = secondary
    }
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? = when(caseIndex) {
        0 -> {
            val items = primary as ArrayList<MenuItem2>
            val onSelected = secondary as () -> Unit
            val builder = p1 as LazyListScope
            // Each row gets the whole list plus the shared callback, and MenuItemRowLambda picks
            // the item by index.
            builder.items(items.size) { index -> MenuItemRowLambda(items, onSelected).invoke(this, index) }
            Unit
        }
        20 -> {
            val preference = this.primary as ListStudyPreference<Any?>
            val viewHolder = this.secondary as ListSettingViewHolder
            val button = p1 as ToggleBarButton
            SoundEffectManager.playSoundEffect(SoundEffectPlayer.SoundEffect.CLICK, true)
            // The view holder's parseValue turns the button's label text into the stored value, so
            // the label must be in a form it accepts.
            preference.setValue(viewHolder.parseValue(button.label))
            Unit
        }
        21 -> {
            val screen = this.primary as CourseRecommendationScreen
            val course = this.secondary as Course
            // The argument is a Boolean. When it is true, the loading state is shown and a
            // download of this single course starts. When it is false, the storage-unavailable
            // alert is shown instead.
            if(p1 as Boolean) {
                screen.studyActivity.showLoading()
                CourseDownloadTask(intArrayOf(course.courseId), 0, false).start()
            }
            else {
                DialogShortcuts.showAlert(
                    screen.studyActivity,
                    R.string.error_title_storage_unavailable,
                    R.string.error_message_storage_unavailable
                )
            }
            Unit
        }
        22 -> {
            val callback = this.primary as (String, StudyItemResult.ResultType) -> Unit
            val correctAnswer = this.secondary as String
            val selectedAnswer = p1 as String
            // The check is exact string equality, so "Paris" against "paris" is reported as
            // INCORRECT. The callback receives the selected answer, not the correct one.
            callback.invoke(selectedAnswer,
                if(correctAnswer == selectedAnswer) StudyItemResult.ResultType.CORRECT
                else StudyItemResult.ResultType.INCORRECT
            )
            Unit
        }
        else -> Unit
    }
}
