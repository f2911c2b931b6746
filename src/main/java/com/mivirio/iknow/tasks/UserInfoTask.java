package com.mivirio.iknow.tasks;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

public final class UserInfoTask extends IKnowCoroutineTask {
    public String lastResult = null;
    public final int taskCode;

    public UserInfoTask() {
        super(null);
        // getTaskCode always reports this fixed value.
        taskCode = 1;
    }

    @Override
    public final Object doInBackground(y5.d continuation) {
        // withContext runs the body on the IO dispatcher and suspends the caller until it
        // finishes.
        return BuildersKt.withContext(Dispatchers.getIO(), new UserInfoTask$doInBackground$2(this, null), continuation);
    }

    @Override
    public final int getTaskCode() {
        return taskCode;
    }
}
