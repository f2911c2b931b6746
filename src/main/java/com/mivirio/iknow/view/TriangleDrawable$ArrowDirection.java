/*
 * Two directions, up or down, for an arrow.
 */
package com.mivirio.iknow.view;

public enum TriangleDrawable$ArrowDirection {
    UP_ARROW,
    DOWN_ARROW;

    TriangleDrawable$ArrowDirection() {
    }
}
