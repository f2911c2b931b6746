/*
 * One-argument function object that picks its behaviour by a fixed case index. Cases 0 to 16
 * forward p1 to helper functions. Cases 17 to 19 total daily study results into display strings.
 * Cases 20 to 24 cast or test views, spell letters and course ids. Case 28 reads a quiz cue. Cases
 * 25 to 27 and the default branch read or write widget state held in MutablePreferences.
 */
package androidx.compose.ui.text

import android.content.Context
import android.view.View
import androidx.compose.foundation.text.contextmenu.ProcessTextApi23Impl
import androidx.compose.ui.text.font.FontFamilyResolverImpl
import androidx.compose.ui.text.font.FontListFontFamilyTypefaceAdapter
import androidx.compose.ui.text.font.TypefaceRequest
import androidx.compose.ui.text.font.TypefaceResult
import androidx.compose.ui.text.input.TextFieldValue
import androidx.datastore.preferences.core.MutablePreferences
import androidx.savedstate.serialization.SavedStateConfigurationKt
import androidx.savedstate.serialization.SavedStateConfiguration_androidKt
import androidx.window.embedding.EmbeddingBackend
import androidx.window.layout.WindowMetricsCalculator
import androidx.work.impl.utils.PreferenceUtils
import com.mivirio.iknow.manager.SessionManager
import com.mivirio.iknow.model.DailyStudyResults
import com.mivirio.iknow.model.ext.StudyItemResult
import com.mivirio.iknow.utils.StringUtils
import com.mivirio.iknow.view.SpellLetter
import com.mivirio.iknow.view.SpellLetterData
import com.mivirio.iknow.view.StyledTextView
import com.mivirio.iknow.widget.model.Normal
import com.mivirio.iknow.widget.model.QuizInfo
import com.mivirio.iknow.widget.model.UIStateCompanion
import com.mivirio.iknow.widget.model.WidgetError
import com.mivirio.iknow.widget.model.WidgetStateError
import com.mivirio.iknow.widget.model.WidgetStateUpdater

class g_2(val caseIndex: Int) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? = when (caseIndex) {
        0 -> f(p1)
        1 -> b(p1)
        2 -> j(p1)
        3 -> a(p1)
        4 -> h(p1)
        5 -> FontFamilyResolverImpl.a(p1 as TypefaceResult.Immutable)
        6 -> FontFamilyResolverImpl.e(p1 as TypefaceResult.Immutable)
        7 -> FontListFontFamilyTypefaceAdapter.a(p1 as TypefaceRequest)
        8 -> TextFieldValue.b(p1)
        // The list is cast without checking its element type.
        9 -> SavedStateConfigurationKt.a(p1 as List<*>)
        10 -> SavedStateConfiguration_androidKt.a(p1 as List<*>)
        11 -> EmbeddingBackend.Companion.b(p1 as EmbeddingBackend)
        12 -> EmbeddingBackend.Companion.a(p1 as EmbeddingBackend)
        13 -> WindowMetricsCalculator.Companion.b(p1 as WindowMetricsCalculator)
        14 -> WindowMetricsCalculator.Companion.a(p1 as WindowMetricsCalculator)
        15 -> PreferenceUtils.a(p1 as Long)
        16 -> ProcessTextApi23Impl.a(p1 as Context)
        17 -> {
            // The element type is unchecked, so a wrong element fails only when read in the loop.
            // Times add as Long: an empty list formats 0, and daily totals of 60 and 90 format
            // 150.
            val dailyResults = p1 as List<DailyStudyResults>
            var total = 0L
            for (i in dailyResults) {
                total += i.totalTimeStudied
            }
            StringUtils.formatDuration(total).toString()
        }
        18 -> {
            val dailyResults = p1 as List<DailyStudyResults>
            // Counts add as Int, so [3, 4] yields "7" and an empty list yields "0"; case 19 sums
            // sentence counts the same way.
            var total = 0
            for (i in dailyResults) {
                total += i.itemSeenCount
            }
            total.toString()
        }
        19 -> {
            val dailyResults = p1 as List<DailyStudyResults>
            var total = 0
            for (i in dailyResults) {
                total += i.sentenceSeenCount
            }
            total.toString()
        }
        20 -> {
            // The hard cast rejects anything that is not a View, and the safe cast then returns
            // null for views that are not StyledTextView.
            p1 as View
            p1 as? StyledTextView
        }
        21 -> {
            p1 as SpellLetter
            // True only for RED, while case 22 accepts every highlight except NONE.
            p1.highlightMode == SpellLetterData.HighlightMode.RED
        }
        22 -> {
            p1 as SpellLetter
            p1.highlightMode != SpellLetterData.HighlightMode.NONE
        }
        23 -> {
            p1 as SpellLetter;
            // Only letters that are unflagged and carry no highlight pass.
            !p1.flagged && p1.highlightMode == SpellLetterData.HighlightMode.NONE
        }
        24 -> {
            p1 as Int;
            // True when the course id is absent from coursesWithItems.
            !SessionManager.coursesWithItems.contains(p1 as Int)
        }
        25 -> {
            p1 as MutablePreferences
            WidgetStateUpdater.advance(p1)
            Unit
        }
        26 -> {
            p1 as MutablePreferences
            // Nothing is written when no state is stored or its display is not Normal.
            val state = UIStateCompanion.loadState(p1).widgetState.state
            if (state != null) {
                val displayType = state.displayType
                if (displayType is Normal) {
                    // Count the timer down; a timer reaching zero submits a timeout answer
                    val timeRemaining = displayType.secondsRemaining - 1
                    // Example: 1 second remaining becomes 0 and submits a TIMEOUT with an empty
                    // answer, while 5 becomes Normal(4, totalSeconds).
                    val newState = if (timeRemaining == 0) {
                        state.submitAnswer(StudyItemResult.ResultType.TIMEOUT, "")
                    } else {
                        state.copy(displayType = Normal(timeRemaining, displayType.totalSeconds))
                    }
                    // The new state is written back into the same preferences that were passed in.
                    WidgetStateUpdater.saveQuizState(p1, newState)
                }
            }
            Unit
        }
        27 -> {
            p1 as MutablePreferences
            WidgetStateUpdater.saveState(p1, WidgetStateError(error = WidgetError.NO_STUDY_DATA))
            Unit
        }
        28 -> {
            p1 as QuizInfo
            p1.cue
        }
        else -> {
            // Reached by every index outside 0 to 28, so an unknown index stores SERVER_ERROR
            // instead of throwing.
            p1 as MutablePreferences
            WidgetStateUpdater.saveState(p1, WidgetStateError(error = WidgetError.SERVER_ERROR))
            Unit
        }
    }

}
