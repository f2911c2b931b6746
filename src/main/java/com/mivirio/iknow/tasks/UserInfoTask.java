package com.mivirio.iknow.tasks;

import kotlin.coroutines.Continuation;

public final class UserInfoTask extends IKnowCoroutineTask {
    public String lastResult = null;
    public final int taskCode;

    public UserInfoTask() {
        super(null);
        // getTaskCode always reports this fixed value.
        taskCode = 1;
    }

    @Override
    public final Object doInBackground(Continuation continuation) {
        // The task runs on the IO dispatcher; the caller suspends until the fetch finishes.
        return UserInfoTaskDoInBackgroundKt.fetchUserInfoTask(this, continuation);
    }

    @Override
    public final int getTaskCode() {
        return taskCode;
    }
}
