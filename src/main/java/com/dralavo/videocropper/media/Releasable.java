/*
 * Anything that gives up its hold on a resource through release().
 */
package com.dralavo.videocropper.media;

public interface Releasable {
    void release();
}
