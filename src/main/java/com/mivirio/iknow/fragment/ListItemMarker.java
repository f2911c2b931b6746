/*
 * Declares no members, so implementing it only tags a type.
 */
package com.mivirio.iknow.fragment;

public interface ListItemMarker {
}
