package com.ixvera.ailove.utils;

import android.text.TextUtils;

import com.ixvera.ailove.model.UserModel;

import java.util.HashMap;

/**
 * Where pictures and videos are uploaded, and the headers that tell the upload server who sends
 * them (app version, device and, when logged in, the user and their token).
 */
public class UploadResourceUtil {

    static final String UPLOAD_URL = "http://upload.service.example/uploader_bi.php";

    /** The upload URL for a user and resource type, e.g. "...uploader_bi.php?uid=7&type=picture". */
    public static String getUploadUrl(long uid, ResType type) {
        return UPLOAD_URL + "?uid=" + uid + "&type=" + type.name().toLowerCase();
    }

    public static String getPictureUploadUrl() {
        return getUploadUrl(UserModel.getUserUid(), ResType.PICTURE);
    }

    public static String getVideoUploadUrl() {
        return getUploadUrl(UserModel.getUserUid(), ResType.VIDEO);
    }

    /** A URL without a query gets the user's uid as its query, so the server can file the upload. */
    public static String resolveUploadUrl(String url) {
        if (TextUtils.isEmpty(url) || url.contains("?")) {
            return url;
        }
        return url + "?uid=" + UserModel.getUserUid();
    }

    public static HashMap<String, String> getUploadHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Dw-Ua", CommonUtils.getVersionInfo());
        headers.put("Dw-Hd", CommonUtils.getHdidValue());
        if (UserModel.isLogined()) {
            headers.put("Dw-Uid", String.valueOf(UserModel.getUserUid()));
            String authorization = UserModel.getAuthorization();
            if (authorization != null) {
                headers.put("Authorization", authorization);
            }
        }
        return headers;
    }
}
