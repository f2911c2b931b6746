/*
 * Wraps a playback speed as a value object with five shared presets, each of which maps to a text
 * label. Equality and hashing use the float value, so getLabel finds the label for any instance
 * equal to a preset, not only the preset objects themselves.
 */
package com.mivirio.iknow.media;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

public final class PlaybackRate
{
    public final float rate;

    public PlaybackRate(float rate)
    {
        this.rate = rate;
    }

    /**
     * Rebuilds a map on each call by pairing the preset list with RATE_LABELS index by index, so
     * new PlaybackRate(0.75f) returns "slow". A rate not among the presets, such as 1.25f, returns
     * an empty string.
     */
    public String getLabel()
    {
        String label = (String) MapsKt.toMap(
                CollectionsKt.zip(
                    CollectionsKt.listOf(new PlaybackRate[]{RATE_2X, RATE_1_5X, RATE_1X, RATE_0_75X, RATE_0_5X}),
                    RATE_LABELS)).get(this);
        if (label == null) {
            label = "";
        }
        return label;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (!(o instanceof PlaybackRate)) return false;
        PlaybackRate that = (PlaybackRate) o;
        return Float.compare(that.rate, rate) == 0;
    }

    @Override
    public int hashCode()
    {
        return Float.hashCode(rate);
    }

    @Override
    public String toString()
    {
        return "PlaybackRate(rate=" + rate + ')';
    }

    public static final PlaybackRate RATE_2X = new PlaybackRate(2f);
    public static final PlaybackRate RATE_1_5X = new PlaybackRate(1.5f);
    public static final PlaybackRate RATE_1X = new PlaybackRate(1f);
    public static final PlaybackRate RATE_0_75X = new PlaybackRate(0.75f);
    public static final PlaybackRate RATE_0_5X = new PlaybackRate(0.5f);

    // Labels in the same order as the rates above
    public static final List RATE_LABELS = CollectionsKt.listOf(new String[]{"faster", "fast", "normal", "slow", "half"});
}
