package com.mivirio.iknow.view.adapters

import android.view.View
import listener.BaseClickListener

class HeaderClick0Listener: BaseClickListener() {
    override fun onClick(v: View) {
        // Posts HeaderClickEvent(0) whichever view was clicked.
        t5.c.b().f(HomeAdapter.HeaderClickEvent(0))
    }
}
