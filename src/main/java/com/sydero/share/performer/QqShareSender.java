/*
 * Sends share requests through the Tencent SDK by turning a ShareEntity into a Bundle of string
 * keys and choosing between shareToQQ and shareToQzone. create builds the sender from an
 * IQQShareConfig, which supplies the app id, the app name and a fallback image URL that are kept
 * for every later share. share reads the entity's object type and QQ target to fill the Bundle.
 * onActivityResult passes returned activity data back to the SDK together with a listener.
 */
package com.sydero.share.performer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sydero.share.config.IQQShareConfig;
import com.sydero.share.entity.ShareEntity;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import helper.ContextHelper;

import java.io.File;
import java.util.ArrayList;

public class QqShareSender {

    private Tencent tencent;
    private String defaultImageUrl;

    private String appName;
    private String appId;

    /**
     * The Tencent instance gets the application context, not the context passed in.
     */
    private QqShareSender(Context context, String appId) {
        tencent = Tencent.createInstance(appId, context.getApplicationContext());
    }

    /**
     * A null config throws at once, and the context comes from ContextHelper rather than from the
     * caller.
     */
    public static QqShareSender create(IQQShareConfig config) {
        if (config == null) {
            throw new RuntimeException("IQQShareConfig 不能为空 ！");
        }
        QqShareSender sender = new QqShareSender(ContextHelper.getContext(),
                config.qqAppId());
        sender.setDefaultImageUrl(config.qqDefaultImgUrl());
        sender.setAppName(config.qqDefaultAppName());
        sender.setAppId(config.qqAppId());
        return sender;
    }

    /**
     * The context must be an Activity, because every SDK call here casts it. Object types 1 and 3
     * share a local image, and type 2 shares a link with a title, summary and target URL. Any
     * other type sends nothing and never calls the listener.
     */
    public void share(Context context, ShareEntity entity, IUiListener listener) {

        Bundle bundle = new Bundle();
        // A QQ target of 1 adds the cflag entry in both branches below.
        if (entity.getQqTarget() == 1) {
            bundle.putInt("cflag", 1);
        }

        switch (entity.getShareObjectType()) {
            case 1:
            case 3:
                // Without a file, the local image path is sent as an empty string.
                bundle.putString("imageLocalUrl", entity.getFile() != null ? entity.getFile().getAbsolutePath() : "");
                bundle.putString("appName", appName);
                bundle.putInt("req_type", 5);
                tencent.shareToQQ((Activity) context, bundle, listener);
                break;

            case 2:

                bundle.putInt("req_type", 1);
                bundle.putString("title", entity.getTitle());
                bundle.putString("summary", entity.getDescription());
                bundle.putString("targetUrl", entity.getUrl());
                ArrayList<String> list = new ArrayList<>();

                // A local file takes precedence over the entity's image URL, and an empty image
                // URL falls back to the configured default. A QQ target of 1 sends the image as a
                // one-element list and goes through shareToQzone. Any other target sends a single
                // string through shareToQQ.
                File file = entity.getFile();
                if (file != null) {
                    if (entity.getQqTarget() == 1) {
                        list.add(file.getAbsolutePath());
                        bundle.putStringArrayList("imageUrl", list);
                    } else {
                        bundle.putString("imageUrl", file.getAbsolutePath());
                    }
                } else {
                    String imageUrl = entity.getImageUrl();
                    if (TextUtils.isEmpty(imageUrl)) {
                        imageUrl = defaultImageUrl;
                    }
                    if (entity.getQqTarget() == 1) {
                        list.add(imageUrl);
                        bundle.putStringArrayList("imageUrl", list);
                    } else {
                        bundle.putString("imageUrl", imageUrl);
                    }
                }
                // appName is sent as configured, the same as in the image share path.
                bundle.putString("appName", appName);
                if (entity.getQqTarget() == 1) {
                    tencent.shareToQzone((Activity) context, bundle, listener);
                } else {
                    tencent.shareToQQ((Activity) context, bundle, listener);
                }
                break;
        }
    }

    private void setDefaultImageUrl(String defaultImageUrl) {
        this.defaultImageUrl = defaultImageUrl;
    }

    private void setAppId(String appId) {
        this.appId = appId;
    }

    private void setAppName(String appName) {
        this.appName = appName;
    }

    public Tencent getTencent() {
        return tencent;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, IUiListener listener) {
        Tencent.onActivityResultData(requestCode, resultCode, data, listener);
    }

}
