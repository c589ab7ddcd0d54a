/*
 * Uploads a moment's selected resources through the ResourceUploadThread base, then publishes the
 * moment with the PostMoment proto call. It reports per-item progress, upload completion and the
 * final result to an OnMomentPostListener. The base drives the flow by calling onItemProgress for
 * each item and then onUploadFinished, which on success collects content items and calls
 * publishMomentDefault. The response decides the result code, and on success the task posts a
 * FinishEvent and reports an analytics event. Every callback is posted to callbackHandler when one
 * is set and otherwise runs on the current thread. The base's startTime serves as the task id and
 * as the identity used by equals.
 */
package com.ixvera.ailove.utils.social;

import android.os.Handler;
import android.text.TextUtils;

import com.duowan.bi.wup.ZB.ContentItem;
import com.duowan.bi.wup.ZB.PostMomentRsp;
import com.ixtebex.lang.wup.ProtoCallback;
import com.ixtebex.lang.wup.WupResponse;
import com.ixvera.ailove.proto.wup.PostMoment;
import com.ixvera.ailove.utils.EventReporter;
import com.ixvera.ailove.xfixed.discovery.bean.PostSelectedResourceBean;

import java.util.ArrayList;
import java.util.Hashtable;

import org.greenrobot.eventbus.EventBus;

import event2.FinishEvent;

public class MomentPostTask extends ResourceUploadThread {

    // 发布过程写在线程中（主线程回调）
    public interface OnMomentPostListener {
        /**
         * taskId is the base class's startTime, the same value for every callback of one task.
         */
        void resUploadProg(long taskId, String resPath, int progress);
        void uploadComplete(long taskId, boolean success);
        /**
         * task, contentItemMaps and postResItemMaps are null when SocialUtil rejects the post for
         * lack of network, with code CODE_NET_NULL.
         */
        void momentPost(boolean success, MomentPostTask task, int code, String msg, Hashtable<String, ContentItem> contentItemMaps, Hashtable<String, PostSelectedResourceBean> postResItemMaps);
    }

    /**
     * Passed to publishMomentDefault and carried in the FinishEvent.
     */
    private int postType;
    /**
     * Used only as the content of the MomentPostSuccessEvent analytics report.
     */
    private String requestTag;
    private OnMomentPostListener listener;
    private int mediaType;
    /**
     * Stays null with mediaType 0 when the task comes from create() rather than createWithUrl().
     */
    private String url;
    private int sourceType;

