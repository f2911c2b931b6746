package com.mivirio.iknow.helper

import android.app.NotificationManager
import android.net.Uri
import android.security.keystore.KeyProtection
import androidx.fragment.app.FragmentActivity
import com.mivirio.iknow.GlobalConstants.Content.ContentType
import com.mivirio.iknow.R
import com.mivirio.iknow.manager.SessionManager
import com.mivirio.iknow.model.Course
import com.mivirio.iknow.model.CourseMemory
import com.mivirio.iknow.tasks.UserInfoFetchTask
import com.j256.ormlite.android.apptools.OpenHelperManager
import logging.Logger2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.prefs.AppPreferences
import java.io.File
import java.io.IOException
import java.io.Serializable
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.cert.CertificateException
import java.sql.SQLException
import javax.crypto.SecretKey

object AppDataHelper {
    // Notification related constants
    @JvmField
    val listeningChannel = NotificationChannelInfo("channel:iKnowListening", R.string.notification_channel_listening_title, NotificationManager.IMPORTANCE_LOW)
    @JvmField
    val downloadsChannel = NotificationChannelInfo("channel:Downloads", R.string.notification_channel_downloads_title, NotificationManager.IMPORTANCE_DEFAULT)
    @JvmField
    val studyChannel = NotificationChannelInfo("channel:Study", R.string.notification_channel_study, NotificationManager.IMPORTANCE_HIGH)
    @JvmField
    val otherChannel = NotificationChannelInfo("channel:Other", R.string.notification_channel_other, NotificationManager.IMPORTANCE_DEFAULT)

    fun getEnglishCourseIds(): List<Int> {
        val dbHelper = DatabaseHelper.getHelper()
        try {
            val courseDao = dbHelper.getDao(Course::class.java)
            val queryBuilder = courseDao.queryBuilder()
            queryBuilder.selectColumns("courseId")
            queryBuilder.where().`in`("cueLanguage", "en")
            val result = queryBuilder.query()
            return result.map { it.courseId }
        } catch (e: SQLException) {
            Logger2.error(this::class.java, "Can not query object", e)
        } finally {
            OpenHelperManager.releaseHelper()
        }
        return listOf()
    }

    /**
     * Get cue languages of the enrolled courses, ordered by number of enrolled courses.
     *
     * If the user is not enrolled in any course or the query fails, an empty list is returned.
     * @return list of languages
     */
    fun getCueLanguagesByCourseCount(): List<String> {
        val contentType = ContentType.CUE
        val dbHelper = DatabaseHelper.getHelper()
        try {
            val courseMemoryDao = dbHelper.getDao(CourseMemory::class.java)
            val queryBuilder = courseMemoryDao.queryBuilder()
            queryBuilder.selectColumns("courseId")
            queryBuilder.where().eq("enrolled", true)
            return queryBuilder.query()
                    // get list of user enrolled course ids
                    .map { it.courseId }
                    // load actual enrolled courses
                    .let { courseIds -> DatabaseQueries.getCoursesForIds(courseIds.toIntArray())!! }
                    // group them by target language
                    .groupBy { if (contentType == ContentType.CUE) it.cueLanguage else it.responseLanguage }
                    // get language and courses count
                    .mapValues { it.value.count() }
                    // convert map to list a pairs
                    .toList()
                    // sort it by course count
                    .sortedWith(compareBy { it.second })
                    .reversed()
                    // get language only
                    .map { it.first }
        } catch (e: SQLException) {
            Logger2.error(this::class.java, "Can not query object", e)
        } finally {
            OpenHelperManager.releaseHelper()
        }
        return listOf()
    }

    fun Char.toPaddedHex(): String {
        val totalLength = 5
        return toInt().toString(16)
                .let { "00000$it" }.let { it.substring(it.length - totalLength.coerceAtMost(it.length)) }
    }

    suspend fun getOrDownloadKanjiSvg(character: Char): File? = withContext(Dispatchers.IO) {
        fetchKanjiSvg(character)
    }

    fun handleAppLink(activity: FragmentActivity, uri: Uri): Result<AppLinkingHelper.LinkType> {
        when (uri.path) {
            "/login" -> {
                val accountId = uri.getQueryParameter("user_id") ?: ""
                val twoFactor = uri.getQueryParameter("token")
                val token = uri.getQueryParameter("token").orEmpty()
                val focusedCourses = (uri.getQueryParameter("focused_courses") ?: "0").toIntOrNull() ?: 0
                if (token.isNotEmpty()) {
                    if (accountId.isNotEmpty()) {
                        // a user id is given, use the stored user info
                        val user = AppPreferences.getUserInfo()
                        if (user == null || user.userId != accountId) {
                            // no stored user, or another user's: reload it with the token
                            UserInfoFetchTask(token).start()
                        } else {
                            SessionManager.loginUser(user, token)
                        }
                    } else {
                        // only a token is given, fetch the user with it
                        UserInfoFetchTask(token).start()
                    }
                }
                return Result.success(AppLinkingHelper.LinkType.LOGIN)
            }
            "/connect" -> {
                val dmmToken = uri.getQueryParameter("token").orEmpty()
                val dmmInfo = DmmInfo(dmmToken)
                if (SessionManager.currentUser != null) {
                    CoroutineScope(Dispatchers.IO).launch {
                        connectDmmAccount(dmmInfo, activity)
                    }
                }
                return Result.success(AppLinkingHelper.LinkType.DMM_LINK)
            }
            "" -> {
                return Result.success(AppLinkingHelper.LinkType.OPEN)
            }
            else -> {
                return Result.failure<AppLinkingHelper.LinkType>(RuntimeException("This path (${uri.path}) is not supported"))
            }
        }

    }

    /**
     * Get the most common language of the enrolled courses.
     *
     * @return Language or null if there are no enrolled courses.
     */
    fun getMostCommonLanguage(languageType: ContentType): String? {
        val dbHelper = DatabaseHelper.getHelper()
        try {
            val courseMemoryDao = dbHelper.getDao(CourseMemory::class.java)
            val queryBuilder = courseMemoryDao.queryBuilder()
            queryBuilder.selectColumns("courseId")
            queryBuilder.where().eq("enrolled", true)
            return queryBuilder.query()
                    // get list of user enrolled course ids
                    .map { it.courseId }
                    // load actual enrolled courses
                    .let { courseIds -> DatabaseQueries.getCoursesForIds(courseIds.toIntArray())!! }
                    // group them by target language
                    .groupBy { course -> if (languageType == ContentType.RESPONSE) course.responseLanguage else course.cueLanguage }
                    // get language only
                    .maxByOrNull { it.value.count() }
                    ?.key
        } catch (e: SQLException) {
            Logger2.error(this::class.java, "Can not query object", e)
        } finally {
            OpenHelperManager.releaseHelper()
        }
        return null
    }

    /**
     * Given a key alias and a key, store the key in the AndroidKeyStore
     * with the given protection parameters.
     */
    @Throws(IOException::class, KeyStoreException::class, NoSuchAlgorithmException::class, CertificateException::class)
    fun storeKeyInKeyStore(alias: String, key: SecretKey, keyProtectionBuilder: KeyProtection.Builder) {
        val keyStore = KeyStore.getInstance("AndroidKeyStore")
        keyStore.load(null)
        val keyStoreEntry = KeyStore.SecretKeyEntry(key)
        keyStore.setEntry(alias, keyStoreEntry, keyProtectionBuilder.build())
    }

}
