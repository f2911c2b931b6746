/*
 * Supplies the icon and title that AlertListAdapter draws in each row.
 */
package com.mivirio.iknow.view.adapters;

import android.graphics.drawable.Drawable;

public interface AlertListItem {
    Drawable getIconDrawable();

    String getTitle();
}
