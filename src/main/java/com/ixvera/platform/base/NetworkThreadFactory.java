/*
 * Creates plain threads all named "yyloginlite-network", inheriting daemon status and priority
 * from the creating thread.
 */
package com.ixvera.platform.base;

import java.util.concurrent.ThreadFactory;

class NetworkThreadFactory implements ThreadFactory {

    @Override
    public Thread newThread(Runnable r) {
        Thread t = new Thread(r);
        t.setName("yyloginlite-network");
        return t;
    }
}
