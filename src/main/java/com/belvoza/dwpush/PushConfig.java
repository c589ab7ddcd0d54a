/*
 * Static configuration and vendor push setup shared by the rest of the package. initPushConfig
 * must run first, because the support checks, Xiaomi registration and DWPushUtil read appContext,
 * the target package and activity, the icons and PushPrefs. initOppoPush registers through Heytap
 * after creating a notification channel group and a channel. initVivoPush makes sure a vivo
 * channel exists, then initialises and turns on push. initXiaomiPush registers only from the main
 * process. The registration ids land in static fields filled by SDK callbacks or by the Huawei and
 * Xiaomi receivers, and extractPushUrl reads the url back from a launch intent.
 */
package com.belvoza.dwpush;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.DrawableRes;

import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.belvoza.hiidostatis.api.HiidoSDK;
import com.belvoza.hiidostatis.defs.obj.Property;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

public class PushConfig {
    /**
     * packageName, mainActivityName and the two icon ids are what DWPushUtil uses to aim and draw
     * its notifications; set in initPushConfig.
     */
    public static String packageName;
        public static String mainActivityName;
        public  static int smallIconRes;
        public static int largeIconRes;
        /**
         * The registration ids stay null until the matching SDK callback or receiver stores them.
         */
        private static String oppoRegId;
        private static  String vivoRegId;
        private static String xiaomiRegId;
        private static String huaweiToken;
        private static String extraToken;

        public PushConfig() {
        }

