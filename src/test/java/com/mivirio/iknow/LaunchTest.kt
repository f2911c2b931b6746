/*
 * Robolectric tests for starting the app, each run against the test server that setUp starts.
 * launch builds LaunchActivity from a launcher intent and returns the next intent the test server
 * records as started. The tests use it to check routing: with no session the app goes to
 * StartActivity, and with a stored session it goes to MainActivity. It also serves to check that
 * an old database gets upgraded. Other tests check the defaults and notification channels set up
 * when the application starts, and the buttons on the welcome screen.
 */
package com.mivirio.iknow

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.view.View
import app.prefs.AppPreferences
import com.mivirio.iknow.activity.LaunchActivity
import com.mivirio.iknow.activity.MainActivity
import com.mivirio.iknow.activity.StartActivity
import com.mivirio.iknow.manager.SessionManager
import com.mivirio.iknow.model.UserInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** App start, launch and routing and the welcome screen. */
@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    /**
     * The application Robolectric creates for each test, cast to the app's own class.
     */
    private val app: CustomApplication get() = RuntimeEnvironment.getApplication() as CustomApplication

    @Before
    fun setUp() {
        TestServer.startHost()
    }

    /** Starts LaunchActivity as the launcher does and returns the intent of the screen it opens. */
    private fun launch(): Intent? {
        Robolectric.buildActivity(
            LaunchActivity::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        ).setup()
        // Null if nothing is started within the wait.
        return TestServer.nextStarted(250)
    }

    @Test
    fun appStartWritesDefaultsAndMakesTheNotificationChannels() {
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Application start has created four notification channels.
        assertEquals(4, manager.notificationChannels.size)
        assertEquals("default", AppPreferences.getStringOrEmpty("preference_keyboard_type"))
        assertEquals("long_press", AppPreferences.getStringOrEmpty("preference_study_slow_sound_trigger"))
        // The spell-quiz preference defaults to true, so reading it with false as the fallback
        // shows that a value was written.
        assertTrue(AppPreferences.getBoolean("preference_show_spell_quiz", AppPreferences.PREFERENCES_NAME, false))
    }

    @Test
    fun nobodyLoggedInOpensTheWelcomeScreenAndRecordsFirstContact() {
        assertEquals(StartActivity::class.java.name, launch()?.component?.className)
        val system = AppPreferences.getPreferences(AppPreferences.SYSTEM_CONFIGURATION_PREFERENCES_NAME)
        // -1 is the fallback when no value is stored, so any other value means the first-contact
        // date was recorded.
        assertNotEquals(-1L, system.getLong("first_contact_date", -1))
    }

    @Test
    fun storedSessionOpensTheMainScreen() {
        // Stores a session for user 7 along with its token.
        SessionManager.loginUser(
            UserInfo("7", "learner7", "2024-01-01T00:00:00Z", "UTC", null, false, "en", true,
                emptyList(), true, false, 10, null, null, false),
            "token-7"
        )
        SessionManager.currentUser = null   // as after a restart: only what was stored remains
        assertEquals(MainActivity::class.java.name, launch()?.component?.className)
    }

    @Test
    fun databaseOlderThanVersion25IsUpgradedOnLaunch() {
        val file = app.getDatabasePath("iknow.db")
        file.parentFile!!.mkdirs()
        // Creates the app's database file at version 24 before launch opens it.
        SQLiteDatabase.openOrCreateDatabase(file, null).use { it.version = 24 }
        launch()
        SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READONLY).use {
            // The launch upgraded the database to version 25.
            assertEquals(25, it.version)
        }
    }

    @Test
    fun welcomeScreenShowsStartLearningAndLogin() {
        val activity = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.start_learning).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.login).visibility)
    }
}
