/*
 * Lists the screens the app can show as a closed, serializable hierarchy, grouped by study mode. A
 * destination can be stored as Serializable data and matched exhaustively in a when expression.
 * Only CourseLoader holds state: an optional screen to move on to once loading ends.
 */
package com.mivirio.iknow.common

import java.io.Serializable

sealed class ScreenType : Serializable {
    /**
     * A data object compares equal to any other instance of its type. A copy recreated by
     * deserialization therefore still matches in equals checks and when branches, and its toString
     * prints the object's name.
     */
    data object Premium : ScreenType()

    data object IKnowWelcome : ScreenType()
    data object IKnowStudyItem : ScreenType()
    data object IKnowIntroWeeklyReview : ScreenType()
    data object IKnowMultipleChoice : ScreenType()
    data object IKnowRecall : ScreenType()
    data object IKnowSpell : ScreenType()
    data object IKnowSessionResults : ScreenType()
    data object AchievementEarned : ScreenType()
    data object IKnowCorrect : ScreenType()
    data object IKnowSpellWrong : ScreenType()

    data object ListeningWelcome : ScreenType()
    data object ListeningContent : ScreenType()
    data object ListeningSessionResults : ScreenType()

    data object QuickReviewRapidChoiceWelcome : ScreenType()
    data object QuickReviewRapidChoice : ScreenType()

    data object QuickReviewSelfCheckWelcome : ScreenType()
    data object QuickReviewSelfCheckRecall : ScreenType()
    data object QuickReviewSelfCheckConfirmation : ScreenType()

    data object QuickReviewSessionResults : ScreenType()

    data object SentenceTrainerBuilder : ScreenType()
    data object SentenceTrainerRecall : ScreenType()
    data object SentenceTrainerResult : ScreenType()
    data object SentenceTrainerSpell : ScreenType()
    data object SentenceTrainerWelcome : ScreenType()
    data object SentenceTrainerSessionResults : ScreenType()

    data object PreviewItems : ScreenType()

    data object CourseRecommendation : ScreenType()

    // Loads the course, then moves on to the given screen
    data class CourseLoader(val redirectsTo: ScreenType?) : ScreenType()
    data object CourseCompleted : ScreenType()

    data object Finished : ScreenType()
}
