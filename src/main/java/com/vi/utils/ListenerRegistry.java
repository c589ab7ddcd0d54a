/*
 * Registry that holds listeners weakly and calls onChanged on each one, passing itself, when
 * notified.
 */
package com.vi.utils;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class ListenerRegistry {
    public static abstract class Listener {
        protected void onChanged(ListenerRegistry registry) {
        }
    }

    private Set<Listener> listeners;

    public ListenerRegistry() {
        // Backed by a WeakHashMap, so a listener drops out once nothing else references it.
        listeners = Collections.newSetFromMap(new WeakHashMap<Listener, Boolean>());
    }

    public void notifyListeners() {
        synchronized (this) {
            for(Listener l:listeners){
                l.onChanged(this);
            }
        }
    }
}
