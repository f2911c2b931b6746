/*
 * Collects an email and a password entered twice, checks them locally, shows a progress dialog and
 * starts an EmailRegistrationTask whose background work calls emailRegistrationRequest. The
 * finished task comes back as a TaskFinishedEvent in onEventMainThread, which closes the dialog
 * and sends this task's OperationResult to handleEmailRegistrationComplete. Success clears
 * onboarding state, records the sign-up, starts a session and finishes with RESULT_OK. Failure
 * removes the biometric password data that register() may have saved just before the request.
 */
package com.mivirio.iknow.activity

import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.core.view.ViewCompat
import base.BaseActivity
import com.mivirio.iknow.R
import com.mivirio.iknow.analytics.AnalyticsLogger
import com.mivirio.iknow.analytics.Event
import com.mivirio.iknow.analytics.RegisteredStatus
import com.mivirio.iknow.common.OperationResult
import com.mivirio.iknow.fragment.HomeFragment
import com.mivirio.iknow.fragment.dialog.DialogHelper
import com.mivirio.iknow.fragment.dialog.LoadingDialogFragment
import com.mivirio.iknow.helper.DmmAuthHelper as BiometricAuthHelper
import com.mivirio.iknow.manager.SessionManager
import com.mivirio.iknow.model.UserInfo
import com.mivirio.iknow.model.ext.BaseOauth
import com.mivirio.iknow.tasks.IKnowCoroutineTask
import com.mivirio.iknow.tasks.IKnowCoroutine.TaskFinishedEvent
import com.mivirio.iknow.utils.AppUtils
import android.util.Patterns
import com.mivirio.iknow.utils.StringUtils
import com.google.android.material.appbar.MaterialToolbar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.prefs.AppPreferences
import analytics.AnalyticsTracker
import java.security.KeyStore
import java.util.Date

/**
 * Activity for handling new user registration.
 *
 */
class RegistrationActivity : BaseActivity() {

    companion object {
        /**
         * Task code 24 ties a TaskFinishedEvent to this screen's registration; events with any
         * other id only close the progress dialog.
         */
        private const val TASK_ID_EMAIL_REGISTRATION = 24
    }

    /**
     * Assigned in onCreate; register() reads all three, so it must not run before onCreate.
     */
    lateinit var emailInputView: EditText
    lateinit var passwordInputView: EditText
    lateinit var passwordConfirmInputView: EditText

