/*
 * Marks one study item as mastered, both on the server and in the local memory table. It first
 * sends any queued requests, then the master request. If that request fails, it is stored as
 * pending and tagged with the course. The item's memory is then set to progress 100 whether or not
 * the server call worked. Finally, on the main thread, it closes the loading view and either
 * refreshes the row or shows an offline alert.
 */
package com.mivirio.iknow.view.screen

import api.json.ApiRequests
import com.mivirio.iknow.R
import com.mivirio.iknow.common.ParcelableCue
import com.mivirio.iknow.helper.DatabaseHelper
import com.mivirio.iknow.helper.DatabaseQueries
import com.mivirio.iknow.helper.DialogShortcuts
import com.mivirio.iknow.model.Memory
import com.j256.ormlite.android.apptools.OpenHelperManager
import com.j256.ormlite.dao.Dao
import java.sql.SQLException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger2

internal suspend fun IKnowSessionResultsScreenView.masterItem(
    contentItem: ParcelableCue,
    position: Int
) {
    // In this call the cue's cueIndex is used as the course id and its cueLevel as the content id.
    val courseId = contentItem.cueIndex
    val contentId = contentItem.cueLevel

    ApiRequests.sendPendingRequests()

    val contentIds = arrayOf(contentId)
    val responseWrapper = ApiRequests.masterStudyItems(contentIds)
    // Keep the request as pending so it can be sent later
    if (!responseWrapper.isSuccess) {
        // request can be null. In that case nothing is updated.
        val or = responseWrapper.request?.apply {
            pending = true
            this.courseId = contentItem.cueIndex
        }
        or?.let { DatabaseHelper.updateRequest(it) }
    }
    val contentIdList = listOf(contentId)
    // Update Memories
    val helper = DatabaseHelper.getHelper()
    try {
        val memoryDao: Dao<Memory, Any> = helper.getDao(Memory::class.java)
        val memoryQueryBuilder = memoryDao.queryBuilder()
        val meta = memoryQueryBuilder.where()
        meta.eq("courseId", courseId)
        meta.and().eq("contentDomain", "items")
        meta.and().`in`("contentId", contentIdList)

        // Update existing Memories
        val memoriesToCreate = ArrayList(contentIdList)
        for (memory in memoryQueryBuilder.query()) {
            memory.progress = 100
            memoriesToCreate.remove(memory.contentId)
            memoryDao.update(memory)
        }
        // Create missing Memories
        for (id in memoriesToCreate) {
            val memory = Memory()
            memory.contentDomain = "items"
            memory.contentId = id
            memory.courseId = courseId
            memory.progress = 100
            memoryDao.create(memory)
        }
    } catch (e: SQLException) {
        Logger2.error(DatabaseQueries::class.java, "Can not update object", e)
    } finally {
        // Releases the helper from getHelper above, even when a query throws.
        OpenHelperManager.releaseHelper()
    }
    // Copy of the cue with the eleventh argument set to 100, matching the stored progress, and the
    // last two arguments fixed to true and an empty string.
    val newContentItem = ParcelableCue(
        contentItem.cueIndex,
        contentItem.cueLevel,
        contentItem.cueText,
        contentItem.answer,
        contentItem.hint,
        contentItem.cueLanguage,
        contentItem.answerLanguage,
        contentItem.extra,
        contentItem.enabled,
        contentItem.flagged,
        100,
        contentItem.doneCount,
        true,
        ""
    )
    // The row refresh and the dialog run on Main. The database work above runs on the caller's
    // dispatcher.
    withContext(Dispatchers.Main) {
        studyActivity.closeLoading()
        if (responseWrapper.isSuccess) {
            recyclerView.adapter?.notifyItemChanged(position, newContentItem)
        } else {
            DialogShortcuts.showAlertWithTag(
                studyActivity,
                "dialog:AlertDialogFragment",
                R.string.dialog_title_master_offline,
                R.string.dialog_message_master_offline,
                2
            )
        }
    }
}
