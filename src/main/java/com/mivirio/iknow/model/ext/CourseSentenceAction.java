/*
 * Defines the menu actions for a course sentence: remove, restore, copy to clipboard and force.
 * Each constant stores a title string resource and an icon drawable resource. These are resolved
 * to text and a drawable through the application context only when the menu asks for them.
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
 * The menu actions for course sentences.
 *
 */
public enum  CourseSentenceAction implements AlertListItem {
    REMOVE(R.string.menu_action_remove_sentence,
           R.drawable.ic_remove_circle_outline_blue_gray_dark_36dp),
    RESTORE(R.string.menu_action_restore_sentence,
            R.drawable.ic_add_circle_outline_blue_gray_dark_36dp),
    COPY_TO_CLIPBOARD(R.string.menu_action_copy_to_clipboard,
                      R.drawable.ic_content_copy_black_36dp),
    FORCE(R.string.action_force_sentence,
          R.drawable.ic_bug_report_black_36dp);

    private final int mTitleResId;
    private final int mIconResId;

    CourseSentenceAction(@StringRes int titleResId, @DrawableRes int iconResId) {
        mTitleResId = titleResId;
        mIconResId = iconResId;
    }

    /**
     * If the drawable ID cannot be resolved, Resources.NotFoundException is caught and null is
     * returned in place of an icon.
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
        // The title lookup has no catch, so an unresolvable string ID throws to the caller.
        return AppContext.getContext().getResources().getString(mTitleResId);
    }
}
