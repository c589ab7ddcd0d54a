/*
 * Runs the task while holding the done flag's monitor, then wakes any waiters and sets the flag.
 */
package com.alrabex.adapteriath;

import java.util.concurrent.atomic.AtomicBoolean;

class SynchronizedRunnable implements Runnable {

    AtomicBoolean done;
    Runnable task;

    @Override
    public void run() {
        synchronized (done) {
            task.run();
            done.notifyAll();
            done.set(true);
        }
    }

}
