/*
 * Shows a form for changing the account password and sends the three fields to the server. The
 * work runs on a coroutine tied to the fragment's lifecycle. The request runs on the IO
 * dispatcher, and its outcome is handled back on the main thread. There the progress dialog is
 * closed first. Then the user either sees a success toast and leaves the screen, or gets an alert.
 */
package com.mivirio.iknow.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import api.json.ApiRequests
import com.mivirio.iknow.R
import com.mivirio.iknow.common.Toaster
import com.mivirio.iknow.fragment.dialog.DialogHelper
import com.mivirio.iknow.helper.DmmAuthHelper as BiometricAuthHelper
import com.mivirio.iknow.helper.DialogShortcuts
import com.mivirio.iknow.model.PostData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat

class ChangePasswordFragment : Fragment() {

    /**
     * These three fields are assigned in onCreateView; reading them before the view is inflated
     * throws.
     */
    lateinit var currentPasswordField: EditText
    lateinit var newPasswordField: EditText
    lateinit var confirmPasswordField: EditText

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_change_password, container, false)

        currentPasswordField = view.findViewById(R.id.password_current)
        newPasswordField = view.findViewById(R.id.password_new)
        confirmPasswordField = view.findViewById(R.id.password_confirmation)

        // The !! throws if the layout has no submit view; the listener is built with this fragment
        // and kind 0.
        view.findViewById<View>(R.id.submit)!!.setOnClickListener(
            ActionClickListener(
                payload = this,
                kind = 0
            )
        )

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // this.view is the view passed in. It gets an opaque background and a translation Z of 1,
        // so it draws above sibling views with a lower Z.
        this.view?.run {
            setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.background))
            ViewCompat.setTranslationZ(this, 1f)
        }
    }

    fun changePassword(passwordCurrent: String, passwordNew: String, passwordConfirmation: String) {
        // Because the coroutine is launched in lifecycleScope, it is cancelled if the fragment is
        // destroyed.
        lifecycleScope.launch {
            sendRequest(passwordCurrent, passwordNew, passwordConfirmation)
        }
    }

    private suspend fun sendRequest(passwordCurrent: String, passwordNew: String, passwordConfirmation: String) {
        withContext(Dispatchers.IO) {
            val postData = arrayListOf<PostData?>(
                PostData("current_password", passwordCurrent),
                PostData("password", passwordNew),
                PostData("password_confirmation", passwordConfirmation)
            )
            val result = ApiRequests.updateUserInfo(postData)
            // UI work switches back to Main; requireActivity and requireContext throw if the
            // fragment detached while the request ran.
            withContext(Dispatchers.Main) {
                DialogHelper.dismissFragmentByTag(requireActivity(), "dialog:ProgressDialogFragment")
                // Here needsRefresh marks a completed update: show a toast, re-save the biometric
                // password if that login is on, then go back.
                if (result.needsRefresh) {
                    Toaster.showLongResource(R.string.toast_account_updated)
                    val ctx = requireContext()
                    // Keeps the saved biometric credential matching the new password.
                    if (BiometricAuthHelper.isBiometricLoginEnabled(ctx)) {
                        BiometricAuthHelper.encryptAndSavePassword(passwordNew)
                    }
                    requireActivity().onBackPressedDispatcher.onBackPressed()
                } else {
                    // A success without refresh, or result type 4, is reported as a wrong current
                    // password, with no message; any other result is shown as a connection error.
                    if (result.isSuccess || result.resultType == 4) {
                        DialogShortcuts.showAlert(requireActivity(), R.string.error_title_incorrect_password, 0)
                    } else {
                        DialogShortcuts.showAlert(requireActivity(), R.string.error_title_connection, R.string.error_message_connection)
                    }
                }
            }
        }
    }
}
