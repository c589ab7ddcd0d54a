package com.vi.baseapi.service.objectbox;

import io.objectbox.BoxStore;

/**
 * Receives the new BoxStore together with its directory.
 */
public interface ObjectBoxChangeListener {

    /**
     * call when obb changed,it's always the new one
     */
    void onNewBoxStore(BoxStore boxStore, String dir);

}
