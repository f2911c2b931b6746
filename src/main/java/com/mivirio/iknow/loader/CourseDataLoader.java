/*
 * Background loader with two paths. In mode 0, courseId is used as a series id: the series'
 * courses are fetched from the server and local memory is attached to each course. In any other
 * mode, one course is built from the local database with its items, sentences and memory records.
 * Results are wrapped in LoaderResult: 100 on success, the request's result type on a server
 * failure, and 19 when the course or its items are missing. Each database read gets its own helper
 * and releases it in a finally block.
 */
package com.mivirio.iknow.loader;

import android.content.Context;
import android.util.SparseArray;

import com.mivirio.iknow.api.ApiRequest;
import com.mivirio.iknow.common.OperationResult;
import com.mivirio.iknow.helper.DatabaseHelper;
import com.mivirio.iknow.helper.DatabaseQueries;
import com.mivirio.iknow.manager.HttpClient;
import com.mivirio.iknow.manager.SessionManager;
import com.mivirio.iknow.model.Course;
import com.mivirio.iknow.model.CourseItem;
import com.mivirio.iknow.model.Memory;
import com.mivirio.iknow.model.Sentence;
import com.mivirio.iknow.model.Series;
import com.mivirio.iknow.utils.AppUtils;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.QueryBuilder;

import logging.Logger2;

import com.mivirio.iknow.api.ApiRequestBuilder;

import api.json.ApiRequests;
import api.json.ResponseParser;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import net.minidev.json.JSONObject;

public final class CourseDataLoader extends ResultLoader {

    public final int mode;
    public final int courseId;

    public CourseDataLoader(Context context, int courseId, int mode) {
        super(context);
        this.mode = mode;
        this.courseId = courseId;
    }

    // Mode 0 loads the courses of a series from the server, any other mode one course from the local database.
    @Override
    public final Object loadInBackground() {
        switch (mode) {
            case 0:
                return loadRemoteData(courseId);
            default:
                return loadDBData();
        }
    }

    private LoaderResult loadRemoteData(int seriesId) {
        List<Course> courses = new ArrayList<>();
        ApiRequestBuilder request = new ApiRequestBuilder(ApiRequest.Service.SERIES);
        request.baseUrl = SessionManager.getBaseUrl();
        // The series id is appended as a path segment, so id 42 gives base URL plus "/42".
        request.path = "/" + seriesId;
        String url = request.build();
        androidx.documentfile.provider.a_2.D("GetGoals URL: ", url, "message");
        OperationResult result;
        try {
            result = HttpClient.INSTANCE.get(url, false);
            if (result.needsRefresh()) {
                // The body is parsed only when needsRefresh() is true; a missing "goals" array
                // leaves the course list empty.
                JSONObject object = ResponseParser.parseObject(result.getTag());
                Series series = ResponseParser.series(object);
                List<Course> goals = new ArrayList<>();
                ArrayList goalList = ResponseParser.getArray(object, "goals");
                if (goalList != null) {
                    for (int i = 0; i < goalList.size(); i++) {
                        goals.add(ResponseParser.course((JSONObject) goalList.get(i)));
                    }
                }
                result.setPayload(series);
                result.setEntities(goals);
            }
        } catch (Exception e) {
            // Any exception from the request or from parsing is caught, so the method continues
            // with the replacement result instead of throwing.
            result = androidx.documentfile.provider.a_2.n(ApiRequests.class, "Unable to retrieve courses", e, 13);
        }
        if (!result.needsRefresh()) {
            // On failure, the result type is returned together with an empty course list.
            return new LoaderResult(result.resultType, courses);
        }
        courses.addAll((List) result.getEntities());
        // Runs one database query per course to attach its memory.
        for (int i = 0; i < courses.size(); i++) {
            Course course = courses.get(i);
            course.courseMemory = DatabaseQueries.getCourseMemory(course.courseId);
        }
        return new LoaderResult(100, courses);
    }

