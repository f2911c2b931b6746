package listening

import com.mivirio.iknow.service.ListeningService

/**
 * Posted after an entry ended (kind 0: the next entry) or failed (kind 1: the next sentence);
 * does nothing once playback was paused.
 */
class ListeningRunnable(private val service: ListeningService, private val kind: Int) : Runnable {
    override fun run() {
        if (service.isPlaying) {
            service.playNext(kind == 1)
        }
    }
}
