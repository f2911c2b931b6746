/*
 * Lists course categories fetched by RemoteDataLoader (loader id 5) through the adapter in mode 0.
 * It adds a menu item for choosing the content language. The dialog shows display names from one
 * array, while the listener receives the parallel keys array. Both arrays must keep the same order
 * and length.
 */
package com.mivirio.iknow.fragment

import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.loader.content.Loader
import com.mivirio.iknow.R
import com.mivirio.iknow.loader.RemoteDataLoader
import com.mivirio.iknow.model.Category
import app.prefs.AppPreferences
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class CourseDirectoryCategoryFragment : BaseListFragment<Category>() {
    override val loaderId: Int = 5

    override fun createAdapter(): CourseDirectoryAdapter {
        return CourseDirectoryAdapter(this, 0)
    }

    override fun createLoader(): Loader<*> {
        return RemoteDataLoader(requireActivity(), 1)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_course_directory, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId
        if (itemId == R.id.menu_content_language) {
            val dialog = MaterialAlertDialogBuilder(requireActivity(), R.style.Widget_App_AlertDialog)
                    .setTitle(R.string.settings_search_language_dialog_title)
            val values = resources.getStringArray(R.array.entries_list_languages)
            val keys = resources.getStringArray(R.array.entryvalues_list_languages)
            val currentKey = AppPreferences.getContentLanguage()
            // If the stored key is not among keys, index is -1 and no item starts checked.
            val index = listOf(*keys).indexOf(currentKey)
            dialog.setSingleChoiceItems(values, index,
                    CourseDirectoryLanguageListener(keys, this))
            // Cancel only closes the dialog; a choice is handled by
            // CourseDirectoryLanguageListener.
            dialog.setNegativeButton(R.string.dialog_button_cancel, null)
            dialog.show()
        } else {
            // Only the language item is consumed here; every other item goes to the base class.
            return super.onOptionsItemSelected(item)
        }
        return true
    }
}
