/*
 * Lists the courses of one series, loaded by the series id from the arguments. It refreshes single
 * rows when background tasks finish. Tasks are tracked in a companion map shared by all instances
 * and keyed by row position. The fragment is on the event bus only between onStart and onStop, so
 * events sent while it is stopped do not reach it. The loader restarts on every resume, so the
 * list reloads after the user returns.
 */
package com.mivirio.iknow.fragment

import de.greenrobot.event.EventBus
import android.util.SparseArray
import android.view.Menu
import android.view.MenuInflater
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import com.mivirio.iknow.loader.CourseDataLoader
import com.mivirio.iknow.model.Course
import com.mivirio.iknow.tasks.IKnowCoroutine.TaskFinishedEvent
import com.mivirio.iknow.tasks.IKnowCoroutineTask

class CourseDirectoryCourseFragment : BaseListFragment<Course>() {
    override val loaderId: Int = 7

    override fun createLoader(): Loader<*> {
        // getInt returns 0 when the argument is missing.
        val seriesId = requireArguments().getInt("arg:SeriesId")
        return CourseDataLoader(activity, seriesId, 0)
    }

    override fun createLoaderCallbacks(): CourseLoaderCallbacksBase {
        return CourseLoaderCallbacks(this)
    }

    override fun createAdapter(): CourseDirectoryAdapter {
        return CourseDirectoryAdapter(this, 1)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        addHomeMenuItem(menu)
    }

    override fun onResume() {
        super.onResume()
        // restartLoader drops the previous load and starts a fresh one with the same callbacks.
        LoaderManager.getInstance(this).restartLoader(loaderId, null, loaderCallbacks)
    }

    fun onEventMainThread(event: TaskFinishedEvent) {
        val result = event.result
        val eventId = event.taskId
        // Only task ids 7 and 9 concern this list; events without extras are ignored.
        if (eventId == 7 || eventId == 9) {
            val extras = event.extras
            if (extras != null) {
                val itemPosition = extras.getInt("extra:ItemPosition")
                // First this row's entry is removed, then a sweep drops any other entry whose job
                // has completed.
                pendingTasks.remove(itemPosition)
                removeCompletedTasks()
                if (result.needsRefresh) {
                    // update the row
                    val updatedCourse = result.payload
                    // The updated course goes as a change payload, so the adapter can rebind just
                    // that row.
                    adapter.notifyItemChanged(itemPosition, updatedCourse)
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    companion object {
        /**
         * Lives in the companion, so it outlasts any single fragment instance.
         */
        val pendingTasks = SparseArray<IKnowCoroutineTask>()

        @JvmStatic
        fun removeCompletedTasks() {
            val n = pendingTasks.size()
            // walk backwards so removing an entry does not shift the ones still to check
            for (i in n - 1 downTo 0) {
                val task = pendingTasks.valueAt(i)
                val job = task.job
                // A task whose job is null is kept.
                if (job?.isCompleted == true) {
                    pendingTasks.removeAt(i)
                }
            }
        }
    }
}
