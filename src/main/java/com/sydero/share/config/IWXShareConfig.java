package com.sydero.share.config;

public interface IWXShareConfig {
    String wxAppId();

    /**
     * Thumb of a link share that has no picture of its own.
     */
    int wxDefaultThumbDrawableId();
}
