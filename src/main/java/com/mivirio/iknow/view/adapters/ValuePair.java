/*
 * Pairs an int index with an arbitrary value. Both are fixed at construction.
 */
package com.mivirio.iknow.view.adapters;

public final class ValuePair {
    public final int index;
    public final Object value;

    public ValuePair(int n, Object object) {
        this.index = n;
        this.value = object;
    }
}
