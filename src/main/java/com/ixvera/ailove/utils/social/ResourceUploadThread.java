/*
 * Uploads a list of selected picture and video resources and gathers each upload's outcome. run()
 * starts one upload per resource. Pictures (mType 1) are compressed first unless already
 * compressed or not needing compression, then sent through FileLoader; videos (mType 2) go through
 * BiFileUploader. Both report back through the IDownloadListener callbacks, which match the
 * reported key to a resource via findResourceBean and post a message to messageHandler. That
 * handler records results keyed by mPath in successItems or failedItems, and calls
 * onUploadFinished once their combined size equals the resource count; subclasses override
 * onUploadFinished and onItemProgress to act on results.
 */
package com.ixvera.ailove.utils.social;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.duowan.bi.wup.ZB.ContentItem;
import com.duowan.bi.wup.ZB.VideoBase;
import com.duowan.compresser.luban.ImageCompressor;
import com.duowan.compresser.luban.OnCompressListener;
import com.google.gson.Gson;
import com.dralavo.commonutil.fileloader.FileLoader;
import com.dralavo.commonutil.fileloader.IDownloadListener;
import com.dralavo.commonutil.util.LogUtil;
import com.ixvera.ailove.model.UserModel;
import com.ixvera.ailove.utils.BiFileUploader;
import com.ixvera.ailove.utils.CommonUtils;
import com.ixvera.ailove.utils.ResType;
import com.ixvera.ailove.utils.UploadResourceUtil;
import com.ixvera.ailove.utils.UrlStringUtils;
import com.ixvera.ailove.xfixed.discovery.bean.PostSelectedResourceBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 资源上传线程
 */
public class ResourceUploadThread extends Thread implements IDownloadListener {

    /**
     * Parses the JSON reply of a video upload into VideoUploadResultBean in onLoadingComplete.
     */
    protected Gson gson;

    // 需要上传的资源列表
    protected ArrayList<PostSelectedResourceBean> resources;
    // 需要添加的list
    private Hashtable<String, ContentItem> successItems;
    /**
     * Both tables are keyed by mPath; a second result for the same path replaces the first rather
     * than adding to the count that isAllDone compares.
     */
    private Hashtable<String, PostSelectedResourceBean> failedItems;

