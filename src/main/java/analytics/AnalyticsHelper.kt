package analytics

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import app.AppContext
import com.mivirio.iknow.activity.MainActivity
import com.mivirio.iknow.utils.HtmlUtils

/** Strings from the app's resources, number formats and the intents the study screens send. */
object AnalyticsHelper {
    @JvmStatic
    fun getString(resId: Int): String = AppContext.getContext().getString(resId)

    @JvmStatic
    fun resolveString(resId: Int): String = getString(resId)

    /** The string resource with the given name, or the fallback when there is none. */
    @JvmStatic
    fun getSetting(name: String, fallback: String): String {
        val context = AppContext.getContext()
        val id = context.resources.getIdentifier(name, "string", context.packageName)
        return if (id != 0) context.getString(id) else fallback
    }

    @JvmStatic
    fun getLocalizedString(name: String, fallback: String): String = getSetting(name, fallback)

    /** The label of a setting value: the string resource named prefix + value, else the value. */
    @JvmStatic
    fun getTranslated(value: String?, prefix: String): String = getSetting(prefix + value, value.orEmpty())

    /** A playback rate as the settings store and show it, e.g. "1.5". */
    @JvmStatic
    fun formatRate(rate: Float): String = rate.toString()

    @JvmStatic
    fun formatNumber(value: Float): String = formatRate(value)

    @JvmStatic
    fun formatFloat(value: Float): String = formatRate(value)

    /** The text without its markup. */
    @JvmStatic
    fun toPlainText(text: String?): String = HtmlUtils.fromHtml(text.orEmpty()).toString()

    @JvmStatic
    fun formatText(text: String?): String = toPlainText(text)

    /** Sends one of the listening actions ("action:Listening...") to the listening service. */
    @JvmStatic
    fun sendAction(context: Context, action: String) {
        context.sendBroadcast(Intent(action).setPackage(context.packageName))
    }

    @JvmStatic
    fun pause(context: Context) {
        sendAction(context, "action:ListeningPause")
    }

    /** Opens the home screen in a new task and closes the given activity. */
    @JvmStatic
    fun startMainActivity(activity: Activity) {
        activity.startActivity(
            Intent(activity, MainActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        )
        activity.finish()
    }

    /** Opens the system's notification settings of the app. */
    @JvmStatic
    fun openNotificationSettings(activity: Activity) {
        val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
        } else {
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                .setData(android.net.Uri.fromParts("package", activity.packageName, null))
        }
        activity.startActivity(intent)
    }
}
