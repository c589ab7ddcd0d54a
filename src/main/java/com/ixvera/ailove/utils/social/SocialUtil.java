/*
 * Enum singleton that starts moment posts. It checks for a network, builds a MomentPostTask bound
 * to a handler fetched once, submits it to TaskExecutor and returns the task so callers can keep
 * or compare it. The CODE_ constants are the result codes that MomentPostTask reports through
 * momentPost.
 */
package com.ixvera.ailove.utils.social;

import android.os.Handler;

import com.ixtebex.lang.utils.NetUtils;
import com.ixtebex.lang.utils.TaskExecutor;
import com.ixvera.ailove.BiApplication;
import com.ixvera.ailove.xfixed.discovery.bean.PostSelectedResourceBean;

import java.util.ArrayList;

public enum SocialUtil {

    instance;
    /**
     * Only the success code is positive; each failure stage has its own negative value.
     */
    public static final int CODE_POST_SUCCESS = 1;
    public static final int CODE_NET_NULL = -1;
    public static final int CODE_UPLOAD_FAILED = -2;
    public static final int CODE_POST_FAILED = -3;

    /**
     * Fetched from BiApplication once, when the enum constant initializes, and passed to every
     * task as its callback handler.
     */
    private Handler mHandler;
    SocialUtil() {
        mHandler = BiApplication.getMainHandler();
    }

    /**
     * 发布动态
     *
     * @param content             文本内容
     * @param selectedResources 待发布的资源
     */
    public ResourceUploadThread postMaterialMoment(int postType, String requestTag, String content, ArrayList<PostSelectedResourceBean> selectedResources, int mediaType, String bid, int sourceType, MomentPostTask.OnMomentPostListener listener) {
        // With no network, the listener is called at once on the caller's thread with a null task
        // and null maps, no task is submitted, and null is returned.
        if (NetUtils.getNetType() == NetUtils.NetType.NULL) {
            if (listener != null) {
                listener.momentPost(false, null, CODE_NET_NULL, "当前无网络", null, null);
            }
            return null;
        }
        String postBaseUrl = "https://test-api.app.example/unsupport.php?action=domake&bid=";
        // bid is appended as given, without encoding; a null bid appends the text "null".
        postBaseUrl += bid;

        MomentPostTask task = MomentPostTask.createWithUrl(mHandler, postType, requestTag, content, selectedResources, mediaType, postBaseUrl, sourceType, listener);
        TaskExecutor.submitTask(task);
        return task;
    }

    /**
     * Same flow as postMaterialMoment, except the task is built by create(), so mediaType is 0 and
     * url is null.
     */
    public ResourceUploadThread postMoment(int postType, String requestTag, String content, ArrayList<PostSelectedResourceBean> selectedResources, int sourceType, MomentPostTask.OnMomentPostListener listener) {
        if (NetUtils.getNetType() == NetUtils.NetType.NULL) {
            if (listener != null) {
                listener.momentPost(false, null, CODE_NET_NULL, "当前无网络", null, null);
            }
            return null;
        }

        MomentPostTask task = MomentPostTask.create(mHandler, postType, requestTag, content, selectedResources, sourceType, listener);
        TaskExecutor.submitTask(task);
        return task;
    }
}
