/*
 * Hands one local image or video file to the TikTok open SDK for sharing with a hashtag. Both
 * methods build a Share.Request around a TikTokMediaContent that wraps the media object. Each
 * signs the path list into the request state with SignUtil and returns whatever the SDK's share
 * call returns. A null context, or a null or empty path, returns false without touching the SDK.
 */
package com.ixvera.ailove.share;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.open.aweme.TikTokOpenApiFactory;
import com.bytedance.sdk.open.aweme.api.TiktokOpenApi;
import com.bytedance.sdk.open.aweme.base.TikTokImageObject;
import com.bytedance.sdk.open.aweme.base.TikTokMediaContent;
import com.bytedance.sdk.open.aweme.base.TikTokVideoObject;
import com.bytedance.sdk.open.aweme.share.Share;
import com.dralavo.commonutil.util.SignUtil;

import java.util.ArrayList;

public class TikTokShareHelper {

    /**
     * 分享图片到TIK TOK
     *
     * @param content 本地图片路径
     */
    public static boolean shareImageToTikTok(Context context, String content,String hashTag) {
        if (context != null && !TextUtils.isEmpty(content)) {
            //new一个api
            TiktokOpenApi tiktokOpenApi = TikTokOpenApiFactory.create(context, 1);
            //new 一个request
            Share.Request request = new Share.Request();
            TikTokImageObject imageObject = new TikTokImageObject();
            // The SDK takes a list of paths, but only the one given path is put in it.
            ArrayList<String> localImagePaths = new ArrayList<>();
            localImagePaths.add(content);
            //本地图片的绝对路径(sd////xx.jpg)
            imageObject.mImagePaths = localImagePaths;
            TikTokMediaContent mediaContent = new TikTokMediaContent();
            mediaContent.mMediaObject = imageObject;
            request.mHashTag = hashTag;
            request.mMediaContent = mediaContent;
            // The state is the signature of the list's string form. For example, a path p is
            // signed as the string "[p]".
            request.mState = SignUtil.sign(localImagePaths.toString());
            // 发起分享
            return tiktokOpenApi.share(request);
        }

        // Reached when the context is null or the path is null or empty.
        return false;

    }

    /**
     * 分享视频到TIK TOK
     *
     * @param content 本地视频路径
     */
    public static boolean shareVideoToTikTok(Context context, String content ,String hashTag) {
        if (context != null && !TextUtils.isEmpty(content)) {
            //new一个api
            TiktokOpenApi tiktokOpenApi = TikTokOpenApiFactory.create(context, 1);
            //new 一个request
            Share.Request request = new Share.Request();
            TikTokVideoObject videoObject = new TikTokVideoObject();

            // Built the same way as the image path list, holding the single given video path.
            ArrayList<String> localVideoPaths = new ArrayList<>(); //本地视频的绝对路径(sd////xx.mp4)
            localVideoPaths.add(content);
            videoObject.mVideoPaths = localVideoPaths;
            request.mHashTag = hashTag;
            TikTokMediaContent mediaContent = new TikTokMediaContent();
            mediaContent.mMediaObject = videoObject;
            request.mMediaContent = mediaContent;
            // Signed the same way as for images, from the path list's string form.
            request.mState = SignUtil.sign(localVideoPaths.toString());
            // 发起分享
            return tiktokOpenApi.share(request);
        }
        // Same false result as the image method for a null context or an empty path.
        return false;

    }
}
