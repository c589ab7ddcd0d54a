/*
 * Declares only a callback for reporting a saved thumbnail path or an error.
 */
package com.ixvera.ailove.utils.task;

public class SaveVideoThumbnailTask {
    public interface SaveThumbnailCallback{
        void onSuccess(String path);
        void onError();
    }
}
