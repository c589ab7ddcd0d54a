/*
 * Uploads up to three local images, then submits a save request with the resulting picture URLs
 * and the material list as JSON once every started upload has completed. run() starts the uploads
 * and counts them in uploadingNum. onLoadingComplete records each URL and decrements the count,
 * and when it reaches zero submitMaterial sends the request. Outcomes are posted as ResultEvent on
 * the default EventBus: the server code and message on a response, or -10 with the error text on a
 * failed upload.
 */
package com.ixvera.ailove.tool;

import android.text.TextUtils;

import com.vi.network.util.CachePolicy;
import com.google.gson.Gson;
import com.dralavo.commonutil.fileloader.FileLoader;
import com.dralavo.commonutil.fileloader.IDownloadListener;
import com.dralavo.commonutil.util.LogUtil;
import com.ixvera.ailove.model.UserModel;
import com.ixvera.ailove.net.ProtoCallback2;
import com.ixvera.ailove.net.ProtoResponse;
import com.ixvera.ailove.net.RequestFactory;
import com.ixvera.ailove.proto.SaveCustomMaterialReq;
import com.ixvera.ailove.tool.bean.CustomMaterialInfo;
import com.ixvera.ailove.utils.CommonUtils;
import com.ixvera.ailove.utils.UploadResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;

import event2.ResultEvent;
import org.greenrobot.eventbus.EventBus;

public class UploadMaterialRunnable implements Runnable, IDownloadListener {

    private String localPath1;
    private String localPath2;
    private String localPath3;
    private String url1;
    private String url2;
    private String url3;
    /**
     * Uploads started but not yet completed; submitMaterial runs only when this drops to zero or
     * below.
     */
    private volatile int uploadingNum = 0;
    private ArrayList<CustomMaterialInfo> materials;
    private boolean publicFlag;

    public UploadMaterialRunnable(String localPath1, String localPath2, String localPath3, ArrayList<CustomMaterialInfo> materials, boolean publicFlag) {
        this.localPath1 = localPath1;
        this.localPath2 = localPath2;
        this.localPath3 = localPath3;
        this.materials = materials;
        this.publicFlag = publicFlag;
        LogUtil.info(localPath1 + "; "
                + localPath2 + "; "
                + localPath3);
    }

    @Override
    public void run() {
        // Null or empty paths are skipped, so with no paths nothing is uploaded and nothing is
        // submitted.
        String uploadUrl = UploadResourceUtil.getPictureUploadUrl();
        HashMap<String, String> uploadHeaders = UploadResourceUtil.getUploadHeaders();
        if (!TextUtils.isEmpty(localPath1)) {
            uploadingNum++;
            FileLoader.INSTANCE.uploadFile(localPath1, uploadUrl, uploadHeaders, true, this);
        }
        if (!TextUtils.isEmpty(localPath2)) {
            uploadingNum++;
            FileLoader.INSTANCE.uploadFile(localPath2, uploadUrl, uploadHeaders, true, this);
        }
        if (!TextUtils.isEmpty(localPath3)) {
            uploadingNum++;
            FileLoader.INSTANCE.uploadFile(localPath3, uploadUrl, uploadHeaders, true, this);
        }
    }

    @Override
    public void onLoadingStarted(String uri) {
    }

    private void submitMaterial() {
        Gson gson = new Gson();
        String userUid = null;
        // The uid is sent only when positive; otherwise the request carries null.
        if (UserModel.getUserUid() > 0) {
            userUid = UserModel.getUserUid() + "";
        }
        // URLs for skipped paths stay null in the request.
        SaveCustomMaterialReq req = new SaveCustomMaterialReq(url1, url2, url3, gson.toJson(materials), userUid, publicFlag);
        RequestFactory.createTagged(hashCode(), req).execute(CachePolicy.ONLY_NET, new ProtoCallback2() {
            @Override
            public void onResponse(ProtoResponse wupResponse) {
                if (wupResponse != null) {
                    EventBus.getDefault().post(new ResultEvent(wupResponse.code, wupResponse.message));
                    LogUtil.info("CustomMaterialUploadRunnable ProSaveCustomMaterial code:" + wupResponse.code + " msg:" + wupResponse.message);
                }
            }
        });
    }

    @Override
    public void onLoadingComplete(String localUrl, String remoteUrl) {
        // The null check on each URL lets identical paths fill separate slots. If path1 and path2
        // are the same file, the first completion fills url1 and the second, failing the url1
        // check, fills url2. A completion that matches no unfilled slot changes nothing but still
        // re-checks the count.
        if (url1 == null && localUrl.equals(localPath1)) {
            uploadingNum--;
            url1 = CommonUtils.buildPicUrl(remoteUrl);
        } else if (url3 == null && localUrl.equals(localPath3)) {
            uploadingNum--;
            url3 = CommonUtils.buildPicUrl(remoteUrl);
        } else if (url2 == null && localUrl.equals(localPath2)) {
            uploadingNum--;
            url2 = CommonUtils.buildPicUrl(remoteUrl);
        }
        // With two uploads, the first completion leaves 1 and the second leaves 0, which triggers
        // the submit.
        if (uploadingNum <= 0) {
            //上传成功
            LogUtil.info("CustomMaterialUploadRunnable onLoadingComplete 成功");
            submitMaterial();
        }
    }

    /**
     * Leaves uploadingNum unchanged and only reports the failure.
     */
    @Override
    public void onLoadingFailed(String localPath, String desc) {
        LogUtil.error("CustomMaterialUploadRunnable onLoadingFailed 失败" + desc);
        EventBus.getDefault().post(new ResultEvent(-10, "上传图片失败:" + desc));
    }

    @Override
    public void onLoadingProgressUpdate(String uri, int progress) {
    }

}
