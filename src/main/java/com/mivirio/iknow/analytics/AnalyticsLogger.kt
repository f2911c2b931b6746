/*
 * Sends user actions, logins, sign-ups and user types to Firebase Analytics as named events, and
 * sets the registration user property. Each event carries one string parameter keyed by a
 * dimension or category code. Every method reads firebaseAnalytics, so it must be assigned before
 * the first call; otherwise reading the lateinit property throws.
 */
package com.mivirio.iknow.analytics

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

@Suppress("unused")
object AnalyticsLogger {

    lateinit var firebaseAnalytics: FirebaseAnalytics

    fun sendEvent(category: Event.EventCategory, action: Event.EventAction) {
        val event = Bundle().apply {
            // The category code becomes the parameter key and the action code becomes its value,
            // all under one shared event name.
            putString(category.getCode(), action.getCode())
        }

        firebaseAnalytics.logEvent("user_action", event)
    }

    fun logLogin(status: LoginStatus) {
        val event = Bundle().apply {
            putString(Dimension.LOGIN_STATUS.value, status.mValue)
        }

        firebaseAnalytics.logEvent("login", event)
    }

    fun logSignUp() {
        val event = Bundle().apply {
            // Sign-up always reports the registered status, whatever the user property currently
            // holds.
            putString(Dimension.REGISTRATION.value, RegisteredStatus.REGISTERED.mValue)
        }

        firebaseAnalytics.logEvent("sign_up", event)
    }

    fun setRegisteredStatus(status: RegisteredStatus) {
        firebaseAnalytics.setUserProperty(Dimension.REGISTRATION.value, status.mValue)
    }

    fun logUserType(type: UserType) {
        val event = Bundle().apply {
            putString(Dimension.USER_TYPE.value, type.mValue)
        }

        // Here the event name comes from a category code rather than a fixed string.
        firebaseAnalytics.logEvent(Event.EventCategory.USER_STATUS_CHANGED.getCode(), event)
    }
}
