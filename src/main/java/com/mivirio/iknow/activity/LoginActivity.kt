/*
 * Drives the login screen: it reads the email and password, validates them, starts an email login
 * task, then waits on the main thread for that task's finished event to show an error or open the
 * main screen. Biometric sign-in is set up in two steps that must run in this order. onCreate
 * builds the prompt and its info when the biometrics preference (default true) is on and weak
 * biometrics are available. onStart, under the same checks, prepares a decrypting cipher from the
 * stored password and opens the prompt.
 */
package com.mivirio.iknow.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Base64
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.View.OnClickListener
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_WEAK
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import base.BaseActivity
import analytics.AnalyticsTracker
import com.mivirio.iknow.R
import com.mivirio.iknow.analytics.AnalyticsLogger
import com.mivirio.iknow.analytics.Event.EventAction
import com.mivirio.iknow.analytics.Event.EventCategory
import com.mivirio.iknow.helper.BiometricPromptHolder
import com.mivirio.iknow.helper.DmmAuthHelper
import com.mivirio.iknow.manager.SessionManager
import com.mivirio.iknow.tasks.IKnowCoroutine
import com.mivirio.iknow.utils.AppUtils
import app.prefs.AppPreferences
import com.mivirio.iknow.utils.StringUtils
import java.security.KeyStore
import java.util.concurrent.Executor
import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec

/**
 * Allow users to log-in to the application.
 */
class LoginActivity : BaseActivity() {

    lateinit var emailInputView: EditText
    lateinit var passwordInputView: EditText
    /**
     * Filled in onCreate and read in onStart; onStart only reads it under the same preference and
     * hardware checks that guarded its creation.
     */
    val biometricHelper = BiometricPromptHolder()

    /**
     * Submits when the editor action is IME_NULL, for example Enter on a hardware keyboard;
     * returning true consumes it, and any other action falls through to default handling.
     */
    private val passwordEditorActionListener: TextView.OnEditorActionListener =
        TextView.OnEditorActionListener { v: TextView, actionId: Int, event: KeyEvent? ->
            if (actionId == EditorInfo.IME_NULL) {
                this@LoginActivity.submitLogin()
                return@OnEditorActionListener true
            }
            false
        }

    private val forgotPasswordClickListener: OnClickListener =
        OnClickListener { view: View? ->
            ResetPasswordDialogFragment.newInstance()
                .show(supportFragmentManager, ResetPasswordDialogFragment.TAG)
        }

    private val loginSubmitClickListener: OnClickListener =
        OnClickListener { view: View? -> this@LoginActivity.submitLogin() }

    private val dmmLoginClickListener: OnClickListener =
        OnClickListener { view: View? ->
            DmmLoginFragment
                .newInstance()
                .show(supportFragmentManager, DmmLoginFragment.TAG)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Enable edge-to-edge
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.dark(Color.TRANSPARENT),
        )
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        val prefsName = AppPreferences.PREFERENCES_NAME
        emailInputView = findViewById(R.id.login_email)
        // The last email passed to attemptLogin is saved under this key, so a returning user sees
        // it prefilled; null leaves the field empty.
        val storedEmail = AppPreferences.getString("display_user_name", null, prefsName)
        if (storedEmail != null) emailInputView.setText(storedEmail)
        passwordInputView = findViewById(R.id.login_password)
        passwordInputView.setOnEditorActionListener(this.passwordEditorActionListener)

        findViewById<View>(R.id.forgot_password_button)
            .setOnClickListener(this.forgotPasswordClickListener)
        findViewById<View>(R.id.login_submit)
            .setOnClickListener(this.loginSubmitClickListener)
        findViewById<View>(R.id.login_dmm)
            .setOnClickListener(this.dmmLoginClickListener)

        // The preference defaults to true, so biometrics are set up unless the user turned them
        // off; any status other than BIOMETRIC_SUCCESS skips setup silently.
        if (AppPreferences.getBoolean("preference_security_biometrics", prefsName, true)) {
            val biometricManager = BiometricManager.from(this)

            when (biometricManager.canAuthenticate(BIOMETRIC_WEAK)) {
                BiometricManager.BIOMETRIC_SUCCESS -> {
                    // The callback gets this activity, so the prompt's outcome is handled there
                    // rather than here.
                    val biometricAuthCallback = BiometricAuthCallback(this)

                    val executor: Executor = ContextCompat.getMainExecutor(this)
                    // The main executor makes the prompt's callbacks run on the UI thread.
                    biometricHelper.biometricPrompt =
                        BiometricPrompt(
                            this,
                            executor,
                            biometricAuthCallback
                        )

                    // A negative button text is required when device credentials aren't allowed;
                    // the subtitle shows the stored display name, which may be null.
                    val promptInfo = BiometricPrompt.PromptInfo.Builder()
                        .setTitle(getString(R.string.auth_biometric_title))
                        .setSubtitle(AppPreferences.getString("display_user_name", null, prefsName))
                        .setDescription(getString(R.string.auth_retrieve_login_details))
                        .setNegativeButtonText(getString(R.string.auth_biometric_cancel))
                        .build()
                    biometricHelper.promptInfo = promptInfo
                }

                else -> {}
            }
        }

        // With edge-to-edge on, content is drawn under the system bars, so the decor view is
        // padded by their insets; returning the insets unconsumed still passes them on.
        ViewCompat.setOnApplyWindowInsetsListener(window.decorView) { view, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            view.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
    }

