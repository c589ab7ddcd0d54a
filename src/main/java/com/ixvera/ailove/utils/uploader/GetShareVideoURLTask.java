/*
 * Uploads a video file and then registers it for sharing, reporting a shareable video URL to a
 * callback. fetchShareVideoUrl stores the callback and runs uploadVideo in a TaskExecutor
 * background task. uploadVideo posts the file as multipart form data and, when the reply parses,
 * passes its video, minpic and pic values to submitShareInfo. submitShareInfo posts the user's
 * uid, biId, the video URL and the picture to a second endpoint, then reports that reply's
 * video_url together with the earlier minpic. Both steps make blocking HTTP calls on the
 * background thread, and the callback is invoked from that thread.
 */
package com.ixvera.ailove.utils.uploader;

import com.ixtebex.lang.utils.TaskExecutor;
import com.ixtebex.lang.wup.WupMaster;
import com.google.gson.Gson;
import com.dralavo.commonutil.util.LogUtil;
import com.ixvera.ailove.entity.VideoUploadResult;
import com.ixvera.ailove.entity.VideoUrlUploadResult;
import com.ixvera.ailove.model.UserModel;
import com.ixvera.ailove.utils.CommonUtils;
import com.ixvera.ailove.utils.UploadResourceUtil;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class GetShareVideoURLTask {
    private File videoFile;
    private String biId;

    public interface GetShareVideoURLCallback {
        void onSuccess(String videoUrl, String minPic);

        void onError();
    }

    /**
     * Set by fetchShareVideoUrl before the background work starts; both request methods
     * dereference it, so it must be set first.
     */
    private GetShareVideoURLCallback callback;

    public GetShareVideoURLTask(String biId, File file) {
        this.biId = biId;
        this.videoFile = file;
    }

    private void submitShareInfo(String videoUrl, String minPic, String pic) {
        try {
            // Left empty when no profile or profile id is loaded; otherwise it is the profile's
            // lUid, turned into text by string concatenation.
            String uid = "";
            if (UserModel.getUserProfile() != null && UserModel.getUserProfile().tId != null) {
                uid += UserModel.getUserProfile().tId.lUid;
            }
            String url = "http://videoupload.service.example/ter_upload.php";
            RequestBody formBody =
                    new MultipartBody
                            .Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("uid", uid)
                            .addFormDataPart("bi_id", biId)
                            .addFormDataPart("video", videoUrl)
                            .addFormDataPart("img", pic)
                            .build();

            Request.Builder builder = new Request.Builder();
            // The app's version string travels in the Dw-Ua header, as in the upload request.
            builder.addHeader("Dw-Ua", CommonUtils.getVersionInfo());

            Request request =
                    builder
                            .url(url)
                            .post(formBody)
                            .build();

            // execute() blocks until the reply arrives, which is why this runs inside the
            // background task.
            Response response = WupMaster.getClient().newCall(request).execute();

            // When this check fails or parsing yields null, onError is called.
            if (response.isSuccessful()) {
                String jsonStr = response.body().string();
                VideoUrlUploadResult result = new Gson().fromJson(jsonStr, VideoUrlUploadResult.class);
                if (result != null) {
                    // minPic comes from the first upload's reply, not from this one.
                    callback.onSuccess(result.video_url, minPic);
                } else {
                    callback.onError();
                }
            } else {
                // Closing the unread response releases its connection; the successful branch
                // closes it by reading the body to a string.
                response.close();
                callback.onError();
            }
        } catch (Exception ex) {
            LogUtil.log(ex.toString());
            callback.onError();
        }
    }

    /**
     * tag is attached to the request only when non-null; fetchShareVideoUrl always passes null.
     */
    private void uploadVideo(Object tag, File file) {

        try {
            // The whole file is sent as raw bytes in the form part named upload, under the file's
            // own name.
            RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
            RequestBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("upload", file.getName(), fileBody)
                    .build();

            String url = UploadResourceUtil.getVideoUploadUrl();

            Request.Builder httpRequest = new Request.Builder();

            if (tag != null) {
                httpRequest.tag(tag);
            }

            httpRequest.addHeader("Dw-Ua", CommonUtils.getVersionInfo());
            Request request = httpRequest
                    .url(url)
                    .post(requestBody)
                    .build();

            Response response = WupMaster.getClient().newCall(request).execute();
            // A failed check or null result here also reports onError.
            if (response.isSuccessful()) {
                String jsonStr = response.body().string();
                VideoUploadResult result = new Gson().fromJson(jsonStr, VideoUploadResult.class);
                if (result != null) {
                    // On success the chain continues into the second request on the same thread,
                    // so the final callback comes from submitShareInfo.
                    submitShareInfo(result.video, result.minpic, result.pic);
                } else {
                    callback.onError();
                }
            } else {
                response.close();
                callback.onError();
            }
        } catch (Exception ex) {
            // Any exception, such as an unreadable file or a network failure, is reported as
            // onError without logging.
            callback.onError();
        }
    }

    public void fetchShareVideoUrl(GetShareVideoURLCallback callback) {
        this.callback = callback;
        TaskExecutor.submitTask(new Runnable() {
            @Override
            public void run() {
                uploadVideo(null, videoFile);
            }
        });
    }
}
