/*
 * Reads and writes app settings held in four named `SharedPreferences` files. `getPreferences`
 * opens each file once through `AppContext` and caches the handle for later calls. The typed
 * helpers at the end read or write one value in a given file; every write is committed with
 * `apply()`. The accessors above them choose the file and build the key, sometimes by appending a
 * customer URL, user name or user id to a fixed prefix. The study-mode accessors map each
 * `StudyMode` to its own key and default, and the getters and setters for a mode share the same
 * key.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils

import com.mivirio.iknow.common.StudyMode
import com.mivirio.iknow.exception.IKnowException
import com.mivirio.iknow.fragment.dialog.SortContentDialog
import com.mivirio.iknow.model.UserInfo

import app.AppContext

import java.util.Date
import java.util.HashMap

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

object AppPreferences {

    /**
     * Each name is a separate store, so a value written under one file name cannot be read back
     * through another.
     */
    const val PREFERENCES_NAME = "com.mivirio.iknow_preferences"
    const val CONTENT_PREFERENCES_NAME = "com.mivirio.iknow_content_preferences"
    const val ONBOARDING_PREFERENCES_NAME = "com.mivirio.iknow_onboarding_preferences"
    const val SYSTEM_CONFIGURATION_PREFERENCES_NAME = "com.mivirio.iknow_system_configuration"

    /**
     * Keyed by file name and filled only by `getPreferences`; no shown code removes entries.
     */
    @JvmField
    val preferencesCache = HashMap<String, SharedPreferences>()

    /**
     * Returns false for a null or empty key without touching storage, and checks only the main
     * preferences file.
     */
    @JvmStatic
    fun hasKey(key: String?): Boolean = !TextUtils.isEmpty(key) && getPreferences(PREFERENCES_NAME).contains(key)

    /**
     * Uses Kotlin's nullable string `plus`, so a null part becomes the text "null". For example,
     * `joinKey("access_token:", "abc")` gives "access_token:abc".
     */
    @JvmStatic
    fun joinKey(prefix: String?, suffix: String?): String = prefix + suffix

    /**
     * A null or empty `customerUrl` returns null without reading; otherwise the token is read from
     * the system-configuration file under a per-URL key.
     */
    @JvmStatic
    fun getAccessToken(customerUrl: String?): String? = if (TextUtils.isEmpty(customerUrl)) null else getString(joinKey("access_token:", customerUrl), null, SYSTEM_CONFIGURATION_PREFERENCES_NAME)

    @JvmStatic
    fun savePassword(password: String?) = putString("user_password", password, PREFERENCES_NAME)

    @JvmStatic
    fun getCurrentUser(): String? = getString("current_user", null, SYSTEM_CONFIGURATION_PREFERENCES_NAME)

    @JvmStatic
    fun saveEmailConfirmationDate(date: Date) {
        // Writes nothing when there is no current user or its name is empty. The key has no
        // separator, so user "u1" gives "last_email_confirmation_notice_dateu1".
        getCurrentUser()?.takeIf { !TextUtils.isEmpty(it) }?.let { user: String ->
            val key = joinKey("last_email_confirmation_notice_date", user)
            putLong(date.time, key, SYSTEM_CONFIGURATION_PREFERENCES_NAME)
        }
    }

    @JvmStatic
    fun saveUserInfo(info: UserInfo?) {
        // If encoding throws, `onFailure` stores nothing. A null `info` stores null, which removes
        // the key in `SharedPreferences`. The `fold` result is discarded.
        @Suppress("UNUSED_VARIABLE") val ignored = runCatching {
            if (info != null) {
                Json.Default.encodeToString(info)
            } else {
                null
            }
        }.fold(
            onSuccess = { putString("preference_user_info", it, PREFERENCES_NAME) },
            onFailure = { null }
        )
    }

    @JvmStatic
    fun getUserInfo(): UserInfo? {
        // Decoding is not wrapped in `runCatching`, so a stored string that is not valid
        // `UserInfo` JSON makes `decodeFromString` throw to the caller.
        @Suppress("UNUSED_VARIABLE") val ignored = getString("preference_user_info", null, PREFERENCES_NAME)?.let {
            Json.Default.decodeFromString<UserInfo?>(it)
        }
        return ignored
    }

    @JvmStatic
    fun getContentLanguage(): String = getStringOrEmpty("preference_content_language").takeIf { it.isNotEmpty() } ?: "en"

    @JvmStatic
    fun setContentUpdated(userId: Int, updated: Boolean) {
        // One flag per user id in the content file. For example, `userId` 7 uses the key
        // "preference_content_updated:7".
        putBoolean("preference_content_updated:$userId", CONTENT_PREFERENCES_NAME, updated)
    }

    @JvmStatic
    fun isContentUpdated(userId: Int): Boolean =
        getBoolean("preference_content_updated:$userId", CONTENT_PREFERENCES_NAME, false)

    @JvmStatic
    fun setLastLoginDate(date: Date) {
        putLong(date.time, "last_login_date", SYSTEM_CONFIGURATION_PREFERENCES_NAME)
    }

    @JvmStatic
    fun getItemCount(studyMode: StudyMode?): Int = when (studyMode) {
        // A null mode, or any mode not listed, falls back to the study item count with a default
        // of 10.
        StudyMode.RAPID_CHOICE -> getInt("preference_rapid_choice_item_count", 20)
        StudyMode.SELF_ASSESSMENT -> getInt("preference_self_assessment_item_count", 20)
        StudyMode.DICTATION -> getInt("preference_dictation_sentence_count", 10)
        StudyMode.LISTENING -> getInt("preference_listening_session_count", 50)
        StudyMode.IKNOW -> getInt("preference_study_item_count", 10)
        else -> getInt("preference_study_item_count", 10)
    }

    @JvmStatic
    fun getItemType(studyMode: StudyMode?): String = when (studyMode) {
        // Missing keys return the default "All". A null mode, or any mode not listed, throws
        // `IKnowException`.
        StudyMode.IKNOW -> getString("preference_study_item_type", "All", PREFERENCES_NAME)!!
        StudyMode.RAPID_CHOICE -> getString("preference_rapid_choice_item_type", "All", PREFERENCES_NAME)!!
        StudyMode.SELF_ASSESSMENT -> getString("preference_self_assessment_item_type", "All", PREFERENCES_NAME)!!
        else -> throw IKnowException("Only Study, Rapid Choice or Self Check are valid applications.")
    }

    @JvmStatic
    fun getQuizType(studyMode: StudyMode?): String = when (studyMode) {
        // Only these two modes have a quiz type; the default is "Both".
        StudyMode.RAPID_CHOICE -> getString("preference_rapid_choice_quiz_type", "Both", PREFERENCES_NAME)!!
        StudyMode.SELF_ASSESSMENT -> getString("preference_self_assessment_quiz_type", "Both", PREFERENCES_NAME)!!
        else -> throw IKnowException("Only Rapid Choice or Self Check are valid applications.")
    }

    @JvmStatic
    fun putQuizTypePreference(studyMode: StudyMode?, quizType: String?) {
        // For other modes, including null, nothing is written. The `when` result exists only to
        // make the branches exhaustive.
        @Suppress("UNUSED_VARIABLE") val ignored = when (studyMode) {
            StudyMode.RAPID_CHOICE -> putString("preference_rapid_choice_quiz_type", quizType, PREFERENCES_NAME)
            StudyMode.SELF_ASSESSMENT -> putString("preference_self_assessment_quiz_type", quizType, PREFERENCES_NAME)
            else -> Unit
        }
    }

    @JvmStatic
    fun setItemCount(studyMode: StudyMode?, count: Int) {
        // Uses the same key per mode as `getItemCount`, so a count set here is read back by the
        // same mode.
        @Suppress("UNUSED_VARIABLE") val ignored: Unit = when (studyMode) {
            StudyMode.RAPID_CHOICE -> putInt(count, "preference_rapid_choice_item_count")
            StudyMode.SELF_ASSESSMENT -> putInt(count, "preference_self_assessment_item_count")
            StudyMode.DICTATION -> putInt(count, "preference_dictation_sentence_count")
            StudyMode.LISTENING -> putInt(count, "preference_listening_session_count")
            StudyMode.IKNOW -> putInt(count, "preference_study_item_count")
            else -> putInt(count, "preference_study_item_count")
        }
    }

    @JvmStatic
    fun setItemType(studyMode: StudyMode?, itemType: String?) {
        @Suppress("UNUSED_VARIABLE") val ignored = when (studyMode) {
            StudyMode.IKNOW -> putString("preference_study_item_type", itemType, PREFERENCES_NAME)
            StudyMode.RAPID_CHOICE -> putString("preference_rapid_choice_item_type", itemType, PREFERENCES_NAME)
            StudyMode.SELF_ASSESSMENT -> putString("preference_self_assessment_item_type", itemType, PREFERENCES_NAME)
            else -> Unit
        }
    }

    /**
     * A stored 0, or a missing value, falls back to the `defaultChoice` of the item-count config
     * for the currently scheduled study mode.
     */
    @JvmStatic
    fun getScheduledNotificationItemCount() =
        getInt("preference_scheduled_study_notifications_item_count", 0)
            .takeIf { it != 0 } ?: getScheduledNotificationStudyMode().getScheduleConfig().itemCount.defaultChoice

    @JvmStatic
    fun getScheduledNotificationStudyMode(): StudyMode {
        // Without a stored code, the IKNOW code is used. The `!!` relies on the non-null default.
        val code = getString(
            key = "preference_scheduled_study_notifications_study_mode",
            def = StudyMode.IKNOW.code,
            preferencesName = AppPreferences.PREFERENCES_NAME
        )
        return StudyMode.findByCode(code!!)
    }

    @JvmStatic
    fun getReviewingCoursesSort(): SortContentDialog.SortMode {
        val code = getString(
            key = "home_reviewing_courses_sort",
            def = SortContentDialog.SortMode.RECOMMENDED.key,
            preferencesName = AppPreferences.PREFERENCES_NAME
        )
        // A stored key that `findSortMode` does not recognise falls back to RECOMMENDED.
        return SortContentDialog.SortMode.findSortMode(code!!) ?: SortContentDialog.SortMode.RECOMMENDED
    }

    @JvmStatic
    fun getStudyingCoursesSort(): SortContentDialog.SortMode {
        // Same lookup and fallback as `getReviewingCoursesSort`, under its own key.
        val code = getString(
            key = "home_studying_courses_sort",
            def = SortContentDialog.SortMode.RECOMMENDED.key,
            preferencesName = AppPreferences.PREFERENCES_NAME
        )
        return SortContentDialog.SortMode.findSortMode(code!!) ?: SortContentDialog.SortMode.RECOMMENDED
    }

    //region: SharedPreferences
    @JvmStatic
    fun getPreferences(preferencesName: String): SharedPreferences {
        // Check-then-insert on a plain `HashMap`: the first call for a name opens the file and
        // stores the handle, and later calls return the cached one.
        var preferences = preferencesCache[preferencesName]
        if (preferences == null) {
            preferences = AppContext.getContext().getSharedPreferences(preferencesName, Context.MODE_PRIVATE)
            preferencesCache[preferencesName] = preferences
        }
        return preferences
    }

    @JvmStatic
    fun getBoolean(key: String?, preferencesName: String, def: Boolean): Boolean = getPreferences(preferencesName).getBoolean(key, def)

    /**
     * The argument order differs between helpers: `putBoolean(key, file, value)`, `putLong(value,
     * key, file)`, `putInt(value, key)`. Check it when adding calls.
     */
    @JvmStatic
    fun putBoolean(key: String?, preferencesName: String, value: Boolean) {
        // `apply()` updates the in-memory values at once and writes to disk in the background, so
        // a read right after this call already sees the new value.
        getPreferences(preferencesName).edit().putBoolean(key, value).apply()
    }

    /**
     * `orEmpty` only matters if the stored entry yields null despite the "" default.
     */
    @JvmStatic
    fun getStringOrEmpty(key: String?): String = getString(key, "", PREFERENCES_NAME).orEmpty()

    @JvmStatic
    fun getString(key: String?, def: String?, preferencesName: String): String? = getPreferences(preferencesName).getString(key, def)

    @JvmStatic
    fun putString(key: String?, value: String?, preferencesName: String) {
        getPreferences(preferencesName).edit().putString(key, value).apply()
    }

    @JvmStatic
    fun putLong(value: Long, key: String?, preferencesName: String) {
        getPreferences(preferencesName).edit().putLong(key, value).apply()
    }

    /**
     * Unlike the string and boolean helpers, `getInt` and `putInt` always use the main preferences
     * file.
     */
    @JvmStatic
    fun getInt(key: String?, def: Int): Int = getPreferences(PREFERENCES_NAME).getInt(key, def)

    @JvmStatic
    fun putInt(value: Int, key: String?) {
        getPreferences(PREFERENCES_NAME).edit().putInt(key, value).apply()
    }

    @JvmStatic
    fun putDefaultBoolean(key: String?, value: Boolean) {
        putBoolean(key, PREFERENCES_NAME, value)
    }
    //endregion
}
