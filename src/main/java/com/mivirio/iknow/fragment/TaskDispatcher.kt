package com.mivirio.iknow.fragment

import android.database.Cursor
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.view.View

import androidx.core.graphics.Insets
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

import com.google.android.datatransport.Priority
import com.google.android.gms.tasks.RuntimeExecutionException
import com.google.firebase.concurrent.ExecutorsRegistrar
import com.google.firebase.concurrent.UiExecutor
import com.google.firebase.installations.FirebaseInstallationsRegistrar
import com.google.firebase.sessions.FirebaseSessionsRegistrar
import com.google.firebase.sessions.SessionEvents

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.util.concurrent.CancellationException
import java.util.concurrent.ScheduledExecutorService

// One callback object; [kind] selects which behaviour each callback runs.
class TaskDispatcher(@JvmField val kind: Int) :
    OnApplyWindowInsetsListener, w0.d, g4.e, g1.e, g5.a_2, i2.e, i2.b_2, d5.a_2 {

    constructor(owner: Any?, kind: Int) : this(kind)

    private fun handleResult(provider: g5.b_2?) {
    }

    /**
     * Each kind gives a different conversion: 4 encodes a session event as UTF-8 bytes, 12 reads
     * cursor rows into a list, 13 tells whether the cursor has rows, and any other kind encodes an
     * o5.b_2 into bytes.
     */
    override fun apply(o2: Any?): Any? {
        return when (kind) {
            4 -> {
                val event = o2 as com.google.firebase.sessions.a0_2
                val encoded = SessionEvents.SESSION_EVENT_ENCODER.encode(event)
                Log.d("EventGDTLogger", "Session Event Type: SESSION_START")
                encoded.toByteArray(Charsets.UTF_8)
            }
            12 -> {
                val cursor = o2 as Cursor
                val list = ArrayList<z0.j_2>()
                // The loop starts before the first row and reads columns 1 to 3. A null backend
                // name throws and discards the whole list, not just that row.
                while (cursor.moveToNext()) {
                    val name = cursor.getString(1) ?: throw NullPointerException("Null backendName")
                    val priority: Priority = j1.a_2.b(cursor.getInt(2))
                    val extra = cursor.getString(3)
                    // Column 3 is optional and a null stays null. Flag 0 is Base64.DEFAULT.
                    val decode = if (extra == null) null else Base64.decode(extra, 0)
                    list.add(z0.j_2(name, decode, priority))
                }
                list
            }
            13 -> {
                val cursor = o2 as Cursor
                // True when there is at least one row, false for an empty result.
                cursor.count > 0
            }
            else -> {
                val obj = o2 as o5.b_2
                val encoder: a1.d = n5.o.a
                val byteArrayStream = ByteArrayOutputStream()
                try {
                    encoder.m(obj, byteArrayStream)
                } catch (e: IOException) {
                }
                byteArrayStream.toByteArray()
            }
        }
    }

    @Throws(IOException::class)
    override fun b(h1: i2.h): Any? {
        val code: Int
        when (kind) {
            22 -> {
                val enqueued: Boolean
                if (h1.h()) {
                    val report = h1.f() as m4.b_2
                    val logger = j4.b_2.a
                    logger.b("Crashlytics report successfully enqueued to DataTransport: " + report.b)
                    val reportFile: File = report.c
                    // The report file is deleted only after a successful enqueue. A failed delete
                    // is only logged, and the result is still true.
                    val deleted = reportFile.delete()
                    enqueued = true
                    if (deleted) {
                        logger.b("Deleted report file: " + reportFile.path)
                    } else {
                        logger.d("Crashlytics could not delete report file: " + reportFile.path, null)
                    }
                } else {
                    Log.w("FirebaseCrashlytics", "Crashlytics report could not be enqueued to DataTransport", h1.e())
                    enqueued = false
                }
                return enqueued
            }
            24 -> code = 403
            25 -> code = -1
            else -> {
                val task = h1 as i2.p
                // The completion, cancel, failure and result fields are read under task.a as one
                // snapshot. An unfinished task fails the check. Cancellation is tested before
                // failure. An IOException is rethrown unchanged, and any other failure is wrapped.
                val taskResult = synchronized(task.a) {
                    o1.u.j(task.c, "Task is not yet complete")
                    if (task.d) {
                        throw CancellationException("Task is already canceled.")
                    }
                    if (IOException::class.java.isInstance(task.f)) {
                        throw IOException::class.java.cast(task.f)
                    }
                    val failure = task.f
                    if (failure != null) {
                        throw RuntimeExecutionException(failure)
                    }
                    task.e
                }
                // A missing result bundle is treated as the service being unavailable.
                val extra = taskResult as Bundle? ?: throw IOException("SERVICE_NOT_AVAILABLE")
                // The fields are checked in order: registration_id, then unregistered, then error.
                // "RST" becomes INSTANCE_ID_RESET, and any other error text becomes the message. A
                // bundle with none of these is logged and reported as SERVICE_NOT_AVAILABLE.
                var registrationId = extra.getString("registration_id")
                if (registrationId == null) {
                    registrationId = extra.getString("unregistered")
                    if (registrationId == null) {
                        val error = extra.getString("error")
                        if ("RST" == error) {
                            throw IOException("INSTANCE_ID_RESET")
                        }
                        if (error != null) {
                            throw IOException(error)
                        }
                        Log.w("FirebaseMessaging", "Unexpected response: $extra", Throwable())
                        throw IOException("SERVICE_NOT_AVAILABLE")
                    }
                }
                return registrationId
            }
        }
        return code
    }

    override fun c(provider: g5.b_2) {
        when (kind) {
            // Kind 14 ignores the provider.
            14 -> return
            else -> {
                provider.get()
                throw ClassCastException()
            }
        }
    }

    /**
     * This logs for every kind.
     */
    override fun d(e1: Exception) {
        Log.e("FirebaseCrashlytics", "Error fetching settings.", e1)
    }

    override fun k(container: s4.c): Any? {
        // Kinds 6 to 11 delegate to FirebaseSessionsRegistrar, 15 to 17 return one of three
        // scheduled executors, and 18 returns the UI executor. Any other kind falls to
        // FirebaseInstallationsRegistrar.
        return when (kind) {
            6 -> FirebaseSessionsRegistrar.f(container)
            7 -> FirebaseSessionsRegistrar.e(container)
            8 -> FirebaseSessionsRegistrar.d(container)
            9 -> FirebaseSessionsRegistrar.c(container)
            10 -> FirebaseSessionsRegistrar.a(container)
            11 -> FirebaseSessionsRegistrar.b(container)
            15 -> ExecutorsRegistrar.a.get() as ScheduledExecutorService
            16 -> ExecutorsRegistrar.c.get() as ScheduledExecutorService
            17 -> ExecutorsRegistrar.b.get() as ScheduledExecutorService
            18 -> {
                // Reading the field makes sure ExecutorsRegistrar is initialised.
                val backgroundExecutor: g4.l_2 = ExecutorsRegistrar.a
                UiExecutor.INSTANCE
            }
            else -> FirebaseInstallationsRegistrar.a(container)
        }
    }

    override fun onApplyWindowInsets(view: View, compat: WindowInsetsCompat): WindowInsetsCompat {
        if (kind == 0) {
            // Reading the field makes sure HomeFragment is initialised.
            val flag = HomeFragment.flag
        }
        // Only the bottom padding follows the system bars, and the other three sides keep their
        // values. The padding is replaced, not added, so repeated inset passes do not stack.
        val insets: Insets = compat.getInsets(WindowInsetsCompat.Type.systemBars())
        val bottom = insets.bottom
        view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, bottom)
        // Returning CONSUMED keeps child views from applying the same insets again.
        return WindowInsetsCompat.CONSUMED
    }
}
