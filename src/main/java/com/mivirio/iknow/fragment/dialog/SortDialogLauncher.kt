/*
 * Builds the arguments for a SortContentDialog and shows it through DialogHelper under a fixed
 * tag. The currently selected mode is passed by its key, separately from the list of options the
 * dialog offers.
 */
package com.mivirio.iknow.fragment.dialog

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.mivirio.iknow.R

object SortDialogLauncher {
    fun showSortDialog(activity: FragmentActivity, selectedMode: SortContentDialog.SortMode) {
        // DEFAULT is left out of the options even when it is the selected mode, and the rest are
        // passed as keys so they fit in a string array list.
        val sortModes = SortContentDialog.SortMode.sortModes
                .filter { it != SortContentDialog.SortMode.DEFAULT }
                .map { it.key }
                .toCollection(ArrayList())
        val bundle = Bundle()
        bundle.putString("arg:SelectedSortMode", selectedMode.key)
        bundle.putInt("arg:TitleResourceId", R.string.course_sort_title)
        bundle.putStringArrayList("arg:SortOptions", sortModes)
        val dialog = SortContentDialog()
        dialog.arguments = bundle
        DialogHelper.showDialog(
                activity,
                dialog,
                "dialog:SortContentDialog"
        )
    }
}
