package com.mivirio.iknow.view.adapters

import android.view.View
import listener.BaseClickListener

class HeaderClick2Listener: BaseClickListener() {
    override fun onClick(v: View) {
        // Posts HeaderClickEvent(2) whichever view was clicked.
        t5.c.b().f(HomeAdapter.HeaderClickEvent(2))
    }
}
