package com.mivirio.iknow.fragment

import androidx.fragment.app.Fragment
import androidx.loader.content.Loader

import com.mivirio.iknow.R
import com.mivirio.iknow.common.Toaster
import com.mivirio.iknow.loader.BatchLoaderCallbacks
import com.mivirio.iknow.loader.LoaderResult
import com.mivirio.iknow.utils.AppRestarter

abstract class HomeLoaderErrorHandler(@JvmField val homeFragment: HomeFragment) : BatchLoaderCallbacks() {

    abstract fun createLoader(force_load: Boolean): Loader<*>

    /**
     * Status 8 restarts the app with a session-expired toast, but only when the activity is still alive.
     * Status 18 returns true silently. Status 100 is the only false. Any other status shows the
     * no-internet toast.
     */
    override fun isResultValid(result: LoaderResult): Boolean {
        when (result.statusCode) {
            8 -> {
                val self: Fragment = homeFragment
                if (app.module.ActivityChecks.isActivityAlive(self.activity)) {
                    AppRestarter.restartApp(self.activity)
                    Toaster.showShortResource(R.string.error_session_expired)
                    return true
                }
                return true
            }

            18 -> return true

            100 -> {
                return false
            }

            else -> {
                Toaster.showShortResource(R.string.error_title_no_internet)
                return true
            }
        }
    }
}
