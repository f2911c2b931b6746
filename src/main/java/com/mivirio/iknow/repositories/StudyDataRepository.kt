package com.mivirio.iknow.repositories

import com.mivirio.iknow.activity.StudyConfiguration
import com.mivirio.iknow.loader.StudyItemCoroutineLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StudyDataRepository {

    suspend fun studyItems(courseIds: Set<Int>, studyConfiguration: StudyConfiguration) = withContext(Dispatchers.IO) {
        // The list follows the set's iteration order, so callers should not rely on course order.
        val loader = StudyItemCoroutineLoader(courseIds.toList(), studyConfiguration)
        loader.loadStudyItem()
    }
}
