/*
 * Single callback that puts a string into a given TextView.
 */
package com.mivirio.iknow.view.screen;

import android.widget.TextView;

public interface TextBinder {
    void setText2(TextView view, String str);
}
