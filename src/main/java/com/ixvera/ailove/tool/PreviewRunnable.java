/*
 * Runs on the main thread for ImageSetListener. It shows the chosen option's image in the preview
 * view and stores that image's URL as the fragment's preview URL.
 */
package com.ixvera.ailove.tool;

import android.net.Uri;

/**
 * 在主线程设置预览图
 */
class PreviewRunnable implements Runnable {
    final ImageSetListener listener;
    @Override
    public void run() {
        this.listener.fragment.getPreviewView(listener.fragment).setImageURI(Uri.parse(this.listener.chose.img));
        this.listener.fragment.setPreviewUrl(this.listener.fragment, this.listener.chose.img);
    }
    
    PreviewRunnable(ImageSetListener listener) {
        this.listener = listener;
    }
}
