/*
 * An empty final class with no fields or methods.
 */
package com.mivirio.iknow.manager;

public final class ManagerUtils
{
}
