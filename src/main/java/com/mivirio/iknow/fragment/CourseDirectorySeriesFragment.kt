/*
 * Lists the series under one category. They are loaded by ChildListLoader from the category id and
 * user-content flag in the arguments. The list is shown through the adapter in mode 2, with a home
 * menu item added.
 */
package com.mivirio.iknow.fragment

import android.view.Menu
import android.view.MenuInflater
import androidx.loader.content.Loader
import com.mivirio.iknow.loader.ChildListLoader
import com.mivirio.iknow.model.Series

class CourseDirectorySeriesFragment : BaseListFragment<Series>() {
    override val loaderId: Int = 6

    override fun createLoader(): Loader<*> {
        // getString returns null if the argument is absent.
        val categoryId = requireArguments().getString("arg:CategoryId")
        val isUserCategory = requireArguments().getBoolean("arg:IsUserContent")
        return ChildListLoader(activity, categoryId, isUserCategory)
    }

    override fun createAdapter(): CourseDirectoryAdapter {
        return CourseDirectoryAdapter(this, 2)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        addHomeMenuItem(menu)
    }
}
