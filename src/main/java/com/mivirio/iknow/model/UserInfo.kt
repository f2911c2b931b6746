/*
 * Holds the signed-in account's profile. `parse` builds it from a server JSON response, `save` and
 * `get` store and load it through AppPreferences, and the companion's zone getters read the stored
 * timezone. Those getters fall back to the device default when there is no saved user or the value
 * is blank or unusable. Mutable fields can be changed on an instance, which can then be passed to
 * `save` again.
 */
package com.mivirio.iknow.model

import api.json.ResponseParser
import com.mivirio.iknow.model.ext.Entity
import java.time.ZoneId
import java.util.TimeZone
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import logging.Logger2
import net.minidev.json.JSONObject
import app.prefs.AppPreferences

@Serializable
data class UserInfo(
    val userId: String,
    val userName: String,
    val createdAt: String,
    var timezone: String,
    var email: String?,
    var emailConfirmed: Boolean,
    val language: String,
    var onboarding: Boolean,
    var loginMethods: List<LoginMethod>,
    var trial: Boolean,
    val longTerm: Boolean,
    var sessionsRemaining: Int,
    var contractCode: String?,
    var contractExpiresAt: String?,
    var contractGroup: Boolean,
) : Entity() {

    /** Set once the course DMM feature has been turned on for this user. */
    var isCourseDmmFeatureEnabled: Boolean = false

    /**
     * JSON field names used by `parse`. ACCOUNT, CONTRACT and TRIAL name nested objects, and the
     * remaining keys are looked up inside whichever object holds them.
     */
    object Key {
        const val USER_ID: String = "id"
        const val USER_NAME: String = "username"
        const val CREATED_AT: String = "created_at"
        const val TIMEZONE: String = "timezone"
        const val EMAIL: String = "email"
        const val EMAIL_CONFIRMED: String = "email_confirmed"
        const val LANGUAGE: String = "language_code"
        const val ACCOUNT: String = "account"
        const val ONBOARDING: String = "onboarding"
        const val LOGIN_METHODS: String = "login_methods"
        const val TRIAL: String = "trial"
        const val CONTRACT: String = "contract"
        const val CODE: String = "code"
        const val GROUP: String = "group"
        const val LONG_TERM: String = "long_term"
        const val EXPIRES_AT: String = "expires_at"
        const val SESSIONS_REMAINING: String = "remaining"
    }

    companion object {

        // region Convenience Methods

        @JvmStatic
        val accountTimeZone: TimeZone
            get() = get()?.timezone.let { tz ->
                if (tz.isNullOrBlank()) {
                    // Reached both when no UserInfo is saved, since `get()` returns null, and when
                    // the stored timezone is null or blank.
                    TimeZone.getDefault()
                } else {
                    // NOTE: TimeZone.getTimeZone() _never_ throws an exception.
                    try {
                        // An unknown ID such as "Foo/Bar" yields GMT rather than the device zone,
                        // so the catch branch below does not cover bad IDs.
                        TimeZone.getTimeZone(tz)
                    } catch (e: Exception) {
                        Logger2.error(AppPreferences::class.java, "TimeZone cannot be parsed: $tz", e)
                        TimeZone.getDefault()
                    }
                }
            }

        @JvmStatic
        val accountZoneId: ZoneId
            get() = get()?.timezone.let { tz ->
                if (tz.isNullOrBlank()) {
                    ZoneId.systemDefault()
                } else {
                    try {
                        // ZoneId.of throws for unknown or malformed IDs. Unlike accountTimeZone,
                        // an unrecognised value therefore lands in the catch and falls back to the
                        // system default.
                        ZoneId.of(tz)
                    } catch (e: Exception) {
                        Logger2.error(AppPreferences::class.java, "TimeZone cannot be parsed: $tz", e)
                        ZoneId.systemDefault()
                    }
                }
            }

        // endregion
        // region Persisted Instance

        fun get(): UserInfo? = AppPreferences.getUserInfo()

        fun save(info: UserInfo) = AppPreferences.saveUserInfo(info)

        // endregion
        // region Parsing

        fun parse(data: JSONObject): UserInfo {
            // The id arrives as a number and is stored as text, so 42 becomes "42".
            val userId = ResponseParser.getInt(data, Key.USER_ID).toString()
            // userName, createdAt, timezone and language are read as nullable but forced with !!
            // in the constructor call. If one is missing, parsing throws NullPointerException, and
            // a non-string value fails the cast instead.
            val userName = data[Key.USER_NAME] as String?
            val createdAt = data[Key.CREATED_AT] as String?
            val email = data[Key.EMAIL] as String?
            val emailConfirmed = ResponseParser.getBoolean(data, Key.EMAIL_CONFIRMED, false)
            val timezone = data[Key.TIMEZONE] as String?
            val language = data[Key.LANGUAGE] as String?
            val account = ResponseParser.getObject(data, Key.ACCOUNT)
            // Onboarding, login methods, contract and trial come from the nested account object,
            // not the top level.
            val onboarding = ResponseParser.getBoolean(account, Key.ONBOARDING, false)
            val loginMethods = let {
                val methods = ResponseParser.getArray(account, Key.LOGIN_METHODS)
                val result = ArrayList<LoginMethod>(methods.size)
                // Each entry is uppercased and matched by name, so "abc" needs a constant ABC.
                // valueOf throws IllegalArgumentException for any unmatched string, failing the
                // whole parse.
                methods.forEach { method -> result.add(LoginMethod.valueOf((method as String).uppercase())) }
                result
            }

            // When no contract object exists, code and expiry stay null and group and longTerm
            // default to false.
            val contract = ResponseParser.getObject(account, Key.CONTRACT)
            val contractCode = contract?.get(Key.CODE) as String?
            val contractExpiresAt = contract?.get(Key.EXPIRES_AT) as String?
            val contractGroup = contract?.let { ResponseParser.getBoolean(it, Key.GROUP, false) } ?: false
            val longTerm = contract?.let { ResponseParser.getBoolean(it, Key.LONG_TERM, false) } ?: false

            // region Trial

            val trialObj = ResponseParser.getObject(account, Key.TRIAL)
            // Trial status depends only on whether a trial object is present; its contents are not
            // checked.
            val isTrial = trialObj != null
            // Sessions remaining come from the trial's "remaining" field and are 0 when there is
            // no trial.
            val sessionsRemaining = trialObj?.let { ResponseParser.getInt(it, Key.SESSIONS_REMAINING) } ?: 0

            // endregion
            return UserInfo(
                userId = userId,
                userName = userName!!,
                createdAt = createdAt!!,
                timezone = timezone!!,
                email = email,
                emailConfirmed = emailConfirmed,
                language = language!!,
                onboarding = onboarding,
                loginMethods = loginMethods.toList(),
                trial = isTrial,
                longTerm = longTerm,
                sessionsRemaining = sessionsRemaining,
                contractCode = contractCode,
                contractExpiresAt = contractExpiresAt,
                contractGroup = contractGroup
            )
        }

        // endregion
    }
}
