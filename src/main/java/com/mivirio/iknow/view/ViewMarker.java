/*
 * Interface with no members, so implementing it only tags a type.
 */
package com.mivirio.iknow.view;

public interface ViewMarker {
}
