/*
 * Hosts one child list fragment in a container and swaps it when a ChangeContentEvent arrives,
 * going from the category list to a series list to a course list. onCreate installs the category
 * list only on first creation, since after a restore the child fragment manager brings back the
 * child fragment itself. The event handler copies values from the event's Bundle into a new
 * fragment's arguments and passes that fragment to showFragment, which replaces the container's
 * content in one transaction.
 */
package com.mivirio.iknow.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import base.BaseFragment
import com.mivirio.iknow.R

class CourseDirectoryFragment : BaseFragment() {

    fun onEventMainThread(event: ChangeContentEvent) {

        val contentType = event.contentType
        val args = event.args
        // Any contentType other than 1 or 2, including 0, shows the category list without
        // recording the change on the back stack.
        when (contentType) {
            // Type 1 opens a series list. Missing string keys carry on as null and a missing
            // boolean as false.
            1 -> {
                if (args == null) throw IllegalStateException("The event `args` is null. It must not be null and contain the category id when trying to display `Content.SERIES`.")
                val categoryId = args.getString("arg:CategoryId")
                val categoryName = args.getString("arg:CategoryName")
                val userContent = args.getBoolean("arg:IsUserContent")
                val fragment = CourseDirectorySeriesFragment()
                fragment.arguments = Bundle().apply {
                    putString("arg:CategoryId", categoryId)
                    putString("arg:CategoryName", categoryName)
                    putBoolean("arg:IsUserContent", userContent)
                }
                // Putting this change on the back stack lets Back return to the list it replaced.
                showFragment(fragment, true)
            }

            // Type 2 opens a course list. A missing series id reads as 0, but a missing series
            // name throws at the !!.
            2 -> {
                if (args == null) throw IllegalStateException("The event `args` is null. It must not be null and contain the series id when trying to display `Content.COURSE`.")
                val seriesId = args.getInt("arg:SeriesId")
                val seriesName = args.getString("arg:SeriesName")!!
                val fragment = CourseDirectoryCourseFragment()
                fragment.arguments = Bundle().apply {
                    putInt("arg:SeriesId", seriesId)
                    putString("arg:SeriesName", seriesName)
                }
                showFragment(fragment, true)
            }

            else -> showFragment(CourseDirectoryCategoryFragment(), false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A non-null state means the child fragment is already restored, and adding another would
        // stack a duplicate.
        if (savedInstanceState == null) {
            showFragment(CourseDirectoryCategoryFragment(), false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_course_directory, container, false
        )
    }

    /**
     * Shows the specified content list fragment.
     *
     * @param f the content list fragment to show.
     * @param addToBackStack true if the displayed Fragment should be added to the backstack; false otherwise.
     */
    fun showFragment(f: BaseListFragment<*>, addToBackStack: Boolean) {
        // The simple class name serves as both the fragment tag and the back-stack entry name, so
        // each list type always has the same tag.
        val tag = f.javaClass.simpleName
        childFragmentManager.beginTransaction().run {
            replace(R.id.course_directory_content, f, tag)
            if (addToBackStack) {
                addToBackStack(tag)
            }
            // commit() schedules the transaction rather than running it at once.
            commit()
        }
    }

    /**
     * contentType 1 means series and 2 means course; args may be null only for other values, which
     * ignore it.
     */
    class ChangeContentEvent(val contentType: Int, val args: Bundle?)
}
