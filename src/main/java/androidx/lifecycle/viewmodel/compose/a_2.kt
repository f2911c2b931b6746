package androidx.lifecycle.viewmodel.compose

import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.os.Build
import android.os.Trace
import android.view.MenuItem

import androidx.collection.ArrayMap
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.media3.common.AudioAttributes
import androidx.media3.common.DeviceInfo
import androidx.media3.common.FlagSet
import androidx.media3.common.Metadata
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.common.TrackGroup
import androidx.media3.common.TrackSelectionParameters
import androidx.media3.common.Tracks
import androidx.media3.common.VideoSize
import androidx.media3.common.text.CueGroup
import androidx.media3.common.util.ListenerSet
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.navigation.NavController
import androidx.navigation.ui.NavigationUI
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.privacysandbox.ads.adservices.java.internal.CoroutineAdapterKt
import androidx.work.WorkerKt

import com.mivirio.iknow.common.StudyMode
import com.mivirio.iknow.fragment.preferences.NotificationPreferenceFragment
import com.google.android.datatransport.Priority
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped.Reason
import com.google.android.material.navigation.NavigationView
import com.google.firebase.FirebaseCommonRegistrar

import blocks.WorkBlock

import components.ComponentCreator
import components.ComponentSpec

import containers.DependencyContainer

import deferred.DeferredCallback
import deferred.ValueProvider

import dispatch.DispatchTarget

import menu.NavigationItemSelectedListener

import eventstore.CourseLoaderCallbacks
import eventstore.MetadataEntry
import eventstore.SqlEventStorage
import eventstore.StoredEvent

import messaging.IntentTaskService
import messaging.TokenRequestDeduplicator

import platforminfo.VersionEntry

import app.prefs.AppPreferences

import synchronization.GuardedSection

import tasks.TaskCompleteListener
import tasks.TaskContinuation
import tasks.TaskResult

import transportcore.DeliveryContext

import uploading.EventUploader

import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.Executor

import kotlinx.coroutines.Deferred

/**
 * Shared implementation of many single-purpose callbacks; [c] selects the behaviour
 * and [e] and [l] hold the captured values.
 */
