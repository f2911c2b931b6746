package logging

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * The app's logger: messages go to the system log, failed API requests to the crash reporter.
 */
object Logger2 {
    @JvmStatic
    fun error(source: Class<*>, message: String, e: Throwable?) {
        Log.e(source.simpleName, message, e)
    }

    @JvmStatic
    fun warn(source: Class<*>, message: String, e: Throwable?) {
        Log.w(source.simpleName, message, e)
    }

    @JvmStatic
    fun debug(message: String) {
        Log.d("iKnow", message)
    }

    /**
     * Reports a failed request with what was sent.
     */
    @JvmStatic
    fun reportException(e: Throwable, url: String?, content: String?, params: Any?, json: String?) {
        Log.e("HttpClient", "$url", e)
        val crashlytics = FirebaseCrashlytics.getInstance()
        crashlytics.setCustomKey("url", url ?: "")
        crashlytics.setCustomKey("content", content ?: "")
        crashlytics.setCustomKey("params", params?.toString() ?: "")
        crashlytics.setCustomKey("json", json ?: "")
        crashlytics.recordException(e)
    }
}
