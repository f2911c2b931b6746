package com.mivirio.iknow.helper

import com.mivirio.iknow.utils.AppUtils
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.security.keystore.KeyProperties
import android.security.keystore.KeyProtection
import android.util.Base64
import androidx.biometric.BiometricManager
import androidx.browser.customtabs.CustomTabsIntent
import com.google.firebase.crashlytics.FirebaseCrashlytics as CrashReporter
import api.json.ApiRequests
import app.prefs.AppPreferences
import java.nio.charset.Charset
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.SecureRandom
import java.util.Locale
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey

object DmmAuthHelper {
    fun launchDmmAuth(context: Context, type: AuthenticationHelper.DmmFlowType) {
        val version = ApiRequests.appendQueryParam("app_version", AppUtils.getAppVersionName(), true)
        val mobile = ApiRequests.appendQueryParam("mobile", "true", false)
        val link = if (type == AuthenticationHelper.DmmFlowType.LINK) ApiRequests.appendQueryParam("delegate_to_client", "true", false)
                    else ""

        // Locale.getDefault().language gives the bare language code, e.g. `ja` rather than `ja_JP`
        val languageCode = ApiRequests.appendQueryParam(
            "language_code",
            Locale.getDefault().language,
            false
        )
        val url = StringBuilder()
                .append("https://learning.example/dmm_oauth2/redirect")
                .append(version)
                .append(mobile)
                .append(languageCode)
                .append(link)
                .toString()
        // build ChromeCustomTabs
        val customTabIntent = CustomTabsIntent.Builder().build()
        //  close Custom Tab immediately when coming back to your app
        customTabIntent.intent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY
        // open the DMM authorization page
        customTabIntent.launchUrl(context, Uri.parse(url))
    }


    /**
     * Determines if the biometric authentication is available
     */
    fun isBiometricAvailable(context: Context): Boolean {
        val biometricManager = BiometricManager.from(context)
        return biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK) ==
                BiometricManager.BIOMETRIC_SUCCESS

    }

    /**
     * Try to create the AndroidKeyStore keys that will be used for biometric authentication:
     * - authentication.key.name.encrypt
     * - authentication.key.name.decrypt
     */
    fun createAuthenticationKeys() {
        val keyStore = KeyStore.getInstance("AndroidKeyStore")
        keyStore.load(null)
        // don't recreate the key if it exists already
        val keyEntry = keyStore.getKey("authentication.key.name.encrypt", null) as SecretKey?
        if (keyEntry != null) {
            return
        }
        val keyGenerator = KeyGenerator.getInstance("AES")
        keyGenerator.init(128)
        val key = keyGenerator.generateKey()
        try {
            // encryption specs
            val encryptBuilder = KeyProtection.Builder(
                KeyProperties.PURPOSE_ENCRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)

            // keep the key valid when new biometrics are enrolled
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                encryptBuilder.setInvalidatedByBiometricEnrollment(false)
            }
            AppDataHelper.storeKeyInKeyStore("authentication.key.name.encrypt", key, encryptBuilder)

            // decryption/authentication specs
            val decryptBuilder = KeyProtection.Builder(
                KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
            // user authentication is required to be able to use that key
            decryptBuilder.setUserAuthenticationRequired(true)
            // keep the key valid when new biometrics are enrolled
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                decryptBuilder.setInvalidatedByBiometricEnrollment(false)
            }
            AppDataHelper.storeKeyInKeyStore("authentication.key.name.decrypt", key, decryptBuilder)

        } catch (e: KeyStoreException) {
            CrashReporter.getInstance().recordException(e)
        }
    }

    /**
     * Given a String, encrypt it with the SecretKey stored in the
     * AndroidKeyStore and save it in the AppPreferences. If the key was not
     * stored previously, this function does nothing (the password won't be saved)
     */
    fun encryptAndSavePassword(password: String) {
        val keyStore = KeyStore.getInstance("AndroidKeyStore")
        keyStore.load(null)
        val key = keyStore.getKey("authentication.key.name.encrypt", null) as SecretKey?
                ?: return // we don't have the keys yet, don't even try
        val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
        cipher.init(Cipher.ENCRYPT_MODE, key, SecureRandom())
        val encrypted = cipher.doFinal(password.toByteArray(Charset.defaultCharset()))
        val iv = cipher.iv
        val ivAndEncrypted = ByteArray(iv.size + encrypted.size)
        iv.copyInto(ivAndEncrypted)
        encrypted.copyInto(ivAndEncrypted, iv.size)
        // encode those bytes in Base64
        val base64 = Base64.encodeToString(ivAndEncrypted, Base64.DEFAULT)
        // store the password encrypted in AppPreferences
        AppPreferences.savePassword(base64)
    }

    /**
     * Determine if biometric login is enabled or not by checking if enabled
     * via security preference and biometric availability
     */
    fun isBiometricLoginEnabled(context: Context): Boolean {
        val isEnabledByPreference = AppPreferences.getBoolean("preference_security_biometrics", AppPreferences.PREFERENCES_NAME, true)
        return isEnabledByPreference && isBiometricAvailable(context)
    }
}
