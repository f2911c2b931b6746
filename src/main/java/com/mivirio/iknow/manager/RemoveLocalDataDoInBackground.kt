/*
 * Wipes local data in two steps, and each step takes its own database helper and releases it in
 * finally. The first step sets pending to false on every Request row that had it true. The second
 * step empties every model table except Request inside one transaction. A SQLException in either
 * step is logged and does not stop the other step.
 */
package com.mivirio.iknow.manager

import com.mivirio.iknow.helper.DatabaseConfigUtil
import com.mivirio.iknow.helper.DatabaseHelper
import com.mivirio.iknow.helper.DatabaseQueries
import com.mivirio.iknow.model.Request
import com.j256.ormlite.android.apptools.OpenHelperManager
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.misc.TransactionManager
import com.j256.ormlite.stmt.UpdateBuilder
import com.j256.ormlite.table.TableUtils
import logging.Logger2
import java.sql.SQLException
import java.util.concurrent.Callable

internal fun removeLocalDataDoInBackground() {
    var helper = DatabaseHelper.getHelper()
    try {
        // Clear the pending flag on every stored request
        val updateBuilder: UpdateBuilder<Request, Int> =
            helper.getDao<Dao<Request, Int>, Request>(Request::class.java).updateBuilder()
        updateBuilder.updateColumnValue("pending", false)
        updateBuilder.where().eq("pending", true)
        updateBuilder.update()
    } catch (e: SQLException) {
        Logger2.error(
            DatabaseQueries::class.java,
            "Can not update object",
            e
        )
    } finally {
        OpenHelperManager.releaseHelper()
    }

    // A new helper is taken because the first one was released in the finally above.
    helper = DatabaseHelper.getHelper()
    val tm: TransactionManager
    try {
        tm = TransactionManager(helper.connectionSource)
        // Because the clears run in one transaction, a failure rolls back tables already cleared
        // in this loop.
        tm.callInTransaction(Callable {
            // Every stored table but the request log is emptied.
            for (dbClass in DatabaseConfigUtil.MODEL_CLASSES) {
                // Request rows are kept, now with pending false from the first step.
                if (dbClass != Request::class.java) {
                    TableUtils.clearTable(helper.connectionSource, dbClass)
                }
            }
        })
    } catch (e: SQLException) {
        Logger2.error(
            DatabaseQueries::class.java,
            "Database exception",
            e
        )
    } finally {
        OpenHelperManager.releaseHelper()
    }
}
