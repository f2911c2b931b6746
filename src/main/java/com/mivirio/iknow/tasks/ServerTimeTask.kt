/*
 * Fetches the server's timestamp and stores the server clock's lead over the device clock, in
 * milliseconds, in DateUtils.dayOffset. start() launches on the main dispatcher, and
 * doInBackground moves the request and JSON parsing to IO. doInBackground puts the timestamp
 * string into the payload. An empty or missing timestamp resets the offset to zero, while a result
 * without a refresh leaves it unchanged.
 */
package com.mivirio.iknow.tasks

import android.text.TextUtils
import androidx.documentfile.provider.a_2
import com.mivirio.iknow.api.ApiRequest
import com.mivirio.iknow.common.OperationResult
import com.mivirio.iknow.manager.HttpClient
import com.mivirio.iknow.utils.DateUtils
import api.json.ApiRequests
import api.json.ResponseParser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * Task to fetch the current server time
 */
internal class ServerTimeTask {

	suspend fun doInBackground(): OperationResult = withContext(Dispatchers.IO) {
		val url = ApiRequests.buildUrl(ApiRequest.Service.SERVER_TIME, null, null)
		a_2.D("GetServerTime URL: ", url, "message")

		try {
			// The tag of the result is what gets parsed as the JSON object, and only when the
			// result reports a refresh.
			val result = HttpClient.getWithRetry(url)
			val response = result.tag

			if (result.needsRefresh()) {
				val json = ResponseParser.parseObject(response)
				if (json != null) {
					// A null json leaves the payload as it was.
					val time = json["timestamp"] as String?
					result.payload = time
				}
			}

			result
		}
		catch (e: Exception) {
			// Any exception from the request or parsing is turned into the returned result here.
			a_2.n(
				ApiRequests::class.java, "Unable to fetch server time",
				e, 13
			)
		}
	}

	companion object {
		internal fun start(task: ServerTimeTask) {
			CoroutineScope(Dispatchers.Main).launch {
				val result = task.doInBackground()

				if (result.needsRefresh()) {
					val serverTime = result.payload as String?

					// Compute the difference in milliseconds between what the server thinks is now
					// and the client's clock.

					if (TextUtils.isEmpty(serverTime)) {
						// No server response, don't make any adjustments.
						DateUtils.dayOffset = 0
					}
					else {
						val serverTimeValue =
						    DateUtils.parseDateTime(serverTime)
						val serverTimeCalendar =
						    Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.US)
						serverTimeCalendar.time = serverTimeValue
						// timeInMillis counts from the epoch, so the GMT zone does not shift the
						// value.
						val serverTimeMillis = serverTimeCalendar.timeInMillis
						val clientTimeMillis = Calendar.getInstance().timeInMillis
						// Positive when the server is ahead: a server time of 10:00:05 against a
						// client time of 10:00:00 gives 5000. toInt keeps only the low 32 bits, so
						// gaps beyond about 24.8 days wrap.
						val offset = (serverTimeMillis - clientTimeMillis).toInt()
						DateUtils.dayOffset = offset
					}
				}
			}
		}
	}
}
