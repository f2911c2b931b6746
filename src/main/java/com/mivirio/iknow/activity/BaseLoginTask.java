/*
 * Abstract base for login tasks. It reports task code 36 unless a subclass overrides getTaskCode.
 */
package com.mivirio.iknow.activity;

import com.mivirio.iknow.tasks.IKnowCoroutineTask;

public abstract class BaseLoginTask extends IKnowCoroutineTask {
    public String label;
    public final int taskCode;

    public BaseLoginTask() {
        // Passes null to the coroutine task's constructor.
        super(null);
        taskCode = 36;
    }

    @Override
    public int getTaskCode() {
        return taskCode;
    }
}
