/*
 * Holds quiz helpers: a localized part-of-speech label, a bit-mask test of a quiz's requirements,
 * and selectNextItem, which picks the next item to quiz. With one active item, selectNextItem
 * falls back to the lowest-scored other open item. With several, it draws a weighted random item,
 * whose weight grows with its quiz sequence length and with playbackSpeeds.
 */
package com.mivirio.iknow.quiz

import android.content.Context
import com.mivirio.iknow.R
import java.util.Collections
import java.util.Locale

object QuizUtils {

    /**
     * Used as weight multipliers in selectNextItem, where the index is capped at 5.
     */
    @JvmField
    val playbackSpeeds = floatArrayOf(1f/2, 1f, 2f, 4f, 8f, 16f)

    /**
     * Null, empty or "None" give null. Known names match regardless of case, and any other string
     * is returned unchanged.
     */
    fun getPartOfSpeechLabel(context: Context, rawPos: String?): String? {
        if (rawPos.isNullOrEmpty() || "None" == rawPos) {
            return null
        }

        return when (rawPos.lowercase(Locale.ROOT)) {
            "adjective" -> R.string.part_of_speech_adjective
            "phrase" -> R.string.part_of_speech_phrase
            "noun" -> R.string.part_of_speech_noun
            "verb" -> R.string.part_of_speech_verb
            "interjection" -> R.string.part_of_speech_interjection
            "interrogative" -> R.string.part_of_speech_interrogative
            "pronoun" -> R.string.part_of_speech_pronoun
            "particle" -> R.string.part_of_speech_particle
            "adverb" -> R.string.part_of_speech_adverb
            "auxiliary verb" -> R.string.part_of_speech_auxiliary_verb
            "adjectival noun" -> R.string.part_of_speech_adjectival_noun
            "verbal noun" -> R.string.part_of_speech_verbal_noun
            "conjunction" -> R.string.part_of_speech_conjunction
            "proper noun" -> R.string.part_of_speech_proper_noun
            "suffix" -> R.string.part_of_speech_suffix
            "prefix" -> R.string.part_of_speech_prefix
            "preposition" -> R.string.part_of_speech_preposition
            "determiner" -> R.string.part_of_speech_determiner
            "adjectival nounkana" -> R.string.part_of_speech_adjectival_nounkana
            "noun abbreviation" -> R.string.part_of_speech_noun_abbreviation
            "phrasal verb" -> R.string.part_of_speech_phrasal_verb
            else -> null
        }?.let { context.getString(it) } ?: rawPos
    }

    fun hasRequirement(
        quiz: QuizSequencer.Quiz?,
        requirement: Int
    ): Boolean {
        // True only when every bit of requirement is set in requires. For example, requires 0b110
        // passes requirement 0b010 but fails 0b011. A null quiz or requires gives false.
        return quiz?.requires?.let { (it and requirement) == requirement } ?: false
    }

    fun selectNextItem(
        active: ArrayList<QuizItemState>,
        all: ArrayList<QuizItemState>,
        current: QuizItemState?,
        limit: Int
    ): QuizItemState? {
        // With no current item, 0 stands in as its contentId, so an item whose contentId is 0 is
        // treated as current.
        val currentContentId = if (current != null) current.studyItem.contentId else 0
        return when {
            active.isEmpty() -> null
            active.size == 1 -> {
                val onlyItem = active.first()
                // The single active item is returned unless it is the current one.
                if (onlyItem.studyItem.contentId != currentContentId) {
                    onlyItem
                } else {
                    // Shuffling makes ties go to a random candidate, since only a strictly lower
                    // score replaces the choice below.
                    val otherCourses = all
                        .filter {
                            it.studyItem.contentId != currentContentId &&
                                    !it.isSkipped && !it.completed }.let { candidates ->
                            candidates.toMutableList().also { it.shuffle() }
                        }

                    var minQuizzes = Int.MAX_VALUE
                    var choice: QuizItemState? = null
                    for (candidate in otherCourses) {
                        // The score is the count of extra quizzes, plus 100 when the extras cover
                        // all remaining quizzes and plus 50 when replay is on. For example, 2
                        // extras that cover everything remaining score 102.
                        var quizzes = candidate.sequencer.extraQuizzes.count()
                        val remaining = candidate.sequencer.remainingQuizzes.toMutableList()
                        candidate.sequencer.extraQuizzes.forEach { remaining.remove(it) }
                        if (remaining.isEmpty()) {
                            quizzes += 100
                        }
                        if (candidate.sequencer.replayEnabled) {
                            quizzes += 50
                        }
                        if (quizzes < minQuizzes) {
                            choice = candidate
                            minQuizzes = quizzes
                        }
                    }

                    // With no candidate, the current item repeats; otherwise the chosen sequencer
                    // advances before the item is returned.
                    if (choice == null) {
                        current
                    } else {
                        choice.sequencer.advance()
                        choice
                    }
                }
            }
            else -> {
                // Sort the items by how many quizzes they have remaining.
                Collections.sort(active, compareBy<QuizItemState> { it.sequencer.remainingQuizzes.size })

                // Grab the first item that hasn't been started yet.
                val unstarted = active.firstOrNull { it.sequencer.currentIndex <= -1 }

                // Keep the started items other than the current one, and add the unstarted item.
                val weightedItems = active
                    .filter { it.studyItem.contentId != currentContentId && it.sequencer.currentIndex > -1 }
                    .toMutableList()
                    .apply { unstarted?.let { this.add(it) } }

                // Next, take the filtered list, and calculate their streaks.
                var totalCount = 0
                // A started item weighs 3^(sequence length - 1) times playbackSpeeds at limit
                // minus its index. For example, 3 quizzes with limit 4 and index 2 give 9 * 2 =
                // 18. An unstarted item weighs 32.
                for (dci in weightedItems) {
                    val streak = if (dci.sequencer.currentIndex > -1) {
                        val base = dci.sequencer.quizSequence.count() - 1
                        val speedIndex = (limit - dci.sequencer.currentIndex).coerceAtMost(5)
                        Math.round(Math.pow(3.0, base.toDouble()) * playbackSpeeds[speedIndex]).toInt()
                    } else {
                        32
                    }
                    totalCount += streak
                    dci.sequencer.streak = streak
                }

                // Finally, choose a number between 0 and the sum of all the streaks - 1, and then subtract
                // the streaks from the number until we get to a number < 0.
                val target = (Math.random() * totalCount).toInt()
                // Returns the first item whose running total exceeds target. With weights 18 and
                // 32 (total 50), a target of 20 picks the second item.
                var counter = 0
                weightedItems.firstOrNull { course ->
                    counter += course.sequencer.streak
                    counter > target
                }
            }
        }
    }
}
