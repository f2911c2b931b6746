/*
 * Performs process-wide setup when the app starts and frees memory when the system reports it is
 * low. onCreate publishes the application instance, installs a Picasso singleton backed by a cache
 * kept in the companion object, registers the database helper and custom DAOs, seeds missing
 * preference defaults, creates notification channels and, when biometrics are available,
 * authentication keys. onLowMemory later drops audio references and empties that same cache, so it
 * relies on onCreate having stored it. getBilling lazily creates one shared MembershipLifecycle,
 * guarded by that class's lock.
 */
package com.mivirio.iknow

import android.app.Application
import android.os.Build
import android.text.TextUtils
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import app.AppContext
import app.prefs.AppPreferences
import com.mivirio.iknow.analytics.AnalyticsLogger
import com.mivirio.iknow.common.NotificationChannels
import com.mivirio.iknow.helper.AppDataHelper
import com.mivirio.iknow.helper.DmmAuthHelper
import com.mivirio.iknow.helper.DatabaseHelper
import com.mivirio.iknow.helper.NotificationHelper
import com.mivirio.iknow.inappbilling.MembershipLifecycle
import com.mivirio.iknow.media.AudioManager2
import com.mivirio.iknow.preference.StudyPreference
import com.mivirio.iknow.utils.DensityUtils
import com.mivirio.iknow.utils.NightModeUtils
import com.google.firebase.analytics.FirebaseAnalytics
import com.j256.ormlite.android.apptools.OpenHelperManager
import com.j256.ormlite.dao.DaoManager
import com.squareup.picasso.LruCache
import com.squareup.picasso.Picasso
import data.dao.CourseItemDao
import data.dao.CourseMemoryDao
import data.dao.RequestDao
import logging.Logger2
import java.sql.SQLException

/**
 * Declared open so it can be subclassed, while onCreate and onLowMemory are final, so a subclass
 * cannot reorder or skip the startup and cleanup steps.
 */
open class CustomApplication : Application() {
    /**
     * Returns the shared MembershipLifecycle, creating it with this application as its context on
     * first use; the unlocked read is the fast path once an instance exists.
     */
    fun getBilling(): MembershipLifecycle {
        val lock = MembershipLifecycle.lock
        val current = MembershipLifecycle.instance
        if (current == null) {
            // Double-checked creation of the billing singleton
            synchronized(lock) {
                // Re-read inside the lock because another thread may have created the instance
                // between the first check and taking the lock; without it a second instance would
                // replace the first.
                var created = MembershipLifecycle.instance
                if (created == null) {
                    created = MembershipLifecycle(this)
                    MembershipLifecycle.instance = created
                }
                return created
            }
        }
        return current
    }

