package com.ixvera.ailove;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

import stubserver.StubServer;

/**
 * The Application of every Robolectric run (robolectric.properties): the app's own, with the
 * stand-in server of its backends started first, so that no test or run reaches a real host
 * whichever test runs first or alone. A first native buffer call on the main thread sets up the
 * native graphics runtime's JNI class references before the app's background threads reach them
 * (from there, in the native graphics mode, they abort the JVM: "Class not found: java/nio/...").
 */
public class StubServerApplication extends BiApplication {

    @Override
    public void onCreate() {
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
        try {
            StubServer.start();
        } catch (Exception e) {
            throw new IllegalStateException("the stand-in server does not start", e);
        }
        super.onCreate();
    }
}
