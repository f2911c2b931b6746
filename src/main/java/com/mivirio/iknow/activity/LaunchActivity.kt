/*
 * Checks the local database off the main thread and upgrades it when it is missing, unreadable or
 * below version 25. It then runs version-upgrade work and records a first-contact timestamp. Back
 * on the main thread it clears the notification that opened the app, decodes any auto-study state
 * and routes to the main or start screen, or hands an "iknow" app link to AppDataHelper. The two
 * task-35 event handlers show a loading dialog while that task runs, then dismiss it and navigate.
 */
package com.mivirio.iknow.activity

import de.greenrobot.event.EventBus
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.os.Bundle
import android.view.View
import androidx.activity.enableEdgeToEdge
import androidx.core.app.NotificationManagerCompat
import androidx.work.WorkManager
import base.BaseActivity
import com.mivirio.iknow.R
import com.mivirio.iknow.fragment.HomeFragment
import com.mivirio.iknow.fragment.StartStudyOnLoad
import com.mivirio.iknow.fragment.dialog.DialogHelper
import com.mivirio.iknow.fragment.dialog.LoadingDialogFragment
import com.mivirio.iknow.helper.AppDataHelper
import com.mivirio.iknow.helper.AppLinkingHelper
import com.mivirio.iknow.helper.DatabaseHelper
import com.mivirio.iknow.manager.SessionManager
import com.mivirio.iknow.manager.VersionUpgradeAction
import com.mivirio.iknow.preference.AppPreference
import com.mivirio.iknow.tasks.IKnowCoroutine
import app.prefs.AppPreferences
import com.j256.ormlite.android.apptools.OpenHelperManager
import app.AppContext
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

class LaunchActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_launch)

        // Stop pending asset work before the database is checked
        WorkManager.getInstance(this).cancelAllWorkByTag("worker:Assets")

        // A new scope on the default dispatcher, not tied to the activity's lifecycle. The whole
        // startup sequence below runs on the IO dispatcher.
        val cs = CoroutineScope(Dispatchers.Default)
        cs.launch {
            withContext(Dispatchers.IO) {
                checkDatabase()
            }
        }
    }

    private suspend fun checkDatabase() {
        val dbFile = AppContext.getContext().getDatabasePath("iknow.db")
        // The database counts as old when the file is missing, cannot be opened or reports a
        // version below 25. For example, version 24 gives true and version 25 gives false.
        val isDbOld = if (dbFile.exists()) {
            var sqLiteDatabase: SQLiteDatabase? = null
            try {
                sqLiteDatabase = SQLiteDatabase.openDatabase(
                    dbFile.absolutePath, null, SQLiteDatabase.OPEN_READONLY
                )
                sqLiteDatabase.version < 25
            }
            catch (ignored: SQLiteException) {
                true
            }
            finally {
                // Closing in finally releases the read-only handle on both the success and the
                // exception path, before the helper opens the file again.
                sqLiteDatabase?.close()
            }
        }
        else {
            true
        }

        if (isDbOld) {
            withContext(Dispatchers.Main) {
                // The progress indicator appears only when a migration is needed, and view access
                // has to happen on the main thread.
                findViewById<View>(R.id.indeterminate_progress).visibility = View.VISIBLE
            }
            // Asking the helper for a readable database lets its open-helper create or upgrade the
            // schema. The helper is released right afterwards.
            DatabaseHelper.getHelper().readableDatabase
            OpenHelperManager.releaseHelper()
        }

        // Run the upgrade step when the installed version is newer than the stored one
        val versionUpgradeAction = VersionUpgradeAction()
        val currentVersion = AppContext.getVersionCode()
        val versionPreference = AppPreference.lastVersionCode
        // The upgrade runs only when the installed version is newer than the stored one. For
        // example, stored 40 and current 42 invokes the action with (40, 42) and then stores 42;
        // an equal or lower version does nothing.
        val storedVersion = (versionPreference.get() as Number).toInt()
        if (currentVersion > storedVersion) {
            versionUpgradeAction.invoke(storedVersion, currentVersion)
            versionPreference.set(AppContext.getVersionCode())
        }

        val preferencesName = AppPreferences.SYSTEM_CONFIGURATION_PREFERENCES_NAME
        val systemConfigurationPreferences = AppPreferences.getPreferences(preferencesName)
        // -1 marks a date that was never set, so the timestamp is written on the first run and
        // kept on later runs.
        if (systemConfigurationPreferences.getLong("first_contact_date", -1) == -1L) {
            AppPreferences.putLong(Date().time, "first_contact_date", preferencesName)
        }

        withContext(Dispatchers.Main) {
            val intent = intent
            // When the extra is absent the ID falls back to -1, and that value is still passed to
            // cancel.
            val notificationID = intent.getIntExtra(
                "extra:NotificationId", -1
            )
            val notificationManager = NotificationManagerCompat.from(this@LaunchActivity)
            notificationManager.cancel(notificationID)

            val startStudyState = intent.getStringExtra("arg:StartStudyAutomatically")
            if (startStudyState != null) {
                // The decoded state is stored in a static on HomeFragment before navigation. A
                // string that does not decode as StartStudyOnLoad makes decodeFromString throw.
                HomeFragment.homeState = Json.decodeFromString<StartStudyOnLoad>(startStudyState)
            }

            val appLink = intent
                .takeIf { it.action == Intent.ACTION_VIEW }
                ?.data
                ?.takeIf { it.scheme.equals("iknow", true) }

            if (appLink == null) {
                navigateToStart()
            }
            else {
                // A failed result from handleAppLink falls back to OPEN, which means plain
                // navigation.
                when (val status = AppDataHelper.handleAppLink(this@LaunchActivity, appLink)
                    .getOrDefault(AppLinkingHelper.LinkType.OPEN)) {
                    AppLinkingHelper.LinkType.OPEN -> {
                        navigateToStart()
                    }
                    // The login's task 35 goes on to the start once it has finished; a link that started none (no
                    // token, or the stored user logged in) goes on now.
                    AppLinkingHelper.LinkType.LOGIN -> if (SessionManager.currentUser != null || appLink.getQueryParameter("token").isNullOrEmpty()) navigateToStart()
                    // Navigation and the event wait one second, and the event is posted after
                    // navigateToStart has been called.
                    AppLinkingHelper.LinkType.CATALOG, AppLinkingHelper.LinkType.DMM_LINK -> {
                        CoroutineScope(Dispatchers.Main).launch {
                            delay(1000)
                            navigateToStart()
                            EventBus.getDefault().post(AppLinkingHelper.AppLinkEvent(status))
                        }
                    }
                    // An error sends the user straight to MainActivity whether or not they are
                    // logged in. The event is posted one second later from a separate coroutine.
                    AppLinkingHelper.LinkType.ERROR -> {
                        CoroutineScope(Dispatchers.Main).launch {
                            delay(1000)
                            EventBus.getDefault().post(AppLinkingHelper.AppLinkEvent(status))
                        }

                        val intent = Intent(this@LaunchActivity, MainActivity::class.java)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        startActivity(intent)
                        finish()
                    }
                }
            }
        }
    }

    /**
     * Shows the loading dialog under the tag that the task-finished handler dismisses.
     */
    fun onEventMainThread(event: IKnowCoroutine.TaskStartedEvent) {
        if (event.taskId == 35) {
            val args = Bundle()
            val dialog = LoadingDialogFragment()
            dialog.arguments = args
            DialogHelper.showDialog(
                this@LaunchActivity, dialog, "dialog:ProgressDialogFragment"
            )
        }
    }

    /**
     * Logged-in users go to MainActivity and everyone else to StartActivity, both in a cleared
     * task. This activity finishes in either case.
     */
    fun navigateToStart() {
        if (SessionManager.isLoggedIn) {
            val intent1 = Intent(this, MainActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent1)
        }
        else {
            val intent1 = Intent(this, StartActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent1)
        }
        finish()
    }

    /**
     * Once task 35 ends, this closes the dialog opened for it and continues to the start screen.
     * This is the path for login links that did not navigate right away.
     */
    fun onEventMainThread(event: IKnowCoroutine.TaskFinishedEvent) {
        if (event.taskId == 35) {
            DialogHelper.dismissFragmentByTag(
                this@LaunchActivity, "dialog:ProgressDialogFragment"
            )
            navigateToStart()
        }
    }
}
