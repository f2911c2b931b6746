/*
 * Broadcast receiver that hosts the Glance widget; it creates a single IknowAppWidget when
 * constructed and returns that same instance each time Glance asks for it.
 */
package com.mivirio.iknow.widget;

import androidx.compose.runtime.internal.StabilityInferred;
import androidx.glance.appwidget.GlanceAppWidget;
import androidx.glance.appwidget.GlanceAppWidgetReceiver;

@StabilityInferred(parameters = 0)
public final class IknowWidgetReceiver extends GlanceAppWidgetReceiver {

    public final IknowAppWidget appWidget;

    public IknowWidgetReceiver() {
        this.appWidget = new IknowAppWidget();
    }

    @Override
    public final GlanceAppWidget getGlanceAppWidget() {
        return this.appWidget;
    }
}