    /**
     * Runs on the main thread and ignores every event whose task id isn't 36, so other tasks'
     * results neither close the dialog nor navigate.
     */
    fun onEventMainThread(event: IKnowCoroutine.TaskFinishedEvent) {
        // Filter task types; we only care about results from login tasks.
        if (event.taskId != 36) {
            return
        }

        dismissProgressDialog()

        // Let's see the result!
        val result = event.result
        // Type 8 is what the token step returns for a missing token; the saved password is
        // overwritten with an empty string, so the next onStart finds it empty and shows no
        // biometric prompt.
        if (8 == result.resultType) {
            AppPreferences.savePassword("")
            showAlertDialog(
                R.string.error_title_login,
                R.string.error_message_login
            )
            return
        }
        // The result's payload is read as a String only when AppUtils.handleError returns true.
        if (AppUtils.handleError(this, result)) {
            val email = result.payload as String
            val analytics = AnalyticsTracker.getAnalytics()
            analytics.setUserId(email)
            analytics.logEvent("log_in", null)
            // Marks the session as freshly loaded and refreshes the push token before leaving this
            // screen.
            SessionManager.needsReload = false
            SessionManager.refreshFcmToken()
            // NEW_TASK with CLEAR_TASK makes the main screen the root of a new task, so Back from
            // it can't return to this login screen.
            val startHomeActivity = Intent(this@LoginActivity, MainActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(startHomeActivity)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        when (id) {
            android.R.id.home -> {
                // The toolbar's up button acts like Back; other items go to the base class.
                onBackPressedDispatcher.onBackPressed()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Dismissed on every resume, so no progress dialog stays up when the user comes back to
        // this screen.
        dismissProgressDialog()
    }

    /**
     * Offers biometric login each time the screen starts, but only when both an email and a
     * password are stored; otherwise it returns without a prompt.
     */
    override fun onStart() {
        super.onStart()
        val prefsName = AppPreferences.PREFERENCES_NAME
        if (AppPreferences.getBoolean("preference_security_biometrics", prefsName, true)) {
            val biometricManager = BiometricManager.from(this)

            when (biometricManager.canAuthenticate(BIOMETRIC_WEAK)) {
                BiometricManager.BIOMETRIC_SUCCESS -> {
                    val storedEmail = AppPreferences.getString("display_user_name", null, prefsName)
                    if (storedEmail == null || storedEmail.isEmpty()) {
                        return
                    }
                    val storedPassword = AppPreferences.getString("user_password", null, prefsName)
                    if (storedPassword == null || storedPassword.isEmpty()) {
                        return
                    }
                    val keyStore =
                        KeyStore.getInstance("AndroidKeyStore")
                    keyStore.load(null)
                    // The key is looked up in the Android Keystore by alias; if none exists, no
                    // prompt is shown.
                    val secretKey = keyStore
                        .getKey("authentication.key.name.decrypt", null) as SecretKey?
                    if (secretKey != null) {
                        // The cipher is only initialised here; the CryptoObject hands it to the
                        // prompt's callback once the user authenticates.
                        val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")

                        val decoded =
                            AppPreferences.getString("user_password", null, prefsName)
                        val bytes: ByteArray?
                        bytes = Base64.decode(decoded, Base64.DEFAULT)
                        // The first 16 bytes of the stored value are the IV.
                        val iv = ByteArray(16)
                        // The decoded value must be at least 16 bytes, the AES block size; a
                        // shorter value makes arraycopy throw.
                        System.arraycopy(bytes, 0, iv, 0, 16)
                        cipher.init(Cipher.DECRYPT_MODE, secretKey, IvParameterSpec(iv))

                        biometricHelper.biometricPrompt.authenticate(
                            biometricHelper.promptInfo,
                            BiometricPrompt.CryptoObject(cipher)
                        )
                    }
                }

                else -> {}
            }
        }
    }

    /**
     * Checks the email first, then the password, showing one alert and stopping at the first blank
     * value; an empty email with a filled password shows only the invalid-email alert.
     */
    fun attemptLogin(email: String?, password: String?) {
        if (StringUtils.isBlank(email)) {
            showAlertDialog(
                R.string.error_title_invalid_email,
                R.string.error_message_invalid_email
            )
            return
        }

        if (StringUtils.isBlank(password)) {
            showAlertDialog(
                R.string.error_title_password_input,
                R.string.error_message_password_input
            )
            return
        }

        // Dismissing first keeps a second progress dialog from stacking on one already shown;
        // onEventMainThread dismisses it when the task finishes.
        dismissProgressDialog()
        showProgressDialogWithMessage(R.string.process_login_user)
        // Begin the login request task.
        EmailLoginTask(email!!, password!!).start()

        // The email is saved as soon as the task starts, before its result is known, so even a
        // failed attempt prefills the field next time.
        AppPreferences.putString("display_user_name", email, AppPreferences.PREFERENCES_NAME)

        // Save password if biometric login is enabled.
        if (DmmAuthHelper.isBiometricLoginEnabled(this)) {
            // Encryption and storage are left to the helper, and happen only when it reports
            // biometric login enabled.
            DmmAuthHelper.encryptAndSavePassword(password)
        }
    }

    /**
     * Shared by the submit button and the keyboard's IME_NULL action; logs the press, then passes
     * the raw, untrimmed field text to attemptLogin.
     */
    fun submitLogin() {
        AnalyticsLogger.sendEvent(EventCategory.LOGIN, EventAction.PRESS_LOGIN_BUTTON)
        // Get the user's email and password from the input fields.
        val email = emailInputView.getText().toString()
        val password = passwordInputView.getText().toString()
        attemptLogin(email, password)
    }

    companion object {
        /**
         * Read as the state key when a reset-password request begins.
         */
        const val DEFAULT_STATE: Int = 0
    }

}
