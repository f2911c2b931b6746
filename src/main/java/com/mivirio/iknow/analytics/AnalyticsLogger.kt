package com.mivirio.iknow.analytics

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

@Suppress("unused")
object AnalyticsLogger {

    /**
     * Must be assigned before any log method runs; otherwise reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var firebaseAnalytics: FirebaseAnalytics

    fun sendEvent(category: Event.EventCategory, action: Event.EventAction) {
        val event = Bundle().apply {
            // The category code is the key and the action code the value, so each bundle holds
            // exactly one pair.
            putString(category.getCode(), action.getCode())
        }

        firebaseAnalytics.a(event, "user_action")
    }

    fun logLogin(status: LoginStatus) {
        val event = Bundle().apply {
            putString(Dimension.LOGIN_STATUS.value, status.mValue)
        }

        firebaseAnalytics.a(event, "login")
    }

    fun logSignUp() {
        val event = Bundle().apply {
            putString(Dimension.REGISTRATION.value, RegisteredStatus.c.mValue)
        }

        firebaseAnalytics.a(event, "sign_up")
    }

    fun logUserType(type: UserType) {
        val event = Bundle().apply {
            putString(Dimension.USER_TYPE.value, type.mValue)
        }

        firebaseAnalytics.a(event, Event.EventCategory.USER_STATUS_CHANGED.getCode())
    }
}
