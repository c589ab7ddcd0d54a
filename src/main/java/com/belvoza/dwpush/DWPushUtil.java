/*
 * Turns a vendor push payload (a JSON string) into a system notification or a broadcast to the
 * host app, and reports each outcome to one process-wide listener. handlePushMessage parses the
 * payload and skips ids already flagged in PushPrefs. It reports the result, then hands type 0 to
 * showNotification and type 1 to sendPassThroughBroadcast. showNotification records the ids of
 * notifications that carry a url in pushIds, which cancelAllNotifications cancels and empties.
 * PushConfig.initPushConfig must run first, because this code reads its package, activity, icon
 * and context fields and PushPrefs storage.
 */
package com.belvoza.dwpush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DWPushUtil {

    /**
     * Guarded by synchronizing on the list itself, both where showNotification adds and where
     * cancelAllNotifications drains it; an id shown twice is stored twice.
     */
    private static List<Integer> pushIds = new ArrayList<Integer>();

    public interface OnPushReceiveListener {
        void pushMsgReceive(int pushService, int pushId, String message);
    }


    /**
     * One listener per process: setting replaces it, and results are dropped while it is null.
     */
    private static DWPushUtil.OnPushReceiveListener listener;

    public DWPushUtil() {
    }

    /**
     * Cancels only ids recorded by showNotification, that is notifications shown with a non-empty
     * url, then forgets them so a repeat call cancels nothing.
     */
    public static void cancelAllNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        synchronized (pushIds) {
            for (int id : pushIds) {
                manager.cancel(id);
            }
            pushIds.clear();
        }
    }

    /**
     * Static synchronized, so payloads are handled one at a time and the check-then-set of the
     * handled flag cannot interleave within this process.
     */
    public static synchronized void handlePushMessage(Context appContext, String content, int pushService) {
        // Where OPPO or vivo push is supported the payload is ignored and nothing is reported.
        if (!PushConfig.isOppoSupported()&& !PushConfig.isVivoSupported()) {
            // Stays 0 when parsing fails before the id is read, so that exception report carries
            // id 0.
            int pushId = 0;
            try {
                PushLog.logDebug("custom: " + content);
                JSONObject json = new JSONObject(content);
                pushId = json.getInt("id");

                // each message id is handled only once
                if (PushPrefs.getFlag(String.valueOf(pushId), false)) {
                    reportResult(pushService, pushId, PushConstants.RESULT_HAD_RECEIVE);
                    PushLog.logDebug("this msg had push before!");
                } else {
                    // The flag is saved and success reported before title, desc and action are
                    // read. A payload with an empty title is therefore still marked handled and
                    // never retried. If getString throws, the listener hears success and then
                    // exception for the same id.
                    PushPrefs.putFlag(String.valueOf(pushId), true);
                    reportResult(pushService, pushId, PushConstants.RESULT_SUCCESS);
                    String title = json.getString("title");
                    String text = json.getString("desc");
                    if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(text)) {
                        String url = json.getString("action");
                        // A missing type means 0; any other value than 0 or 1 shows and sends
                        // nothing.
                        int type = json.has("type") ? json.getInt("type") : 0;
                        if (type == 0) {
                            // vb, sd and led each default to 1, which switches that effect on;
                            // e.g. a payload with vb 0 and no sd or led gets lights and sound but
                            // no vibration.
                            int vb = json.has("vb") ? json.getInt("vb") : 1;
                            int sd = json.has("sd") ? json.getInt("sd") : 1;
                            int led = json.has("led") ? json.getInt("led") : 1;
                            DWPushUtil.showNotification(appContext, pushId, title, text, url, led, vb, sd, pushService);
                        } else if (type == 1) {
                            sendPassThroughBroadcast(appContext, pushService, content);
                        }
                    } else {
                        PushLog.logError("params error");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                reportResult(pushService, pushId, PushConstants.RESULT_EXCEPTION);
            }
        }
    }

    private static void reportResult(int pushService, int pushId, String msg) {
        if (listener != null) {
            listener.pushMsgReceive(pushService, pushId, msg);
        }
    }

    public static void showNotification(Context mContext, int notifyId, String title, String content, String url, int light, int vibrate, int sound, int pushService) {
        //创建 Builder
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);

        Intent intent = new Intent();

        intent.setComponent(new ComponentName(PushConfig.packageName, PushConfig.mainActivityName));
        // Without a url a tap still opens the activity, but with no extras, and the id is not kept
        // for cancelAllNotifications.
        if (!TextUtils.isEmpty(url)) {
            intent.putExtra("url", url);
            intent.putExtra("from", "notification");
            intent.putExtra("push_srv", pushService);
            intent.putExtra("push_id", notifyId);
            synchronized (pushIds) {
                pushIds.add(notifyId);
            }
        }
        // A running instance at the top of its task receives the intent through onNewIntent
        // instead of being recreated.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // notifyId as request code keeps one PendingIntent per id; FLAG_UPDATE_CURRENT lets a
        // repeat of that id replace the earlier extras.
        PendingIntent pi = PendingIntent.getActivity(mContext, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(pi);

        NotificationManagerCompat mNotifyManager = NotificationManagerCompat.from(mContext);

        builder.setContentTitle(title);

        builder.setContentText(content);

        builder.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), PushConfig.largeIconRes));

        builder.setSmallIcon(PushConfig.smallIconRes);

        builder.setPriority(Notification.PRIORITY_HIGH);
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        int sdkVer = Build.VERSION.SDK_INT;

        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

        // e.g. light 1, vibrate 0, sound 1 gives DEFAULT_LIGHTS | DEFAULT_SOUND; all three 0
        // leaves the mask at 0.
        int defaults = 0;
        if (light == 1) {
            defaults |= Notification.DEFAULT_LIGHTS;
        }
        if (vibrate == 1) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }
        if (sound == 1) {
            defaults |= Notification.DEFAULT_SOUND;
        }
        builder.setAutoCancel(true);
        builder.setDefaults(defaults);

        builder.setChannelId(mContext.getPackageName());

        Notification notification = null;
        notification = builder.build();

        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android O a notification needs an existing channel, so the channel named by the
        // package is created before notify; repeating this with the same id does not add a second
        // channel.
        if (sdkVer >= Build.VERSION_CODES.O) {
            String id = mContext.getPackageName();
            CharSequence name = "默认通知";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(id, name, importance);
            notificationManager.createNotificationChannel(mChannel);
        }
        notificationManager.notify(notifyId, notification);
    }


    private static void sendPassThroughBroadcast(Context mContext, int pushService, String content) {
        Intent intent = new Intent();
        intent.setAction("com.duowan.push.action.pass_msg");
        // setPackage limits delivery to the host app's receivers for this action, which get the
        // whole raw JSON.
        intent.setPackage(PushConfig.packageName);
        intent.putExtra("push_service", pushService);
        intent.putExtra("pass_msg", content);
        intent.putExtra("pkg_name", PushConfig.packageName);
        mContext.sendBroadcast(intent);
    }

    public static void setOnPushReceiveListener(DWPushUtil.OnPushReceiveListener listener) {
        DWPushUtil.listener = listener;
    }

}
