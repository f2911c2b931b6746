package com.mivirio.iknow

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.TaskExecutor
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import api.json.ApiRequests
import app.prefs.AppPreferences
import com.mivirio.iknow.activity.StudyActivity
import com.mivirio.iknow.manager.SessionManager
import com.mivirio.iknow.model.UserInfo
import com.mivirio.iknow.model.ext.Oauth
import com.google.firebase.FirebaseApp
import com.squareup.picasso.Picasso
import de.greenrobot.event.EventBus
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowApplication
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration
import stubs.Server
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/** The replacement API server of stubs/, started once per test JVM, and the app pointed at it. */
object TestServer {
    val server: Server by lazy { Server.start(0) }

    /**
     * Points the app at the server and, as androidx.startup does on a phone, gives the app a
     * WorkManager (in memory, its bookkeeping run at once on the calling thread, its workers on their own).
     */
    fun startHost() {
        val app = RuntimeEnvironment.getApplication()   // its process named as on a phone, WorkManager's default one
        app.applicationInfo.processName = app.packageName
        ShadowApplication.setProcessName(app.packageName)
        SessionManager.currentUser = null
        SessionManager.studyResults = null   // the home screen's statistics of the last test's user
        // A fresh event bus, as a new process has: the last test's looper reset may have dropped the
        // bus's main-thread message, and its poster would then deliver no onEventMainThread again.
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        AppPreferences.preferencesCache.clear()   // each test's application has fresh preferences
        AppPreferences.putString(
            "preference_api_base_url", server.baseUrl(), AppPreferences.SYSTEM_CONFIGURATION_PREFERENCES_NAME
        )
        AppPreferences.putString(   // the stroke drawings' host
            "preference_assets_base_url", server.baseUrl(), AppPreferences.SYSTEM_CONFIGURATION_PREFERENCES_NAME
        )
        // The image transcoding host (AppUtils.transcodeImageUrl), pointed at the server's stand-in with Picasso's own
        // request transformer; the last test's instance belonged to its application.
        Picasso::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
        val base = Uri.parse(server.baseUrl())
        Picasso.setSingletonInstance(Picasso.Builder(RuntimeEnvironment.getApplication()).requestTransformer { request ->
            val host = request.uri?.host.orEmpty()
            if (!host.startsWith("transcode") || !host.endsWith(".images.example")) request
            else request.buildUpon().setUri(request.uri.buildUpon().scheme(base.scheme).encodedAuthority(base.encodedAuthority).build()).build()
        }.build())
        // As FirebaseInitProvider does on a phone: the default app from the placeholder settings.
        FirebaseApp.clearInstancesForTest()
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication())
        val direct = Executor { it.run() }
        // createTestWorkManager is public in the jar but internal to Kotlin.
        val create = Class.forName("androidx.work.impl.WorkManagerImplExtKt").getMethod(
            "createTestWorkManager", Context::class.java, Configuration::class.java, TaskExecutor::class.java
        )
        WorkManagerImpl.setDelegate(
            create.invoke(
                null,
                RuntimeEnvironment.getApplication(),
                // workers on a thread of their own, as on a phone, so a caller that queues work goes on at once
                Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor { Thread(it).apply { isDaemon = true } })
                    .setTaskExecutor(direct).build(),
                // its main-thread callbacks too run at once: a worker that ends after its test can't post into the next one
                object : WorkManagerTaskExecutor(direct) { override fun getMainThreadExecutor() = direct }
            ) as WorkManagerImpl
        )
    }

    /** As [startHost], for a study: none left pending, frames only as the clock moves (the loading owl pulses forever), alice logged in. */
    fun startStudyHost() {
        StudyActivity.reloadPending = false
        startHost()
        ShadowChoreographer.setPaused(true)
        logIn()
    }

    /** Logs a seed user in through the app's login and user-info requests, as the login screen does. */
    fun logIn(email: String = "alice@example.com", password: String = "alice-pass-1"): String {
        val token = (ApiRequests.login(email, password).payload as Oauth).accessToken
        SessionManager.loginUser(ApiRequests.getUserInfo(token).payload as UserInfo, token)
        return token
    }

    /** The next activity the app starts, waited for (tries as [waitUntil]); null when none starts. */
    fun nextStarted(tries: Int = 500): Intent? {
        var intent: Intent? = null
        waitUntil(tries) { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.also { intent = it } != null }
        return intent
    }

    /** Runs the main looper, its clock moving, while background work talks to the server, until [done] holds. */
    fun waitUntil(tries: Int = 500, done: () -> Boolean): Boolean {
        repeat(tries) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return true
            Thread.sleep(20)
        }
        return false
    }
}
