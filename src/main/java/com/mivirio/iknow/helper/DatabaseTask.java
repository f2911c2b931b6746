package com.mivirio.iknow.helper;

import com.mivirio.iknow.model.Achievements;
import com.mivirio.iknow.model.CourseMemory;
import com.mivirio.iknow.model.GoalMemory;
import com.mivirio.iknow.model.StudyResults;
import com.google.android.gms.measurement.internal.zzjj$zza;
import com.google.android.play.core.splitinstall.SplitInstallException;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import dynamic.e2_2;
import dynamic.m4_2;
import dynamic.u1_2;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.concurrent.Callable;

// Runs one of several background operations, selected by type
public final class DatabaseTask implements Callable<Object> {
    public final int type;
    public final Object first;
    public final Object second;

    public DatabaseTask(int type, Object first, Object second) {
        this.type = type;
        this.first = first;
        this.second = second;
    }

    // Takes the two operands in reverse order
    public DatabaseTask(int type, Object second, boolean reversed, Object first) {
        this.type = type;
        this.second = second;
        this.first = first;
    }

    @Override
    public Object call() throws SplitInstallException, SQLException {
        // first and second are cast according to type; a mismatch throws ClassCastException.
        switch (type) {
            // Case 0 clears all achievements, then stores the new row if one is given. A null
            // value leaves the table empty.
            case 0: {
                final DatabaseHelper helper = (DatabaseHelper)first;
                final Achievements achievements = (Achievements)second;
                final Dao<Achievements, Integer> dao = helper.getDao(Achievements.class);
                dao.deleteBuilder().delete();
                if (achievements != null) {
                    dao.create(achievements);
                }
                return null;
            }
            // Case 1 replaces all study results with the single given row.
            case 1: {
                final Dao<StudyResults, Integer> dao = ((DatabaseHelper)first).getDao(StudyResults.class);
                dao.deleteBuilder().delete();
                dao.create((StudyResults)second);
                return null;
            }
            // Case 2 deletes the course memory's goal rows and then the row itself. It then
            // re-inserts the row, so its fields fully replace the stored one.
            case 2: {
                final DatabaseHelper helper = (DatabaseHelper)first;
                final Dao<CourseMemory, Integer> courseMemoryDao = helper.getDao(CourseMemory.class);
                final Dao<GoalMemory, Integer> goalDao = helper.getDao(GoalMemory.class);
                final CourseMemory courseMemory = (CourseMemory)second;
                GoalMemory itemsGoalMemory = courseMemory.itemsGoalMemory;
                if (itemsGoalMemory != null) {
                    goalDao.deleteById(itemsGoalMemory.id);
                }
                GoalMemory sentencesGoalMemory = courseMemory.sentencesGoalMemory;
                if (sentencesGoalMemory != null) {
                    goalDao.deleteById(sentencesGoalMemory.id);
                }
                courseMemoryDao.delete(courseMemory);
                courseMemoryDao.create(courseMemory);
                return null;
            }
            // Case 3 replaces only the course memories whose course ids appear in the list; other
            // rows are kept.
            case 3: {
                final ArrayList<Integer> courseIds = new ArrayList<>();
                final ArrayList<CourseMemory> courseMemories = (ArrayList<CourseMemory>)second;
                for (CourseMemory courseMemory : courseMemories) {
                    courseIds.add(courseMemory.courseId);
                }
                final Dao<CourseMemory, Integer> dao = ((DatabaseHelper)first).getDao(CourseMemory.class);
                DeleteBuilder<CourseMemory, Integer> deleteBuilder = dao.deleteBuilder();
                deleteBuilder.where().in("courseId", courseIds);
                deleteBuilder.delete();
                for (CourseMemory courseMemory : courseMemories) {
                    dao.create(courseMemory);
                }
                return null;
            }
            // Cases 4 and 5 take their receiver from second and their argument from first.
            case 4: {
                final com.google.android.gms.measurement.internal.b_2 service = ((u1_2)second).a;
                service.j0();
                final e2.i store = service.l;
                com.google.android.gms.measurement.internal.b_2.w(store);
                return store.r0((String)first);
            }
            case 5: {
                final u1_2 wrapper = (u1_2)second;
                wrapper.a.j0();
                return new e2.h(wrapper.a.h(((m4_2)first).c));
            }
            // Case 6 takes its receiver from second and its argument from first.
            case 6: {
                final com.google.android.gms.measurement.internal.b_2 service = (com.google.android.gms.measurement.internal.b_2)second;
                final m4_2 appInfo = (m4_2)first;
                final String appId = appInfo.c;
                o1.u.h(appId);
                final e2_2 consent = service.N(appId);
                final zzjj$zza analyticsStorage = zzjj$zza.ANALYTICS_STORAGE;
                String appInstanceId = null;
                // An instance id is returned only when both checks allow analytics storage;
                // otherwise the result is null.
                if (consent.i(analyticsStorage) && e2_2.e(100, appInfo.D).i(analyticsStorage)) {
                    appInstanceId = service.k(appInfo).g();
                } else {
                    service.b().w.b("Analytics storage consent denied. Returning null app instance id");
                }
                return appInstanceId;
            }
            default: {
                final u3.d sessionState = (u3.d)first;
                final u3.c request = (u3.c)second;
                final int staticValue = x3.a_2.p;
                // A non-null state that fails its b() check aborts with error code -1.
                if (sessionState != null && !sessionState.b()) {
                    throw new SplitInstallException(-1);
                }
                // The counter is one more than the previous state's value, starting at 1 when
                // there is no state.
                return u3.d.a(sessionState != null ? 1 + ((u3.f)sessionState).a : 1, 1, 0, 0L, 0L, request.b, new ArrayList<>());
            }
        }
    }
}
