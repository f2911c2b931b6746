/*
 * Posts a HomeAdapter.HeaderClickEvent carrying index 2 on the default EventBus each time the view
 * is clicked.
 */
package com.mivirio.iknow.view.adapters

import de.greenrobot.event.EventBus
import android.view.View
import listener.BaseClickListener

class HeaderClick2Listener: BaseClickListener() {
    override fun onClick(v: View) {
        EventBus.getDefault().post(HomeAdapter.HeaderClickEvent(2))
    }
}
