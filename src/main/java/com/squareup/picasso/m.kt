package com.squareup.picasso

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.os.Bundle
import android.util.Log
import com.android.billingclient.api.d0
import com.android.billingclient.api.f0_2
import com.mivirio.iknow.media.AudioManager2
import com.mivirio.iknow.model.Sentence
import com.mivirio.iknow.service.ListeningService
import com.google.android.gms.internal.measurement.x7
import com.google.android.play.core.splitinstall.zzo
import com.google.firebase.messaging.FirebaseMessaging
import common.ListenerRegistry
import common.SessionState
import common.SessionStateParser
import compat.SplitCompatMode
import dynamic.AppMeasurement
import dynamic.Flags
import de.greenrobot.event.EventBus
import app.binder.SplitInstallContext
import tasks.IngestionTask
import tasks.SyncHost

/**
 * Receiver giúp app lắng nghe và xử lý khi có các thay đổi network,
 * các action điều khiển của ListeningService, v.v.
 * @property a đây là Int xác định loại receiver
 * @property b đây là Object liên quan tới receiver
 */
class m(@JvmField var b: Any?, @JvmField val a: Int) : BroadcastReceiver() {

    /**
     * With no object and mode 3, onReceive does nothing until b holds a SyncHost, because the
     * mode-3 branch ignores a null b.
     */
    constructor() : this(null, 3)

    @Suppress("UNUSED_PARAMETER")
    constructor(b: Any?, a: Int, flag: Boolean) : this(b, a)

    /**
     * Requires b to be a SyncHost, or the cast throws. The mode-3 branch unregisters this receiver
     * after the first connected change and sets b to null, so calling this again needs a new b.
     */
    fun a() {
        if (Log.isLoggable("FirebaseMessaging", 3) || Build.VERSION.SDK_INT == 23 && Log.isLoggable("FirebaseMessaging", 3)) {
            Log.d("FirebaseMessaging", "Connectivity change received registered")
        }
        val intentFilter = IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")

        ((b as SyncHost).messaging.b).registerReceiver(this, intentFilter)
    }

