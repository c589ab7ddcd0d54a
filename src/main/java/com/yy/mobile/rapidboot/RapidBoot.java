package com.yy.mobile.rapidboot;

import com.yy.mobile.util.Ticker;

/**
 * Start-up timing shared by the screens that measure how fast they open.
 */
public class RapidBoot {
    public static final Ticker sTicker = new Ticker("RapidBoot");
}
