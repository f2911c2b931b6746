/*
 * Composable body of the home screen widget, called by Compose with a Composer and a changed-flags
 * integer. It draws a full-size column centred horizontally, whose content comes from a
 * WidgetContentLambda built from the five captured values. When the UIState asks for the menu, a
 * full-size MenuView is also drawn with two buttons. The first is labelled "Return to start
 * screen" and runs AppWidgetActionRunner with code 2. The second uses the localized
 * nav_button_prev text and runs the runner with code 3.
 */
package com.mivirio.iknow.widget;

import android.content.Context;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.glance.CompositionLocalsKt;
import androidx.glance.GlanceId;
import androidx.glance.GlanceModifier;
import androidx.glance.layout.Alignment;
import androidx.glance.layout.ColumnKt;
import androidx.glance.layout.SizeModifiersKt;

import com.mivirio.iknow.R;
import com.mivirio.iknow.widget.model.UIState;
import com.mivirio.iknow.widget.ui.MenuButtonConfig;
import com.mivirio.iknow.widget.ui.MenuComposables;

import kotlin.collections.w_2;

public final class IknowWidgetContent implements h6.e {
    public final UIState state;
    public final IknowAppWidget appWidget;
    public final AppWidgetActions actions;
    public final Context context;
    public final GlanceId glanceId;

    public IknowWidgetContent(Context context, GlanceId glanceId, AppWidgetActions appWidgetActions, IknowAppWidget iknowAppWidget, UIState uIState) {
        this.state = uIState;
        this.appWidget = iknowAppWidget;
        this.actions = appWidgetActions;
        this.context = context;
        this.glanceId = glanceId;
    }

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        Composer composer = (Composer) composerObject;
        int changed = ((Integer) changedObject).intValue();
        // When the changed bits show no input changed, Compose may skip this call, and the else
        // branch jumps to the end of the group.
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                // Trace markers are written only while a composition trace is running, and each
                // start is paired with traceEventEnd below.
                ComposerKt.traceEventStart(1508369965, changed, -1, "com.mivirio.iknow.widget.IknowAppWidget.WidgetContent.<anonymous> (IknowAppWidget.kt:101)");
            }
            ColumnKt.Column_K4GKKTE(SizeModifiersKt.fillMaxSize(GlanceModifier.Companion), 0, Alignment.Horizontal.Companion.getCenterHorizontally_PGIyAqw(), ComposableLambdaKt.rememberComposableLambda(1297797879, true, new WidgetContentLambda(this.context, this.glanceId, this.actions, this.appWidget, this.state), composer, 54), composer, 3072, 2);
            if (this.state.showMenu) {
                // Each branch opens a replace group with its own key, so Compose tells the menu
                // and no-menu layouts apart; endReplaceGroup below closes whichever group was
                // opened.
                composer.startReplaceGroup(1907165977);
                GlanceModifier menuModifier = SizeModifiersKt.fillMaxSize(GlanceModifier.Companion);
                AppWidgetActions appWidgetActions = this.actions;
                boolean actionsChanged = composer.changedInstance(appWidgetActions);
                Object rememberedReturnAction = composer.rememberedValue();
                // The cached runner is reused across recompositions and rebuilt only when the
                // actions instance changes or no value has been stored yet.
                if (actionsChanged || rememberedReturnAction == Composer.Companion.getEmpty()) {
                    rememberedReturnAction = new AppWidgetActionRunner(appWidgetActions, 2);
                    composer.updateRememberedValue(rememberedReturnAction);
                }
                h6.a_2 returnAction = (h6.a_2) rememberedReturnAction;
                MenuButtonConfig menuButtonConfig = new MenuButtonConfig(1L, "Return to start screen", returnAction);
                // Remembered slots are matched by call order within this group, so the two
                // rememberedValue reads must stay in this order or their cached runners would
                // swap.
                String string = resources.LocalStringKt.localString(CompositionLocalsKt.getLocalContext(), R.string.nav_button_prev, composer, 48);
                AppWidgetActions appWidgetActions2 = this.actions;
                boolean actionsChanged2 = composer.changedInstance(appWidgetActions2);
                Object rememberedPrevAction = composer.rememberedValue();
                if (actionsChanged2 || rememberedPrevAction == Composer.Companion.getEmpty()) {
                    rememberedPrevAction = new AppWidgetActionRunner(appWidgetActions2, 3);
                    composer.updateRememberedValue(rememberedPrevAction);
                }
                // The two buttons carry ids 1 and 2, and the second one reads its label from
                // resources.
                MenuComposables.MenuView(w_2.p(new MenuButtonConfig[]{menuButtonConfig, new MenuButtonConfig(2L, string, (h6.a_2) rememberedPrevAction)}), menuModifier, composer, 0);
            } else {
                composer.startReplaceGroup(1898039701);
            }
            composer.endReplaceGroup();
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return v5.w_2.a;
    }
}
