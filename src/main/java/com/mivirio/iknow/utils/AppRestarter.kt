/*
 * Logs the user out and relaunches the app at StartActivity as a fresh task; a null activity makes
 * the call a no-op.
 */
package com.mivirio.iknow.utils

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.mivirio.iknow.activity.StartActivity
import com.mivirio.iknow.manager.SessionManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object AppRestarter {

    fun restartApp(activity: FragmentActivity?) {


        val fragmentActivity = activity ?: return


        val cleanup: () -> Unit = { CacheManager.clearAll() }

        val scope = CoroutineScope(Dispatchers.Default)

        // Cache clearing is launched but not awaited, so it may still be running when
        // StartActivity opens.
        scope.launch {
            cleanup.invoke()
        }

        SessionManager.logout()

        // NEW_TASK with CLEAR_TASK discards the existing back stack, leaving StartActivity alone.
        val intent = Intent(fragmentActivity, StartActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)

        fragmentActivity.startActivity(intent)
        fragmentActivity.finish()
    }
}
