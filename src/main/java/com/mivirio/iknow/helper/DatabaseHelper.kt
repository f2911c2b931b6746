/*
 * Opens the app's SQLite database through ORMLite and keeps its schema in step with the model
 * classes. The constructor fixes the file name, schema version 25 and a raw config resource, and
 * Android calls onConfigure on every open, onCreate for a new file and onUpgrade when the stored
 * version is lower. The companion's write helpers each borrow the shared helper from
 * OpenHelperManager, make one DAO call and release it, so each getHelper call has to be matched by
 * exactly one releaseHelper.
 */
package com.mivirio.iknow.helper

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import app.prefs.AppPreferences
import com.mivirio.iknow.CustomApplication
import com.mivirio.iknow.R
import com.mivirio.iknow.model.CourseItem
import com.mivirio.iknow.model.DailyStudyResults
import com.mivirio.iknow.model.Distractor
import com.mivirio.iknow.model.Request
import com.mivirio.iknow.model.Sentence
import com.mivirio.iknow.model.StudyResults
import com.mivirio.iknow.model.UserInfo
import com.j256.ormlite.android.apptools.OpenHelperManager
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableUtils
import logging.Logger2
import app.AppContext
import java.sql.SQLException

/**
 * The helper to manage the database instance
 */
class DatabaseHelper @Throws(SQLException::class) constructor(context: Context) : OrmLiteSqliteOpenHelper(
    context,
    "iknow.db",
    null,
    25,
    R.raw.ormlite_config) {

    companion object {

        /**
         * Creates a new object in the database
         * @param obj  The object to create
         */
        @JvmStatic
        fun createRequest(obj: Request) {
            // Borrowing raises OpenHelperManager's use count, and the finally block lowers it
            // again even when create throws.
            val helper: DatabaseHelper = DatabaseHelper.getHelper()
            try {
                val dao: Dao<Request, Any> = helper.getDao(obj.javaClass)
                dao.create(obj)
            } catch (e: SQLException) {
                // The failure is logged and swallowed, so the caller cannot tell whether the row
                // was written.
                Logger2.error(DatabaseHelper::class.java, "Unable to create object", e)
            } finally {
                OpenHelperManager.releaseHelper()
            }
        }

        /**
         * Updates an existing object in the database
         * @param obj  The object to update
         */
        @JvmStatic
        fun updateRequest(obj: Request) {
            // This uses the same borrow-and-release pattern as createRequest. The DAO update
            // matches the row by the object's id field, so an object that was never stored changes
            // no rows.
            val helper: DatabaseHelper = DatabaseHelper.getHelper()
            try {
                val dao: Dao<Request, Any> = helper.getDao(obj.javaClass)
                dao.update(obj)
            } catch (e: SQLException) {
                Logger2.error(DatabaseHelper::class.java, "Unable to update object", e)
            } finally {
                OpenHelperManager.releaseHelper()
            }
        }

        /**
         * Returns the process-wide helper and creates it on first use. Each caller must later call
         * OpenHelperManager.releaseHelper once, and the helper is closed when no unreleased calls
         * remain.
         */
        @JvmStatic
        fun getHelper(): DatabaseHelper {
                val application = CustomApplication.INSTANCE
                return OpenHelperManager.getHelper(
                    AppContext.getContext(), DatabaseHelper::class.java
                )
            }
    }

    /**
     * Runs on every open, before onCreate or onUpgrade. SQLite leaves foreign-key enforcement off
     * by default, so without this call the constraints declared on the models would not be
     * checked.
     */
    public override fun onConfigure(database: SQLiteDatabase) {
        super.onConfigure(database)
        database.setForeignKeyConstraintsEnabled(true)
    }

    /**
     * Runs only for a database with no schema yet and creates one table per class in
     * DatabaseConfigUtil.MODEL_CLASSES. Rethrowing as RuntimeException stops the database from
     * opening.
     */
    public override fun onCreate(database: SQLiteDatabase, connectionSource: ConnectionSource) {
        try {
            val dbClasses: Array<Class<*>> = DatabaseConfigUtil.MODEL_CLASSES
            for(dbClass in dbClasses) {
                TableUtils.createTable(connectionSource, dbClass)
            }
        } catch (e: SQLException) {
            Logger2.error(DatabaseHelper::class.java, "Can't create database", e)
            throw RuntimeException(e)
        }
    }

    public override fun onUpgrade(
        database: SQLiteDatabase,
        connectionSource: ConnectionSource,
        oldVersion: Int,
        newVersion: Int
    ) {
        try {
            // Every step shares one transaction. setTransactionSuccessful is reached only if no
            // step throws, and otherwise the endTransaction call in finally rolls back the SQL
            // executed on this database.
            database.beginTransaction()
            // Databases older than 16 are rebuilt instead of migrated. Legacy tables are dropped
            // by name, every current model table is dropped, and onCreate builds the current
            // schema. All stored rows are lost, and none of the per-version steps run.
            if(oldVersion < 16) {
                database.execSQL("DROP TABLE IF EXISTS brainspeedstats;")
                database.execSQL("DROP TABLE IF EXISTS cue;")
                database.execSQL("DROP TABLE IF EXISTS dictationengine;")
                database.execSQL("DROP TABLE IF EXISTS dictationitemresult;")
                database.execSQL("DROP TABLE IF EXISTS dictationsentence;")
                database.execSQL("DROP TABLE IF EXISTS learningengine;")
                database.execSQL("DROP TABLE IF EXISTS listeningengine;")
                database.execSQL("DROP TABLE IF EXISTS listeningitemresult;")
                database.execSQL("DROP TABLE IF EXISTS response;")
                database.execSQL("DROP TABLE IF EXISTS studyresults;")
                database.execSQL("DROP TABLE IF EXISTS translation;")
                database.execSQL("DROP TABLE IF EXISTS useremail;")
                database.execSQL("DROP TABLE IF EXISTS useritem;")
                database.execSQL("DROP TABLE IF EXISTS studyitem;")
                val dbClasses: Array<Class<*>> = DatabaseConfigUtil.MODEL_CLASSES
                for (dbClass in dbClasses) {
                    // The cast lets the generic dropTable accept a Class<*>. The final true
                    // ignores errors, so a table that does not exist does not abort the rebuild.
                    @Suppress("UNCHECKED_CAST")
                    TableUtils.dropTable<Any, Any>(connectionSource, dbClass as Class<Any>, true)
                }
                onCreate(database, connectionSource)
            }
            else {
                // Each version above the stored one is applied in ascending order, so later steps
                // build on earlier ones, and versions with no branch (17, 20 and 22) run nothing.
                // For example, an upgrade from 22 to 25 runs the steps for 23, 24 and 25 in that
                // order.
                for(version in oldVersion + 1 .. newVersion) {
                    when(version) {
                        18 -> {
                            // Existing rows get userName copied from userId, and the old index on
                            // userId is dropped.
                            database.execSQL("ALTER TABLE `userinfo` ADD userName VARCHAR")
                            database.execSQL("UPDATE `userinfo` SET userName = userId")
                            database.execSQL("DROP INDEX IF EXISTS userinfo_userId_idx")
                        }
                        19 -> {
                            // The table is recreated from the UserInfo model, which discards the
                            // rows migrated by step 18.
                            database.execSQL("DROP TABLE IF EXISTS userinfo")
                            TableUtils.createTable(connectionSource, UserInfo::class.java)
                        }
                        21 -> {
                            // Course, sentence, distractor and both results tables are dropped and
                            // recreated from the models, so their rows are lost. The category,
                            // series and transliteration tables are only dropped.
                            database.execSQL("DROP TABLE IF EXISTS category;")
                            database.execSQL("DROP TABLE IF EXISTS series;")
                            database.execSQL("DROP TABLE IF EXISTS studyresults")
                            database.execSQL("DROP TABLE IF EXISTS dailystudyresults")
                            database.execSQL("DROP TABLE IF EXISTS transliteration")
                            database.execSQL("DROP TABLE IF EXISTS sentence")
                            database.execSQL("DROP TABLE IF EXISTS distractor")
                            database.execSQL("DROP TABLE IF EXISTS courseitem")
                            TableUtils.createTable(connectionSource, CourseItem::class.java)
                            TableUtils.createTable(connectionSource, Sentence::class.java)
                            TableUtils.createTable(connectionSource, Distractor::class.java)
                            TableUtils.createTable(connectionSource, StudyResults::class.java)
                            TableUtils.createTable(connectionSource, DailyStudyResults::class.java)
                        }
                        23 -> {
                            // The four course tables are recreated, while studyresults is left
                            // untouched and keeps its rows.
                            database.execSQL("DROP TABLE IF EXISTS dailystudyresults")
                            database.execSQL("DROP TABLE IF EXISTS sentence")
                            database.execSQL("DROP TABLE IF EXISTS distractor")
                            database.execSQL("DROP TABLE IF EXISTS courseitem")
                            TableUtils.createTable(connectionSource, DailyStudyResults::class.java)
                            TableUtils.createTable(connectionSource, CourseItem::class.java)
                            TableUtils.createTable(connectionSource, Sentence::class.java)
                            TableUtils.createTable(connectionSource, Distractor::class.java)
                        }
                        24 -> {
                            // The column is added in place, and then the content-updated flag is
                            // set for every id from AppDataHelper.getEnglishCourseIds(). Those
                            // preference writes are not part of the database transaction.
                            database.execSQL("ALTER TABLE courseitem ADD COLUMN transcription TEXT")
                            for(courseId: Int in AppDataHelper.getEnglishCourseIds()) {
                                AppPreferences.setContentUpdated(courseId, true)
                            }
                        }
                        25 -> {
                            database.execSQL("DROP TABLE IF EXISTS userinfo")
                        }
                    }
                }
            }
            database.setTransactionSuccessful()
        }
        catch (e: SQLException) {
            // The message records the upgrade range that failed, and the rethrow stops the
            // database from opening.
            Logger2.error(
                DatabaseHelper::class.java,
                "Unable to migrate from version $oldVersion to $newVersion",
                e
            )
            throw RuntimeException(
                "Unable to migrate from version $oldVersion to $newVersion", e
            )
        }
        finally {
            database.endTransaction()
        }
    }
}
