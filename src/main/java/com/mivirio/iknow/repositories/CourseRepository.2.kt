package com.mivirio.iknow.repositories

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CourseRepository {
    private val ioDispatcher : CoroutineDispatcher = Dispatchers.IO
    suspend fun course(id: Int) : Result<Course>{
       // The fetch runs on Dispatchers.IO, so callers on any dispatcher just suspend until it
       // finishes.
       return withContext(ioDispatcher){
            fetchCourseRemote(id)
        }
    }
}
