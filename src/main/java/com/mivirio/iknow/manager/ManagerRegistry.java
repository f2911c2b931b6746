package com.mivirio.iknow.manager;

import java.util.List;

import kotlin.collections.w_2;

public abstract class ManagerRegistry
{
    public static boolean enabled;

    /**
     * Created once at class load, holding a single new RegisteredManager.
     */
    public static final List MANAGERS = w_2.o(new RegisteredManager());
}
