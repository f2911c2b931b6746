package com.mivirio.iknow.fragment.dialog

import com.mivirio.iknow.model.DictionaryEntry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * A request object for requesting to send feedback for a word/phrase
 */
class FeedbackRequest(val entry: DictionaryEntry?, val userComment: String) {
    /**
     * Runs the feedback work on the IO dispatcher, and callers suspend until it returns.
     */
    suspend fun doInBackground() = withContext(Dispatchers.IO) {
        FeedbackTaskDoInBackground(this@FeedbackRequest)
    }
}