    /**
     * Mode a decides the role: 0 forwards network and airplane changes to an n, 2 handles
     * ListeningService actions, 3 starts a sync host once, and 1 handles AppMeasurement. Any other
     * value handles split-install session state.
     */
    override fun onReceive(context: Context, intent: Intent?) {
        when {
            a == 0 -> {
                var networkInfo: NetworkInfo?
                b.let {
                    if (intent != null) {
                        val action = intent.action
                        if ("android.intent.action.AIRPLANE_MODE" == action) {
                            if (intent.hasExtra("state")) {
                                // The airplane state goes in arg1 of message 10 as 1 or 0. If the
                                // intent has no "state" extra, no message is sent.
                                val h = if (intent.getBooleanExtra("state", false)) 1 else 0
                                (it as n).h.sendMessage((it as n).h.obtainMessage(10, h, 0))
                            }
                        } else if ("android.net.conn.CONNECTIVITY_CHANGE" == action) {
                            // activeNetworkInfo is null when no network is active, and message 9
                            // carries that null as is.
                            networkInfo = (context.getSystemService("connectivity") as ConnectivityManager).activeNetworkInfo
                            (it as n).h.sendMessage((it as n).h.obtainMessage(9, networkInfo))
                        }
                    }
                }
            }
            a != 1 -> {
                when (a) {
                    2 -> {
                        val str: String? = if (intent != null) intent.action else null
                        if (str != null) {
                            // The hash only narrows the choice. Each case still checks equals,
                            // since different strings can share a hash. An unmatched action
                            // returns without doing anything.
                            when (str.hashCode()) {
                                -1565184914 -> {
                                    // This is ignored unless the service is ready. Playback is
                                    // paused before the sequence moves.
                                    if (str.equals("action:ListeningPrevious") && (b as ListeningService).isReady) {
                                        if ((b as ListeningService).isPlaying) {
                                            (b as ListeningService).pause()
                                        }
                                        (b as ListeningService).sequence!!.let {
                                            val i = it.index
                                            // At index 0 the index and offset stay as they are,
                                            // and the current item is reloaded and announced
                                            // again.
                                            if (i > 0) {
                                                it.offset = 0
                                                it.index = i - 1
                                            }
                                        }
                                        // A null sequence throws here, unlike the Remove and
                                        // Restore branches, which skip a null sequence.
                                        val item = (b as ListeningService).sequence!!.current()
                                        (b as ListeningService).load(item)
                                        EventBus.getDefault().post(ListeningService.StatusEvent(ListeningService.StatusEvent.Type.AUDIO_PREVIOUS, item, 0L))
                                        return
                                    }
                                    return
                                }
                                481844155 -> {
                                    if (str.equals("action:ListeningRemove")) {
                                        (b as ListeningService).sequence?.let {
                                            // This flags only the current sentence. An index
                                            // outside the list throws.
                                            val sentence: Sentence = it.sentences[it.index] as Sentence
                                            sentence.isRemoved = true
                                        }
                                        return
                                    }
                                    return
                                }
                                742281194 -> {
                                    if (str.equals("action:ListeningNext")) {
                                        (b as ListeningService).playNext(false)
                                        return
                                    }
                                    return
                                }
                                742346795 -> {
                                    if (str.equals("action:ListeningPlay")) {
                                        // AudioManager2 is told before the service starts, and the
                                        // Pause branch keeps the same order.
                                        AudioManager2.onPlay()
                                        (b as ListeningService).play()
                                        return
                                    }
                                    return
                                }
                                742435446 -> {
                                    if (str.equals("action:ListeningSkip")) {
                                        (b as ListeningService).playNext(true)
                                        return
                                    }
                                    return
                                }
                                1537605599 -> {
                                    if (str.equals("action:ListeningPause")) {
                                        AudioManager2.onPause()
                                        (b as ListeningService).pause()
                                        return
                                    }
                                    return
                                }
                                2057950775 -> {
                                    if (str.equals("action:ListeningRestore")) {
                                        (b as ListeningService).sequence?.let {
                                            var sentence: Sentence = it.sentences[it.index] as Sentence
                                            sentence.isRemoved = false
                                        }
                                        return
                                    }
                                    return
                                }
                                else -> {
                                    return
                                }
                            }
                        }
                        return
                    }
                    3 -> {
                        // b is null after the first connected change. Broadcasts that arrive after
                        // that are ignored.
                        val syncHost = b as SyncHost?
                        if (syncHost != null && syncHost.isConnected()) {
                            if (Log.isLoggable("FirebaseMessaging", 3) || Build.VERSION.SDK_INT == 23 && Log.isLoggable(
                                    "FirebaseMessaging", 3)) {
                                Log.d("FirebaseMessaging", "Connectivity changed. Starting background sync.")
                            }
                            FirebaseMessaging.b(b as SyncHost, 0L)
                            ((b as SyncHost).messaging.b).unregisterReceiver(this)
                            b = null
                            return
                        }
                        return
                    }
                    else -> {
                        var bundleExtra: Bundle? = null
                        // A null intent throws here. An intent without a session_state bundle
                        // returns without notifying listeners.
                        if ((intent!!.getBundleExtra("session_state").also { bundleExtra = it }) == null) {
                            return
                        }
                        var invoke = SessionStateParser.parse(bundleExtra)
                        (b as ListenerRegistry).logger.debug("ListenerRegistryBroadcastReceiver.onReceive: %s", invoke)

                        // Status 3 with an install context goes through module ingestion first.
                        var installContext = zzo.e.get() as SplitInstallContext?
                        if (invoke.status != 3 || installContext == null) {
                            (b as ListenerRegistry).notifyListeners(invoke)
                            return
                        }

                        // From here on, listeners are not notified directly, and ingestion decides
                        // what follows.
                        var state: SessionState = invoke
                        var moduleNames = state.moduleNames
                        val runnable = IngestionTask(b as ListenerRegistry, state, intent, context, 11)
                        val copier = installContext.executor
                        // This check runs after the task is built but before it is queued. Outside
                        // SplitCompat mode it throws, and nothing is submitted.
                        if (SplitCompatMode.current.get() == null) {
                            throw IllegalStateException("Ingestion should only be called in SplitCompat mode.")
                        }
                        // The work runs on the install context's executor, not on the broadcast
                        // thread.
                        copier.execute(d0(17, installContext, moduleNames, runnable, false))
                    }
                }

            }
            else -> {
                // Nhận các thông báo của AppMeasurement
                var appMeasurementr = (b as AppMeasurement).logger

                // A null intent or action is only logged as a warning, and no task is posted.
                if (intent == null) {
                    AppMeasurement.ensureInitialized(appMeasurementr)
                    appMeasurementr.warning.log("App receiver called with null intent")
                } else {
                    var action = intent.action
                    if (action == null) {
                        AppMeasurement.ensureInitialized(appMeasurementr)
                        appMeasurementr.warning.log("App receiver called with null action")
                    } else if (action == "com.google.android.gms.measurement.TRIGGERS_AVAILABLE") {
                        x7.a()
                        // The trigger task is posted only when NOTIFY_TRIGGERS is enabled.
                        // Otherwise the action is dropped without a log line.
                        if ((b as AppMeasurement).config.isEnabled(null, Flags.NOTIFY_TRIGGERS)) {
                            AppMeasurement.ensureInitialized(appMeasurementr)
                            appMeasurementr.verbose.log("App receiver notified triggers are available")
                            val taskRunner = (b as AppMeasurement).taskRunner
                            AppMeasurement.ensureInitialized(taskRunner)
                            val task = f0_2(10)
                            task.e = b as AppMeasurement
                            taskRunner.post(task)
                        }
                    } else if (action != "com.google.android.gms.measurement.BATCHES_AVAILABLE") {
                        AppMeasurement.ensureInitialized(appMeasurementr)
                        appMeasurementr.warning.log("App receiver called with unknown action")
                    } else if ((b as AppMeasurement).config.isEnabled(null, Flags.NOTIFY_BATCHES)) {
                        AppMeasurement.ensureInitialized(appMeasurementr)
                        appMeasurementr.verbose.log("[sgtm] App Receiver notified batches are available")
                        val taskRunner = (b as AppMeasurement).taskRunner
                        AppMeasurement.ensureInitialized(taskRunner)
                        val task = f0_2(11)
                        task.e = this
                        taskRunner.post(task)
                    }
                }
            }
        }
    }
}
