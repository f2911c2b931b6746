/*
 * Lists what a screen must offer for media playback: reading and replacing its current
 * PlaybackRate player, and playing a ContentRetrievable either with an int argument or with a
 * given player.
 */
package com.mivirio.iknow.view.screen;

import com.mivirio.iknow.media.ImageLoader;
import com.mivirio.iknow.media.PlaybackRate;
import com.mivirio.iknow.model.ext.ContentRetrievable;

public interface MediaPlaybackHost {
    PlaybackRate getPlayer();

    void playContent(ContentRetrievable contentRetrievable, int i, ImageLoader imageLoader);

    void playContentWith(ContentRetrievable contentRetrievable, PlaybackRate playbackRate, ImageLoader imageLoader);

    void setPlayer(PlaybackRate playbackRate);
}