    protected Handler callbackHandler;
    /**
     * Written by cancelAll on the caller's thread and read by run's loop and the loader callbacks,
     * so volatile makes the change visible there; once true, later completions and failures are
     * dropped.
     */
    protected volatile boolean cancelled = false;
    protected String tag;
    protected long startTime;

    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that constructs this object and all table updates happen on that one thread. A what of 0
     * means failure with the resource bean in obj; a what of 1 means success with the ContentItem
     * in obj and the resource path under "path" in the data bundle.
     */
    protected Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    PostSelectedResourceBean item = (PostSelectedResourceBean) msg.obj;
                    // A failure whose key matched no resource arrives with a null obj and is not
                    // recorded.
                    if (item != null) {
                        failedItems.put(item.mPath, item);
                    }
                    break;
                case 1:
                    ContentItem item2 = (ContentItem) msg.obj;
                    if (item2 != null) {
                        String itemPath = msg.getData().getString("path");
                        successItems.put(itemPath, item2);
                    }
                    break;
                default:
                    break;
            }
            // Checked after every message, so the final callback fires on the message that brings
            // successes plus failures up to the resource count; isAllOK is true only when none
            // failed, e.g. 3 resources with 3 successes.
            if (isAllDone()) {
                LogUtil.log("isUploadResComplete");
                //全部完成，回调
                onUploadFinished(resources.size() == successItems.size(), successItems, failedItems);
            }
        }
    };

    /**
     * Constructing requires the current thread to have a Looper, because the messageHandler
     * initializer uses the no-argument Handler constructor; startTime records construction time,
     * not when run() begins.
     */
    public ResourceUploadThread(Handler callbackHandler, String tag, ArrayList<PostSelectedResourceBean> resources) {
        this.tag = tag;
        this.resources = resources;
        this.callbackHandler = callbackHandler;
        this.startTime = System.currentTimeMillis();
        this.successItems = new Hashtable<String, ContentItem>();
        this.failedItems = new Hashtable<String, PostSelectedResourceBean>();
        this.gson = new Gson();
    }

    /**
     * Maps the key a loader callback reports back to its resource: pictures are uploaded from
     * mCompressPath and videos from mPath, so each type is compared against the field that was
     * given to the uploader. Returns the first match in list order, or null when none matches, for
     * example a picture whose mCompressPath is not yet set.
     */
    private PostSelectedResourceBean findResourceBean(String downloadUrl) {
        PostSelectedResourceBean item = null;
        for (int i = 0; i < resources.size(); i++) {
            PostSelectedResourceBean tmpItem = resources.get(i);
            if (tmpItem.mType == 1)
            {
                if (downloadUrl.equals(tmpItem.mCompressPath)) {
                    item = tmpItem;
                    break;
                }
            }
            else if (tmpItem.mType == 2)
            {
                if (tmpItem.mPath.equals(downloadUrl)) {
                    item = tmpItem;
                    break;
                }
            }
        }
        return item;
    }

    /**
     * True when successes plus failures equal the resource count, e.g. 2 successes and 1 failure
     * against 3 resources.
     */
    private boolean isAllDone() {
        LogUtil.log("success: " + successItems.size() + "; failed: " + failedItems.size() + "; total: " + resources.size());
        return successItems.size() + failedItems.size() == resources.size();
    }

    /**
     * Told by the poster once every resource is up and publishing starts.
     */
    public void onResourcesUploaded() {
        LogUtil.log("resources uploaded, publishing " + tag);
    }

    /**
     * 取消所有的资源上传
     */
    public void cancelAll() {
        // A second call returns at once. The flag is set before cancelling so that callbacks from
        // uploads that still finish return without being recorded.
        if (cancelled)
            return;

        cancelled = true;

        for (int i = 0; i < resources.size(); i++)
        {
            PostSelectedResourceBean resBean = resources.get(i);
            if (resBean.mType == 1)
            {
                // A picture still compressing has no mCompressPath and so nothing to cancel here;
                // the compressor callbacks check cancelled instead and skip the upload.
                if (!TextUtils.isEmpty(resBean.mCompressPath)) {
                    FileLoader.INSTANCE.cancel(resBean.mCompressPath);
                }
            }
            else if (resBean.mType == 2)
            {
                FileLoader.INSTANCE.cancel(resBean.mPath);
            }
        }
    }

    /**
     * A picture needs a non-empty sPicUrl and a video needs a tVideo with a non-empty sVideoUrl;
     * any other content type counts as invalid.
     */
    protected boolean hasValidContent(ContentItem item) {
        boolean isPicValid = item.iContentType == 1 && !TextUtils.isEmpty(item.sPicUrl);
        boolean isVideoValid = item.iContentType == 2 && item.tVideo != null && !TextUtils.isEmpty(item.tVideo.sVideoUrl);
        return isPicValid || isVideoValid;
    }

    /**
     * Returns successful items in the original resource order rather than the table's order,
     * looking each one up by mPath and dropping items without a usable URL.
     */
    protected ArrayList<ContentItem> collectContentItems(Hashtable<String, ContentItem> successItems) {
        ArrayList<ContentItem> items = new ArrayList<ContentItem>();
        if (resources != null) {
            for (int i = 0; i < resources.size(); i++) {
                PostSelectedResourceBean resBean = resources.get(i);
                ContentItem cntItem = successItems.get(resBean.mPath);
                if (hasValidContent(cntItem)) {
                    items.add(cntItem);
                }
            }
        }
        return items;
    }

    @Override
    public void onLoadingStarted(String s) {

    }

    @Override
    public void onLoadingProgressUpdate(String downloadUrl, int progress) {
        // Progress is reported under the resource's mPath, the same key the result tables use,
        // even for pictures uploaded from a compressed copy.
        PostSelectedResourceBean item = findResourceBean(downloadUrl);
        if (item != null)
        {
            onItemProgress(item.mPath, progress);
        }
    }

    @Override
    public void onLoadingComplete(String s, String s1) {
        if (cancelled)
            return;

        LogUtil.log(s1);
        String downloadUrl = s;
        PostSelectedResourceBean item = findResourceBean(downloadUrl);
        if (item == null) { //找不到资源，直接忽略
            return;
        }
        // Progress is set to 100 before the reply is checked, so it reaches 100 even when the
        // reply is then rejected as a failure.
        onItemProgress(item.mPath, 100);
        ContentItem cntItem = null;
        if (item.mType == 1)
        {
            // s1 is the server reply; for a picture it is turned into a URL by
            // CommonUtils.buildPicUrl, and an empty result is treated as a failure.
            String picUrl = CommonUtils.buildPicUrl(s1);
            if (TextUtils.isEmpty(picUrl))
            {
                // Routing the rejection through onLoadingFailed sends it down the same
                // failure-message path, so it is counted in failedItems.
                onLoadingFailed(downloadUrl, "数据上传有误");
				return;
            }
            cntItem = new ContentItem();
            cntItem.sPicUrl = picUrl;
            cntItem.iContentType = 1;
        }
        else if (item.mType == 2)
        {
            VideoBase video = null;
            if (TextUtils.isEmpty(s1))
            {
                onLoadingFailed(downloadUrl, "数据上传有误");
                return;
            }
            try {
                VideoUploadResultBean respBean = gson.fromJson(s1, VideoUploadResultBean.class);
                // 解析出video
                video = new VideoBase();
                video.sVideoUrl = respBean.video;
                video.iDuration = respBean.duration;
                video.iWidth = respBean.width;
                video.iHeight = respBean.height;
                video.sMD5 = respBean.md5;
                video.sCoverUrl = respBean.custom_cover;

                cntItem = new ContentItem();
                cntItem.iContentType = 2;
                cntItem.tVideo = video;
                // ret is checked after the item is built, so a non-zero ret discards the item and
                // counts as a failure; a parse exception likewise becomes a failure.
                if (respBean.ret != 0)
                {
                    onLoadingFailed(downloadUrl, "数据上传有误");
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                onLoadingFailed(downloadUrl, "数据上传有误");
                return;
            }
        }
        // The result is handed to messageHandler rather than stored here, so the tables are only
        // touched on the handler's thread.
        Message message = messageHandler.obtainMessage();
        message.what = 1;
        Bundle data = new Bundle();
        data.putString("path", item.mPath);
        message.setData(data);
        message.obj = cntItem;
        messageHandler.sendMessage(message);
    }

    @Override
    public void onLoadingFailed(String s, String s1) {
        if (cancelled)
            return;
        PostSelectedResourceBean item = findResourceBean(s);
            Message message = messageHandler.obtainMessage();
            message.what = 0;
            message.obj = item;
            messageHandler.sendMessage(message);
    }

    @Override
    public void run() {
        // An empty or null list finishes at once as a success with empty tables; a missing cache
        // directory finishes at once as a failure before anything is uploaded.
        if (resources != null && resources.size() > 0) {
            File saveDir = CommonUtils.getCacheFile(CommonUtils.CacheFileType.SdTemp);
            if (saveDir == null)
            {
                onUploadFinished(false, successItems, failedItems);
                return;
            }

            // Every picture, compressed or not, is posted to this one upload URL.
            String picUrl = UploadResourceUtil.getUploadUrl(UserModel.getUserUid(), ResType.PICTURE);
            UploadResourceUtil.getUploadUrl(UserModel.getUserUid(), ResType.VIDEO);
            // 启动资源加载
            for (int i = 0; i < resources.size(); i++) {
                // Cancellation stops new uploads from starting; uploads already started are left
                // to cancelAll.
                if (cancelled)
                {
                    return;
                }
                final PostSelectedResourceBean item = resources.get(i);
                // 压缩过的图片上传
                if (item.mType == 1)
                {
                    // A non-empty mCompressPath means compression already happened, so the else
                    // branch uploads it directly.
                    if (TextUtils.isEmpty(item.mCompressPath))
                    {
                        if (UrlStringUtils.isNoCompressNeeded(item.mPath))
                        {
                            // Setting mCompressPath to the original path lets findResourceBean
                            // match this upload's callbacks, since pictures are matched on
                            // mCompressPath.
                            item.mCompressPath = item.mPath;
                            FileLoader.INSTANCE.uploadFile(item.mCompressPath, picUrl, false, this);
                            continue;
                        }
                        try {
                            Thread.sleep(5);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // 压缩图片
                        ImageCompressor.with(new File(item.mPath), saveDir)
                                .launch(new OnCompressListener<File, File>() {

                                      @Override
                                      public void onStart() {

                                      }

                                      @Override
                                      public void onSuccess(File src, File dest) {
                                          if (cancelled)
                                          {
                                              return;
                                          }
                                          // The compressed file's path becomes the key that later
                                          // loader callbacks are matched on.
                                          item.mCompressPath = dest.getAbsolutePath();
                                          FileLoader.INSTANCE.uploadFile(item.mCompressPath, picUrl, false, ResourceUploadThread.this);
                                      }

                                      @Override
                                      public void onError(Throwable e) {
                                          if (cancelled)
                                          {
                                              return;
                                          }
                                          // When compression fails the original file is uploaded
                                          // instead, so a compression error alone does not fail
                                          // the resource.
                                          item.mCompressPath = item.mPath;
                                          FileLoader.INSTANCE.uploadFile(item.mCompressPath, picUrl, false, ResourceUploadThread.this);
                                      }
                                  }
                                );
                    }
                    else
                    {
                        FileLoader.INSTANCE.uploadFile(item.mCompressPath, picUrl, false, this);
                    }
                }
                else if (item.mType == 2)
                {
                    // Videos are uploaded from mPath without compression, which is the field
                    // findResourceBean matches them on.
                    BiFileUploader.INSTANCE.uploadVideoFile(item.mPath, false, this);
                }
            }
        } else {
            onUploadFinished(true, successItems, failedItems);
        }
    }

    /**
     * Hook for subclasses; run() calls it on the upload thread for the empty-list and
     * missing-directory cases, otherwise messageHandler calls it on its own thread once every
     * result is in.
     */
    protected void onUploadFinished(boolean isAllOK, Hashtable<String, ContentItem> successItems,
                                    Hashtable<String, PostSelectedResourceBean> failedItems) {

    }

    /**
     * Hook for subclasses receiving progress keyed by mPath, with 100 sent on completion; it runs
     * on whatever thread reports the progress.
     */
    protected void onItemProgress(String path, int progress) {

    }

    // 获取开始时间
    public long getStartTime() {
        return startTime;
    }
}
