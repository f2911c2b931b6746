/*
 * One click listener whose integer kind picks both the action and how the untyped payload is cast.
 * Kind 0 checks the three password fields of a ChangePasswordFragment and, if they pass, shows a
 * loading dialog and runs the change on an IO coroutine. Kind 1 opens the series screen for a
 * Category, and any other kind opens the course screen for a Series. A payload of the wrong type
 * for its kind fails with a ClassCastException at the cast.
 */
package com.mivirio.iknow.fragment

import android.os.Bundle
import android.view.View

import androidx.navigation.Navigation

import com.mivirio.iknow.R
import com.mivirio.iknow.model.Category
import com.mivirio.iknow.model.Series
import com.mivirio.iknow.helper.DialogShortcuts
import com.mivirio.iknow.fragment.dialog.DialogHelper
import com.mivirio.iknow.fragment.dialog.LoadingDialogFragment
import android.util.Patterns

import java.util.regex.Pattern

import listener.BaseClickListener

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ActionClickListener(@JvmField val payload: Any, @JvmField val kind: Int) : BaseClickListener() {

    override fun onViewClick(view: View) {
        when (kind) {
            0 -> {
                val fragment = payload as ChangePasswordFragment
                val currPassword = fragment.currentPasswordField
                    .text
                    .toString()
                val newPassword = fragment.newPasswordField
                    .text
                    .toString()
                val confirmPassword = fragment.confirmPasswordField
                    .text
                    .toString()
                // The checks run in order and the first failure shows its alert and returns, so at
                // most one alert appears per click; isBlank also rejects fields holding only
                // spaces.
                if (currPassword.isBlank() || newPassword.isBlank() || confirmPassword.isBlank()) {
                    val activity = fragment.requireActivity()
                    DialogShortcuts.showAlert(activity,
                        0,
                        R.string.error_title_incorrect_password)
                    return
                }
                val pattern: Pattern = Patterns.EMAIL_ADDRESS
                // Only the new password's length is checked, so "abcde" (5 characters) is rejected
                // while "abcdef" (6) goes on to the match check.
                if (newPassword.length < 6) {
                    val activity = fragment.requireActivity()
                    DialogShortcuts.showAlert(activity,
                        R.string.error_title_password_input,
                        R.string.error_message_password_input)
                    return
                }
                if (newPassword != confirmPassword) {
                    val activity = fragment.requireActivity()
                    DialogShortcuts.showAlert(activity,
                        R.string.error_title_password_match,
                        R.string.error_message_password_match)
                    return
                }

                // The loading dialog is shown on the main thread before the coroutine starts, and
                // nothing in this listener dismisses it.
                val context = fragment.requireActivity()
                val bundle = Bundle()
                val progressDialog = LoadingDialogFragment()
                progressDialog.arguments = bundle
                DialogHelper.showDialog(context, progressDialog, "dialog:ProgressDialogFragment")
                // A fresh scope on Dispatchers.IO is not bound to the fragment's lifecycle, so
                // changePassword keeps running even if the fragment goes away; it receives the
                // three strings read above on the main thread.
                CoroutineScope(Dispatchers.IO).launch {
                    fragment.changePassword(currPassword, newPassword, confirmPassword)
                }
            }
            1 -> {
                val bundle = Bundle()
                val category = payload as Category
                // The destination of action_category_to_series receives these three values under
                // exactly these keys.
                bundle.putString("arg:CategoryId", category.categoryId)
                bundle.putString("arg:CategoryName", category.name)
                bundle.putBoolean("arg:IsUserContent", category.userContent)
                Navigation.findNavController(view)
                    .navigate(R.id.action_category_to_series, bundle)
            }
            else -> {
                val bundle = Bundle()
                val series = payload as Series
                // The series id is put as an Int while the category id above is a String, so the
                // course screen must read it with getInt.
                bundle.putInt("arg:SeriesId", series.id)
                bundle.putString("arg:SeriesName", series.name)
                Navigation.findNavController(view)
                    .navigate(R.id.action_series_to_course, bundle)
            }
        }
        return
    }

}
