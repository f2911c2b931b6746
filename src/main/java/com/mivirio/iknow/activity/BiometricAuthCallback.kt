package com.mivirio.iknow.activity

import android.util.Base64
import androidx.biometric.BiometricPrompt
import app.prefs.AppPreferences

/**
 * Biometric quick login: the cipher the prompt unlocked decrypts the stored password (its first 16
 * bytes are the IV), and the stored name and that password are logged in.
 */
class BiometricAuthCallback(private val activity: LoginActivity) : BiometricPrompt.AuthenticationCallback() {

    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
        val cipher = result.cryptoObject?.cipher ?: return
        val prefsName = AppPreferences.PREFERENCES_NAME
        val stored = AppPreferences.getString("user_password", null, prefsName) ?: return
        val bytes = Base64.decode(stored, Base64.DEFAULT)
        val password = String(cipher.doFinal(bytes, 16, bytes.size - 16))
        activity.attemptLogin(AppPreferences.getString("display_user_name", null, prefsName), password)
    }
}
