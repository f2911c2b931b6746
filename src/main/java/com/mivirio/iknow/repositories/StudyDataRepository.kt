package com.mivirio.iknow.repositories

import com.mivirio.iknow.activity.StudyConfiguration
import com.mivirio.iknow.loader.StudyItemCoroutineLoader
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StudyDataRepository {
    private val ioDispatcher : CoroutineDispatcher = Dispatchers.IO

    /**
     * The return type is inferred from loadInBackground; the call itself is moved onto
     * Dispatchers.IO.
     */
    suspend fun studyItems(courseIds: Set<Int>, studyConfiguration: StudyConfiguration) = withContext(ioDispatcher) {
        // The list follows the set's iteration order, so callers should not rely on course order.
        val loader = StudyItemCoroutineLoader(courseIds.toIntArray(), studyConfiguration)
        loader.loadInBackground()
    }
}
