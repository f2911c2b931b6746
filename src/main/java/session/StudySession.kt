package session

import app.prefs.AppPreferences
import com.mivirio.iknow.common.StudyMode
import com.mivirio.iknow.quiz.QuizSequencer.Quiz
import com.mivirio.iknow.quiz.QuizSequencer.Quiz.QuizType

/**
 * What a study session in one mode asks the server for: its size, where its items come from and
 * the quizzes it can show.
 */
class StudySession(private val studyMode: StudyMode, itemCount: Int?) {
    /** The session size; the mode's default when none was chosen. */
    private val itemCount: Int = itemCount ?: studyMode.defaultItemCount

    /** The item type chosen in the mode's settings; cleared by reset(). */
    private var itemSource: String? = when (studyMode) {
        StudyMode.IKNOW, StudyMode.RAPID_CHOICE, StudyMode.SELF_ASSESSMENT -> AppPreferences.getItemType(studyMode)
        else -> null
    }

    val applicationType: String
        get() = studyMode.appType()

    private val quizTypes: Set<QuizType>
        get() = when (studyMode) {
            StudyMode.IKNOW -> setOf(QuizType.STUDY, QuizType.MULTIPLE_CHOICE, QuizType.SPELLING)
            StudyMode.RAPID_CHOICE -> setOf(QuizType.RAPID_CHOICE)
            StudyMode.SELF_ASSESSMENT -> setOf(QuizType.SELF_ASSESSMENT)
            StudyMode.LISTENING -> setOf(QuizType.LISTENING)
            else -> setOf(QuizType.SENTENCE_SPELL, QuizType.SENTENCE_BUILDER)
        }

    /** The quiz of an item whose quiz sequences hold none of the allowed types. */
    fun defaultQuiz(): Quiz = when (studyMode) {
        StudyMode.RAPID_CHOICE -> Quiz.RapidChoicePair
        StudyMode.SELF_ASSESSMENT -> Quiz.SelfAssessment
        StudyMode.LISTENING -> Quiz.ListeningPassive
        StudyMode.SENTENCE_TRAINER -> Quiz.BuilderReading
        StudyMode.DICTATION -> Quiz.DictationFull
        else -> Quiz.Study
    }

    fun itemLimit(): Int = itemCount

    fun sessionSize(): Int = itemCount

    fun sessionTypeName(): String = itemSource.orEmpty()

    fun sessionItemSource(): String = itemSource.orEmpty()

    /** No ordering options are asked for; the server keeps its own order. */
    fun sequenceOptions(): ArrayList<String> = ArrayList()

    /** The codes of the quizzes this mode can show. */
    fun supportedQuizTypes(): ArrayList<String> =
        Quiz.values().filter { it.quizType in quizTypes }.mapTo(ArrayList()) { it.code }

    /** Drops the chosen item type, so that a retry takes whatever items the server suggests. */
    fun reset() {
        itemSource = null
    }
}
