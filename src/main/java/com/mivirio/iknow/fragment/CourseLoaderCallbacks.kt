package com.mivirio.iknow.fragment

import androidx.loader.content.Loader
import com.mivirio.iknow.loader.LoaderResult

class CourseLoaderCallbacks(fragment: BaseListFragment) : CourseLoaderCallbacksBase(fragment) {
    override fun onCourseLoaded(loader: Loader<*>, result: LoaderResult) {
        super.onCourseLoaded(loader, result)
        // The base handling runs first; pending tasks are pruned only when there are any.
        if (CourseDirectoryCourseFragment.pendingTasks.size() > 0) {
            CourseDirectoryCourseFragment.removeCompletedTasks()
        }
    }
}
