/*
 * Loader that chooses between a subclass's refreshed or cached result, based on a refresh flag
 * fixed at construction.
 */
package com.mivirio.iknow.loader;

import android.content.Context;

public abstract class ToggleLoader extends ResultLoader {
    public final boolean refresh;

    public ToggleLoader(Context context, boolean refresh) {
        super(context);
        this.refresh = refresh;
    }

    @Override
    public final Object loadInBackground() {
        // Because the flag is final, every reload of this instance takes the same branch.
        if (refresh) {
            return loadRefreshed();
        }
        return loadCached();
    }

    public abstract LoaderResult loadRefreshed();

    public abstract LoaderResult loadCached();
}
