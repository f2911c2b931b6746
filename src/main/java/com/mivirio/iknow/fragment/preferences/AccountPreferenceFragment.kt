/*
 * Builds the account and security settings from two XML resources and sets each entry's
 * visibility, summary and listeners from SessionManager state. configUserPreferences can run more
 * than once: after a DMM link event, the user info is refreshed and the method reruns so
 * visibility follows the new login methods. EventBus registration and the main-thread coroutine
 * scope both last from onCreate to onDestroy, and the scope is cancelled there so a pending
 * refresh does not touch a destroyed fragment. A confirmed biometrics-disable dialog wipes the
 * stored password and two key store entries. A top-level suspend helper applies a time zone
 * change.
 */
package com.mivirio.iknow.fragment.preferences

import de.greenrobot.event.EventBus
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import androidx.biometric.BiometricManager
import androidx.preference.Preference
import androidx.preference.TwoStatePreference
import com.mivirio.iknow.R
import com.mivirio.iknow.activity.RegistrationActivity
import com.mivirio.iknow.activity.PreferenceBaseFragment
import com.mivirio.iknow.fragment.HomeFragment
import com.mivirio.iknow.fragment.dialog.BaseDialogFragment
import com.mivirio.iknow.helper.AppLinkingHelper
import com.mivirio.iknow.manager.SessionManager
import com.mivirio.iknow.model.LoginMethod
import com.mivirio.iknow.preference.TimeZonePreference
import com.mivirio.iknow.tasks.UpdateUserInfoTimeZoneTask
import com.mivirio.iknow.tasks.UserInfoTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import app.prefs.AppPreferences
import java.security.KeyStore

@Suppress("unused")
class AccountPreferenceFragment : PreferenceBaseFragment(R.string.settings_account_title) {

    /**
     * Runs on the main thread, so code resumed after a task awaits can touch preferences directly.
     */
    val uiScope = CoroutineScope(Dispatchers.Main)

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Registration happens after super.onCreate, which inflates the preferences through
        // onCreatePreferences, so a sticky event delivered now finds them in place.
        EventBus.getDefault().registerSticky(this)
    }

    override fun onCreatePreferences(bundle: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.pref_account, rootKey)
        addPreferencesFromResource(R.xml.pref_security)
        configUserPreferences()
    }

    /**
     * Each block looks up one key and skips itself when that key is absent; a rerun overwrites
     * visibility and listeners in place.
     */
    fun configUserPreferences() {
        run {
            val preference = findPreference<Preference>("preference_user") ?: return@run
            val email = SessionManager.currentUser?.email
            // An empty email hides the entry just as a null user or email does.
            if (!email.isNullOrEmpty()) {
                preference.isVisible = true
                preference.summary = email
            } else {
                preference.isVisible = false
            }
        }
        run {
            val preference = findPreference<Preference>("preference_account_manage_emails") ?: return@run
            // Users not yet onboarded get an intent to the registration screen instead of the
            // listener.
            if (SessionManager.isOnboarded) {
                preference.onPreferenceClickListener = AccountPreferenceListener(this, 1)
            } else {
                preference.intent = Intent(context, RegistrationActivity::class.java)
            }
        }
        run {
            val preference = findPreference<Preference>("preference_account_update_password") ?: return@run
            // Visibility is only ever set to true here; when the user is not onboarded, the entry
            // keeps its state from the XML.
            if (SessionManager.isOnboarded) {
                preference.isVisible = true
                preference.onPreferenceClickListener = AccountPreferenceListener(this, 2)
            }
        }
        run {
            val preference =
                findPreference<TimeZonePreference>("preference_account_update_timezone") ?: return@run
            // Reads the current user under the SessionManager lock; a null user leaves the value
            // null.
            val user = synchronized(SessionManager) { SessionManager.currentUser }
            preference.value = user?.timezone
            preference.onPreferenceChangeListener = GeneralPreferenceChangeListener(0)
        }
        run {
            val preference = findPreference<Preference>("preference_account_dmm_refresh") ?: return@run
            // A null contract code is not equal to "dmm_free", so DMM users with no code still see
            // the entry.
            val isVisible = SessionManager.hasLoginMethod(LoginMethod.DMM) &&
                SessionManager.currentUser?.contractCode != "dmm_free"
            preference.isVisible = isVisible
            preference.onPreferenceClickListener = AccountPreferenceListener(this, 3)
        }
        run {
            val preference = findPreference<Preference>("preference_account_dmm_link") ?: return@run
            // Link and unlink are never visible together: link needs no DMM method plus
            // onboarding, while unlink needs a DMM method.
            preference.isVisible =
                !SessionManager.hasLoginMethod(LoginMethod.DMM) && SessionManager.isOnboarded
            preference.onPreferenceClickListener = AccountPreferenceListener(this, 4)
        }
        run {
            val preference = findPreference<Preference>("preference_account_dmm_unlink") ?: return@run
            preference.isVisible = SessionManager.hasLoginMethod(LoginMethod.DMM)
            preference.onPreferenceClickListener = AccountPreferenceListener(this, 5)
        }
        run {
            val preference =
                findPreference<TwoStatePreference>("preference_security_biometrics") ?: return@run
            // The listener is attached even when the switch is disabled below.
            preference.onPreferenceChangeListener = AccountPreferenceListener(this, 0)
            val biometricManager = BiometricManager.from(requireContext())
            // Only a BIOMETRIC_SUCCESS result for weak biometrics enables the switch; any other
            // status disables it.
            preference.isEnabled = biometricManager.canAuthenticate(
                    BiometricManager.Authenticators.BIOMETRIC_WEAK
                ) == BiometricManager.BIOMETRIC_SUCCESS
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        uiScope.cancel()
        super.onDestroy()
    }

    @Suppress("unused")
    fun onEventMainThread(event: AppLinkingHelper.AppLinkEvent) {
        // Other link types are ignored.
        if (event.linkType == AppLinkingHelper.LinkType.DMM_LINK) {
            uiScope.launch {
                // Suspends until the user info task finishes, then rebuilds the entries on the
                // main thread.
                UserInfoTask().startAndAwait()
                configUserPreferences()
            }
        }
    }

    @Suppress("unused")
    fun onEventMainThread(event: BaseDialogFragment.DialogClickEvent) {
        when {
            // Only the positive button of this dialog acts; every other dialog click falls to the
            // empty branch.
            event.name == "dialog:ConfirmDisableBiometrics" &&
                event.which == DialogInterface.BUTTON_POSITIVE -> {
                // Clear the saved credentials
                AppPreferences.savePassword(null)

                // Clear the encryption key
                KeyStore.getInstance("AndroidKeyStore").run {
                    // The Android key store must be loaded before any entry can be deleted.
                    load(null)
                    deleteEntry("authentication.key.name.encrypt")
                }

                // Clear the decryption key
                KeyStore.getInstance("AndroidKeyStore").run {
                    load(null)
                    deleteEntry("authentication.key.name.decrypt")
                }

                // The switch is unchecked only after the password and both keys are cleared.
                findPreference<TwoStatePreference>("preference_security_biometrics")?.isChecked = false
            }
            else -> { }
        }
    }
}

/**
 * Converts the chosen value with toString, waits for the time zone update task, then flags the
 * home page; if the task throws, the flag is never set.
 */
internal suspend fun updateTimeZone(newValue: Any) {
    val timeZone = newValue.toString()
    UpdateUserInfoTimeZoneTask(null).apply { this.timeZone = timeZone }.startAndAwait()

    // Request the home page to reload
    HomeFragment.initialLoad = true
}