    private LoaderResult loadDBData() {
        Course course = DatabaseQueries.getCourse(courseId, true);
        if (course == null) {
            // A missing course and an empty item list both yield code 19.
            return new LoaderResult(19);
        }
        List<CourseItem> items;
        OrmLiteSqliteOpenHelper itemHelper = DatabaseHelper.getHelper();
        try {
            Dao dao = itemHelper.getDao(CourseItem.class);
            // Rows are mapped with the DAO's raw row mapper, and the raw results are closed before
            // the helper is released.
            GenericRawResults rawResults = dao.queryRaw("select * from courseitem where courseId = " + courseId, dao.getRawRowMapper());
            items = rawResults.getResults();
            rawResults.close();
        } catch (Exception e) {
            Logger2.error(DatabaseQueries.class, "Can not query object", e);
            // A failed item query becomes an empty list, which the emptiness check turns into code
            // 19.
            items = new ArrayList<>();
        } finally {
            OpenHelperManager.releaseHelper();
        }
        if (!AppUtils.isNotEmpty(items)) {
            return new LoaderResult(19);
        }
        SparseArray<Memory> itemMemoryMap = new SparseArray<>();
        SparseArray<Memory> sentenceMemoryMap = new SparseArray<>();
        // Groups sentences by the id of their item, so each item can collect all of its sentences
        // in one pass.
        SparseArray<List<Sentence>> sentenceListArray = new SparseArray<>();
        List<Sentence> sentences;
        OrmLiteSqliteOpenHelper sentenceHelper = DatabaseHelper.getHelper();
        try {
            Dao dao = sentenceHelper.getDao(Sentence.class);
            QueryBuilder builder = dao.queryBuilder();
            builder.where().eq("courseId", courseId);
            sentences = dao.query(builder.prepare());
        } catch (SQLException e) {
            Logger2.error(DatabaseQueries.class, "Can not query object", e);
            // On failure, sentences stays null and every item ends up with no sentence list.
            sentences = null;
        } finally {
            OpenHelperManager.releaseHelper();
        }
        if (sentences!=null) {
            Iterator<Sentence> iter = sentences.iterator();
            while (iter.hasNext()) {
                Sentence s = iter.next();
                List<Sentence> sl = sentenceListArray.get(s.item.id);
                if (sl==null) {
                    sl = new ArrayList<>();
                    sentenceListArray.put(s.item.id, sl);
                }
                sl.add(s);
            }
        }
        List<Memory> memories = null;
        OrmLiteSqliteOpenHelper memoryHelper = DatabaseHelper.getHelper();
        try {
            Dao dao = memoryHelper.getDao(Memory.class);
            QueryBuilder builder = dao.queryBuilder();
            builder.where().eq("courseId", courseId);
            memories = dao.query(builder.prepare());
        } catch (SQLException e) {
            // On failure, memories stays null and each item and sentence memory is set to null.
            Logger2.error(DatabaseQueries.class, "Can not query object", e);
        } finally {
            OpenHelperManager.releaseHelper();
        }
        if (memories!=null) {
            Iterator<Memory> iter = memories.iterator();
            while (iter.hasNext()) {
                Memory m = iter.next();
                // Only the "items" and "sentences" domains are used; for a repeated contentId, the
                // later record replaces the earlier one.
                if ("items".equals(m.contentDomain)) {
                    itemMemoryMap.put(m.contentId,m);
                } else if ("sentences".equals(m.contentDomain)) {
                    sentenceMemoryMap.put(m.contentId,m);
                }
            }
        }
        Iterator<CourseItem> iter = items.iterator();
        while (iter.hasNext()) {
            CourseItem ci = iter.next();
            // Item memory is looked up by itemId, while sentences are looked up by the item's id,
            // so the two keys must not be swapped.
            ci.setMemory(itemMemoryMap.get(ci.itemId));
            ci.sentences = sentenceListArray.get(ci.id);
            if (AppUtils.isNotEmpty(ci.sentences)) {
                Iterator<Sentence> iterS = ci.sentences.iterator();
                while (iterS.hasNext()) {
                    Sentence s = iterS.next();
                    // Sentence memory is matched by sentenceId, not by the sentence's row id.
                    s.setMemory(sentenceMemoryMap.get(s.sentenceId));
                }
            }
        }
        course.courseItems = items;
        // Success always carries a single-element list holding the course.
        return new LoaderResult(100, Collections.singletonList(course));
    }
}
