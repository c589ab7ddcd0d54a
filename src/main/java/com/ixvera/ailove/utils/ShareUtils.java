/*
 * Sends images, emoji files, web pages and videos to WX and QQ through their SDKs, or to other
 * apps through Android share intents. share() is the main entry point: it lazily initialises the
 * two static SDK clients, records analytics, then dispatches on the ShareEntity's app target and
 * object type. The WX senders attach a PNG thumbnail built by toPngBytes, scaleThumbnail or
 * loadUrlBitmap and send it through the shared wxApi. The intent methods get a file Uri from
 * getFileUri and fall back to a chooser restricted to one package when an explicit component is
 * missing.
 */
package com.ixvera.ailove.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;

import com.ixtebex.lang.utils.BoxLog;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXEmojiObject;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.ixvera.ailove.R;
import com.ixvera.ailove.entity.ShareEntity;
import com.ixvera.ailove.net.Address.AddressRegistry;
import com.ixvera.ailove.net.Address.AddressType;
import com.ixvera.ailove.net.Address.ServerAddress;
import com.ixvera.ailove.view.ShareDialog;
import com.ixvera.ailove.view.ToastHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShareUtils {

    // 微信API
    private static IWXAPI wxApi;

    // qq api
    private static Tencent tencent;

    // 是否调用过 initShareSdk
    private static boolean registered = false;

    /**
     * Sends a local emoji file to WX. The thumbnail is optional: if the file does not decode, the
     * message goes out without thumbData.
     */
    private static void shareEmojiToWx(File emojiFile, int wxTarget){

        Bitmap thumb = BitmapFactory.decodeFile(emojiFile.getAbsolutePath());

        WXEmojiObject emojiObject = new WXEmojiObject();
        emojiObject.emojiPath = emojiFile.getAbsolutePath();

        WXMediaMessage msg = new WXMediaMessage();

        msg.mediaObject = emojiObject;
        if(thumb != null) {

            float ratio = thumb.getWidth() / 100f;
            // The height is the width divided by width/100, which comes out to 100 (or 99 from
            // float rounding). For example, a 300-wide source gives ratio 3 and a 100x100
            // thumbnail whatever its aspect.
            Bitmap thumbBack = Bitmap.createScaledBitmap(thumb, 100, (int) ((float) thumb.getWidth() / ratio), true);
            byte[] bytesBack = toPngBytes(thumbBack, true);
            msg.thumbData = bytesBack;
            thumb.recycle();
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds, as a string, serves as the request's transaction id.
        req.transaction = "" + new Date().getTime();
        req.message = msg;
        req.scene = wxTarget;

        getWxApi().sendReq(req);
    }

    /**
     * Sends a local image to WX. If the file does not decode, the method returns without sending
     * anything.
     */
    private static void shareImageToWx(File bitmapPath, int wxTarget){


        Bitmap thumb = BitmapFactory.decodeFile(bitmapPath.getAbsolutePath());
        if(thumb == null){
            return;
        }
        WXImageObject imageObject = new WXImageObject(thumb);

        WXMediaMessage msg = new WXMediaMessage();

        msg.mediaObject = imageObject;
        float ratio = thumb.getWidth() / 100f;
        Bitmap thumbBack = Bitmap.createScaledBitmap(thumb, 100, (int) ((float) thumb.getWidth() / ratio), true);
        byte[] bytesBack = toPngBytes(thumbBack, true);
        msg.thumbData = bytesBack;

        // The source bitmap is recycled only after both the image object and the thumbnail have
        // been built from it.
        thumb.recycle();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "" + new Date().getTime();
        req.message = msg;
        req.scene = wxTarget;

        getWxApi().sendReq(req);
    }

    /**
     * Sends a web page link to WX. The thumbnail comes from thumbImageFile, or from the launcher
     * icon when none is given, and is encoded at full size.
     */
    private static void shareWebpageToWx(Context context, String url, String title, String desc, int wxTarget, File thumbImageFile){

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;

        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = desc;
        if(thumbImageFile != null) {
            // If the file does not decode, toPngBytes receives null and the message is sent with
            // no thumbnail.
            msg.thumbData = toPngBytes(BitmapFactory.decodeFile(thumbImageFile.getAbsolutePath()), true);
        } else {
            msg.thumbData = toPngBytes(BitmapFactory.decodeResource(context.getResources(), R.mipmap.launcher_ic), true);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "" + new Date().getTime();
        req.message = msg;
        req.scene = wxTarget;

        getWxApi().sendReq(req);
    }

    /**
     * Like shareWebpageToWx, but the thumbnail comes from a URL. The message and request are built
     * first, then a new thread fetches the thumbnail and sends the request.
     */
    private static void shareWebpageUrlToWx(String url, final String title, final String desc, final int wxTarget, final String imageUrl){
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;

        final WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = desc;

        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "" + new Date().getTime();
        req.message = msg;
        req.scene = wxTarget;

        // loadUrlBitmap does blocking network I/O, so both the fetch and sendReq run on this
        // background thread, not on the caller's.
        new Thread(){
            @Override
            public void run() {
                Bitmap thumb = null;
                if(TextUtils.isEmpty(imageUrl)){
                    Bitmap src = BitmapFactory.decodeResource(AppContextUtils.getApplication().getResources(), R.mipmap.launcher_ic);
                    // An empty imageUrl falls back to the launcher icon, scaled to fit within
                    // 120x120.
                    thumb = scaleThumbnail(src, false);
                }else{
                    thumb = loadUrlBitmap(imageUrl, false, false);
                }
                if(thumb != null){
                    msg.thumbData = toThumbBytes(thumb, true);
                }

                getWxApi().sendReq(req);
            }
        }.start();
    }

    /**
     * Package-visible wrapper that PNG-encodes a thumbnail; when needRecycle is true the bitmap is
     * recycled.
     */
    static byte[] toThumbBytes(Bitmap thumb, boolean needRecycle){
        return toPngBytes(thumb, needRecycle);
    }

    /**
     * Returns null for a null or already recycled bitmap. Otherwise it returns the lossless PNG
     * bytes and, on request, recycles the bitmap once it has been compressed.
     */
    private static byte[] toPngBytes(Bitmap thumb, boolean needRecycle){
        if(thumb == null || thumb.isRecycled()){
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        thumb.compress(Bitmap.CompressFormat.PNG, 100, baos);
        if(needRecycle) thumb.recycle();
        byte[] value = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Scales a bitmap to fit within 120x120 while keeping its aspect, unless both sides are
     * already below 120. For example, 400x200 gives ratios 0.3 and 0.6; the smaller one, 0.3,
     * yields 120x60.
     */
    public static Bitmap scaleThumbnail(Bitmap src, boolean needRecycle){
        if(src == null){
            return null;
        }
        int MAX_SIZE = 120;
        int thumbWidth = 0;
        int thumbHeight = 0;
        Bitmap thumb = null;

        int width = src.getWidth();
        int height = src.getHeight();

        if(width < MAX_SIZE && height < MAX_SIZE){
            // Small images are copied at their own size; createScaledBitmap can return the source
            // itself in that case.
            thumb = Bitmap.createScaledBitmap(src, width, height, true);
        }else {
            float ratioWidth = MAX_SIZE / (float) width;
            float ratioHeight = MAX_SIZE / (float) height;
            float ratio = ratioWidth > ratioHeight ? ratioHeight : ratioWidth;
            thumbWidth = (int) (width * ratio);
            thumbHeight = (int) (height * ratio);

            // If either side still exceeds 120, both are forced to 120.
            if (thumbWidth > MAX_SIZE || thumbHeight > MAX_SIZE) {
                thumbWidth = MAX_SIZE;
                thumbHeight = MAX_SIZE;
            }


            thumb = Bitmap.createScaledBitmap(src, thumbWidth, thumbHeight, true);
        }
        // The identity check keeps the returned bitmap from being recycled when it is the source.
        if (needRecycle && thumb != src) {
            src.recycle();
        }
        return thumb;
    }

    /**
     * Downloads and decodes an image. With fixedSize it is stretched to 120x120; otherwise it is
     * fitted by scaleThumbnail. It returns null on a malformed URL, an I/O error or undecodable
     * data.
     */
    public static Bitmap loadUrlBitmap(String url, boolean fixedSize, boolean needRecycle){
        try {
            URL httpUrl = new URL(url);
            InputStream is = httpUrl.openStream();
            Bitmap src;
            try {
                src = BitmapFactory.decodeStream(is);
            } finally {
                // The stream is closed even when decoding throws.
                is.close();
            }
            if(src == null){
                return null;
            }
            if(!fixedSize){
                return scaleThumbnail(src, needRecycle);
            }
            // needRecycle applies only to the scaleThumbnail path, so the source is left as is
            // here.
            return Bitmap.createScaledBitmap(src, 120, 120, true);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取文件的 Uri，文件不存在时返回 null
     *
     * @param context    Context
     * @param file       File
     * @return Uri
     */
    public static Uri getFileUri(Context context, File file) {
        // Returns null for a null or missing file, so EXTRA_STREAM can end up null in the share
        // methods.
        if(file == null || !file.exists()){
            return null;
        }
        if (Build.VERSION.SDK_INT >= 24) {
            try {
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                builder.detectFileUriExposure();
                return Uri.fromFile(file);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // Reached only if the first block threw. It turns off the crash on file Uri exposure
        // through reflection.
        if (Build.VERSION.SDK_INT >= 24) {
            try {
                StrictMode.class.getMethod("disableDeathOnFileUriExposure").invoke(null);
                return Uri.fromFile(file);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // Used below API 24, or when both blocks above threw.
        return FileUriHelper.getUriForFile(context, file);
    }

    /**
     * Initialises the SDK clients on first use, so the result is never null because of a missing
     * init call.
     */
    public static Tencent getTencent(Context context){
        initShareSdk(context);
        return tencent;
    }

    /**
     * Runs once per process. Because the flag is set first, a failure below is not retried on
     * later calls. The Tencent client is created with the application context.
     */
    public static void initShareSdk(Context context){
        if(registered){
            return;
        }
        registered = true;
        wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true);
        wxApi.registerApp("YOUR_WX_APP_ID");

        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context.getApplicationContext());
    }

    /**
     * Shares one entity: a null entity does nothing; otherwise the SDKs are initialised, the
     * analytics event is recorded, and then the work is dispatched by appTarget and
     * shareObjectType.
     */
    public static void share(Context context, ShareEntity shareEntity){

        if(shareEntity == null){
            return;
        }

        initShareSdk(context);

        reportShareEvent(context, shareEntity);

        // WX path: each of the four object types has its own sender. An unmatched type sends
        // nothing but still records the target event below.
        if(shareEntity.appTarget == ShareEntity.APP_WX){
            if(shareEntity.shareObjectType == ShareEntity.ObjectType_Pic){
                shareImageToWx(shareEntity.file, shareEntity.wxTarget);
            }else if(shareEntity.shareObjectType == ShareEntity.ObjectType_WEB){
                shareWebpageToWx(context, shareEntity.url, shareEntity.title, shareEntity.description, shareEntity.wxTarget, shareEntity.file);
            }else if(shareEntity.shareObjectType == ShareEntity.ObjectType_WEB_WX_URL){
                shareWebpageUrlToWx(shareEntity.url, shareEntity.title, shareEntity.description, shareEntity.wxTarget, shareEntity.imageUrl);
            }else if(shareEntity.shareObjectType == ShareEntity.ObjectType_Emoji){
                shareEmojiToWx(shareEntity.file, shareEntity.wxTarget);
            }

            // Any wxTarget other than WX_CHAT is recorded as the timeline scene.
            if(shareEntity.wxTarget == ShareEntity.WX_CHAT){
                MobclickAgent.onEvent(context, "shareclicktarget", "WXSceneSession");
            }else {
                MobclickAgent.onEvent(context, "shareclicktarget", "WXSceneTimeline");
            }
        }else if(shareEntity.appTarget == ShareEntity.APP_QQ){

            // QQ path: context must be an Activity, because it is cast for the Tencent calls. The
            // Pic, Emoji and WEB types are handled here; WEB_WX_URL sends nothing.
            Bundle params = new Bundle();
            if(shareEntity.qqTarget == ShareEntity.QQ_ZONE){
                // A QQ_ZONE target sets cflag to 1 before the type-specific params are added.
                params.putInt("cflag", 1);
            }
            if(shareEntity.shareObjectType == ShareEntity.ObjectType_Pic || shareEntity.shareObjectType == ShareEntity.ObjectType_Emoji){

                // Pic and Emoji always go through shareToQQ, cflag included, and need a non-null
                // file.
                params.putString("imageLocalUrl", shareEntity.file.getAbsolutePath());
                params.putString("appName", "表白神器");
                params.putInt("req_type", 5);
                tencent.shareToQQ((Activity) context, params, null);
            }else if(shareEntity.shareObjectType == ShareEntity.ObjectType_WEB){
                params.putInt("req_type", 1);
                params.putString("title", shareEntity.title);
                params.putString("summary", shareEntity.description);
                params.putString("targetUrl", shareEntity.url);

                ArrayList<String> thumbUrl = new ArrayList<>();

                if (shareEntity.file != null) {
                    File thumbImageFile = shareEntity.file;
                    // QQ_ZONE takes imageUrl as a string list; a QQ chat takes a single string.
                    if(shareEntity.qqTarget == ShareEntity.QQ_ZONE) {
                        thumbUrl.add(thumbImageFile.getAbsolutePath());

                        params.putStringArrayList("imageUrl", thumbUrl);
                    } else {
                        params.putString("imageUrl", thumbImageFile.getAbsolutePath());
                    }
                } else {
                    ServerAddress serverAddress = AddressRegistry.forType(AddressType.NORMAL).getCurrent();

                    String thumbImageFile = shareEntity.imageUrl;

                    if(TextUtils.isEmpty(thumbImageFile)){
                        // With no file and no imageUrl, the thumbnail falls back to the logo path
                        // on the current NORMAL server address, taken from its string form.
                        thumbImageFile = "http://" + serverAddress + "/images/logo.png";
                    }

                    if(shareEntity.qqTarget == ShareEntity.QQ_ZONE) {
                        thumbUrl.add(thumbImageFile);

                        params.putStringArrayList("imageUrl", thumbUrl);
                    } else {
                        params.putString("imageUrl", thumbImageFile);
                    }
                }

                params.putString("appName", "表白神器YOUR_QQ_APP_ID");
                MobclickAgent.onEvent(context, "shareclicktarget", "qq-" + shareEntity.qqTarget);

                if (shareEntity.qqTarget == ShareEntity.QQ_ZONE) {
                    tencent.shareToQzone(((Activity) context), params, null);
                }else {
                    // Only the QQ chat share gets a listener, and it only logs errors; cancel and
                    // completion are ignored.
                    tencent.shareToQQ(((Activity) context), params, new IUiListener() {

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onComplete(Object arg0) {
                        }

                        @Override
                        public void onError(UiError arg0) {
                            BoxLog.error(ShareUtils.class.getSimpleName(), arg0.errorDetail + ", " + arg0.errorMessage + ", " + arg0.errorCode);
                        }
                    });
                }
            }
        }

    }

    /**
     * Opens the share dialog for an emoji file, or shows an error toast if the file is null or
     * missing. appTarget is left for the dialog to fill in.
     */
    public static void showEmojiShareDialog(Activity context, File file, int shareFrom) {
        if (file == null || !file.exists()) {
            ToastHelper.showError("图片不存在");
        } else {
            ShareEntity shareEntity = new ShareEntity();
            shareEntity.file = file;
            shareEntity.shareObjectType = ShareEntity.ObjectType_Emoji;
            shareEntity.shareFrom = shareFrom;
            ShareDialog dialog = new ShareDialog(context, shareEntity, false);
            dialog.show();
        }
    }

    /**
     * Same as showEmojiShareDialog, but with the Pic type and true as the dialog's third argument.
     */
    public static void showImageShareDialog(Activity context, File file, int shareFrom) {
        if (file == null || !file.exists()) {
            ToastHelper.showError("图片不存在");
        } else {
            ShareEntity shareEntity = new ShareEntity();
            shareEntity.file = file;
            shareEntity.shareObjectType = ShareEntity.ObjectType_Pic;
            shareEntity.shareFrom = shareFrom;
            ShareDialog dialog = new ShareDialog(context, shareEntity, true);
            dialog.show();
        }
    }

    /**
     * Records one analytics event. event is set only for the two known shareFrom values, and
     * target only for the WX moment or QQ zone targets; in every other case it is passed as null.
     */
    private static void reportShareEvent(Context context, ShareEntity shareEntity){

        String event = null;
        String target = null;

        if(shareEntity.shareFrom == ShareEntity.SHARE_FROM_VIDEO_MATERIAL_RESULT){
            event = "VideoMaterialShareEvent";
        }else if(shareEntity.shareFrom == ShareEntity.SHARE_FROM_MATERIAL_SHARE_LOCK){
            event = "MaterialLockShare";
        }


        if (shareEntity.appTarget == ShareEntity.APP_WX) {

            if(shareEntity.wxTarget == ShareEntity.WX_QUAN){
                target = "wxmoment";
            }
        }else if (shareEntity.appTarget == ShareEntity.APP_QQ) {

            if(shareEntity.qqTarget == ShareEntity.QQ_ZONE){
                target = "qqzone";
            }
        }


        MobclickAgent.onEvent(context, event, target);
    }

    /**
     * Shares a video file to the app with package com.ss.android.ugc.aweme through a chooser. It
     * returns true only when the chooser was started.
     */
    public static boolean shareToDouyin(Context context,String path){
        // The 16384 flag is passed through unchanged, as in isDouyinInstalled.
        if(!AppContextUtils.isPackageInstalled("com.ss.android.ugc.aweme", 16384)){
            ToastHelper.showError("抖音未安装");
            return false;
        }
        /**
         * 通过chooser分享
         */
        Intent textIntent = new Intent();
        textIntent.setAction(Intent.ACTION_SEND);
        textIntent.setType("video/*");
        // getFileUri gives null if the path does not exist.
        textIntent.putExtra(Intent.EXTRA_STREAM, getFileUri(context, new File(path)));
        textIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        List<ResolveInfo> resInfoList =
                AppContextUtils.getApplication().getPackageManager().queryIntentActivities(textIntent, 0);
        if (!resInfoList.isEmpty()) {
            Intent intent = null;
            for (ResolveInfo resolveInfo : resInfoList) {
                ActivityInfo activityInfo = resolveInfo.activityInfo;
                // This is a substring test: it matches the exact package and any package name
                // contained in it. The first match gets an explicit component.
                if ("com.ss.android.ugc.aweme".contains(activityInfo.packageName) ){
                    intent = new Intent(textIntent);
                    intent.setPackage(activityInfo.packageName);
                    intent.setClassName(activityInfo.packageName, activityInfo.name);
                    break;
                }
            }
            if(intent != null){
                try {
                    context.startActivity(Intent.createChooser(intent, "分享到"));
                } catch (ActivityNotFoundException e) {
                    ToastHelper.showError("Can't find share component to share");
                    return false;
                }
                return true;
            }
            // Handlers exist but none matched the package, so an error toast is shown. An empty
            // list returns false with no toast.
            ToastHelper.showError("抖音版本太低，请更新抖音版本");
        }
        return false;
    }

    /**
     * For the QQ and WX packages, it opens their share activity directly and falls back to the
     * chooser if that activity is missing. Any other package goes straight to the chooser.
     */
    public static void shareImageToApp(Context context, File file, String component) {
        if("com.tencent.mobileqq".equals(component) || "com.tencent.mm".equals(component)) {
            try {
                ComponentName comp = null;
                if ("com.tencent.mobileqq".equals(component)) {
                    comp = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
                } else if ("com.tencent.mm".equals(component)) {
                    comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                }
                Intent intent = new Intent();
                intent.setComponent(comp);
                intent.setAction(Intent.ACTION_SEND);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, getFileUri(context, file));
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                startShareChooser(context, file, component, "image/*");
            }
        } else {
            startShareChooser(context, file, component, "image/*");
        }
    }

    // component 为目标应用的包名
    public static void startShareChooser(Context context, File file, String component, String type) {
        // setPackage limits the chooser to the component package, and a null component leaves it
        // unrestricted. Every exception is swallowed, so the caller gets no failure signal.
        try {
            final Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType(type);
            intent.putExtra(Intent.EXTRA_STREAM, ShareUtils.getFileUri(context, file));
            intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
            intent.setPackage(component);
            context.startActivity(Intent.createChooser(intent, "请选择要分享的平台?"));
        } catch (Exception e) {
        }
    }

    public static void shareVideoToApp(Context context, File file, String component) {
        if("com.tencent.mobileqq".equals(component) || "com.tencent.mm".equals(component)) {
            try {
                ComponentName comp = null;
                if ("com.tencent.mobileqq".equals(component)) {
                    comp = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
                } else if ("com.tencent.mm".equals(component)) {
                    comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                }
                Intent intent = new Intent();
                intent.setComponent(comp);
                intent.setAction(Intent.ACTION_SEND);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setType("video/mp4");
                intent.putExtra(Intent.EXTRA_STREAM, getFileUri(context, file));
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                startShareChooser(context, file, component, "video/*");
            }
        } else {
            startShareChooser(context, file, component, "video/*");
        }
    }


    /**
     * Initialises the SDKs first, so the check works even before any share has been made.
     */
    public static boolean isWxInstalled(Context context){
        initShareSdk(context);
        if(wxApi != null){
            if(wxApi.isWXAppInstalled()){
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null until initShareSdk has run. The private senders use it only after share() has
     * initialised the clients.
     */
    static IWXAPI getWxApi(){
        return wxApi;
    }

    /**
     * Uses the same package check as shareToDouyin, without a toast.
     */
    public static boolean isDouyinInstalled(){
        return AppContextUtils.isPackageInstalled("com.ss.android.ugc.aweme", 16384);
    }
}