    private void notifyPostResult(final boolean success, final int code, final String message, final Hashtable<String, ContentItem> contentItems, final Hashtable<String, PostSelectedResourceBean> resourceItems) {
        // Copied into a final local so the posted Runnable can capture it.
        final OnMomentPostListener listener = this.listener;
        if (listener != null) {
            Handler handler = this.callbackHandler;
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.momentPost(success, MomentPostTask.this, code, message, contentItems, resourceItems);
                    }
                });
            } else {
                listener.momentPost(success, this, code, message, contentItems, resourceItems);
            }
        }
    }

    private void notifyUploadProgress(final String itemKey, final int progress) {
        final OnMomentPostListener listener = this.listener;
        if (listener != null) {
            Handler handler = this.callbackHandler;
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // startTime is read when the Runnable runs on the handler's thread, not
                        // when it is posted.
                        listener.resUploadProg(startTime, itemKey, progress);
                    }
                });
            } else {
                listener.resUploadProg(this.startTime, itemKey, progress);
            }
        }
    }

    @Override
    protected void onUploadFinished(final boolean success, final Hashtable<String, ContentItem> contentItems, final Hashtable<String, PostSelectedResourceBean> resourceItems) {
        if (success) {
            final OnMomentPostListener listener = this.listener;
            if (listener != null) {
                Handler handler = this.callbackHandler;
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.uploadComplete(startTime, success);
                        }
                    });
                } else {
                    listener.uploadComplete(this.startTime, success);
                }
            }

            // tag is the text content handed to the base constructor; SocialUtil passes the moment
            // text here.
            ArrayList<ContentItem> contents = collectContentItems(contentItems);
            // A post with no text and no uploaded content fails locally with CODE_POST_FAILED and
            // never reaches the server. The listener has already received uploadComplete(true), so
            // it sees that first and then momentPost(false).
            if (TextUtils.isEmpty(tag)
                    && contents.size() == 0) {
                notifyPostResult(false, SocialUtil.CODE_POST_FAILED, "动态发布失败", contentItems, resourceItems);
                return;
            }

            PostMoment.publishMomentDefault(this.postType, tag, contents, mediaType, url, new ProtoCallback() {
                @Override
                public void onResponse(WupResponse wupResponse) {
                    int resultCode = wupResponse.getResultCode(PostMoment.class);
                    PostMomentRsp rsp = wupResponse.getResult(PostMoment.class);
                    // Success needs a non-negative result code and a decoded response: for
                    // example, code 0 with an rsp succeeds, while code -1 or a null rsp fails.
                    if (resultCode > -1
                            && rsp != null) {
                        notifyPostResult(true, SocialUtil.CODE_POST_SUCCESS, "", contentItems, resourceItems);

                        // Listeners on the default EventBus receive the created moment along with
                        // postType and sourceType.
                        EventBus.getDefault().post(new FinishEvent(rsp.tMoment, postType, sourceType));

                        EventReporter.reportEventWithContentDefault("MomentPostSuccessEvent", requestTag);
                    } else {
                        // The server's sMsg replaces the default failure text only when rsp exists
                        // and sMsg is non-empty.
                        String rspMsg = "动态发布失败";
                        if (rsp != null && !TextUtils.isEmpty(rsp.sMsg)) {
                            rspMsg = rsp.sMsg;
                        }
                        notifyPostResult(false, SocialUtil.CODE_POST_FAILED, rspMsg, contentItems, resourceItems);
                    }
                }
            });
        } else {
            // In this branch uploadComplete is not called; the listener gets only momentPost with
            // CODE_UPLOAD_FAILED (-2).
            notifyPostResult(false, SocialUtil.CODE_UPLOAD_FAILED, "上传失败", contentItems, resourceItems);
        }
    }

    /**
     * Two tasks count as equal when their startTime matches, whatever their content.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof MomentPostTask
                && ((MomentPostTask) obj).startTime == startTime;
    }

    @Override
    protected void onItemProgress(String itemKey, int progress) {
        notifyUploadProgress(itemKey, progress);
    }

    private MomentPostTask(Handler callbackHandler, int postType, String requestTag,
                           String tag, ArrayList<PostSelectedResourceBean> materials,
                           int sourceType, OnMomentPostListener listener) {
        // Delegates with mediaType 0 and a null url, the values used for posts without a media
        // URL.
        this(callbackHandler, postType, requestTag, tag, materials, 0, null, sourceType, listener);
    }

    private MomentPostTask(Handler callbackHandler, int postType, String requestTag,
                           String tag, ArrayList<PostSelectedResourceBean> materials,
                           int mediaType, String url, int sourceType, OnMomentPostListener listener) {
        super(callbackHandler, tag, materials);
        this.postType = postType;
        this.requestTag = requestTag;
        this.listener = listener;
        this.mediaType = mediaType;
        this.url = url;
        this.sourceType = sourceType;
    }

    /**
     * Constructors are private, so these two factories are the only way to build a task.
     */
    public static MomentPostTask createWithUrl(Handler callbackHandler, int postType, String requestTag,
                                               String tag, ArrayList<PostSelectedResourceBean> materials,
                                               int mediaType, String url, int sourceType, OnMomentPostListener listener) {
        return new MomentPostTask(callbackHandler, postType, requestTag, tag,
                materials, mediaType, url, sourceType, listener);
    }

    public static MomentPostTask create(Handler callbackHandler, int postType, String requestTag,
                                        String tag, ArrayList<PostSelectedResourceBean> materials,
                                        int sourceType, OnMomentPostListener listener) {
        return new MomentPostTask(callbackHandler, postType, requestTag, tag,
                materials, sourceType, listener);
    }
}
