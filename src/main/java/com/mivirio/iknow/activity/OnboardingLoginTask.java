package com.mivirio.iknow.activity;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

public final class OnboardingLoginTask extends BaseLoginTask {
    public final int onboardingTaskCode;

    public OnboardingLoginTask() {
        // Stored separately from the base taskCode, which stays 36 in this subclass.
        onboardingTaskCode = 22;
    }

    /**
     * Runs the base login task's background work on the IO dispatcher.
     */
    public static final Object baseDoInBackground(OnboardingLoginTask task, Continuation continuation) {
        return BuildersKt.withContext(Dispatchers.getIO(), new LoginActivity$BaseLoginTask$doInBackground$2(task, null), continuation);
    }

    @Override
    public final Object doInBackground(Continuation continuation) {
        // Runs the onboarding variant on the IO dispatcher; the base login work is reached only
        // through baseDoInBackground.
        return BuildersKt.withContext(Dispatchers.getIO(), new StartActivity$OnboardingLoginTask$doInBackground$2(this, null), continuation);
    }

    /**
     * Reports 22 instead of the base code 36, so the two tasks can be told apart.
     */
    @Override
    public final int getTaskCode() {
        return onboardingTaskCode;
    }
}
