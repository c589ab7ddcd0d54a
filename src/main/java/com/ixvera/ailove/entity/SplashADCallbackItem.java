/*
 * Plain holder of six int fields named after splash ad callback events.
 */
package com.ixvera.ailove.entity;

public class SplashADCallbackItem {
    public int onADDismissed;
    public int onNoAD;
    public int onADPresent;
    public int onADClicked;
    public int onADExposure;
    public int fetchSplashAD;

}
