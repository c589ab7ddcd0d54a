package com.ixvera.ailove;

import stubserver.StubServer;

/**
 * The Application of every Robolectric run (robolectric.properties): the app's own, with the
 * stand-in server of its backends started first, so that no test or run reaches a real host
 * whichever test runs first or alone.
 */
public class StubServerApplication extends BiApplication {

    @Override
    public void onCreate() {
        try {
            StubServer.start();
        } catch (Exception e) {
            throw new IllegalStateException("the stand-in server does not start", e);
        }
        super.onCreate();
    }
}
