/*
 * Describes each quiz kind as a Quiz constant that carries a numeric id, a string code, a title,
 * several numeric settings and a QuizType group. Once the constants exist, a static block indexes
 * them all by code and by id. fromCode and quizzesById then resolve stored values back to
 * constants. Since toString yields the code, the code is the form that round-trips through
 * fromCode.
 */
package com.mivirio.iknow.quiz;

import android.util.SparseArray;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Holds the quiz kinds that a study item's sequence steps through.
 */
public final class QuizSequencer {
    public enum Quiz {
		/**
		 * Only Study uses the ten-argument constructor, which sets study to true and timeLimit to
		 * 0; every other constant goes through the eight-argument one. For example,
		 * SentenceMultipleChoiceFive(5,...,3,3,1,8) gives screen 3, recall 3, quizContent 1,
		 * requires 8 and timeLimit 8.
		 */
		Study(1, "Study", "Study Item", true, 1,0,0,0,0, QuizType.STUDY)
		,MultipleChoiceFive(2, "MultipleChoiceLimited","Multiple Choice",3,1,2,0, QuizType.MULTIPLE_CHOICE)
		,ReverseMultipleChoiceFive(4, "ReverseMultipleChoiceLimited","Reverse Multiple Choice",3,2,1,0, QuizType.MULTIPLE_CHOICE)
		,SentenceMultipleChoiceFive(5, "SentenceMultipleChoiceLimited","Sentence Multiple Choice",3,3,1,8, QuizType.MULTIPLE_CHOICE)
		,TransliterationMultipleChoiceFive(6, "TransliterationMultipleChoiceLimited","Transliteration Multiple Choice",3,6,3,6, QuizType.MULTIPLE_CHOICE)
		,ReverseTransliterationMultipleChoiceFive(7, "ReverseTransliterationMultipleChoiceLimited","Reverse Transliteration Multiple Choice",3,4,1,2, QuizType.MULTIPLE_CHOICE)
		,ListeningMultipleChoiceFive(8, "ListeningMultipleChoiceLimited","Listening Multiple Choice",3,5,2,1, QuizType.MULTIPLE_CHOICE)
		,ReverseSpelling(9, "ReverseFillInTheBlank","Reverse Spelling",4,2,1,0, QuizType.SPELLING)
		,TransliterationSpelling(10, "TransliterationFillInTheBlank","Transliteration Spelling",4,6,3,2, QuizType.SPELLING)
		,SentenceFillInTheBlank(11, "SentenceFillInTheBlank","Sentence Spelling",4,3,4,40, QuizType.SPELLING)
		,DictationFillInTheBlank(12, "DictationFillInTheBlank","Dictation Spelling",4,7,4,24, QuizType.SPELLING)
		,RapidChoicePair(13, "RapidChoicePair","Rapid Choice",2,1,2,0, QuizType.RAPID_CHOICE)
		,ReverseRapidChoicePair(14, "ReverseRapidChoicePair","Reverse Rapid Choice",2,2,1,0, QuizType.RAPID_CHOICE)
		,SelfAssessment(15, "SelfAssessment", "Self Assessment",0,1,0,0, QuizType.SELF_ASSESSMENT)
		,ReverseSelfAssessment(16, "ReverseSelfAssessment","Reverse Self Assessment",0,2,0,0, QuizType.SELF_ASSESSMENT)
		,SelfAssessmentBinary(17, "SelfAssessmentBinary", "Binary Self Assessment",0,1,0,0, QuizType.SELF_ASSESSMENT)
		,ReverseSelfAssessmentBinary(18, "ReverseSelfAssessmentBinary", "Binary Reverse Self Assessment",0,2,0,0, QuizType.SELF_ASSESSMENT)
		,DictationChunk(19, "SentenceStudyListeningFillInTheBlankPartial", "ST Dictation Chunk",0,2,4,0, QuizType.SENTENCE_SPELL)
		,DictationFull(20, "SentenceStudyListeningFillInTheBlank", "ST Dictation Full",0,2,4,0, QuizType.SENTENCE_SPELL)
		,BuilderReading(21, "SentenceStudyTranslationAssembly", "ST Builder Reading",0,2,4,0, QuizType.SENTENCE_BUILDER)
		,BuilderListening(22, "SentenceStudyListeningAssembly", "ST Builder Listening",0,2,4,0, QuizType.SENTENCE_BUILDER)
        ,ListeningPassive(23, "SentenceStudyListeningPassive", "Listening",0,2,4,0, QuizType.LISTENING)
		;

		public enum QuizType { STUDY,MULTIPLE_CHOICE,SPELLING,SELF_ASSESSMENT,RAPID_CHOICE,SENTENCE_SPELL, SENTENCE_BUILDER, LISTENING };

		/**
		 * Fixed-size list view over the array from values(); adding or removing elements throws.
		 */
		public static final List<Quiz> quizzes = Arrays.asList(Quiz.values());
		public static final HashMap<String, Quiz> quizzesByCode = new HashMap<String, Quiz>();
		public static final SparseArray<Quiz> quizzesById = new SparseArray<Quiz>();

		public final int id;
		public final String code;
		public final String title;
		public final boolean study;
		/**
		 * The declared order differs from the constructor argument order, because both
		 * constructors take quizContent before requires.
		 */
		public final int screen,recall,requires,quizContent;
		public final int timeLimit;
		public final QuizType quizType;

		static {
			for (Quiz quiz : Quiz.values()) {
				quizzesByCode.put(quiz.code, quiz);
				quizzesById.put(quiz.id, quiz);
			}
		}

		private Quiz(int id, String code, String title, boolean study,int screen,int recall, int quizContent, int requires,int timeLimit, QuizType quizType) {
			this.id = id;
			this.code = code;
			this.title = title;
			this.study = study;
			this.screen = screen;
			this.recall = recall;
			this.quizContent = quizContent;
			this.requires = requires;
			this.timeLimit = timeLimit;
			this.quizType = quizType;
		}
		/**
		 * Fills study with false and timeLimit with 8, which applies to every quiz except Study.
		 */
		private Quiz(int id, String code, String title, int screen,int recall, int quizContent, int requires, QuizType quizType) {
			this(id,code,title, false, screen,recall,quizContent,requires, 8, quizType);
		}

		/**
		 * Plain HashMap lookup: a String equal to a code matches, but another CharSequence type
		 * such as StringBuilder never equals a String key, so it gives null, as do unknown codes
		 * and null.
		 */
		public static Quiz fromCode(CharSequence code) {
			return quizzesByCode.get(code);
		}

		@Override
		/**
		 * String representation: the quiz code
		 */
		final public String toString() {
			return code;
		}

    }
}
