/*
 * Abstract extension of the platform Activity that adds no members of its own.
 */
package com.mivirio.iknow.activity;

import android.app.Activity;

public abstract class SimpleActivity extends Activity {
}
