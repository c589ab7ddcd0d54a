/*
 * Final step after a preview loads: closes the dialog, shows the image, stores its path as the
 * fragment's result, deletes older temp files and opens the result screen when asked.
 */
package com.ixvera.ailove.tool;

import android.text.TextUtils;

class ShowPreviewTask implements Runnable {

    final ImageLoadListener listener;

    @Override
    public void run() {

        ImgFaceBlendFragment fragment = listener.loader.fragment;

        fragment.dismissDialog();
        fragment.getPreviewPic().setImageURI(listener.uri);

        // Must precede deleteTempFiles(false), which keeps only the file at the result path.
        fragment.setResultUrl(listener.loader.path);

        fragment.deleteTempFiles(false);

        if (listener.loader.shouldGotoResult
                && !TextUtils.isEmpty(fragment.getResultUrl())) {
            fragment.gotoResult();
        }
    }

    ShowPreviewTask(ImageLoadListener listener) {
        this.listener = listener;
    }
}
