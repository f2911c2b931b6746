package app

import android.app.Application
import android.content.Context
import androidx.core.content.pm.PackageInfoCompat
import com.mivirio.iknow.CustomApplication
import com.mivirio.iknow.common.ClientData
import java.util.Locale

/**
 * The application context and what the app reports about itself: its version code and the user's
 * language.
 */
object AppContext {
    @JvmStatic
    fun getApplication(): Application = CustomApplication.INSTANCE

    @JvmStatic
    fun getContext(): Context = CustomApplication.INSTANCE.applicationContext

    /** The language of the device, as the two-letter code the API takes. */
    @JvmStatic
    fun getLanguageCode(): String = Locale.getDefault().language

    /** The content language used until the user picks one. */
    @JvmStatic
    fun getDefaultLanguage(): String = getLanguageCode()

    @JvmStatic
    fun getVersionCode(): Int = PackageInfoCompat.getLongVersionCode(
        getContext().packageManager.getPackageInfo(getContext().packageName, 0)
    ).toInt()

    /** The client credentials the app signs in with. */
    @JvmStatic
    fun config(): ClientData = ClientData.current()

    /** Value of the basic Authorization header for the client credentials. */
    @JvmStatic
    fun authToken(): String = config().authToken()

    /** Where feedback comes from: this app on Android. */
    @JvmStatic
    fun getSource(): String = "android"
}
