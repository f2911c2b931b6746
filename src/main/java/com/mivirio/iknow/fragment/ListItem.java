/*
 * Base for list rows, whose type is fixed at construction, such as 100 for EmailTypeHeader.
 */
package com.mivirio.iknow.fragment;

public abstract class ListItem {

    public final int type;

    public ListItem(int i) {
        this.type = i;
    }
}
