package com.mivirio.iknow.tasks

import android.os.Bundle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Background task that adds a course to the focused courses.
 */
class AddToFocusTask(
    val courseId: Int,
    bundle: Bundle,
) : IKnowCoroutineTask(
    bundle = bundle
) {

    val type = 7

    /**
     * The work runs on the IO dispatcher. Task code 7 identifies this task through getTaskCode.
     */
    override suspend fun doInBackground(): Any = withContext(Dispatchers.IO) {
        addToFocusWork(this@AddToFocusTask)
    }

    override fun getTaskCode() = type
}
