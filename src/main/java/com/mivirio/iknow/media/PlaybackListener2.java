/*
 * Declares callbacks for playback lifecycle events, errors and playing-state changes with a
 * position.
 */
package com.mivirio.iknow.media;

public interface PlaybackListener2
{
    void onEnded();

    void onError(Exception e);

    void onStopped();

    void onStarted();

    void onPaused();

    void onPrepared();

    void onPlayingChanged(boolean playing, long positionNanos);
}