class a_2(
    @JvmField val c: Int,
    @JvmField val e: Any,
    @JvmField val l: Any
) : DispatchTarget, ListenerSet.Event<AnalyticsListener>, ListenerSet.IterationFinishedEvent<AnalyticsListener>,
    DefaultTrackSelector.TrackInfo.Factory, NavigationItemSelectedListener, CallbackToFutureAdapter.Resolver<Any?>,
    Preference.OnPreferenceChangeListener, GuardedSection, CourseLoaderCallbacks, DeferredCallback,
    TaskCompleteListener, TaskContinuation, ComponentCreator {

    override fun apply(input: Any?): Any? {
        val eventStore = e as SqlEventStorage
        val event = l as DeliveryContext
        val db = input as SQLiteDatabase
        val maxBlobByteSizePerRow = eventStore.config
        // The first query takes only events of the requested priority, so they get the batch's
        // first slots.
        val list: MutableList<StoredEvent> = eventStore.loadEvents(db, event, maxBlobByteSizePerRow.loadBatchSize)
        // Fill the remaining batch space with events of the other priorities
        for (uniquePriority in Priority.values()) {
            if (uniquePriority != event.priority) {
                val maxRowCount: Int = maxBlobByteSizePerRow.loadBatchSize - list.size
                // Once the batch is full, no further priorities are queried.
                if (maxRowCount <= 0) {
                    break
                }
                val oldList = eventStore.loadEvents(db, event.withPriority(uniquePriority), maxRowCount)
                list.addAll(oldList)
            }
        }
        // Metadata rows are grouped by event id so each event can be rebuilt once, whatever its
        // number of rows.
        val metadata = HashMap<Long, MutableSet<MetadataEntry>>()
        // Builds a comma-separated id list, e.g. ids 3, 7 and 9 give "event_id IN (3,7,9)".
        val queryBuilder = StringBuilder("event_id IN (")
        for (i in list.indices) {
            queryBuilder.append((list[i] as StoredEvent).id)
            if (i < list.size - 1) {
                queryBuilder.append(',')
            }
        }
        queryBuilder.append(')')
        db.query(
            "event_metadata", arrayOf("event_id", "name", "value"),
            queryBuilder.toString(), null, null, null, null
        ).use { cursor ->
            while (cursor.moveToNext()) {
                val set = metadata.getOrPut(cursor.getLong(0)) { HashSet() }
                set.add(MetadataEntry(cursor.getString(1), cursor.getString(2)))
            }
        }
        val listIterator = list.listIterator()
        while (listIterator.hasNext()) {
            val event2 = listIterator.next() as StoredEvent
            val id = event2.id
            // Events with no metadata rows keep their loaded form.
            if (!metadata.containsKey(id)) continue

            val metadataBuilder = event2.event.toBuilder()
            for (m in metadata[id]!!) {
                metadataBuilder.addMetadata(m.name, m.value)
            }
            val event3 = event2.context
            val metadata2 = metadataBuilder.build()
            // Replacing through the iterator keeps each event at its original position in the
            // batch.
            listIterator.set(StoredEvent(id, event3, metadata2))
        }
        return list
    }

    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any? {
        // Code 15 bridges a Deferred; every other code runs the WorkBlock on the given Executor.
        return when (c) {
            15 -> CoroutineAdapterKt.a(e as Deferred<*>, l, completer)
            else -> WorkerKt.c(e as Executor, l as WorkBlock, completer)
        }
    }

    override fun then(task: TaskResult): Any? {
        val subscriber = e as TokenRequestDeduplicator
        val token = l as String
        // Removal is made under the deduplicator's lock, so it is serialized with other code that
        // locks the same object.
        synchronized(subscriber) {
            (subscriber.pendingRequests as ArrayMap<Any?, Any?>).remove(token)
        }
        // The task is passed through unchanged, so later steps see the same result.
        return task
    }

    /**
     * Both callbacks get the same value, [e] before [l].
     */
    override fun handle(annotation: ValueProvider) {
        (e as DeferredCallback).handle(annotation)
        (l as DeferredCallback).handle(annotation)
    }

    override fun create(renderer: Int, trackGroups: TrackGroup, formatSupports: IntArray): List<*> {
        // Code 12 filters by the int array held in [l]; every other code uses the string held
        // there.
        return when (c) {
            12 -> DefaultTrackSelector.d(e as DefaultTrackSelector.Parameters,
                l as IntArray, renderer, trackGroups, formatSupports)
            else -> DefaultTrackSelector.b(e as DefaultTrackSelector.Parameters,
                l as String, renderer, trackGroups, formatSupports)
        }
    }

    override fun execute(): Any? {
        if (c == 20) {
            val clientMetadata = e as EventUploader
            val batch = l as Iterable<*>
            val backend = clientMetadata.eventStorage as SqlEventStorage
            // An empty batch runs no statement at all.
            if (batch.iterator().hasNext()) {
                val sql = "DELETE FROM events WHERE _id in " + SqlEventStorage.toIdList(batch)
                backend.getDatabase().compileStatement(sql).execute()
            }
        } else {
            val clientMetadata2 = e as EventUploader
            // Each entry maps a log source name to how many of its events were dropped; each count
            // is stored with the invalid-payload reason.
            for ((key, value) in l as HashMap<*, *>) {
                (clientMetadata2.dropCounter as SqlEventStorage).recordDroppedEvent(
                    (value as Int).toLong(),
                    Reason.INVALID_PAYLOD, key as String
                )
            }
        }
        return null
    }

    override fun invoke(listener: AnalyticsListener) {
        // Each code pairs the event time in [e] with one kind of payload in [l]; any code not
        // listed is treated as track selection parameters.
        when (c) {
            1 -> DefaultAnalyticsCollector.U(
                e as AnalyticsListener.EventTime,
                l as PlaybackParameters,
                listener
            )
            2 -> DefaultAnalyticsCollector.j0(
                e as AnalyticsListener.EventTime,
                l as Player.Commands,
                listener
            )
            4 -> DefaultAnalyticsCollector.l0(e as AnalyticsListener.EventTime,
                l as AudioAttributes, listener
            )
            5 -> DefaultAnalyticsCollector.e0(
                e as AnalyticsListener.EventTime,
                l as Metadata,
                listener
            )
            6 -> DefaultAnalyticsCollector.h0(
                e as AnalyticsListener.EventTime,
                l as Tracks,
                listener
            )
            7 -> DefaultAnalyticsCollector.Y(
                e as AnalyticsListener.EventTime,
                l as List<*>,
                listener
            )
            8 -> DefaultAnalyticsCollector.c0(e as AnalyticsListener.EventTime,
                l as DeviceInfo, listener
            )
            9 -> DefaultAnalyticsCollector.f(
                e as AnalyticsListener.EventTime,
                l as VideoSize,
                listener
            )
            10 -> DefaultAnalyticsCollector.B(
                e as AnalyticsListener.EventTime,
                l as CueGroup,
                listener
            )
            else -> DefaultAnalyticsCollector.r(e as AnalyticsListener.EventTime,
                l as TrackSelectionParameters, listener
            )
        }
    }

    override fun invoke(player: AnalyticsListener, events: FlagSet) {
        DefaultAnalyticsCollector.G(
            e as DefaultAnalyticsCollector, l as Player,
            player, events
        )
    }

    override fun create(component: DependencyContainer): Any? {
        return if (c == 26) {
            val libraryName = this.e as String
            val extractor = this.l as androidx.privacysandbox.ads.adservices.measurement.a_2
            val context = component.get(Context::class.java) as Context
            // The code of [l] chooses which value is reported under [libraryName]; an empty string
            // stands for "unknown".
            val version = when (extractor.c) {
                14 -> {
                    val applicationInfo = context.applicationInfo
                    // A missing applicationInfo gives an empty version instead of failing.
                    applicationInfo?.targetSdkVersion?.toString() ?: ""
                }
                15 -> FirebaseCommonRegistrar.a(context)
                16 -> {
                    val sdkInt = Build.VERSION.SDK_INT
                    // Checks run in order and the first matching feature wins, so a device
                    // reporting several types is labelled by the earliest.
                    if (context.packageManager.hasSystemFeature("android.hardware.type.television")) "tv"
                    else if (context.packageManager.hasSystemFeature("android.hardware.type.watch")) "watch"
                    else if (context.packageManager.hasSystemFeature("android.hardware.type.automotive")) "auto"
                    else if (sdkInt >= 26 && context.packageManager
                            .hasSystemFeature("android.hardware.type.embedded")
                    ) {
                        "embedded"
                    } else {
                        ""
                    }
                }
                else -> {
                    val installerPackageName = context.packageManager
                        .getInstallerPackageName(context.packageName)
                    // With no recorded installer the version is an empty string.
                    if (installerPackageName != null) FirebaseCommonRegistrar.b(installerPackageName) else ""
                }
            }
            VersionEntry(libraryName, version)
        } else {
            val sectionName = this.e as String
            val componentSpec = this.l as ComponentSpec
            try {
                // The section wraps only the factory call, and the finally block ends it even if
                // the factory throws.
                Trace.beginSection(sectionName)
                componentSpec.factory.create(component)
            } finally {
                Trace.endSection()
            }
        }
    }

    override fun onComplete(task: TaskResult) {
        (e as IntentTaskService).finishTask(l as Intent)
    }

    override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
        return NavigationUI.a(e as NavController, l as NavigationView, menuItem)
    }

    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        val caseId = this.c
        val secondary = l
        val preference2 = e as ListPreference
        when (caseId) {
            17 -> {
                val notificationPreferenceFragment: NotificationPreferenceFragment =
                    (secondary as NotificationPreferenceFragment?)!!
                // Choosing a study mode resets the stored item count to that mode's default.
                val findByCode = StudyMode.findByCode(newValue as String)
                preference2.summary = findByCode.displayName()
                AppPreferences.putInt(findByCode.notificationSettings().itemCount.defaultValue,
                    "preference_scheduled_study_notifications_item_count")
                notificationPreferenceFragment.applyStudyMode(findByCode)
                // Returning true lets the list preference store the new mode itself.
                return true
            }
            else -> {
                val studyMode: StudyMode = (secondary as StudyMode?)!!
                // Throws NumberFormatException if the chosen value is not an integer.
                val parseInt = Integer.parseInt(newValue as String)
                AppPreferences.putInt(parseInt, "preference_scheduled_study_notifications_item_count")
                preference2.summary = parseInt.toString()
                // The selected index is looked up among the current mode's item count choices.
                preference2.setValueIndex(studyMode.notificationSettings().itemCount.choices.indexOf(parseInt))
                // Returning false stops the list preference from storing the value itself; the
                // count is kept in AppPreferences and the displayed value is set by hand above.
                return false
            }
        }
    }
}