        /**
         * Only acts on Android O and later; the group id and name come from string resources, and
         * any failure is printed and swallowed.
         */
        public static void createNotificationChannelGroup(Context context) {
                try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                CharSequence name = context.getString(R.string.notification_channel_group_name);
                                String id = context.getString(R.string.notification_channel_group_id);
                                NotificationChannelGroup group = new NotificationChannelGroup(id, name);
                                NotificationManager notificationManager = (NotificationManager)
                                        context.getSystemService(Context.NOTIFICATION_SERVICE);
                                notificationManager.createNotificationChannelGroup(group);
                        }
                } catch (Exception e) {
                        e.printStackTrace();
                }
        }

        /**
         * Creates the high-importance channel named by resources, only on O and later; errors are
         * printed and swallowed, so callers continue either way.
         */
        public static void createNotificationChannel(Context context) {
                try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                String id = context.getString(R.string.notification_channel_id);
                                CharSequence name = context.getString(R.string.notification_channel_name);
                                String description = context.getString(R.string.notification_channel_description);
                                int importance = NotificationManager.IMPORTANCE_HIGH;
                                NotificationChannel mChannel = new NotificationChannel(id, name, importance);

                                mChannel.setBypassDnd(true);
                                mChannel.setDescription(description);
                                NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
                                notificationManager.createNotificationChannel(mChannel);
                        }
                } catch (Exception e) {
                        e.printStackTrace();
                }
        }

        public static void createVivoNotificationChannel(Context context){
                try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                String id = context.getString(R.string.notification_vivo_push_channel_id);
                                CharSequence name = context.getString(R.string.notification_vivo_push_channel_name);
                                // Reuses the general channel description rather than a
                                // vivo-specific one.
                                String description = context.getString(R.string.notification_channel_description);
                                int importance = NotificationManager.IMPORTANCE_HIGH;
                                NotificationChannel mChannel = new NotificationChannel(id, name, importance);

                                mChannel.setBypassDnd(true);
                                mChannel.setDescription(description);


                                NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
                                notificationManager.createNotificationChannel(mChannel);

                        }
                }catch (Exception e){
                        e.printStackTrace();
                }
        }
        /**
         * Returns true below Android O, so no channel is created there. On O and later it returns
         * true when any existing channel id contains "vivo_push" in any case, e.g.
         * "Vivo_Push_Channel". Before returning, it sets bypass-DND and high importance on that
         * listed channel object. No match, or an exception, gives false.
         */
        public static boolean hasVivoNotificationChannel(Context context){
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        return true;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        try {
                                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                List<NotificationChannel> list = notificationManager.getNotificationChannels();
                                if(list!=null&&list.size()>0){
                                        for(NotificationChannel channel:list){
                                                PushLog.logDebugWithTag("DWPushAgent","channel::::"+channel.toString());
                                                String id = channel.getId();
                                                if(!TextUtils.isEmpty(id)&&id.toLowerCase().contains("vivo_push")){
                                                        channel.setBypassDnd(true);
                                                        channel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                                                        return true;
                                                }
                                        }
                                }
                        }catch (Exception e){
                                e.printStackTrace();
                        }
                }
                return false;
        }
        /**
         * HeytapPushManager.init runs even when push turns out unsupported; the support check
         * reads appContext, so initPushConfig must come first.
         */
        public static void initOppoPush(Context context,String appKey,String appSecrete){
                //初始化push
                HeytapPushManager.init(context, true);
                System.out.println("====initOppoPush===1=="+HeytapPushManager.getSDKVersionName());
                if (isOppoSupported()) {
                        System.out.println("====initOppoPush==2==="+HeytapPushManager.isSupportPush(context));
                        createNotificationChannelGroup(context);
                        createNotificationChannel(context);
                        //注册接口
                        HeytapPushManager.register(context, appKey, appSecrete, new ICallBackResultService() {
                                @Override
                                public void onRegister(int code, String registerId) {
                                        // The id is stored whatever the result code is; the code
                                        // goes only into the report.
                                        PushConfig.oppoRegId = registerId;
                                        System.out.println("====initOppoPush==3==="+oppoRegId);
                                        // The code and id are sent as one HiidoSDK times event
                                        // with value 0.
                                        Property property = new Property();
                                        property.putString("code", String.valueOf(code));
                                        property.putString("regId", registerId);
                                        HiidoSDK.instance().reportTimesEvent(
                                                0l,
                                                "VivoPushClick",
                                                "",
                                                property);
                                }

                                @Override
                                public void onUnRegister(int code) {
                                        System.out.println("====initOppoPush==4==="+code);
                                }

                                @Override
                                public void onSetPushTime(int code, String time) {

                                }

                                @Override
                                public void onGetPushStatus(int code, int status) {

                                }

                                @Override
                                public void onGetNotificationStatus(int code, int status) {

                                }

                                @Override
                                public void onError(int code, String message) {
                                }
                        });
                        // Requested right after register is called, without waiting for the
                        // registration callback.
                        HeytapPushManager.requestNotificationPermission();
                }
        }


        /**
         * Besides storing the fields, opens the default PushPrefs file; without this call
         * PushPrefs has no preferences and DWPushUtil ends in its exception report.
         */
        public static void initPushConfig(Context context,String packageName, String mainActivityName, @DrawableRes int largeIcon, @DrawableRes int smallIcon) {
                appContext = context;

                largeIconRes = largeIcon;
                smallIconRes = smallIcon;

                PushConfig.packageName = packageName;
                PushConfig.mainActivityName = mainActivityName;
                PushPrefs.initDefaultPrefs(context);

        }
        /**
         * Order matters: a channel is ensured first, then the client is initialised before push is
         * turned on; onStateChanged then fills vivoRegId.
         */
        public static void initVivoPush(Context context) {
                if(isVivoSupported()){
                        if(!hasVivoNotificationChannel(context)){
                                createVivoNotificationChannel(context);
                        }
                        PushClient.getInstance(context).initialize();
                        PushClient.getInstance(context).turnOnPush(new IPushActionListener() {
                                @Override
                                public void onStateChanged(int state) {
                                        // The id is read on every state change whatever the state
                                        // is, and it is reported together with that state.
                                        vivoRegId = PushClient.getInstance(context).getRegId();
                                        Property property = new Property();
                                        property.putString("code", String.valueOf(state));
                                        property.putString("regId", vivoRegId);
                                        HiidoSDK.instance().reportTimesEvent(
                                                0l,
                                                "VPushregId",
                                                "",
                                                property);
                                }
                        });

                }
        }
        /**
         * Assigned only by initPushConfig; null before that.
         */
        public static Context appContext;

        public static String getHuaweiToken() {
                return huaweiToken;
        }

        public static String getOppoRegId(){
                return oppoRegId;
        }

        public static String getExtraToken(){
                return extraToken;
        }

        public static String getVivoRegId(){
                return vivoRegId;
        }


        public static String getXiaomiRegId() {
                return xiaomiRegId;
        }

        /**
         * Registration goes through appContext, so initPushConfig must have run; the id arrives
         * later in XiaomiMessageReceiver.onReceiveRegisterResult, which calls setXiaomiRegId.
         */
        public static void initXiaomiPush(String appId,String appKey) {
                if (!TextUtils.isEmpty(appId)) {
                        TextUtils.isEmpty(appKey);
                }
                // Other processes of the app skip registration, so it happens once per app launch
                // from the main process.
                if (isMainProcess(appContext)) {
                        Log.e("MiPush","MiPushClient.registerPush");
                        MiPushClient.registerPush(appContext, appId,appKey);
                }
        }

        /**
         * Requires both SDK support and a device not flagged by DeviceChecker; e.g. an OPPO R9sk
         * returns false even when Heytap supports push, which also lets DWPushUtil handle payloads
         * there.
         */
        public static boolean isOppoSupported(){
                return HeytapPushManager.isSupportPush(appContext)&&!DeviceChecker.isProblematicDevice();
        }
        public static boolean isVivoSupported () {
                return PushClient.getInstance(appContext).isSupport();
        }
        /**
         * Called by HuaweiMessageService.onNewToken and HuaweiTokenTask.
         */
        public static void setHuaweiToken(String token) {
                PushConfig.huaweiToken = token;
        }



        public static void setXiaomiRegId(String regId) {
                xiaomiRegId = regId;
        }

        /**
         * Null intent gives null; otherwise the url extra is returned whether or not anything is
         * reported. A click event is reported only when both the vivo message id and the url are
         * non-empty. e.g. a tap intent built by DWPushUtil has a url but no vivo id, so it returns
         * the url with no report.
         */
        public static String extractPushUrl(Intent intent) {
                if (intent == null) {
                        return null;
                } else {
                        String vivoPushId = intent.getStringExtra("vivo_push_messageId");
                        String url = intent.getStringExtra("url");
                        if (!TextUtils.isEmpty(vivoPushId) && !TextUtils.isEmpty(url)) {
                                Property property = new Property();
                                property.putString("msgId", vivoPushId);
                                property.putString("regId", getVivoRegId());
                                HiidoSDK.instance().reportTimesEvent(
                                        0l,
                                        "VPushClick",
                                        "",
                                        property);
                        }
                        return url;
                }
        }
        /**
         * True only when some running process has this pid and a name equal to the package name;
         * e.g. a secondary process named with a ":" suffix after the package fails the name match
         * and gets false.
         */
        private static  boolean isMainProcess(Context mContext)
        {
                ActivityManager am = ((ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE));
                List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
                String mainProcessName = mContext.getPackageName();
                int myPid = android.os.Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : processInfos)
                {
                        if (info.pid == myPid && mainProcessName.equals(info.processName))
                        {
                                return true;
                        }
                }
                return false;
        }

}
