package com.mivirio.iknow.helper

object AppLinkingHelper {

    class AppLinkEvent(@JvmField val linkType: LinkType)
}
