package logging

import android.util.Log
import android.view.View

/** Debug traces: what text a view shows for which course, and which screen step ran. */
object DebugLog {
    private const val TAG = "iKnowDebug"

    @JvmStatic
    fun log(view: View, text: String?, courseId: Int) {
        Log.d(TAG, "${view.javaClass.simpleName} of course $courseId shows: $text")
    }

    @JvmStatic
    fun logTextView(view: View, text: String?, courseId: Int) = log(view, text, courseId)

    @JvmStatic
    fun bind(view: View, text: String?, courseId: Int) = log(view, text, courseId)

    /** Logs the method that called it. */
    @JvmStatic
    fun trace() {
        Log.d(TAG, Throwable().stackTrace.getOrNull(1)?.toString() ?: "")
    }

    @JvmStatic
    fun logVerbose() {
        Log.v(TAG, Throwable().stackTrace.getOrNull(1)?.toString() ?: "")
    }

    @JvmStatic
    fun reset() {
        Log.d(TAG, "reset")
    }
}
