/*
 * Takes a reset token and a new password entered twice; the submit button is wired through
 * ActivityClickListener2. resetPassword posts the three values on Dispatchers.IO inside
 * lifecycleScope. It then switches to Main to dismiss the progress dialog and show one of three
 * outcome dialogs. Unlike registration, the two passwords are not compared here; both are sent as
 * entered.
 */
package com.mivirio.iknow.activity

import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.lifecycle.lifecycleScope
import api.json.ApiRequests
import com.mivirio.iknow.R
import com.mivirio.iknow.api.ApiRequest.Service
import com.mivirio.iknow.common.OperationResult
import com.mivirio.iknow.fragment.dialog.DialogHelper
import com.mivirio.iknow.helper.AlertDialogFragment
import com.mivirio.iknow.helper.DmmAuthHelper as BiometricAuthHelper
import com.mivirio.iknow.manager.HttpClient
import com.mivirio.iknow.model.PostData
import com.google.android.material.appbar.MaterialToolbar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.ArrayList

/**
 * Activity for resetting a user's password using a reset token.
 *
 */
class ResetPasswordActivity : DialogActivity() {

    /**
     * Assigned in onCreate; reading them earlier throws UninitializedPropertyAccessException.
     */
    lateinit var resetTokenInput: EditText
    lateinit var newPasswordInput: EditText
    lateinit var confirmNewPasswordInput: EditText

    public override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.dark(Color.TRANSPARENT),
        )
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reset_password)
        val toolbar = findViewById<MaterialToolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        resetTokenInput = findViewById(R.id.reset_token)
        newPasswordInput = findViewById(R.id.new_password)
        confirmNewPasswordInput = findViewById(R.id.confirm_new_password)
        findViewById<View>(R.id.reset_submit)
            .setOnClickListener(ActivityClickListener2(this, 0))
    }

    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The toolbar Up arrow goes through the back dispatcher, so it acts like a back press.
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    fun resetPassword(
        token: String,
        password: String,
        passwordConfirmation: String,
    ) {
        // lifecycleScope cancels this coroutine when the activity is destroyed, so no dialog is
        // shown on a dead activity.
        lifecycleScope.launch(Dispatchers.IO) {
            val urlString = ApiRequests.buildUrl(Service.RESET_PASSWORD, null, null)
            androidx.documentfile.provider.a_2.D("Reset password URL: ", urlString, "message")

            // Any exception during the request is caught, and the catch expression's value becomes
            // the result, so failures still reach the dialog logic below.
            val result: OperationResult = try {
                val params = ArrayList<PostData>()
                params.add(PostData("token", token))
                params.add(PostData("password", password))
                params.add(PostData("password_confirmation", passwordConfirmation))

                HttpClient.postWithParams(urlString, params)
            } catch (e: Exception) {
                androidx.documentfile.provider.a_2.n(ApiRequests::class.java, "Unable to reset password", e, 13)
            }
            // UI work must return to Dispatchers.Main; the progress dialog is dismissed before any
            // outcome dialog.
            withContext(Dispatchers.Main) {
                dismissProgressDialog()

                // needsRefresh() is the success branch here. The dialog's onDismiss finishes the
                // activity, and with biometric login on, the new password replaces the encrypted
                // one.
                if (result.needsRefresh()) {
                    val activity = this@ResetPasswordActivity
                    val title = activity.getString(R.string.dialog_title_reset_password)
                    val message = activity.getString(R.string.dialog_message_reset_password)
                    val dialog = AlertDialogFragment()
                    dialog.onDismiss = { finish() }
                    val args = Bundle()
                    args.putString("arg:Title", title)
                    args.putString("arg:Message", message)
                    args.putInt("arg:Theme", 0)
                    dialog.arguments = args
                    DialogHelper.showDialog(activity, dialog, "")
                    if (BiometricAuthHelper.isBiometricLoginEnabled(this@ResetPasswordActivity)) {
                        BiometricAuthHelper.encryptAndSavePassword(password)
                    }
                } else if (!result.isSuccess && result.resultType != 8) {
                    showAlertDialog(R.string.error_title_connection, R.string.error_message_connection)
                } else {
                    showAlertDialog(R.string.error_title_reset_password, R.string.error_message_reset_password)
                }
            }
        }
    }
}
