/*
 * Callback the host implements to learn, with the current activity and the file path, that a video
 * export succeeded.
 */
package com.ixvera.flowimage.api;

import android.app.Activity;

public interface ICommonSrv {

    /**
     * 导出视频成功
     */
    void exportVideoSuccess(Activity activity, String filePath);
}
