package com.alrabex.mediaprocess;

/** Stand-in for the media SDK's base of the player filters: the music they mix in. */
public abstract class MediaFilter {
    public abstract String getMusicPath();
}
