package com.mivirio.iknow.dialog

/** Default content type of the menu items: every item gets the same (null) type. */
internal object ItemKeyLambda: (Any?) -> Any? {

    /**
     * Ignores its argument, so every item ends up in one shared content type.
     */
    override fun invoke(p1: Any?): Any? = null
}