    final override fun onCreate() {
        super.onCreate()

        // Enables vector drawable backwards compatibility
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        // Published before any other setup so that code called later in onCreate, or anywhere
        // afterwards, can reach the application through the companion; reading it before this line
        // throws UninitializedPropertyAccessException.
        INSTANCE = this

        // Picasso keeps its images in pictureCache, so onLowMemory can empty it. The singleton
        // is set once per process.
        if (pictureCache == null) {
            val cache = LruCache(this)
            pictureCache = cache
            Picasso.setSingletonInstance(Picasso.Builder(this).memoryCache(cache).build())
        }

        // Registers the database helper class
        OpenHelperManager.setOpenHelperClass(DatabaseHelper::class.java)
        AnalyticsLogger.firebaseAnalytics = FirebaseAnalytics.getInstance(AppContext.getContext())
        DensityUtils.density = resources.displayMetrics.density

        // Register custom DAOs
        val helper = DatabaseHelper.getHelper()
        try {
            val source = helper.connectionSource
            // Registering these instances makes DaoManager hand them out for their classes on this
            // connection source instead of building default DAOs.
            DaoManager.registerDao(source, CourseMemoryDao(source))
            DaoManager.registerDao(source, CourseItemDao(source))
            DaoManager.registerDao(source, RequestDao(source))
        } catch (e: SQLException) {
            Logger2.error(DatabaseHelper::class.java, "Could not initiate database", e)
        }
        // The string defaults below are written to this named preferences file; the boolean
        // defaults go through putDefaultBoolean, which takes no file name.
        val preferencePath = AppPreferences.PREFERENCES_NAME
        // An empty stored value is treated the same as a missing one, so a blank language is also
        // replaced with the default language.
        if (TextUtils.isEmpty(AppPreferences.getStringOrEmpty("preference_content_language"))) {
            AppPreferences.putString(
                "preference_content_language",
                AppContext.getDefaultLanguage(),
                preferencePath,
            )
        }

        // Set default sort values
        if (TextUtils.isEmpty(AppPreferences.getStringOrEmpty("preference_course_item_sort_mode"))
        ) {
            AppPreferences.putString(
                "preference_course_item_sort_mode",
                "default",
                preferencePath,
            )
        }
        if (TextUtils.isEmpty(AppPreferences.getStringOrEmpty("preference_course_item_sort_direction"))
        ) {
            AppPreferences.putString(
                "preference_course_item_sort_direction",
                "default",
                preferencePath,
            )
        }

        // New default settings
        if (!AppPreferences.hasKey("preference_enable_typing_sound")) {
            AppPreferences.putDefaultBoolean("preference_enable_typing_sound", true)
        }
        // The newer show key takes the opposite of the older hide key: a stored hide value of true
        // gives show false, and with no hide value the fallback false gives show true.
        if (!AppPreferences.hasKey("preference_show_spell_quiz")) {
            AppPreferences.putDefaultBoolean(
                "preference_show_spell_quiz",
                !AppPreferences.getBoolean(
                    "preference_hide_spell_quiz",
                    preferencePath,
                    false,
                ),
            )
        }
        if (!AppPreferences.hasKey("preference_show_audio_quiz")) {
            AppPreferences.putDefaultBoolean(
                "preference_show_audio_quiz",
                !AppPreferences.getBoolean(
                    "preference_hide_audio_quiz",
                    preferencePath,
                    false,
                ),
            )
        }
        if (!AppPreferences.hasKey("preference_enable_study_animations")) {
            AppPreferences.putDefaultBoolean(
                "preference_enable_study_animations",
                !AppPreferences.getBoolean(
                    "preference_skip_study_animations",
                    preferencePath,
                    false,
                ),
            )
        }

        // Default study settings
        if (!AppPreferences.hasKey("preference_keyboard_automatic_input_type")) {
            AppPreferences.putDefaultBoolean(
                "preference_keyboard_automatic_input_type",
                !AppPreferences.getBoolean(
                    "preference_allow_all_keyboards",
                    preferencePath,
                    !(StudyPreference.keyboardAutomaticInputType.defaultValue.invoke() as Boolean),
                ),
            )
        }
        // These keys take their values directly from StudyPreference, so changing a default there
        // changes what is seeded here for keys not yet stored.
        if (!AppPreferences.hasKey("preference_study_show_sentence_translations")) {
            AppPreferences.putDefaultBoolean(
                "preference_study_show_sentence_translations",
                StudyPreference.showSentenceTranslations.defaultValue.invoke() as Boolean,
            )
        }
        if (!AppPreferences.hasKey("preference_study_show_sentence_transliterations")) {
            AppPreferences.putDefaultBoolean(
                "preference_study_show_sentence_transliterations",
                StudyPreference.showSentenceTransliterations.defaultValue.invoke() as Boolean,
            )
        }
        if (!AppPreferences.hasKey("preference_show_sentence_images")) {
            AppPreferences.putDefaultBoolean(
                "preference_show_sentence_images",
                StudyPreference.showSentenceImages.defaultValue.invoke() as Boolean,
            )
        }
        if (!AppPreferences.hasKey("preference_study_automatically_play_content_audio")) {
            AppPreferences.putDefaultBoolean(
                "preference_study_automatically_play_content_audio",
                StudyPreference.autoPlayContentAudio.defaultValue.invoke() as Boolean,
            )
        }
        if (!AppPreferences.hasKey("preference_enable_sound_effects")) {
            AppPreferences.putDefaultBoolean(
                "preference_enable_sound_effects",
                StudyPreference.enableSoundEffects.defaultValue.invoke() as Boolean,
            )
        }
        if (TextUtils.isEmpty(AppPreferences.getStringOrEmpty("preference_keyboard_type"))) {
            AppPreferences.putString(
                "preference_keyboard_type", "default", preferencePath
            )
        }

        // Slow sound default setting
        if (TextUtils.isEmpty(AppPreferences.getStringOrEmpty("preference_study_slow_sound_trigger"))
        ) {
            AppPreferences.putString(
                "preference_study_slow_sound_trigger",
                "long_press",
                preferencePath,
            )
        }

        // Security default settings
        if (!AppPreferences.hasKey("preference_security_biometrics")) {
            AppPreferences.putDefaultBoolean(
                "preference_security_biometrics",
                true,
            )
        }

        // Create notification channels
        NotificationHelper.createChannel(this, AppDataHelper.listeningChannel)
        NotificationHelper.createChannel(this, AppDataHelper.downloadsChannel)
        NotificationHelper.createChannel(this, AppDataHelper.studyChannel)
        NotificationHelper.createChannel(this, AppDataHelper.otherChannel)
        val downloadChannelInfo = NotificationChannels.downloadChannelInfo

        // Set default notification color
        NotificationHelper.color =
            ContextCompat.getColor(
                this,
                R.color.background_study,
            )

        // Set preference default night mode
        if (Build.VERSION.SDK_INT < 31 && AppPreferences
                .getStringOrEmpty("preference_application_theme")
                .isNotEmpty()
        ) {
            // null is passed as the first argument, and the stored theme string is handed over
            // unchanged for NightModeUtils to interpret.
            NightModeUtils.setNightMode(
                null,
                AppPreferences.getStringOrEmpty("preference_application_theme"),
            )
        }

        // Create authentication keys when biometrics are available
        if (DmmAuthHelper.isBiometricAvailable(this)) {
            DmmAuthHelper.createAuthenticationKeys()
        }
    }

    /**
     * Releases memory in two steps: first the shared audio references, then the Picasso image
     * cache.
     */
    final override fun onLowMemory() {
        super.onLowMemory()

        // Release cached audio state
        AudioManager2.player = null
        AudioManager2.currentItem = null
        AudioManager2.listener = null

        // Clear Picasso's memory cache
        val picasso = Picasso.with(this)
        // Returns early when no cache was created in this process, so a low-memory call before
        // onCreate's cache setup does nothing more.
        val cache = pictureCache ?: return
        // Locks on the cache object itself, so the clear cannot interleave with other code that
        // synchronizes on the same cache.
        synchronized(cache) {
            cache.clear()
        }
    }

    companion object {
        lateinit var INSTANCE: CustomApplication

        /**
         * An alias for INSTANCE that is read on each access, so the same before-onCreate
         * restriction applies.
         */
        val instance: CustomApplication
            get() = INSTANCE

        /** Picasso's memory cache. */
        var pictureCache: LruCache? = null
    }
}
