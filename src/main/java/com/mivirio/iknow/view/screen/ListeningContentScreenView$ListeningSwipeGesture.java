/*
 * Holds a single int swipe direction, set at construction.
 */
package com.mivirio.iknow.view.screen;

public final class ListeningContentScreenView$ListeningSwipeGesture {
    public final int direction;

    public ListeningContentScreenView$ListeningSwipeGesture(int n) {
        this.direction = n;
    }
}
