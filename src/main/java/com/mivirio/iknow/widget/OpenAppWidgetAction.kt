package com.mivirio.iknow.widget

import android.content.Context
import android.content.Intent
import com.mivirio.iknow.activity.LaunchActivity
import androidx.glance.GlanceId
import kotlinx.coroutines.launch

class OpenAppWidgetAction(
    private val widget: IknowAppWidget,
    private val context: Context,
    private val glanceId: GlanceId
) : () -> Unit {
    /**
     * Returns at once, and the activity opens later in widget.scope.
     */
    override fun invoke() {
        widget.scope.launch {
            openLaunchActivity(context, glanceId)
        }
    }
}

/**
 * Opens the app at its start screen, then puts the widget back to its first state so it loads
 * again with whatever the app has set up.
 */
internal suspend fun openLaunchActivity(context: Context, glanceId: GlanceId) {
    context.startActivity(Intent(context, LaunchActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    persistWidgetState(context, glanceId)
}
