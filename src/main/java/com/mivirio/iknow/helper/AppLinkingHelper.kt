package com.mivirio.iknow.helper

object AppLinkingHelper {
    /** What an app link asked for. */
    enum class LinkType { OPEN, CATALOG, ERROR, LOGIN, DMM_LINK }

    class AppLinkEvent(@JvmField val linkType: LinkType)
}
