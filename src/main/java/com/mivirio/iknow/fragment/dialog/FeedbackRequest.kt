package com.mivirio.iknow.fragment.dialog

import com.mivirio.iknow.api.ApiRequestBuilder
import app.AppContext
import com.mivirio.iknow.R
import com.mivirio.iknow.api.ApiRequest
import com.mivirio.iknow.common.OperationResult
import com.mivirio.iknow.common.Toaster
import com.mivirio.iknow.helper.DatabaseHelper
import com.mivirio.iknow.manager.HttpClient
import com.mivirio.iknow.model.DictionaryEntry
import com.mivirio.iknow.model.PostData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A request object for requesting to send feedback for a word/phrase
 */
class FeedbackRequest(val entry: DictionaryEntry?, val userComment: String) {
  /**
   * The toast is shown before the upload, so it appears whether or not sending succeeds. The scope
   * is not tied to the dialog, so the request can finish after the dialog is dismissed.
   */
  fun execute() {
    CoroutineScope(Dispatchers.Main).launch {
      Toaster.showShortResource(R.string.toast_feedback_sent)
      val result = doInBackground()
      // In this branch result.request must be non-null, or this throws.
      if (!result.requiresNetwork) {
        // Mark the request as pending and save it
        val request = result.request!!
        request.pending = true
        DatabaseHelper.updateRequest(request)
      }
    }
  }

  /**
   * Runs on the IO dispatcher, and callers suspend until it returns. Any exception from the post
   * becomes OperationResult(13) instead of propagating to the caller.
   */
  suspend fun doInBackground(): OperationResult {
    return withContext(Dispatchers.IO) {
      // Build data
      val url = ApiRequestBuilder(ApiRequest.Service.DICTIONARY_FEEDBACK).build()
      // Each field is sent as a separate parameter under the feedback[...] prefix.
      val data = listOf(
        PostData("feedback[form]", entry?.entry),
        PostData("feedback[lemma]", entry?.lemma),
        PostData("feedback[part_of_speech]", entry?.partOfSpeech),
        PostData("feedback[translation]", entry?.translation),
        PostData("feedback[source]", AppContext.getSource()),
        PostData("feedback[comment]", userComment)
      )

      // Attempt upload
      try {
        HttpClient.postWithParams(url, data)
      }
      catch (e: Exception) {
        OperationResult(13)
      }
    }
  }
}
