/*
 * Receives control broadcasts for a listening session and turns each recognised action into a call
 * on the ListeningService held in b. Work happens only when a is 2: the intent's action is read,
 * narrowed by its hash code and then confirmed against the exact string before anything runs. Play
 * and pause notify AudioManager2 first, next and skip delegate to playNext, previous rewinds the
 * service's sequence itself and reloads, and remove and restore flip the removed flag of the
 * current sentence. Unknown actions fall through to a plain return.
 */
package com.squareup.picasso

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.mivirio.iknow.media.AudioManager2
import com.mivirio.iknow.model.Sentence
import com.mivirio.iknow.service.ListeningService
import de.greenrobot.event.EventBus

/**
 * Receiver giúp app lắng nghe và xử lý các action điều khiển của ListeningService.
 * @property a đây là Int xác định loại receiver
 * @property b đây là Object liên quan tới receiver
 */
class m(@JvmField var b: Any?, @JvmField val a: Int) : BroadcastReceiver() {

    /**
     * Accepts an extra Boolean that is discarded, so the receiver built here behaves exactly like
     * one built with the same b and a.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(b: Any?, a: Int, flag: Boolean) : this(b, a)

    /**
     * Mode a decides the role: 2 handles ListeningService actions; any other value does nothing.
     */
    override fun onReceive(context: Context, intent: Intent?) {
        when {
            // With a equal to 1, or any value other than 2 below, the call does nothing.
            a != 1 -> {
                when (a) {
                    2 -> {
                        // A null intent and an intent without an action both end at the return
                        // after this block.
                        val str: String? = if (intent != null) intent.action else null
                        if (str != null) {
                            // The hash only narrows the choice; each branch still compares the
                            // full string, so another action sharing a hash is ignored rather than
                            // handled.
                            when (str.hashCode()) {
                                -1565184914 -> {
                                    // Previous is ignored until the service is ready; a playing
                                    // service is paused before its sequence moves.
                                    if (str.equals("action:ListeningPrevious") && (b as ListeningService).isReady) {
                                        if ((b as ListeningService).isPlaying) {
                                            (b as ListeningService).pause()
                                        }
                                        (b as ListeningService).sequence!!.let {
                                            // Steps back one sentence and restarts it from offset
                                            // 0, e.g. index 3 becomes 2; at index 0 neither index
                                            // nor offset changes, so the same sentence is
                                            // reloaded.
                                            val i = it.index
                                            if (i > 0) {
                                                it.offset = 0
                                                it.index = i - 1
                                            }
                                        }
                                        // Loading comes after the index change so the reloaded
                                        // item is the new current one, and the event reports that
                                        // item with 0L as its third value.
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
                                            // Marks the sentence at the current index; nothing
                                            // happens when the service has no sequence.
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
                                        // AudioManager2 is told before the service starts playing,
                                        // as it is before pausing below.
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
                }

            }
        }
    }
}
