/*
 * Stand-in for the phone maker's framework class com.oppo.media.MediaPlayer, which can't be had here:
 * the maker's media player. The code only calls what android.media.MediaPlayer has, so it is that.
 */
package com.oppo.media;

public class MediaPlayer extends android.media.MediaPlayer {

    public MediaPlayer() {
        super();
    }
}
