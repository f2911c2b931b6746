package com.mivirio.iknow.repositories

import com.mivirio.iknow.activity.StudyConfiguration
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StudyDataRepository {
    private val ioDispatcher : CoroutineDispatcher = Dispatchers.IO

    /**
     * The return type is inferred from loadStudyItems; the call itself is moved onto
     * Dispatchers.IO.
     */
    suspend fun studyItems(
        contentIds: Set<Int>,
        config: StudyConfiguration
    ) = withContext(ioDispatcher){
        loadStudyItems(
            contentIds,
            config
        )
    }
}
