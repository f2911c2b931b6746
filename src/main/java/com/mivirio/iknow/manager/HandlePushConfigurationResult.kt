/*
 * Saves the result's payload, which may be null, as the push configuration, but only when
 * needsRefresh() is true.
 */
package com.mivirio.iknow.manager

import com.mivirio.iknow.common.OperationResult
import com.mivirio.iknow.notifications.model.PushConfiguration

internal fun handlePushConfigurationResult(configurationResult: OperationResult) {
    if (configurationResult.needsRefresh()) {
        SessionManager.savePushConfiguration(configurationResult.payload as PushConfiguration?)
    }
}
