/*
 * Posts a HomeAdapter.HeaderClickEvent carrying index 1 on the default EventBus each time the view
 * is clicked.
 */
package com.mivirio.iknow.view.adapters

import de.greenrobot.event.EventBus
import android.view.View
import listener.BaseClickListener

class HeaderClick1Listener: BaseClickListener() {
    override fun onClick(v: View) {
        EventBus.getDefault().post(HomeAdapter.HeaderClickEvent(1))
    }
}
