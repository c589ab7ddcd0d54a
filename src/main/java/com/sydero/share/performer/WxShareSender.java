/*
 * Sends image, emoji and web page shares through the WX API by wrapping a ShareEntity in a
 * WXMediaMessage inside a SendMessageToWX request. create builds the API from an IWXShareConfig
 * and keeps a default thumbnail drawable id. share dispatches on the entity's object type to one
 * private builder per kind. Each builder decodes a bitmap for the thumbnail, turns it into PNG
 * bytes with compressThumb and sends the request with the current time in milliseconds as its
 * transaction string.
 */
package com.sydero.share.performer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.sydero.share.config.IWXShareConfig;
import com.sydero.share.entity.ShareEntity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXEmojiObject;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import helper.ContextHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Date;

public class WxShareSender {
    private IWXAPI api;
    private int thumbResId;


    /**
     * The API object is registered under the same app id right after creation, before any share
     * uses it.
     */
    private WxShareSender(Context context, String appId) {
        api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);

    }

    /**
     * The emoji path is sent even when the file can't be decoded as a bitmap; in that case only
     * the thumbnail is left out.
     */
    private void shareEmoji(File file, int scene) {

        Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
        //动图对象
        WXEmojiObject emoji = new WXEmojiObject();
        //本地动图路径
        emoji.emojiPath = file.getAbsolutePath();

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = emoji;

        if (bmp != null) {
            // The thumb's longer side is 100 and it keeps the aspect ratio, e.g. 400x200 gives
            // divider 4 and 100x50.
            float divider = Math.max(bmp.getWidth(), bmp.getHeight()) / 100f;
            msg.thumbData = compressThumb(Bitmap.createScaledBitmap(bmp, Math.max(1, (int) (bmp.getWidth() / divider)), Math.max(1, (int) (bmp.getHeight() / divider)), true), true);
            // The original is recycled only after the scaled copy has been compressed and recycled
            // inside compressThumb.
            bmp.recycle();
        }

        //构造动图的请求
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "" + new Date().getTime();
        req.message = msg;
        req.scene = scene;
        api.sendReq(req);
    }


    /**
     * If the file doesn't decode, the method returns without sending anything.
     */
    private void shareImage(File file, int scene) {

        Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bmp == null) {
            return;
        }
        //图片对象
        WXImageObject image = new WXImageObject(bmp);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = image;


        // The Math.max(1, ...) guards stop a very thin image from scaling to zero. For example,
        // 1000x5 gives divider 10 and 100x0.5, so the height becomes 1.
        float divider = Math.max(bmp.getWidth(), bmp.getHeight()) / 100f;
        msg.thumbData = compressThumb(Bitmap.createScaledBitmap(bmp, Math.max(1, (int) (bmp.getWidth() / divider)), Math.max(1, (int) (bmp.getHeight() / divider)), true), true);
        bmp.recycle();


        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "" + new Date().getTime();
        req.message = msg;
        req.scene = scene;
        api.sendReq(req);
    }

    /**
     * 将位图压缩为PNG字节数组，可选回收位图
     */
    private static byte[] compressThumb(Bitmap bmp, boolean recycle) {
        // An already recycled bitmap gives null, which leaves the message without thumbData. When
        // recycle is true, the input is recycled right after compression, so callers must not use
        // it afterwards.
        if (bmp.isRecycled()) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        if (recycle) {
            bmp.recycle();
        }

        byte[] result = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * A null config throws at once, and the WX API is created with the context from ContextHelper.
     */
    public static WxShareSender create(IWXShareConfig config) {
        if (config == null) {
            throw new RuntimeException("IWXShareConfig 不能为空 ！");
        }
        WxShareSender sender = new WxShareSender(ContextHelper.getContext(), config.wxAppId());
        sender.setThumbResId(config.wxDefaultThumbDrawableId());
        return sender;
    }

    /**
     * The thumbnail comes from the entity's file if there is one, otherwise from the configured
     * drawable. Unlike the image and emoji paths, it is compressed at full size. If the file fails
     * to decode, the page is sent without a thumbnail instead of falling back to the drawable.
     */
    private void shareWebpage(ShareEntity entity) {

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = entity.getUrl();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = entity.getTitle();
        msg.description = entity.getDescription();
        Bitmap bitmap;

        File file = entity.getFile();
        if (file != null) {
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (bitmap != null) {
                msg.thumbData = compressThumb(bitmap, true);
            }
        } else {
            bitmap = BitmapFactory.decodeResource(ContextHelper.getContext().getResources(), thumbResId);
            if (bitmap != null) {
                msg.thumbData = compressThumb(bitmap, true);
            }
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "" + new Date().getTime();
        req.message = msg;
        req.scene = entity.getWxTarget();
        api.sendReq(req);
    }

    /**
     * The request is filled on the calling thread, but the thumbnail is loaded and the request
     * sent from a new background thread, so this method returns before anything is sent. An empty
     * image URL falls back to the configured drawable, passed through ContextHelper.toThumbBitmap.
     */
    private void shareWebpageWithThumbnail(ShareEntity entity) {

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = entity.getUrl();
        final WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = entity.getTitle();
        msg.description = entity.getDescription();
        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "" + new Date().getTime();
        req.message = msg;
        req.scene = entity.getWxTarget();

        final String imageUrl = entity.getImageUrl();
        // 在后台线程加载缩略图后再发送
        new Thread() {
            @Override
            public void run() {
                Bitmap bitmap;
                if (TextUtils.isEmpty(imageUrl)) {
                    bitmap = ContextHelper.toThumbBitmap(BitmapFactory.decodeResource(ContextHelper.getContext().getResources(), thumbResId), false);
                } else {
                    bitmap = ContextHelper.loadBitmap(imageUrl, false, false);
                }
                if (bitmap != null) {
                    msg.thumbData = compressThumb(bitmap, true);
                }
                api.sendReq(req);
            }
        }.start();
    }

    /**
     * Object types 1 and 3 need the entity's file, and types outside 1 to 4 send nothing. The
     * value from getWxTarget becomes the request scene.
     */
    public void share(ShareEntity entity) {
        switch (entity.getShareObjectType()) {
            case 1:
                shareImage(entity.getFile(), entity.getWxTarget());
                break;
            case 2:
                shareWebpage(entity);
                break;
            case 4:
                shareWebpageWithThumbnail(entity);
                break;
            case 3:
                shareEmoji(entity.getFile(), entity.getWxTarget());
                break;

        }
    }

    /**
     * NOTE :: 没有缩略图时使用的默认图标资源
     */
    private void setThumbResId(int thumbResId) {
        this.thumbResId = thumbResId;
    }

    public IWXAPI getApi() {
        return api;
    }

    public boolean isInstalled() {
        return api.isWXAppInstalled();
    }
}
