/*
 * Gathers many unrelated callback interfaces into one class: each instance holds a kind code and
 * an untyped target, and most methods cast target to the one type they need. An instance must
 * therefore only reach callers whose methods match the target it was built with, or a
 * ClassCastException follows. The Bundle-backed getters read notification parameters through
 * getValue, logging and returning null on malformed values instead of throwing. The kind 28 map
 * collects grouped config values through putValue and is frozen by build. The remaining methods
 * forward to, or update, the state of the target they were given.
 */
package app.support

import analytics.AnalyticsListener
import android.app.Service
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.os.BadParcelableException
import android.os.Bundle
import android.os.NetworkOnMainThreadException
import android.os.RemoteException
import android.text.TextUtils
import android.util.Log
import android.util.Pair
import android.view.View
import android.view.ViewGroup

import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

import breadcrumbs.BreadcrumbProvider
import client.ConnectionFailureCallback
import client.RemoteServiceClient
import client.ServiceBindingCallback
import com.android.billingclient.api.v_2
import com.mivirio.iknow.preference.StudyPreference
import com.mivirio.iknow.utils.DensityUtils
import com.mivirio.iknow.view.LetterTextView
import com.mivirio.iknow.view.SpellLetterCallback
import com.mivirio.iknow.view.SpellLetterData
import com.mivirio.iknow.view.screen.MultipleChoiceSpellScreen
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.internal.measurement.f1_2
import com.google.android.gms.internal.measurement.g1_2
import com.google.android.gms.internal.measurement.k1_2
import com.google.android.gms.internal.measurement.zzs
import com.google.android.gms.measurement.internal.b_2
import com.google.firebase.crashlytics.internal.common.a_2
import config.ConfigSnapshot
import config.ConfigTable
import connection.ConnectionStatus
import crash.BreadcrumbSink
import crash.CoreTask
import crash.CrashCore
import crash.CrashReportTask
import digest.DigestSource
import dynamic.MeasurementHost
import dynamic.MeasurementLog
import dynamic.MeasurementRuntime
import dynamic.ResponseListener
import encoding.JsonDataEncoder
import encoding.JsonValueWriter
import events.MeasurementEventListener
import eventstore.EventDatabaseHelper
import files.FileCallback
import files.FileTask
import holder.ValueHolder
import inject.InstanceFactory
import inject.InstanceProvider
import provider.ValueProvider
import settings.AppSettings
import sheet.SheetInsetsState
import storage.FileCleanup
import taskutils.TaskHelpers
import tasks.AsyncResult
import tasks.CompletionCallback
import tasks.ResultContinuation
import tasks.ResultSource
import tasks.SuccessCallback
import tasks.TaskImpl

