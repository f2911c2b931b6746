/*
 * Loader callbacks that store each finished result and notify their owning LoaderBatch, so one
 * batch can wait for several loaders to finish.
 */
package com.mivirio.iknow.loader;

import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.mivirio.iknow.fragment.HomeLoaderErrorHandler;

public abstract class BatchLoaderCallbacks implements LoaderManager.LoaderCallbacks {

    public LoaderBatch batch;
    public LoaderResult result;

    @Override
    public final Loader onCreateLoader(int id, Bundle args) {
        // Casts itself to HomeLoaderErrorHandler, so every subclass must implement it; a null args
        // bundle means no refresh.
        return ((HomeLoaderErrorHandler) this).createLoader(args != null ? args.getBoolean("arg:RefreshData") : false);
    }

    @Override
    public final void onLoadFinished(Loader loader, Object data) {
        // The result is stored before the batch is notified, so the batch's listener sees every
        // finished value.
        result = (LoaderResult) data;
        if (batch != null) {
            batch.batchOnLoadFinished();
        }
    }

    @Override
    public final void onLoaderReset(Loader loader) {

    }

    public abstract boolean isResultValid(LoaderResult result);
}
