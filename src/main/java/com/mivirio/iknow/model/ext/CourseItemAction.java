/*
 * Defines the long-press menu actions for a single course item. Each constant pairs a title string
 * resource with an icon drawable resource. When the menu is shown, the AlertListItem methods turn
 * those IDs into text and a drawable through the application context.
 */
package com.mivirio.iknow.model.ext;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.res.ResourcesCompat;

import com.mivirio.iknow.R;
import com.mivirio.iknow.view.adapters.AlertListItem;

import app.AppContext;

/**
 * The menu actions for course items.
 *
 */
public enum  CourseItemAction implements AlertListItem {
    /**
     * Declaration order determines values() and ordinal(), so reordering constants changes any
     * code that lists or indexes them.
     */
    REMOVE(R.string.menu_action_remove_item,
           R.drawable.ic_remove_circle_outline_blue_gray_dark_36dp),
    RESTORE(R.string.menu_action_restore_item,
            R.drawable.ic_add_circle_outline_blue_gray_dark_36dp),
    MASTER(R.string.menu_action_master_item,
           R.drawable.ic_check_circle_outline_36dp),
    RESET(R.string.menu_action_reset_item,
          R.drawable.ic_restore_36dp),
    DEFER(R.string.menu_action_defer_item,
          R.drawable.ic_postpone_36dp),
    CHARACTER_VIEWER(R.string.character_viewer_title,
                     R.drawable.ic_kanji_36dp),
    COPY_TO_CLIPBOARD(R.string.menu_action_copy_to_clipboard,
                      R.drawable.ic_content_copy_black_36dp),
    FORCE(R.string.action_force_item,
          R.drawable.ic_bug_report_black_36dp),
    DETAILS(R.string.action_details,
            R.drawable.ic_bug_report_black_36dp);

    private final int mTitleResId;
    private final int mIconResId;

    CourseItemAction(@StringRes int titleResId, @DrawableRes int iconResId) {
        mTitleResId = titleResId;
        mIconResId = iconResId;
    }

    /**
     * A missing drawable is caught and returned as null, so callers must handle a null icon.
     */
    @Override
    public Drawable getIconDrawable() {
        try {
            final Resources resources = AppContext.getContext().getResources();
            return ResourcesCompat.getDrawable(resources, mIconResId, null);
        }
        catch (Resources.NotFoundException e) {
            return null;
        }
    }

    @Override
    public String getTitle() {
        // Unlike the icon lookup, this has no catch, so a missing string resource propagates
        // Resources.NotFoundException to the caller.
        return AppContext.getContext().getResources().getString(mTitleResId);
    }
}
