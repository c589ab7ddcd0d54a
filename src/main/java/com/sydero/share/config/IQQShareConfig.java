package com.sydero.share.config;

public interface IQQShareConfig {
    String qqAppId();

    /**
     * Image of a link share that names none.
     */
    String qqDefaultImgUrl();

    String qqDefaultAppName();
}
