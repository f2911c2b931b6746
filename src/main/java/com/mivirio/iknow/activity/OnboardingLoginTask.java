package com.mivirio.iknow.activity;

import kotlin.coroutines.Continuation;

public final class OnboardingLoginTask extends BaseLoginTask {
    public final int onboardingTaskCode;

    public OnboardingLoginTask() {
        // Stored separately from the base taskCode, which stays 36 in this subclass.
        onboardingTaskCode = 22;
    }

    /**
     * Runs the base login task's background work; the task itself runs (the task itself runs on the IO dispatcher).
     */
    public static final Object baseDoInBackground(OnboardingLoginTask task, Continuation continuation) {
        return BaseLoginTaskDoInBackgroundKt.baseLoginTaskDoInBackground(task, continuation);
    }

    @Override
    public final Object doInBackground(Continuation continuation) {
        // Runs the onboarding variant on the task's IO scope; it ends with the base login work.
        return OnboardingLoginTaskBackgroundKt.loginOrRegister(this, continuation);
    }

    /**
     * Reports 22 instead of the base code 36, so the two tasks can be told apart.
     */
    @Override
    public final int getTaskCode() {
        return onboardingTaskCode;
    }
}
