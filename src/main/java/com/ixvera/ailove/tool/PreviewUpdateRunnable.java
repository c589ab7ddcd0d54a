/*
 * Runs on the main thread to show the chosen image in the fragment's preview and store it as the
 * URL that a preview tap opens.
 */
package com.ixvera.ailove.tool;

import android.net.Uri;

class PreviewUpdateRunnable implements Runnable {
    @Override
    public void run() {
        listener.fragment.getPreviewView().setImageURI(Uri.parse(listener.chose.img));
        listener.fragment.setPreviewUrl(listener.chose.img);
    }
    final PreviewImageListener listener;

    PreviewUpdateRunnable(PreviewImageListener listener) {
        this.listener = listener;
    }
}
