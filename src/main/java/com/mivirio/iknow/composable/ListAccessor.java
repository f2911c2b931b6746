/*
 * Computes a value from a list each time it is invoked, and kind chooses the computation: 0 gives
 * the list size as an Integer, while 1 and any other kind pass the list to SerializersCacheKt.c
 * and SerializersCacheKt.f respectively.
 */
package com.mivirio.iknow.composable;

import java.util.List;

import kotlinx.serialization.SerializersCacheKt;

public final class ListAccessor implements kotlin.jvm.functions.Function0 {

    public final int kind;

    public final List list;

    public ListAccessor(List list, int i) {
        this.kind = i;
        this.list = list;
    }

    @Override // Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // The size is read on each call, not at construction, so it follows later changes
                // to the list.
                return Integer.valueOf(this.list.size());
            case 1:
                return SerializersCacheKt.c(this.list);
            default:
                return SerializersCacheKt.f(this.list);
        }
    }
}
