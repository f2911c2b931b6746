package com.mivirio.iknow.widget

import android.content.Context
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
