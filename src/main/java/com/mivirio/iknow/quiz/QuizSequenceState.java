/*
 * Tracks which quiz types remain for one item and picks the next one at random. The constructor
 * copies the planned sequence and fills remainingQuizzes with every non-Study quiz in it plus the
 * supplied extras, while the extraQuizzes field itself starts empty. advance() pushes each pick
 * onto the front of quizSequence, so that list acts as a newest-first history, and insertQuiz()
 * places a quiz at the front or just behind it. The state is written to a Parcel by enum name and
 * rebuilt in the same order.
 */
package com.mivirio.iknow.quiz;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivirio.iknow.quiz.QuizSequencer.Quiz;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

public final class QuizSequenceState implements Parcelable
{
    public static final Creator<QuizSequenceState> CREATOR = new Creator<QuizSequenceState>() {
        @Override
        public QuizSequenceState createFromParcel(Parcel in) {
            return new QuizSequenceState(in);
        }

        @Override
        public QuizSequenceState[] newArray(int size) {
            return new QuizSequenceState[size];
        }
    };

    public final ArrayList<Quiz> quizSequence = new ArrayList<>();
    public final ArrayList<Quiz> extraQuizzes = new ArrayList<>();
    /**
     * Being a set, duplicates collapse and iteration order is unspecified; advance() relies on
     * that order only through its random pick.
     */
    public final HashSet<Quiz> remainingQuizzes = new HashSet<>();

    public int currentIndex;
    public int pickCount;
    public int streak;
    public boolean replayEnabled;

    public QuizSequenceState(List<Quiz> quizSequence, List<Quiz> extraQuizzes)
    {
        if (quizSequence != null) {
            this.quizSequence.addAll(quizSequence);
            for (Quiz quiz : quizSequence) {
                if (!quiz.equals(Quiz.Study)) {
                    remainingQuizzes.add(quiz);
                }
            }
        }

        if (extraQuizzes != null) {
            this.remainingQuizzes.addAll(extraQuizzes);
        }

        // streak and replayEnabled keep their Java defaults of 0 and false.
        this.currentIndex = -1;
        this.pickCount = 0;
    }

    public void advance()
    {
        List<Quiz> history = quizSequence;
        List<Quiz> extra = extraQuizzes;

        // recent holds the remaining quizzes that appear nowhere in history. Since it is built
        // from a set, each quiz occurs once, and the single occurrence removed by remove(Object)
        // is enough.
        ArrayList<Quiz> recent = new ArrayList<>(remainingQuizzes);
        for (Quiz quiz : history) {
            recent.remove(quiz);
        }

        // novel also excludes anything in extraQuizzes. For example, remaining {A,B,C}, history
        // [A] and extras [B] give recent {B,C} and novel [C].
        ArrayList<Quiz> novel = new ArrayList<>(recent);
        for (Quiz quiz : extra) {
            novel.remove(quiz);
        }

        Quiz nextQuiz = null;

        Random random = new Random();
        // Candidates are preferred in this order: novel, then recent, then any history entry. Each
        // is chosen uniformly with a fresh Random.
        if (novel.size() > 0) {
            int i = random.nextInt(novel.size());
            nextQuiz = novel.get(i);
        } else if (recent.size() > 0) {
            int i = random.nextInt(recent.size());
            nextQuiz = recent.get(i);
        } else if (history.size() > 0) {
            int i = random.nextInt(history.size());
            nextQuiz = history.get(i);
        }

        // If all three lists are empty, nextQuiz stays null, and that null is inserted and counted
        // in pickCount.
        history.add(0, nextQuiz);
        ++pickCount;
    }

    public void insertQuiz(Quiz quiz, boolean immediate)
    {
        List<Quiz> history = quizSequence;
        // With an empty history the quiz becomes the only entry. If immediate is set while
        // pickCount is at most 2 and extraQuizzes has at most 5 entries, advance() then pushes
        // another pick in front of it.
        if (history.isEmpty()) {
            history.add(0, quiz);
            if (immediate && pickCount <= 2 && extraQuizzes.size() <= 5) {
                advance();
            }
        } else {
            // Otherwise the quiz goes to index 1, right behind the newest entry, so the front pick
            // stays unchanged.
            history.add(1, quiz);
        }
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        out.writeInt(currentIndex);
        out.writeInt(pickCount);
        out.writeInt(streak);
        out.writeByte((byte) (replayEnabled ? 1 : 0));

        // Quizzes are written by name, so Quiz.valueOf on the read side tolerates enum reordering
        // but throws IllegalArgumentException for a name that is no longer a constant.
        ArrayList<String> history = new ArrayList<>();
        for (Quiz quiz : quizSequence) {
            history.add(quiz.name());
        }
        out.writeList(history);

        ArrayList<String> extra = new ArrayList<>();
        for (Quiz quiz : extraQuizzes) {
            extra.add(quiz.name());
        }
        out.writeList(extra);

        // remainingQuizzes is written in HashSet iteration order, which does not matter because it
        // is read back into a set.
        ArrayList<String> remaining = new ArrayList<>();
        for (Quiz quiz : remainingQuizzes) {
            remaining.add(quiz.name());
        }
        out.writeList(remaining);
    }

    public QuizSequenceState(Parcel in)
    {
        // Fields are read in exactly the written order: currentIndex, pickCount, streak,
        // replayEnabled, then history, extras and remaining.
        this.currentIndex = in.readInt();
        this.pickCount = in.readInt();
        this.streak = in.readInt();
        this.replayEnabled = in.readByte() != 0;

        ArrayList<String> history = new ArrayList<>();
        in.readList(history, null);
        for (String name : history) {
            this.quizSequence.add(Quiz.valueOf(name));
        }

        ArrayList<String> extra = new ArrayList<>();
        in.readList(extra, null);
        for (String name : extra) {
            this.extraQuizzes.add(Quiz.valueOf(name));
        }

        ArrayList<String> remaining = new ArrayList<>();
        in.readList(remaining, null);
        for (String name : remaining) {
            this.remainingQuizzes.add(Quiz.valueOf(name));
        }
    }
}
