package com.ixvera.ailove.tool.wxvideothief;

import android.os.FileObserver;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Watches a folder and every folder below it, including the folders made while it watches; a
 * folder that is deleted or moved away is no longer watched. One instance serves every caller.
 */
public class DynamicRecursiveFileObserver {
    private static final int MASK = FileObserver.CREATE | FileObserver.MOVED_TO
            | FileObserver.DELETE_SELF | FileObserver.MOVE_SELF;
    private static DynamicRecursiveFileObserver instance;

    private final Map<String, FileObserver> observers = new HashMap<>();
    private String rootPath;

    public static synchronized DynamicRecursiveFileObserver getInstance() {
        if (instance == null) {
            instance = new DynamicRecursiveFileObserver();
        }
        return instance;
    }

    public synchronized void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    /** Starts again from the root path; a missing root watches nothing. */
    public synchronized void startWatching() {
        stopWatching();
        if (rootPath != null) {
            watchTree(new File(rootPath));
        }
    }

    public synchronized void stopWatching() {
        for (FileObserver observer : observers.values()) {
            observer.stopWatching();
        }
        observers.clear();
    }

    private void watchTree(File dir) {
        if (!dir.isDirectory() || observers.containsKey(dir.getAbsolutePath())) {
            return;
        }
        watch(dir.getAbsolutePath());
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                watchTree(child);
            }
        }
    }

    private void watch(final String path) {
        FileObserver observer = new FileObserver(path, MASK) {
            @Override
            public void onEvent(int event, String name) {
                synchronized (DynamicRecursiveFileObserver.this) {
                    if ((event & (FileObserver.CREATE | FileObserver.MOVED_TO)) != 0 && name != null) {
                        watchTree(new File(path, name));
                    } else if ((event & (FileObserver.DELETE_SELF | FileObserver.MOVE_SELF)) != 0) {
                        FileObserver gone = observers.remove(path);
                        if (gone != null) {
                            gone.stopWatching();
                        }
                    }
                }
            }
        };
        observers.put(path, observer);
        observer.startWatching();
    }
}
