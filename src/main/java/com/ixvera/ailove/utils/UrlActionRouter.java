/*
 * Routes in-app action URLs and opens the app's screens. handleUrl and handleUrlSafely pass a URL
 * to dispatchUrl, which parses its query parameters with UrlStringUtils and reads the action key,
 * falling back to lolboxAction. It then branches: a browser intent, the in-app web view, a
 * material list or editor, a picture save, another app, an app store, an EventBus event or an
 * activity launcher. An unrecognised action opens the whole URL in the in-app web view. The public
 * goto and show methods are also called directly. They wrap intents or activity starters, and some
 * also send analytics or record the from value in StatMaster.
 */
package com.ixvera.ailove.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.duowan.bi.wup.ZB.UserBase;
import com.ixtebex.lang.utils.TaskExecutor;
import com.umeng.analytics.MobclickAgent;
import com.vi.basesdk.pojo.MaterialItem;
import com.vi.minivideo.main.camera.localvideo.VideoLocalActivity;
import com.ixvera.ailove.BaseActivity;
import com.ixvera.ailove.BiApplication;
import com.ixvera.ailove.BiMainActivity;
import com.ixvera.ailove.BiWebViewActivity;
import com.ixvera.ailove.account.login.LoginMainActivity;
import com.ixvera.ailove.biz.member.BiMemberCenterActivity;
import com.ixvera.ailove.biz.miximage.MixImageGuideActivity;
import com.ixvera.ailove.biz.user.UserProfileActivity;
import com.ixvera.ailove.common.ImageViewerActivity;
import com.ixvera.ailove.common.bean.ImageBean;
import com.ixvera.ailove.entity.DownloadResult;
import com.ixvera.ailove.materiallibrary.MaterialMainActivity;
import com.ixvera.ailove.me.UserMsgMainActivity;
import com.ixvera.ailove.proto.wup.ReportUseBiFromRequest;
import com.ixvera.ailove.statistics.CacheKey2;
import com.ixvera.ailove.statistics.StatMaster;
import com.ixvera.ailove.tool.MaterialAllSortActivity;
import com.ixvera.ailove.tool.MaterialEditActivity;
import com.ixvera.ailove.tool.MaterialEditResultActivity;
import com.ixvera.ailove.tool.MaterialListActivity;
import com.ixvera.ailove.tool.RequirePicActivity;
import com.ixvera.ailove.view.AlertDialogBuilder;
import com.ixvera.ailove.view.ToastHelper;
import com.belvoza.hiidostatis.api.HiidoSDK;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import app.AppContext;
import event2.FlowImageClickEvent;
import event2.Goto815FestivalEvent;
import store.PackageCheckHelper;

public class UrlActionRouter {

