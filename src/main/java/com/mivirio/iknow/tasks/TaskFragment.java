/*
 * Retained fragment that starts its attached ProgressDialogTask when created, so the task outlives
 * activity recreation.
 */
package com.mivirio.iknow.tasks;

import android.os.Bundle;

import androidx.compose.runtime.internal.StabilityInferred;
import androidx.fragment.app.Fragment;

@StabilityInferred(parameters = 0)
public final class TaskFragment extends Fragment {
    public ProgressDialogTask taskHolder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because the fragment is retained, onCreate does not run again on configuration changes.
        setRetainInstance(true);
        if (taskHolder != null) {
            taskHolder.start();
        }
    }
}
