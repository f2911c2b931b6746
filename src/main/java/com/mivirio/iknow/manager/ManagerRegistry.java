package com.mivirio.iknow.manager;

import java.util.List;

import java.util.Collections;

public abstract class ManagerRegistry
{
    public static boolean enabled;

    /**
     * Created once at class load, holding a single new ManagerUtils.
     */
    public static final List MANAGERS = Collections.singletonList(new ManagerUtils());
}
