/*
 * Runs the base result handling first, then prunes finished entries from the directory fragment's
 * shared pendingTasks map, but only when that map is non-empty.
 */
package com.mivirio.iknow.fragment

import androidx.loader.content.Loader
import com.mivirio.iknow.loader.LoaderResult

class CourseLoaderCallbacks(fragment: BaseListFragment<*>) : CourseLoaderCallbacksBase(fragment) {
    override fun handleResult(loader: Loader<LoaderResult>, result: LoaderResult) {
        super.handleResult(loader, result)
        if (CourseDirectoryCourseFragment.pendingTasks.size() > 0) {
            CourseDirectoryCourseFragment.removeCompletedTasks()
        }
    }
}
