/*
 * A mutable pair of ints, both starting at zero.
 */
package com.mivirio.iknow.common;

public final class IntPair {

    public int first;
    public int second;

    public IntPair() {
        this.first = 0;
        this.second = 0;
    }

}
