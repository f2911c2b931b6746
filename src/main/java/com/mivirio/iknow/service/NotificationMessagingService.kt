/*
 * Shows an incoming push message as a system notification, but only while a user is logged in. A
 * message with a notification part goes to the first push channel. Otherwise the title, message
 * and channel number come from the data map, and the number both selects one of five channels and
 * serves as the notify id. When the token changes, it is refreshed only if a current user exists.
 */
package com.mivirio.iknow.service

import android.app.NotificationManager
import android.content.Context
import com.mivirio.iknow.common.PushChannels
import com.mivirio.iknow.helper.NotificationHelper
import com.mivirio.iknow.manager.SessionManager
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import logging.Logger2

class NotificationMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        if (!SessionManager.isLoggedIn) {
            // Don't show message if user is not logged in
            return
        }
        remoteMessage.notification?.let {
            val title = it.title
            val message = it.body
            val channelInfo = PushChannels.first
            val notification = NotificationHelper.buildNotification(this, channelInfo, title, message)
            (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(
                channelInfo.id, notification
            )
            return
        }
        val map = remoteMessage.data
        val title = map["title"]
        val message = map["message"]
        // A data message must carry "k", or the non-null assertion throws.
        val channelNumber = map["k"]!!
        val channelId = try {
            channelNumber.toInt()
        } catch (nfe: NumberFormatException) {
            Logger2.error(NotificationMessagingService::class.java, "Unable to format number: " + channelNumber, nfe)
            // An unparsable number falls back to 0, and 0 must still match one of the channel ids
            // below.
            0
        }
        val channel = listOf(
            PushChannels.first, PushChannels.second, PushChannels.third,
            PushChannels.fourth, PushChannels.fifth
        ).first {
            it.id == channelId
        }
        val notification = NotificationHelper.buildNotification(this, channel, title, message)
        (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(channelId, notification)
    }

    override fun onNewToken(token: String) {
        if (SessionManager.currentUser != null) {
            SessionManager.refreshFcmToken()
        }
    }
}
