package com.mivirio.iknow.common;

/**
 * A marker interface.
 */
public interface CommonMarker {
}
