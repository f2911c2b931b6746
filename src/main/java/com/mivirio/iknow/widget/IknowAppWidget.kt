/*
 * A Glance app widget whose content is rebuilt from the widget's Preferences state on each
 * composition. WidgetContent decodes a UIState from those preferences and swaps in an error state
 * when the session has no usable user. It then draws a Scaffold holding the owl title bar, the
 * state-specific body from WidgetContentLambda and, when asked, a menu overlay. A new
 * AppWidgetActions built on each composition gives every callback the context, the widget id and
 * the widget's shared scope.
 */
package com.mivirio.iknow.widget

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import androidx.datastore.preferences.core.Preferences
import androidx.glance.LocalContext
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.appwidget.appWidgetBackground
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.provideContent
import androidx.glance.appwidget.components.Scaffold
import androidx.glance.currentState
import androidx.glance.layout.Column
import androidx.glance.layout.padding
import androidx.glance.layout.fillMaxSize
import androidx.glance.state.GlanceStateDefinition
import androidx.glance.state.PreferencesGlanceStateDefinition
import colors.colorProvider
import com.mivirio.iknow.R
import com.mivirio.iknow.manager.SessionManager
import com.mivirio.iknow.widget.model.UIState
import com.mivirio.iknow.widget.model.UIStateCompanion
import com.mivirio.iknow.widget.model.WidgetError
import com.mivirio.iknow.widget.model.WidgetStateError
import com.mivirio.iknow.widget.ui.MenuButtonConfig
import com.mivirio.iknow.widget.ui.MenuView
import resources.localString
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class IknowAppWidget: GlanceAppWidget() {
    /**
     * Preferences-backed state, so currentState() in provideGlance yields the Preferences that
     * UIStateCompanion.loadState decodes.
     */
    override val stateDefinition: GlanceStateDefinition<Preferences> = PreferencesGlanceStateDefinition
    /**
     * One scope per widget instance, shared by every AppWidgetActions it creates; work launched on
     * it starts on the main thread.
     */
    internal val scope = CoroutineScope(Dispatchers.Main)

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        provideContent { WidgetContent(context, id, preferences = currentState()) }
    }

    @Composable
    fun WidgetContent(context: Context, id: GlanceId, modifier: GlanceModifier = GlanceModifier, preferences: Preferences) {
        val actions = AppWidgetActions(context, id, scope)
        var state = UIStateCompanion.loadState(preferences)
        // An error already stored in the state is kept as is. Otherwise the session checks run in
        // order, so a logged-out user gets NO_USER_LOADED even when isTrial is set.
        if (state.widgetState !is WidgetStateError) {
            val error = when {
                !SessionManager.isLoggedIn -> WidgetError.NO_USER_LOADED
                SessionManager.isTrial -> WidgetError.TRIAL_USER
                SessionManager.currentUser == null -> WidgetError.NO_USER_LOADED
                else -> null
            }
            if (error != null) {
                state = UIState(WidgetStateError(error))
            }
        }

        Scaffold(
            titleBar = { OwlContent(state, actions)() },
            backgroundColor = colorProvider(LocalContext, R.color.background_study),
            modifier = modifier
                .fillMaxSize()
                .appWidgetBackground()
                .padding(8.dp)
        ) {
            Column {
                // this is the Column's scope, passed through so that callbacks such as
                // AnswerCallback receive it.
                WidgetContentLambda(context, id, actions, this@IknowAppWidget, state).invoke(this)
            }
            // The menu is drawn over the content only while state.showMenu is set.
            if (state.showMenu) {
                // Menu ids 1 and 2 map to runner codes 2 and 3, which AppWidgetActionRunner
                // interprets.
                MenuView(listOf(
                    MenuButtonConfig(1L, "Return to start screen", remember(actions) { AppWidgetActionRunner(actions, 2) }),
                    MenuButtonConfig(2L, localString(LocalContext, R.string.nav_button_prev), remember(actions) { AppWidgetActionRunner(actions, 3) }),
                ), GlanceModifier.fillMaxSize())
            }
        }
    }
}