import java.io.File
import java.io.IOException
import java.io.StringWriter
import java.nio.Buffer
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.util.Arrays
import java.util.Collections
import java.util.MissingFormatArgumentException
import java.util.Objects
import java.util.concurrent.CountDownLatch

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class MultiAdapter : SpellLetterCallback, ResponseListener, DigestSource, SuccessCallback,
    BreadcrumbProvider, AnalyticsListener, CompletionCallback, OnApplyWindowInsetsListener,
    ResultContinuation, ServiceBindingCallback, ConnectionFailureCallback, FileCallback,
    InstanceProvider, InstanceFactory {

    /**
     * Fixed by the constructor used: 1 for a view group's overlay, 3 for a v_2 source, 19 for a
     * crash report task, 21 for a bundle, 22 for a client and 29 for a byte buffer; among the
     * methods only provide branches on it.
     */
    val kind: Int
    /**
     * Set by the constructors and afterwards replaced only by setReceiver; the constructor taking
     * kind and a Boolean leaves it null.
     */
    var target: Any? = null

    companion object {
        @JvmStatic
        fun stripPrefix(key: String): String {
            // Example: "gcm.n.title" becomes "title", since 6 is the length of "gcm.n."; any other
            // key is returned unchanged. Used only to shorten keys in log messages.
            return if (key.startsWith("gcm.n.")) {
                key.substring(6)
            } else {
                key
            }
        }

        @JvmStatic
        fun hasFlagSet(bundle: Bundle): Boolean {
            // True when either "gcm.n.e" or its long form "gcm.notification.e" holds exactly "1";
            // "true", other values or a missing key all give false.
            return "1" == bundle.getString("gcm.n.e") || "1" == bundle.getString(
                "gcm.n.e".replace(
                    "gcm.n.",
                    "gcm.notification."
                )
            )
        }

        @JvmStatic
        @Throws(JSONException::class)
        fun toEventJson(bundle: Bundle, name: String): String {
            // Produces {"name": name, "parameters": {...}} with every bundle entry copied under
            // its own key; JSONObject.put throws JSONException for values it rejects, such as a
            // non-finite double, and callers must handle it.
            val event = JSONObject()
            val parameters = JSONObject()
            for (key in bundle.keySet()) {
                parameters.put(key, bundle[key])
            }
            event.put("name", name)
            event.put("parameters", parameters)
            return event.toString()
        }
    }

    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }

    constructor(kind: Int, unused: Boolean) {
        this.kind = kind
    }

    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            28 -> {
                // Kind 28 starts with an empty group map for putValue and build; every other kind
                // gets a fresh TaskImpl.
                this.target = HashMap<String, MutableMap<String, String>>()
            }
            else -> {
                this.target = TaskImpl()
            }
        }
    }

    constructor(source: v_2) {
        this.kind = 3
        this.target = source.a
    }

    constructor(buffer: ByteBuffer) {
        this.kind = 29
        // slice() starts the target at the caller's current position with its own position and
        // limit, so later moves on the original buffer do not shift it.
        this.target = buffer.slice()
    }

    constructor(client: RemoteServiceClient?) {
        this.kind = 22
        // Fails here with a NullPointerException rather than later, when a callback casts a null
        // target.
        Objects.requireNonNull(client)
        this.target = client
    }

    constructor(group: ViewGroup) {
        this.kind = 1
        this.target = group.overlay
    }

    constructor(bundle: Bundle?) {
        this.kind = 21
        if (bundle == null) {
            throw NullPointerException("data")
        }
        // Stores a copy, so entries the caller adds to or removes from its bundle afterwards are
        // not seen by the getters.
        this.target = Bundle(bundle)
    }

    constructor(task: CrashReportTask, unused: String) {
        this.kind = 19
        this.target = task
    }

    fun getBoolean(key: String): Boolean {
        var value = getValue(key)
        // "1" or any casing of "true" gives true; null or anything else gives false.
        return "1" == value || java.lang.Boolean.parseBoolean(value)
    }

    fun getInteger(key: String): Int? {
        val str = getValue(key)
        // Example: "42" gives 42, "4x" is logged and gives null, and a missing or empty value
        // gives null without logging.
        return if (!TextUtils.isEmpty(str)) {
            try {
                str?.toInt()
            } catch (e: NumberFormatException) {
                Log.w("NotificationParams", "Couldn't parse value of " + stripPrefix(key) + "(" + str + ") into an int")
                null
            }
        } else null
    }

    fun getJsonArray(key: String): JSONArray? {
        val str = getValue(key)
        var array: JSONArray? = null
        if (!TextUtils.isEmpty(str)) {
            try {
                array = JSONArray(str)
            } catch (e: JSONException) {
                Log.w("NotificationParams", "Malformed JSON for key " + stripPrefix(key) + ": " + str + ", falling back to default")
            }
        }
        return array
    }

    fun getLightSettings(): IntArray? {
        // Requires exactly three entries: entry 0 parsed as a color string, entries 1 and 2 read
        // with optInt, which yields 0 for non-numeric values; any failure is logged and the method
        // returns null.
        val lightSettingsArray = this.getJsonArray("gcm.n.light_settings") ?: return null
        val lightSettings = IntArray(3)
        try {
            // Throw when it does not have exactly 3 fields.
            if (lightSettingsArray.length() != lightSettings.size) {
                throw JSONException("lightSettings don't have all three fields")
            }
            // Throw when color is not valid
            val parsedColor = Color.parseColor(lightSettingsArray.optString(0))
            // Color.parseColor throws IllegalArgumentException for an unknown color string, which
            // the second catch handles together with this check.
            if (parsedColor == Color.BLACK) {
                throw IllegalArgumentException("Transparent color is invalid")
            }

            lightSettings[0] = parsedColor
            lightSettings[1] = lightSettingsArray.optInt(1)
            lightSettings[2] = lightSettingsArray.optInt(2)
            return lightSettings
        } catch (e: JSONException) {
            Log.w(
                "NotificationParams",
                "LightSettings is invalid: " + lightSettingsArray + ". Skipping setting LightSettings"
            )
        } catch (e: IllegalArgumentException) {
            Log.w(
                "NotificationParams",
                "LightSettings is invalid: " + lightSettingsArray + ". " + e.message + ". Skipping setting LightSettings"
            )
        }
        return null
    }

    fun getLocalizedArgs(key: String): Array<String?>? {
        // Reads "<key>_loc_args"; each element becomes its string form through optString, so a
        // JSON number 3 becomes "3".
        val array = getJsonArray("${key}_loc_args") ?: return null
        val length = array.length()
        val args = arrayOfNulls<String>(length)
        for (i in 0 until length) {
            args[i] = array.optString(i)
        }
        return args
    }

    fun getLocalizedKey(key: String): String? {
        return getValue("${key}_loc_key")
    }

    fun getEventTime(): Long? {
        val str = getValue("gcm.n.event_time")
        // Parsed as a Long rather than an Int, so values beyond the Int range fit; a missing value
        // gives null, and a malformed one is logged and gives null.
        return if (!TextUtils.isEmpty(str)) {
            try {
                java.lang.Long.parseLong(str)
            } catch (e: NumberFormatException) {
                Log.w(
                    "NotificationParams",
                    "Couldn't parse value of " + stripPrefix("gcm.n.event_time") + "(" + str + ") into a long"
                )
                null
            }
        } else null
    }

    fun getLocalizedString(bundleStorage: Resources, packageName: String, key: String): String? {
        // A direct value wins; otherwise "<key>_loc_key" names a string resource that is formatted
        // with "<key>_loc_args" when present. Example: no "gcm.n.title" but "gcm.n.title_loc_key"
        // = "greeting" looks up the string resource "greeting" in packageName.
        val value = getValue(key)
        if (!TextUtils.isEmpty(value)) {
            return value
        }
        val localizedKey = getLocalizedKey(key)
        if (TextUtils.isEmpty(localizedKey)) {
            return null
        }
        val identifier = bundleStorage.getIdentifier(localizedKey, "string", packageName)
        // getIdentifier returns 0 when no resource of that name and type exists in the package.
        if (identifier == 0) {
            Log.w(
                "NotificationParams",
                stripPrefix("${key}_loc_key") + " resource not found: " + key + " Default value will be used."
            )
            return null
        }
        // Without an args array the resource is returned unformatted; with one, too few args raise
        // MissingFormatArgumentException and the method returns null.
        val localizedArgs = getLocalizedArgs(key)
            ?: return bundleStorage.getString(identifier)
        return try {
            bundleStorage.getString(identifier, *localizedArgs)
        } catch (e: MissingFormatArgumentException) {
            Log.w(
                "NotificationParams",
                "Missing format argument for " + stripPrefix(key) + ": " + Arrays.toString(
                    localizedArgs
                ) + " Default value will be used.", e
            )
            null
        }
    }

    fun getVibrateTimings(): LongArray? {
        val array = getJsonArray("gcm.n.vibrate_timings") ?: return null
        return try {
            // At least two entries are required: [100] is rejected while [0, 200] gives a
            // LongArray of 0 and 200; optLong turns non-numeric entries into 0.
            if (array.length() <= 1) {
                throw JSONException("vibrateTimings have invalid length")
            }
            val length = array.length()
            val timings = LongArray(length)
            for (i in 0 until length) {
                timings[i] = array.optLong(i)
            }
            timings
        } catch (e: JSONException) {
            Log.w(
                "NotificationParams",
                "User defined vibrateTimings is invalid: $array. Skipping setting vibrateTimings."
            )
            null
        } catch (e: NumberFormatException) {
            Log.w(
                "NotificationParams",
                "User defined vibrateTimings is invalid: $array. Skipping setting vibrateTimings."
            )
            null
        }
    }

    /**
     * The typed getters all read through here, so the prefix fallback applies to each of them;
     * with neither key present, getString returns null.
     */
    fun getValue(key: String): String? {
        val bundle = this.target as Bundle
        var str = key
        // Falls back to the legacy "gcm.notification." prefix when the short key is absent.
        if (!bundle.containsKey(str) && str.startsWith("gcm.n.")) {
            val legacyKey = str.replace("gcm.n.", "gcm.notification.")
            if (bundle.containsKey(legacyKey)) {
                str = legacyKey
            }
        }
        return bundle.getString(str)
    }

    // Keeps only the analytics keys and the sender.
    fun getAnalyticsParams(): Bundle {
        val data = this.target as Bundle
        // Removes from the copy while iterating the original's key set, so the loop never changes
        // the collection it walks.
        val bundle = Bundle(data)
        for (key in data.keySet()) {
            if (!key.startsWith("google.c.a.") && key != "from") {
                bundle.remove(key)
            }
        }
        return bundle
    }

    fun logEvent(eventType: zzs, origin: String, logEvent: List<Any?>, isParseConf: Boolean, isBound: Boolean) {
        val task = this.target as MeasurementRuntime
        // DEBUG and WARN each split three ways, with isParseConf checked first, then an unbound
        // logger when isBound is false, else the plain one; ERROR and INFO have one logger each,
        // and any other level goes to verbose.
        val logger = when (eventType) {
            zzs.DEBUG -> if (isParseConf) {
                task.getLog().parseDebug
            } else if (!isBound) {
                task.getLog().unboundDebug
            } else {
                task.getLog().debug
            }
            zzs.ERROR -> task.getLog().error
            zzs.WARN -> if (isParseConf) {
                task.getLog().parseWarning
            } else if (!isBound) {
                task.getLog().unboundWarning
            } else {
                task.getLog().warning
            }
            zzs.INFO -> task.getLog().info
            else -> {
                task.getLog().verbose
            }
        }
        // One to three arguments are passed on; an empty list or more than three logs only the
        // origin and drops the arguments. A single argument goes through logArgument with origin
        // second.
        when (logEvent.size) {
            1 -> logger.logArgument(logEvent[0], origin)
            2 -> logger.log(origin, logEvent[0], logEvent[1])
            3 -> logger.log(origin, logEvent[0], logEvent[1], logEvent[2])
            else -> logger.log(origin)
        }
    }

    fun putValue(key: String, group: String, value: String) {
        @Suppress("UNCHECKED_CAST")
        val groups = this.target as HashMap<String, MutableMap<String, String>>
        // A group's map is created the first time the group is seen; a repeated key in the same
        // group overwrites the earlier value.
        if (!groups.containsKey(group)) {
            groups[group] = HashMap()
        }
        (groups[group] as MutableMap<String, String>).put(key, value)
    }

    fun build(): ConfigTable {
        val map = HashMap<String, Map<String, String>>()
        @Suppress("UNCHECKED_CAST")
        val groups = this.target as HashMap<String, Map<String, String>>
        for ((group, values) in groups) {
            // Each group is copied before it is wrapped, so putValue calls made after build do not
            // change the returned table.
            map[group] = Collections.unmodifiableMap(HashMap(values))
        }
        return ConfigTable(Collections.unmodifiableMap(map))
    }

    fun getMeasurementLog(): MeasurementLog {
        val log = MeasurementHost.getInstance(target as Service, null, null).log
        MeasurementHost.checkInitialized(log)
        return log
    }

    fun registerListener(listener: MeasurementEventListener) {
        val globalManager = this.target as g1_2
        // The duplicate scan and the add hold one lock on the pair list, so two threads cannot
        // both register the same listener; a duplicate is logged and the method returns without
        // registering anything.
        val wrapper = synchronized(globalManager.e) {
            var index = 0
            while (index < globalManager.e.size) {
                if (listener == (globalManager.e[index] as Pair<*, *>).first) {
                    Log.w(globalManager.a, "OnEventListener already registered.")
                    return
                }
                index++
            }
            f1_2(listener).also { globalManager.e.add(Pair(listener, it)) }
        }
        // When h is set, registration is tried on the calling thread first: the listed exception
        // types are logged and fall through to b with a k1_2 built from the wrapper and 3, and any
        // other exception propagates. When h is null, that k1_2 path is taken directly.
        if (globalManager.h != null) {
            try {
                globalManager.h.registerOnMeasurementEventListener(wrapper)
                return
            } catch (e: Exception) {
                if (e !is RemoteException && e !is BadParcelableException && e !is IllegalArgumentException &&
                    e !is IllegalStateException && e !is NetworkOnMainThreadException &&
                    e !is NullPointerException && e !is SecurityException && e !is UnsupportedOperationException
                ) {
                    throw e
                }
                Log.w(globalManager.a, "Failed to register event listener on calling thread. Trying again on the dynamite thread.")
            }
        }
        k1_2(globalManager, wrapper, 3).also { globalManager.b(it) }
    }

    override fun provide(): Any? {
        // Kind 26 returns the Context held by a ValueHolder; every other kind delegates to a
        // wrapped provider and turns a null result into a NullPointerException.
        when (kind) {
            26 -> {
                val target = this.target as ValueHolder
                val appContext = target.value as Context
                return appContext
            }
            else -> {
                val target = this.target as InstanceProvider
                val provideResult = target.provide() as ConfigSnapshot?
                return if (provideResult != null) {
                    provideResult
                } else {
                    throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
                }
            }
        }
    }

    override fun registerCallback(status: ConnectionStatus) {
        val target = (this.target as com.google.android.gms.common.api.e)
        target.b(status)
    }

    override fun onLetterSelected(letterTextView: LetterTextView, letter: SpellLetterData) {
        val screen = target as MultipleChoiceSpellScreen
        val choice = screen.multipleChoiceSpellInput
        val possibilities = letter.distractors
        val views = choice.choiceViews
        val count = views.size
        // Each choice view takes the distractor at its index, and views past the distractor count
        // get "" so text from an earlier letter does not remain; the tag holds the same string as
        // the text.
        for (i in 0 until count) {
            val view = views[i]
            val str = if (i >= possibilities.size) "" else possibilities[i]
            view.text = str
            view.tag = str
        }

        val scrollView = screen.getScrollView()
        val scrollViewHeight = scrollView.height
        val currentOutput = scrollView.getChildAt(0)
        // Scrolls only when the scroll view has a child; the offset comes from the viewport and
        // content heights, the number of letter views and the selected letter's index.
        if (currentOutput != null) {
            val endScroll = DensityUtils.getScrollPosition(
                scrollViewHeight,
                currentOutput.height,
                screen.getSpellField().letterViews.size,
                letterTextView.index
            )
            scrollView.smoothScrollTo(0, endScroll)
        }
    }

    override fun handleResult(status: ConnectionStatus) {
        val handler = (this.target as RemoteServiceClient)
        // On success the service is requested with null and the requested scopes; on failure the
        // status goes to failureListener, and it is dropped when none is set.
        val isSuccess = status.errorCode == CommonStatusCodes.SUCCESS
        if (isSuccess) {
            handler.requestService(null, handler.getRequestedScopes())
            return
        }
        handler.failureListener?.registerCallback(status)
    }

    override fun addFile(task: FileTask, file: File?, success: Boolean) {
        val cleanup = target as FileCleanup
        (cleanup.processedFiles as HashSet<File?>).add(file)
        if (!success) {
            cleanup.allSucceeded.set(false)
        }
    }

    override fun updateDigests(digests: Array<MessageDigest>, offset: Long, length: Int) {
        val buffer = target as ByteBuffer

        // The limit is set before the position, so start never exceeds the limit when position is
        // applied. Example: offset 10 and length 5 give limit 15, position 10 and a five-byte
        // slice. The lock keeps concurrent calls from interleaving these moves on the shared
        // buffer, which keeps the new limit and position afterwards.
        val slice = synchronized(buffer) {
            val start = offset.toInt()
            (buffer as Buffer).limit(start + length)
            buffer.position(start)
            buffer.slice()
        }
        for (messageDigest in digests) {
            // MessageDigest.update(ByteBuffer) moves the slice to its limit, so it is rewound
            // before each digest so that all of them receive the same bytes.
            slice.position(0)
            messageDigest.update(slice)
        }
    }

    override fun sendReportsOnCrash(value: Any?): TaskImpl {
        val settings = (value as AppSettings?)
        val sessionReportingCoordinator = (this.target as CrashReportTask).reportingController
        // A null settings object logs a warning and returns without starting either of the two
        // send tasks.
        if (settings == null) {
            Log.w("FirebaseCrashlytics", "Received null app settings, cannot send reports at crash time.", null)
            return TaskHelpers.forResult(null)
        }
        return TaskHelpers.whenAll(
            Arrays.asList<AsyncResult>(
                a_2.a(sessionReportingCoordinator),
                sessionReportingCoordinator.m.s(null, sessionReportingCoordinator.e_2.a)
            )
        )
    }

    override fun get(): Any {
        val target = this.target as ValueProvider
        val context = target.get() as Context
        val version = EventDatabaseHelper.SCHEMA_VERSION
        // Each call builds a new helper from the provider's Context, with the fixed database name
        // and EventDatabaseHelper.SCHEMA_VERSION.
        return EventDatabaseHelper(context, "com.google.android.datatransport.events", version)
    }

    override fun onTextChanged(str: String?) {
        val screen = target as MultipleChoiceSpellScreen
        val activity = screen.activity
        // Non-empty text clears answerEmpty; empty text sets it only when resetOnEmpty is off, and
        // with resetOnEmpty on the field is reset instead and answerEmpty stays as it was.
        if (!TextUtils.isEmpty(str)) {
            screen.answerEmpty = false
            activity.refreshAnswerState()
        } else if (!screen.resetOnEmpty && TextUtils.isEmpty(str)) {
            screen.answerEmpty = true
            activity.refreshAnswerState()
        }
        if (screen.resetOnEmpty && TextUtils.isEmpty(str)) {
            screen.getSpellField().reset()
        }
        val mode = StudyPreference.showSpellQuiz.value
        // Only in "simplified" mode can a text change submit the answer; in any other mode the
        // method ends after the steps above.
        if ("simplified" == mode) {
            val spellField = screen.getSpellField()
            val letters = spellField.letters
            // Submits as soon as a filled-in letter does not match, otherwise only when the field is complete.
            var allMatched = true
            for (letterData in letters) {
                val currentText = letterData.currentText
                if (!(currentText.length == 0) && !letterData.isCorrect(spellField.matchMode)) {
                    allMatched = false
                    break
                }
            }
            if (allMatched && !screen.getSpellField().isComplete()) {
                return
            }
            screen.submitAnswer()
        }
    }

    override fun setReceiver(receiver: BreadcrumbSink) {
        // Replaces target, so after this call onEvent casts target to the registered sink; log
        // level 3 is Log.DEBUG.
        target = receiver
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Registered Firebase Analytics event receiver for breadcrumbs", null)
        }
    }

    override fun onEvent(name: String, bundle: Bundle) {
        val receiver = this.target as BreadcrumbSink?
        if (receiver != null) {
            try {
                val event: String = toEventJson(bundle, name)
                // The breadcrumb text is "$A$:" followed by the JSON, and elapsed is wall-clock
                // milliseconds since core.startTime, taken before the task is queued on
                // commonWorker.
                val message = "\$A\$:$event"
                val core: CrashCore = receiver.core
                val elapsed = System.currentTimeMillis() - core.startTime
                core.workers.commonWorker.submit(CoreTask(core, elapsed, message, 0))
            } catch (e: JSONException) {
                Log.w("FirebaseCrashlytics", "Unable to serialize Firebase Analytics event to breadcrumb.", null)
            }
        }
    }

    override fun logCrashEvent(origin: String, status: Int, error: Throwable?, body: ByteArray?, headers: Map<*, *>?) {
        (target as b_2).y(origin, status, error, body, headers)
    }

    /**
     * For a buffer built by the ByteBuffer constructor, this is the byte count remaining in the
     * source at construction. Example: a source with position 4 and limit 20 gives capacity 16.
     */
    override fun capacity2() = (target as ByteBuffer).capacity().toLong()

    override fun onComplete(result: AsyncResult) {
        (target as CountDownLatch).countDown()
    }

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val state = target as SheetInsetsState
        // The top inset is not stored; only bottom, left and right reach the state before
        // updateInsets runs, and the insets are returned unconsumed so child views still receive
        // them.
        state.insetBottom = insets.systemWindowInsetBottom
        state.insetLeft = insets.systemWindowInsetLeft
        state.insetRight = insets.systemWindowInsetRight
        state.updateInsets()

        return insets
    }

    fun toJson(obj: Any?): String {
        val stringWriter = StringWriter()
        try {
            val encoder = (this.target as JsonDataEncoder)
            val valueWriter = JsonValueWriter(
                stringWriter,
                encoder.objectEncoders,
                encoder.valueEncoders,
                encoder.fallbackEncoder,
                encoder.ignoreNullValues
            )
            valueWriter.add(obj)
            valueWriter.close()
            valueWriter.jsonWriter.flush()
        } catch (e: IOException) {
            // Whatever was written before the failure is returned.
        }
        return stringWriter.toString()
    }

    override fun onSuccess(obj: Any?) {
        // The success value is ignored; the only effect is to mark the holder's result source
        // complete.
        val target = this.target as ValueHolder
        (target.value as ResultSource).result.markComplete()
    }
}
