/*
 * Handles taps and value changes on the account settings screen, and the constructor index picks
 * the action a tap runs. A value change toggles biometric sign-in. Turning it off asks for
 * confirmation first when a password is stored, and turning it on prepares authentication keys.
 * Taps open sub-screens, refresh or link the account, or, for any index outside 1 to 4, ask
 * whether to unlink it, passing a RefreshDataCallback that reloads the user's data into this
 * fragment.
 */
package com.mivirio.iknow.fragment.preferences

import androidx.preference.Preference
import com.mivirio.iknow.R
import com.mivirio.iknow.fragment.ChangePasswordFragment
import com.mivirio.iknow.fragment.ManageEmailsFragment
import com.mivirio.iknow.helper.AuthenticationHelper.DmmFlowType
import com.mivirio.iknow.helper.DialogShortcuts
import com.mivirio.iknow.helper.DmmAuthHelper
import com.mivirio.iknow.helper.DmmUnlinkClickListener
import com.mivirio.iknow.manager.SessionManager
import app.prefs.AppPreferences

class AccountPreferenceListener(private val fragment: AccountPreferenceFragment, private val index: Int) : Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    override fun onPreferenceChange(preference: Preference, newValue: Any): Boolean {
        // Special handling for biometrics preference
        val biometricEnabled = newValue.toString().toBoolean()
        // Turning it off while a stored password exists is refused here: the switch keeps its old
        // value and the tagged confirmation dialog is shown instead.
        if (!biometricEnabled) {
            val password = AppPreferences.getString("user_password", null, AppPreferences.PREFERENCES_NAME)
            if (!password.isNullOrEmpty()) {
                val activity = fragment.requireActivity()
                DialogShortcuts.showConfirmDialog(activity, "dialog:ConfirmDisableBiometrics", R.string.dialog_title_disable_biometrics, R.string.dialog_message_disable_biometrics)
                return false // Let user tell us to disable biometrics
            }
        } else {
            // Create authentication keys if the feature is available
            val context = fragment.requireContext()
            // Keys are created only on devices that report biometrics as available, and the change
            // is accepted either way.
            if (DmmAuthHelper.isBiometricAvailable(context)) {
                DmmAuthHelper.createAuthenticationKeys()
            }
        }
        return true
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        when (index) {
            1 -> fragment.openFragment(ManageEmailsFragment::class.java, R.string.settings_account_manage_emails_title)
            2 -> fragment.openFragment(ChangePasswordFragment::class.java, R.string.settings_account_update_password_title)
            3 -> SessionManager.refreshDmmStatus(fragment.requireActivity())
            4 -> {
                val context = fragment.requireContext()
                DmmAuthHelper.launchDmmAuth(context, DmmFlowType.LINK)
            }
            else -> {
                val activity = fragment.requireActivity()
                val refreshCallback = RefreshDataCallback(fragment)
                val user = SessionManager.currentUser
                // The message depends on the contract code: exactly "dmm_free" picks the premium
                // text, and anything else, including having no current user, picks the other text.
                DialogShortcuts.showInputDialog(activity, R.string.dialog_title_account_dmm_unlink,
                    if (user?.contractCode == "dmm_free") R.string.dialog_message_account_dmm_unlink_premium else R.string.dialog_message_account_dmm_unlink_not_premium,
                    R.string.dialog_button_unlink,
                    DmmUnlinkClickListener(refreshCallback, activity))
            }
        }
        // Returning false for every index tells the preference library the tap was not consumed,
        // so the preference's own click handling still runs.
        return false
    }
}
