/*
 * Each run call starts a new thread for task and returns at once without waiting for it.
 */
package com.ixvera.platform.base;

class ThreadStarter implements Runnable {

    Runnable task;

    @Override
    public void run() {
        new Thread(task).start();
    }
}
