package androidx.compose.animation.core;

import android.content.Context;

import com.mivirio.iknow.activity.StudyActivity;
import com.mivirio.iknow.helper.DatabaseQueries;
import com.mivirio.iknow.view.screen.BaseStudyScreen;
import com.mivirio.iknow.view.screen.CourseLoaderScreenView;
import com.mivirio.iknow.view.screen.StudyScreen;

import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

// Lambda group: c selects which body invoke runs.
public final class b_2 implements Function0<Object> {
    /**
     * Fixed at construction. Ids 10 to 12 pick a branch; any other value is rejected.
     */
    public final int c;
    /**
     * e and l are untyped and each branch casts them, so a pair that does not match the id fails
     * with ClassCastException when invoke runs, not at construction.
     */
    public final Object e;
    public final Object l;

    /**
     * Parameters come in the order id, target, extra, while f, g_2 and o take the id last.
     */
    public b_2(int id, Object target, Object extra) {
        c = id;
        e = target;
        l = extra;
    }

    @Override
    public final Object invoke() {
        switch (c) {
            case 10:
                return ((BaseStudyScreen) this.e).getStudyTitle((StudyActivity) this.l);
            case 11:
                {
                    // e must be a CourseLoaderScreenView, not just any StudyScreen, or this cast
                    // throws.
                    StudyScreen screen = (CourseLoaderScreenView) this.e;
                    Context context = (StudyActivity) this.l;
                    // With several courses in the session, a localized string is returned.
                    // Otherwise the title comes from DatabaseQueries.getCourseTitle applied to
                    // the first of the session's courses.
                    return screen.studyActivity.quizSession.multipleCourses
                            ? context.getString(com.mivirio.iknow.R.string.study_session_study_all)
                            : DatabaseQueries.getCourseTitle(ArraysKt.first(screen.studyActivity.quizSession.courseIds));
                }
            case 12:
                {
                    ((Function1) this.e).invoke((String) this.l);
                    return Unit.INSTANCE;
                }
            default:
                throw new IllegalArgumentException("case " + this.c);
        }
    }
}
