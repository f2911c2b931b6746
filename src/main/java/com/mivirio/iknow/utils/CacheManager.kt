/*
 * Clears the signed-out user's local data in one call: the cached course folder, the tables of the
 * listed model classes, and the in-memory picture cache. An SQL failure stops the table loop and
 * is logged. The helper is still released and the picture cache still cleared.
 */
package com.mivirio.iknow.utils

import com.j256.ormlite.android.apptools.OpenHelperManager
import com.j256.ormlite.table.TableUtils
import com.mivirio.iknow.CustomApplication
import com.mivirio.iknow.helper.AssetCacheHelper
import com.mivirio.iknow.helper.DatabaseConfigUtil
import com.mivirio.iknow.helper.DatabaseHelper
import logging.Logger2
import java.sql.SQLException

/** Drops what was stored for the signed-out user: course files, database rows and images. */
object CacheManager {
    fun clearAll() {
        AssetCacheHelper.clearCachedFolder("")
        val helper = DatabaseHelper.getHelper()
        try {
            for (modelClass in DatabaseConfigUtil.MODEL_CLASSES) {
                TableUtils.clearTable(helper.connectionSource, modelClass)
            }
        } catch (e: SQLException) {
            Logger2.error(CacheManager::class.java, "Unable to clear the database", e)
        } finally {
            // This runs in finally, so the helper is released whether or not a table fails to
            // clear.
            OpenHelperManager.releaseHelper()
        }
        CustomApplication.pictureCache?.clear()
    }
}