    /**
     * Returns true when an action branch ran. It returns false for a blank URL, a URL without
     * parameters or action, a picture save without pic, or any exception thrown while routing,
     * which is printed.
     */
    public static boolean handleUrlSafely(Context context, String url, int from) {
        try {
            return dispatchUrl(context, url, from);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The from argument reaches only the domake branch. The result is true once a branch has run,
     * even when that branch opens nothing, as with newsDetail or domake without bid.
     */
    private static boolean dispatchUrl(final Context context, String url, int from) {

        // A blank or whitespace-only URL shows a failure toast and stops here.
        if (url == null || url.trim().length() == 0) {
            ToastHelper.showError("跳转失败");
            return false;
        }

        // try parse url
        Map<String, String> urlParam = UrlStringUtils.parseParams(url);
        // A URL with no parsed parameters cannot carry an action, so routing stops with false and
        // no toast.
        if (urlParam == null || urlParam.size() <= 0) {
            return false;
        }

        // get action
        String operate = urlParam.get("action");

        // An empty action value also falls back to lolboxAction, so action with no value still
        // tries the alternate key.
        if (TextUtils.isEmpty(operate)) {
            operate = urlParam.get("lolboxAction");
        }

        // Only a missing value ends routing here. An empty lolboxAction value matches no branch
        // and reaches the default web view.
        if (operate == null) {
            return false;
        }

        if (operate.equals("exweb")) {
            // open url in system browser
            Intent intent = new Intent();
            // The whole original URL, not a single parameter, is handed to the system viewer. If
            // no activity can take it, startActivity throws, and handleUrlSafely turns that into
            // false.
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            context.startActivity(intent);
        } else if (operate.equals("interweb")) {
            // open url in inner webview
            String title = "详情";
            // The in-app web view loads the full URL, including its action parameter.
            gotoWebView(context, url, title);
        } else if (operate.equals("newsDetail")) {
            // nothing to do
        } else if (operate.equals("clist") || operate.equals("weixin")) {
            // 前往素材列表页
            String cid = urlParam.get("cid");
            String title = urlParam.get("ctitle");
            int fromFlag = 0;

            // from_flag defaults to 0. A non-numeric value is printed and leaves it at 0, so
            // from_flag=3 gives 3 and from_flag=abc gives 0.
            if (urlParam.containsKey("from_flag")) {
                try {
                    String fromAction = urlParam.get("from_flag");
                    fromFlag = Integer.valueOf(fromAction);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // cid becomes the list type and ctitle the title. Either may be null when absent.
            gotoMaterialList(context, title, cid, fromFlag);

            // The category id is reported to Umeng as the event label.
            MobclickAgent.onEvent(context, "bicategorylist", cid);
        } else if (operate.equals("domake")) {
            // 前往素材做图制作页面
            String bid = urlParam.get("bid");
            int fromFlag = 0;

            // Uses the same parsing as the clist branch: a missing or bad from_flag gives 0.
            if (urlParam.containsKey("from_flag")) {
                try {
                    String fromAction = urlParam.get("from_flag");
                    fromFlag = Integer.valueOf(fromAction);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Without bid nothing opens and no event is sent, yet the method still returns true.
            if (!TextUtils.isEmpty(bid)) {
                // A URL carries no MaterialItem, so the editor receives only the id. The caller's
                // from value is passed so gotoMaterialEdit can record it.
                gotoMaterialEdit(context, null, bid, from, fromFlag);
                MobclickAgent.onEvent(context, "domake", bid);
            }
        } else if (operate.equals("savePic")) {

            final String picUrl = urlParam.get("pic");
            // Besides the parse checks above, a missing pic parameter is the only case in the
            // chain that returns false.
            if (TextUtils.isEmpty(picUrl)) {
                return false;
            }
            // Returns true as soon as the confirm dialog is requested. The save outcome is
            // reported only by toasts.
            savePicToAlbum(context, picUrl);
        } else if (operate.equals("toExternalWebView")) {

            // Same handling as exweb: the full URL goes to the system viewer.
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            context.startActivity(intent);
        } else if (operate.equals("toInternalWebView")) {
            // Same handling as interweb: the full URL goes to the in-app web view.
            String title = "详情";
            gotoWebView(context, url, title);
        } else if (operate.equals("toMaterialImgLibrary")) {
            // Opens the image library in save mode, which also sends the imglibentranceclick
            // event.
            gotoMaterialImageLibrary(context, "ext_image_save");
        } else if (operate.equals("launchApp")) {
            String pkgName = urlParam.get("pkg");
            String activity = urlParam.get("view");
            String actionUrl = urlParam.get("actionUrl");
            // The other app's activity is started directly only if view and pkg are both present,
            // the package is installed and the activity is exported. Otherwise control falls
            // through to the url and ext handling below.
            if (!TextUtils.isEmpty(activity) && !TextUtils.isEmpty(pkgName)
                    && isPackageInstalled(context, pkgName)
                    && isExportedActivity(context, new ComponentName(pkgName, activity))) {
                Intent intent = new Intent();
                ComponentName componentName = new ComponentName(pkgName, activity);
                intent.setComponent(componentName);
                // NEW_TASK lets the launch work from a non-activity context and starts the other
                // app in its own task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (!TextUtils.isEmpty(actionUrl)) {
                    // actionUrl is forwarded under the extra name action_url for the receiving app
                    // to read.
                    intent.putExtra("action_url", actionUrl);
                }
                context.startActivity(intent);
                return true;
            }
            // When the direct launch is not possible, ext picks how url opens and defaults to 1. A
            // value of 1 opens the system browser, and any other number opens the in-app web view.
            // For example, ext=2 opens the in-app web view, while ext=x fails to parse, is
            // printed, opens nothing and still returns true.
            String url2 = urlParam.get("url");
            String ext = urlParam.get("ext");
            if (ext == null) {
                ext = "1";
            }
            try {
                // ext 代表跳转方式, 1: 系统默认浏览器, 其他: app内嵌webview
                int extNum = Integer.valueOf(ext);
                if (extNum == 1) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.setData(Uri.parse(url2));
                    context.startActivity(intent);
                } else {
                    gotoWebView(context, url2, "详情");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if (operate.equals("toUserMomentList")) {
            String userId = urlParam.get("user_id");
            // Long.valueOf throws on a missing or non-numeric user_id, which makes handleUrlSafely
            // return false. A valid id opens that user's profile with Other as the page name.
            gotoUserMomentList(context, Long.valueOf(userId), "Other");
        } else if (operate.equals("toStore")) {
            String appId = urlParam.get("appId");
            if (!TextUtils.isEmpty(appId)) {
                // An empty appId opens nothing but still counts as handled.
                PackageCheckHelper.openAppStore(context, appId);
            }
        } else if (operate.equals("MaterialAllSortList")) {
            MaterialAllSortActivity.start(context);
            // Opens the full category page and reports the click with ItemEntry as its content.
            EventReporter.reportEventWithContent(context, "MaterialAllCategoryClick", "ItemEntry");
        } else if (operate.equals("gotoImageEditPage")) {
            // Posts an event instead of starting an activity. Subscribers on the default EventBus
            // decide what opens.
            EventBus.getDefault().post(new FlowImageClickEvent());
        } else if (operate.equals("goto815FestivalPage")) {
            EventBus.getDefault().post(new Goto815FestivalEvent());
        } else if (operate.equals("memberCenter")) {
            String fromStr = urlParam.get("from");
            if (fromStr != null) {
                // Only from=promotionDialog is forwarded as the jump source. Any other value, or
                // no value, uses the plain launch.
                if (fromStr.equals("promotionDialog")) {
                    BiMemberCenterActivity.launchWithJumpFrom(context, fromStr);
                } else {
                    BiMemberCenterActivity.launch(context);
                }
            } else {
                BiMemberCenterActivity.launch(context);
            }
        } else if (operate.equals("mixImageEdit")) {
            MixImageGuideActivity.start(context);
        } else if (operate.equals("requirePic")) {
            RequirePicActivity.launch(context);
        } else if (operate.equals("musicAlbum")) {
            // Opens the local video picker in music-album mode, then reports a Hiido times event.
            // The picker opens only for an Activity context, but the event is sent either way.
            gotoLocalVideo(context, true);
            //上报统计
            HiidoSDK.instance().reportTimesEvent(AppContext.getContext(), "14101", "0050");

        }
        else {
            // open url in inner webview as default action
            String title = "详情";
            // Unknown actions fall back to loading the whole URL in the in-app web view.
            gotoWebView(context, url, title);
        }

        return true;
    }

    //获取当前所在页面名称: 素材、社区、消息列表, 其余为 Other
    public static String getCurrentPageName() {
        // Walks the activity stack from its last entry backward and returns the label of the first
        // recognised activity. Cleared or null references are skipped, and Other remains when
        // nothing matches. For example, a stack [BiMainActivity, MaterialEditActivity] yields 素材,
        // because the last entry is checked first.
        String currentPageName = "Other";
        ArrayList<WeakReference<Activity>> activities = BiApplication.getInstance().getActivityStack();
        for (int i = activities.size() - 1; i >= 0; i--) {
            WeakReference<Activity> ref = activities.get(i);
            if (ref == null || ref.get() == null) {
                continue;
            }
            Activity activity = ref.get();
            if ((activity instanceof MaterialEditActivity) || (activity instanceof MaterialEditResultActivity)) {
                currentPageName = "素材";
                break;
            } else if (activity instanceof BiMainActivity) {
                currentPageName = "社区";
                break;
            } else if (activity instanceof UserMsgMainActivity) {
                currentPageName = "消息列表";
                break;
            }
        }
        return currentPageName;
    }


    public static boolean isPackageInstalled(Context context, String url) {
        boolean isInstalled = false;
        // Scans every application the package manager returns for an exact name match. The url
        // parameter holds a package name here.
        for (ApplicationInfo applicationInfo : context.getPackageManager().getInstalledApplications(0)) {
            if (applicationInfo.packageName.equals(url)) {
                isInstalled = true;
                break;
            }
        }
        return isInstalled;
    }

    private static boolean isExportedActivity(Context context, ComponentName componentName) {
        try {
            // getActivityInfo throws NameNotFoundException for an unknown component, and that is
            // treated as not exported.
            ActivityInfo info = context.getPackageManager().getActivityInfo(componentName, 0);
            return info != null && info.exported;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void openExternalBrowser(Activity activity, String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        try {
            // Starts the browser only if some activity resolves the VIEW intent. When none does,
            // or the start throws, the failure is logged and an error toast is shown instead.
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
                return;
            }
        } catch (Exception e) {
            Log.e("WebViewService", "openExternalPage fail");
        }
        ToastHelper.showError("打开外部浏览器失败");
    }


    private static void savePicToAlbum(final Context context, final String picUrl) {
        // A dialog needs an Activity, so any other context returns without showing anything.
        if (!(context instanceof Activity)) {
            return;
        }
        new AlertDialogBuilder((Activity) context).setTitleText("保存图片到相册").setOkText("保存").setButtonListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only button index 1, the save button, starts the download. The loading message
                // appears only when the context is a BaseActivity.
                if (which == 1) {
                    if (context instanceof BaseActivity) {
                        ((BaseActivity) context).showLoadingMessage("保存中..");
                    }
                    // Downloading and copying run on a background task, away from the dialog's
                    // thread.
                    TaskExecutor.submitTask(new Runnable() {
                        @Override
                        public void run() {
                            DownloadResult downloadResult = FileUtils.createDownloadTask(
                                    context.hashCode(),
                                    picUrl
                            ).execute();

                            // Success needs res to be true and the downloaded file to exist. The
                            // file is then copied into DCIM/Camera under its own name.
                            if (downloadResult.res) {
                                if (downloadResult.file != null && downloadResult.file.exists()) {
                                    File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                                    if (dir != null && dir.exists()) {
                                        // DCIM/Camera is created if it is missing. The copy result
                                        // decides which toast appears.
                                        File dir2 = new File(dir, "Camera");
                                        if (!dir2.exists()) {
                                            dir2.mkdirs();
                                        }
                                        File newFile = new File(dir2, downloadResult.file.getName());
                                        boolean temSuc = FileUtils.copyFile(downloadResult.file, newFile);
                                        // The downloaded file is deleted whether or not the copy
                                        // succeeded, so only the album copy remains.
                                        downloadResult.file.delete();
                                        if (!temSuc) {
                                            ToastHelper.showError("保存失败，请检查是否有SD卡");
                                        } else {
                                            try {
                                                // Both a scan broadcast and MediaScannerConnection
                                                // are used so the new picture shows in the gallery.
                                                // A failure here is printed and does not change the
                                                // success toast.
                                                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(newFile)));
                                                MediaScannerConnection.scanFile(context, new String[]{newFile.getAbsolutePath()}, null, null);
                                            } catch (Throwable e) {
                                                e.printStackTrace();
                                            }
                                            ToastHelper.showSuccess("已保存到相册");
                                        }
                                    } else {
                                        ToastHelper.showError("保存失败，请检查是否有SD卡");
                                    }
                                } else {
                                    ToastHelper.showError("保存图片失败");
                                }
                            } else {
                                ToastHelper.showError("保存图片失败");
                            }
                            // Dismissal is posted to the main thread on every path, success or
                            // failure.
                            TaskExecutor.postToMain(new Runnable() {
                                @Override
                                public void run() {
                                    if (context instanceof BaseActivity) {
                                        ((BaseActivity) context).dismissLoading();
                                    }
                                }
                            });
                        }
                    });
                }
            }
        })
                .show();
    }

    public static void showImageUrlsWithOption(Context context,
                                               ArrayList<String> imageUrls,
                                               int startIndex,
                                               int from,
                                               ImageViewerActivity.LaunchOption option) {
        // Converts the URL list into ImageBean objects, then shares the launch path with
        // showImageViewerWithOption.
        ArrayList<ImageBean> arrayList = ImageBean.createImageBeans(imageUrls, "", 2);
        showImageViewerWithOption(context, arrayList, startIndex, from, option);
    }

    public static void showImageViewerWithOption(Context context,
                                                 ArrayList<ImageBean> imageBeans,
                                                 int startIndex,
                                                 int from,
                                                 ImageViewerActivity.LaunchOption launchOption) {
        ImageViewerActivity.start(context, imageBeans, startIndex, from, launchOption);
    }

    /*** ----> MaterialEditActivity *****/
    public static void gotoMaterialEdit(Context context, MaterialItem material, String bid, int from, int fromFlag) {
        // Packs id, item, from flag and from action as extras. material may be null, as when the
        // editor is opened from a URL.
        Intent intent = new Intent(context, MaterialEditActivity.class);
        intent.putExtra("bi_item_id", bid);
        intent.putExtra("bi_item_detail", material);
        intent.putExtra("bi_item_from_flag", fromFlag);
        intent.putExtra("bi_item_from_action", from);

        // A positive from value is stored in the shared ReportUseBiFromRequest that StatMaster
        // keeps under its stat key, and the request is created on first use. Later calls overwrite
        // the value. A zero or negative from leaves it untouched.
        if (from > 0) {
            CacheKey2 stat = ReportUseBiFromRequest.getStat();
            ReportUseBiFromRequest stat1 = (ReportUseBiFromRequest) StatMaster.get(stat);
            if (stat1 == null) {
                stat1 = new ReportUseBiFromRequest();
                StatMaster.put(stat, stat1);
            }
            stat1.setFrom(from);
        }

        context.startActivity(intent);
    }

    public static void gotoCustomMaterialEdit(Context context, String bid, int from, int fromFlag, boolean isCustomMaterial) {
        // Works like gotoMaterialEdit, but sends no MaterialItem extra and adds the
        // is_custom_material flag.
        Intent intent = new Intent(context, MaterialEditActivity.class);
        intent.putExtra("bi_item_id", bid);
        intent.putExtra("bi_item_from_flag", fromFlag);
        intent.putExtra("bi_item_from_action", from);
        intent.putExtra("is_custom_material", isCustomMaterial);

        // Uses the same StatMaster recording as gotoMaterialEdit: only a positive from is stored.
        if (from > 0) {
            CacheKey2 stat = ReportUseBiFromRequest.getStat();
            ReportUseBiFromRequest stat1 = (ReportUseBiFromRequest) StatMaster.get(stat);
            if (stat1 == null) {
                stat1 = new ReportUseBiFromRequest();
                StatMaster.put(stat, stat1);
            }
            stat1.setFrom(from);
        }

        context.startActivity(intent);
    }

    /*** ---> MaterialMainActivity **/
    public static void gotoMaterialImageLibrary(Context context, String progress) {
        Intent intent = new Intent(context, MaterialMainActivity.class);
        intent.putExtra("ext_image_progress", progress);

        context.startActivity(intent);

        // Analytics depend on the mode: ext_image_save and ext_image_crop each send their own
        // event, and any other mode sends none. progress must not be null, because equals is
        // called on it after the activity has started.
        if (progress.equals("ext_image_save")) {
            MobclickAgent.onEvent(context, "imglibentranceclick");
        } else if (progress.equals("ext_image_crop")) {
            MobclickAgent.onEvent(context, "imglibeditclick");
        }

    }

    public static void gotoMaterialImageLibraryForResult(Activity activity, String progress) {
        Intent intent = new Intent(activity, MaterialMainActivity.class);
        intent.putExtra("ext_image_progress", progress);

        // Uses request code 0, so the calling activity receives the result under that code.
        activity.startActivityForResult(intent, 0);

        if (progress.equals("ext_image_save")) {
            MobclickAgent.onEvent(activity, "imglibentranceclick");
        } else if (progress.equals("ext_image_crop")) {
            MobclickAgent.onEvent(activity, "imglibeditclick");
        }

    }

    /*** ----> MaterialListActivity *****/
    public static void gotoMaterialList(Context context, String title, String type, int fromFlag) {
        Intent intent = new Intent(context, MaterialListActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        intent.putExtra("from_flag", fromFlag);
        context.startActivity(intent);
    }

    public static void gotoLocalVideo(Context context, boolean fromMixImage) {
        // A non-activity context does nothing, because startActivityForResult needs an Activity.
        // The result returns under request code 3.
        if (context instanceof Activity) {
            Intent intent = new Intent(context, VideoLocalActivity.class);
            Bundle extras = new Bundle();
            extras.putBoolean("key_from_mv", fromMixImage);

            //初始tab
            if (fromMixImage) {
                // Music-album mode also selects tab 1. The whole bundle is passed under
                // key_record_extras.
                extras.putInt("tab", 1);
            }
            intent.putExtra("key_record_extras", extras);

            ((Activity) context).startActivityForResult(intent, 3);
        }
    }

    /*** ---> UserMsgMainActivity **/
    public static void gotoUserMsgList(Context context, int fragment) {
        Intent intent = new Intent(context, UserMsgMainActivity.class);
        // The fragment index is passed under ext_which_fragment for the message screen to read.
        intent.putExtra("ext_which_fragment", fragment);

        context.startActivity(intent);
    }

    public static boolean handleUrl(Context context, String url) {
        // Passes from 0, so routing through domake records no source in StatMaster.
        return handleUrlSafely(context, url, 0);
    }

    public static void showImageViewer(Context context,
                                       ArrayList<ImageBean> imageBeans,
                                       int startIndex,
                                       int from) {
        // Passing a null launch option leaves the viewer's choice of behaviour to
        // ImageViewerActivity.
        showImageViewerWithOption(context, imageBeans, startIndex, from, null);
    }

    public static void showImageUrls(Context context,
                                     ArrayList<String> imageUrls,
                                     int startIndex,
                                     int from) {
        // Passes a null launch option, like showImageViewer, but starts from plain URLs.
        showImageUrlsWithOption(context, imageUrls, startIndex, from, null);
    }


    public static void gotoWebView(Context context, String url, String title) {
        // A null title becomes 详情, while an empty title is passed through as is.
        if (null == title) {
            title = "详情";
        }

        BiWebViewActivity.launchWithUrl(context, title, url);
    }


    /**
     * Kept as a plain alias of gotoLoginPage.
     */
    public static void gotoLogin(Context context) {
        gotoLoginPage(context);
    }

    public static void gotoLoginPage(Context context) {
        LoginMainActivity.start(context);
    }


    public static void gotoUserProfile(Context context, long userId, int fromFlag, String from) {
        // Delegates with no UserBase and no entrance. The int fromFlag fills the from argument and
        // the string fills fromPage.
        gotoUserProfileWithBase(context, userId, null, fromFlag, from, null);
    }

    public static void gotoUserProfileWithBase(Context context,
                                               long userId,
                                               UserBase base,
                                               int from,
                                               String fromPage,
                                               String entrance) {
        UserProfileActivity.launch(context, userId, base, from, fromPage, entrance);
    }


    public static void gotoUserMomentList(Context context, long userId, String from) {
        // Opens the user's profile with from flag -2 and the given text as the page name.
        gotoUserProfile(context, userId, -2, from);
    }


}