    public override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.dark(Color.TRANSPARENT),
        )
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_registration)
        val toolbar = findViewById<MaterialToolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        emailInputView = findViewById(R.id.registration_email)
        passwordInputView = findViewById(R.id.registration_password)
        passwordConfirmInputView = findViewById(R.id.registration_password_confirm)

        // The Done key on the confirmation field submits like the button. Returning false in both
        // branches leaves the action unconsumed, so default editor handling still runs.
        passwordConfirmInputView.setOnEditorActionListener { _, actionId, _ ->
            if (EditorInfo.IME_ACTION_DONE == actionId) {
                register()
                false
            } else {
                false
            }
        }
        findViewById<View>(R.id.registration_submit)
            .setOnClickListener {
                register()
            }

        findViewById<Button>(R.id.registration_terms_of_use).apply {
            setOnClickListener {
                openEmbeddedBrowser(WebUrls.TERMS_OF_USE, "Terms of Use")
            }
            ViewCompat.setOnApplyWindowInsetsListener(this, InsetsListener(this, 0))
        }
    }

    fun onEventMainThread(event: TaskFinishedEvent) {
        // Dismissed for every finished task before the id check, using the same tag register()
        // shows the dialog under.
        DialogHelper.dismissFragmentByTag(this, "dialog:ProgressDialogFragment")

        if (TASK_ID_EMAIL_REGISTRATION == event.taskId) {
            handleEmailRegistrationComplete(event.result)
        }
    }

    private fun handleEmailRegistrationComplete(operationResult: OperationResult) {
        // A resultType of 4 gets a registration-specific error dialog. It and the final branch
        // both purge biometric data saved by register(). The middle branch casts payload to
        // BaseOauth, which emailRegistrationRequest sets when needsRefresh() is true.
        if (4 == operationResult.resultType) {
            purgeBiometricLoginData()
            showAlertDialog(R.string.error_title_registration, R.string.error_message_registration)
        } else if (AppUtils.handleError(this, operationResult)) {
            onEmailRegistrationComplete(operationResult.payload as BaseOauth)
        } else {
            purgeBiometricLoginData()
        }
    }

    // Drops the saved password and the keys used to encrypt and decrypt it.
    private fun purgeBiometricLoginData() {
        AppPreferences.savePassword(null)
        // AndroidKeyStore must be loaded with null before use; each alias is deleted through its
        // own loaded instance.
        val encryptKeyStore = KeyStore.getInstance("AndroidKeyStore")
        encryptKeyStore.load(null)
        encryptKeyStore.deleteEntry("authentication.key.name.encrypt")
        val decryptKeyStore = KeyStore.getInstance("AndroidKeyStore")
        decryptKeyStore.load(null)
        decryptKeyStore.deleteEntry("authentication.key.name.decrypt")
    }

    private fun onEmailRegistrationComplete(oauth: BaseOauth) {
        val userInfo = SessionManager.currentUser
        if (userInfo != null) {
            // Skipped when no user is cached; otherwise the onboarding flag is cleared and
            // persisted.
            userInfo.onboarding = false
            UserInfo.save(userInfo)
        }
        val onboardingPrefs = AppPreferences.ONBOARDING_PREFERENCES_NAME
        // The stored onboarding credentials are nulled in the onboarding preference file, and the
        // wizard-completed flag is reset to false.
        AppPreferences.putString("onboarding_user_id", null, onboardingPrefs)
        AppPreferences.putString("onboarding_password", null, onboardingPrefs)
        AppPreferences.putDefaultBoolean("preference_wizard_completed", false)
        AnalyticsLogger.setRegisteredStatus(RegisteredStatus.REGISTERED)
        val userId = oauth.userId
        val analytics = AnalyticsTracker.firebaseAnalytics()
        // The userId from the oauth payload becomes the analytics user id before the standard
        // sign_up event is logged.
        analytics.setUserId(userId)
        analytics.logEvent("sign_up", null)
        SessionManager.startSession()
        AppPreferences.setLastLoginDate(Date())
        HomeFragment.initialLoad = true
        setResult(RESULT_OK)
        finish()
    }

    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The toolbar Up arrow goes through the back dispatcher, so it behaves like a back
            // press.
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    fun register() {
        AnalyticsLogger.sendEvent(
            Event.EventCategory.REGISTRATION,
            Event.EventAction.PRESS_REGISTER_BUTTON
        )
        val email = emailInputView.text.toString()
        val password = passwordInputView.text.toString()
        val passwordConfirm = passwordConfirmInputView.text.toString()
        // Checks run in order, and the first failure shows its dialog and returns with no request.
        // For example, "abc12" fails the 6-character minimum, while "abc123" with confirmation
        // "abc124" passes length but fails the match.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            showAlertDialog(
                R.string.error_title_invalid_email,
                R.string.error_message_invalid_email
            )
            return
        }
        if (password.length < 6) {
            showAlertDialog(
                R.string.error_title_password_input,
                R.string.error_message_password_input
            )
            return
        }
        if (password != passwordConfirm) {
            showAlertDialog(
                R.string.error_title_password_match,
                R.string.error_message_password_match
            )
            return
        }

        // Any earlier progress dialog with this tag is removed first, so repeated presses replace
        // it rather than stack it.
        DialogHelper.dismissFragmentByTag(this, "dialog:ProgressDialogFragment")
        val message = getString(R.string.process_register_user)
        val args = Bundle()
        args.putString("arg:Message", message)
        val progressDialog = LoadingDialogFragment()
        progressDialog.arguments = args
        DialogHelper.showDialog(this, progressDialog, "dialog:ProgressDialogFragment")

        // With biometric login on, the display name and encrypted password are stored before the
        // outcome is known. The failure paths in handleEmailRegistrationComplete remove the saved
        // password and its keys.
        if (BiometricAuthHelper.isBiometricLoginEnabled(this)) {
            AppPreferences.putString("display_user_name", email, AppPreferences.PREFERENCES_NAME)
            BiometricAuthHelper.encryptAndSavePassword(password)
        }

        // getTaskCode returns the same constant onEventMainThread compares against, which links
        // this task's result back to handleEmailRegistrationComplete.
        EmailRegistrationTask(email, password).start()
    }

    /**
     * Nested, not inner, so it holds no activity reference and carries only the two credentials.
     */
    class EmailRegistrationTask(
        val email: String,
        val password: String,
    ) : IKnowCoroutineTask(null) {

        override fun getTaskCode(): Int = TASK_ID_EMAIL_REGISTRATION

        /**
         * emailRegistrationRequest has no suspend point, so this dispatcher switch is what keeps
         * the HTTP call off the main thread.
         */
        override suspend fun doInBackground(): OperationResult = withContext(Dispatchers.IO) {
            emailRegistrationRequest(email, password)
        }
    }
}
