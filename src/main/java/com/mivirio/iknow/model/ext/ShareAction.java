/*
 * Defines share targets for the menu, each with a display name, an icon resource and its own send
 * implementation. getActions returns the list shown to the user. A chosen action builds a view URL
 * and hands it to sendIntent, which tries to route the intent to the target's installed app before
 * launching it.
 */
package com.mivirio.iknow.model.ext;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.DrawableRes;
import androidx.core.content.res.ResourcesCompat;

import com.mivirio.iknow.R;
import com.mivirio.iknow.view.adapters.AlertListItem;

import java.util.ArrayList;
import java.util.List;

import app.AppContext;

public enum  ShareAction implements AlertListItem {
    /**
     * Each constant overrides the abstract send with its own URL format and package prefix.
     */
    TWITTER ("Twitter", R.drawable.ic_twitter_blue_36dp) {
        @Override
        public final void send(Context context, String shareText) {
            // shareText is appended to the query string exactly as passed, so the caller must
            // URL-encode it first.
            sendIntent(context, "https://twitter.com/intent/tweet?text=" + shareText, "com.twitter");
        }
    };

    private String mName;
    private int mIconResId;

    ShareAction(final String name, @DrawableRes final int iconResId) {
        mName = name;
        mIconResId = iconResId;
    }

    public abstract void send(Context context, String shareText);

    /**
     * Builds a new list on each call, so callers may modify the result without affecting other
     * callers.
     */
    public static ArrayList<ShareAction> getActions() {
        ArrayList<ShareAction> shareActionList = new ArrayList<>();
        shareActionList.add(TWITTER);
        return shareActionList;
    }

    @Override
    public Drawable getIconDrawable() {
        try {
            final Resources resources = AppContext.getContext().getResources();
            final int iconResId = mIconResId;
            return ResourcesCompat.getDrawable(resources, iconResId, null);
        }
        catch (Resources.NotFoundException e) {
            return null;
        }
    }

    @Override
    public String getTitle() {
        // Returns the raw name, not a string resource, so the title is the same in every locale.
        return mName;
    }

    /**
     * Queries activities that can view the URL, and pins the intent to the package whose
     * lowercased name starts with the given prefix. The prefix is compared as given, so it must be
     * lower case to match. If several match, the last one wins. If none match, the intent stays
     * implicit and the system chooses a handler, such as a browser.
     */
    public void sendIntent(final Context context, final String url, final String packageName) {
        Intent shareIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(shareIntent, 0);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageNameWithService = resolveInfo.activityInfo.packageName;
            if (packageNameWithService.toLowerCase().startsWith(packageName)) {
                shareIntent.setPackage(resolveInfo.activityInfo.packageName);
            }
        }
        context.startActivity(shareIntent);
    }
}
