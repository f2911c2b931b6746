package com.mivirio.iknow.helper

object AuthenticationHelper {
    /** Whether the DMM sign-in links the account or unlinks it. */
    enum class DmmFlowType { LINK, UNLINK, LOGIN }
}
