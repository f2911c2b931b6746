/*
 * Loader that caches its last result and delivers it only while started. Starting redelivers the
 * cached value and reloads when content changed or nothing is cached. Stopping cancels any
 * in-flight load, and reset clears the cache.
 */
package com.mivirio.iknow.loader;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

public abstract class ResultLoader extends AsyncTaskLoader {

    public Object result;

    public ResultLoader(Context context) {
        super(context);
    }

    @Override
    public final void deliverResult(Object data) {
        result = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    public final void onReset() {
        onStopLoading();
        result = null;
    }

    @Override
    public final void onStartLoading() {
        // A cached value is delivered at once, but takeContentChanged can still trigger a fresh
        // load afterwards.
        if (result != null) {
            deliverResult(result);
        }
        if (takeContentChanged() || result == null) {
            forceLoad();
        }
    }

    @Override
    public final void onStopLoading() {
        super.onStopLoading();
        cancelLoad();
    }
}
