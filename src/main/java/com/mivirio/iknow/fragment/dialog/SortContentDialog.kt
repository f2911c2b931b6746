/*
 * Builds a single-choice picker from its arguments. sortModes turns the offered keys into SortMode
 * constants, and onCreateDialog shows their localized titles with the selected one checked.
 * Choices go to DialogClickListener. Subclasses can override getDialogTag so that events from
 * different sort dialogs can be told apart.
 */
package com.mivirio.iknow.fragment.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.annotation.StringRes
import app.ui.DialogClickListener
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.mivirio.iknow.R

/**
 * Single-choice list of sort modes. Arguments: "arg:TitleResourceId", "arg:SortOptions" (the keys
 * of the modes offered) and "arg:SelectedSortMode" (the key of the checked one). A pick posts a
 * [SortModeSelectedEvent] tagged with [getDialogTag].
 */
open class SortContentDialog : BaseDialogFragment() {

    /**
     * The key is what the arguments carry and what findSortMode matches; the title is the label
     * shown.
     */
    enum class SortMode(val key: String, @StringRes val title: Int) {
        DEFAULT("default", R.string.sort_mode_default),
        RECOMMENDED("recommended", R.string.sort_mode_recommended),
        DATE_CREATED("date_created", R.string.sort_mode_date_created),
        DATE_MODIFIED("date_modified", R.string.sort_mode_date_modified),
        NUMBER_OF_REVIEWS("number_of_reviews", R.string.sort_mode_number_of_reviews),
        ALPHABETICAL("alphabetical", R.string.sort_mode_alphabetical);

        companion object {
            /**
             * Returns every constant in declaration order.
             */
            val sortModes: List<SortMode>
                get() = entries

            @JvmStatic
            fun findSortMode(mode: String?): SortMode? = SortModeLookup.findSortMode(mode)
        }
    }

    class SortModeSelectedEvent(val sortMode: SortMode, val tag: String)

    open fun getDialogTag(): String = "dialog:SortContentDialog"

    /** The modes offered, in the order shown. */
    fun sortModes(): List<SortMode> =
        requireArguments().getStringArrayList("arg:SortOptions").orEmpty()
            .mapNotNull { SortMode.findSortMode(it) }

    /**
     * Keys that match no mode are dropped by sortModes, so the list can be shorter than
     * "arg:SortOptions".
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val modes = sortModes()
        // A missing or unknown key gives null.
        val selected = SortMode.findSortMode(args.getString("arg:SelectedSortMode"))
        // indexOf gives -1 when the selected mode is null or isn't offered, and a checked index of
        // -1 leaves no item checked.
        return MaterialAlertDialogBuilder(requireActivity(), R.style.Widget_App_AlertDialog_Blue)
            .setTitle(args.getInt("arg:TitleResourceId"))
            .setSingleChoiceItems(
                modes.map { getString(it.title) }.toTypedArray(),
                modes.indexOf(selected),
                DialogClickListener(this, 3)
            )
            .setNegativeButton(R.string.dialog_button_cancel, null)
            .create()
    }
}
