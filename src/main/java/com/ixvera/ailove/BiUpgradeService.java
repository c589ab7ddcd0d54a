/*
 * Downloads an APK in the background, shows its progress in one notification, and fires an install
 * intent once the file is complete. onStartCommand checks the extras and the target file name,
 * records the URL in downloadingUrls and shows the notification. startDownload then runs
 * downloadFile on a new thread, which reports success or failure as a message to a Handler on the
 * main looper. That Handler updates the notification and stops the service once no other URL is in
 * flight. Only downloadingUrls is guarded by a lock; downloadDir, the builder and its single
 * notification id are plain fields that every download shares, and the listener is static.
 */
package com.ixvera.ailove;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.dralavo.commonutil.system.RuntimeContext;
import com.ixvera.ailove.utils.CommonUtils;
import com.ixvera.ailove.utils.FileUriHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class BiUpgradeService extends Service {

  /**
   * Connect and read timeout for downloadFile, 30,000 ms each; static and non-final, so it applies
   * to every download and can be reassigned from within the package.
   */
  static int timeoutMillis = 30 * 1000;
  private static final CharSequence channelName = "升级服务";
  private static onDownloadListener downloadListener;
  /**
   * URLs whose download is running; every access synchronizes on the list itself because
   * onStartCommand runs on the main thread while workers remove entries from their own threads.
   */
  final List<String> downloadingUrls = new ArrayList<>();
  private NotificationManager notificationManager;
  private PendingIntent pendingIntent;
  /**
   * One id for all downloads, so concurrent downloads draw into and cancel the same notification
   * entry.
   */
  private int notificationId = 123;
  private NotificationCompat.Builder notificationBuilder;
  private Intent intent;
  /**
   * Directory the APK is written to and read back from; it is reassigned on each accepted start
   * command, so the latest value applies to downloads still running.
   */
  private File downloadDir;

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  /**
   * Builds the shared notificationBuilder and posts it at 0 percent; it must run before
   * startDownload because the worker and the Handler update this builder instead of making one.
   * Tapping opens BiMainActivity, reusing it when it is already on top. Only appIconId and appName
   * are used; an icon id of 0 or less falls back to the launcher icon.
   */
  private void showProgressNotification(
          String webUrl, int appIconId, String appName, String downloadUrl) {
    int iconId = appIconId > 0 ? appIconId : R.mipmap.launcher_ic;
    intent = new Intent(this, BiMainActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

    pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
    notificationBuilder =
            new NotificationCompat.Builder(this, "upgrade_service")
                    .setSmallIcon(iconId)
                    .setContentTitle(appName)
                    .setContentText("正在下载")
                    .setProgress(100, 0, false)
                    .setContentIntent(pendingIntent);

    notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    // 8.0 以上需要特殊处理
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationChannel channel =
              new NotificationChannel(
                      "upgrade_service", channelName, NotificationManager.IMPORTANCE_LOW);
      channel.setDescription("官方升级服务");
      channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
      notificationManager.createNotificationChannel(channel);
    }

    notificationManager.notify(notificationId, notificationBuilder.build());
  }

  /**
   * The webUrl argument carries the APK file name, joined to downloadDir both for writing and for
   * the install URI. Message 1 means a positive byte count, 2 means an exception, and any other
   * value stops the service.
   */
  private void startDownload(
          final String webUrl,
          final int appIconId,
          final String appName,
          final String downloadUrl) {
    Handler mHandler =
            new Handler(Looper.getMainLooper()) {
              @Override
              public void handleMessage(Message msg) {
                switch (msg.what) {
                  case 1:
                    if (downloadListener != null) {
                      downloadListener.onDownloadEnd();
                    }
                    // Rebuilds the same path downloadFile wrote to and turns it into a content
                    // URI, which the install intent below is granted read access to.
                    Uri uri =
                            FileUriHelper.getUriForFile(
                                    RuntimeContext.getContext(), new File(downloadDir, webUrl));
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    pendingIntent =
                            PendingIntent.getActivity(BiUpgradeService.this, 0, intent, 0);
                    try {
                      // The installer opens right away; onSendInstallPendingIntent is called only
                      // when send does not throw.
                      pendingIntent.send();
                      if (downloadListener != null) {
                        downloadListener.onSendInstallPendingIntent();
                      }
                    } catch (PendingIntent.CanceledException e) {
                      e.printStackTrace();
                    }
                    // The finished notification keeps the install intent as its tap target, so the
                    // installer can be opened again from it.
                    notificationBuilder.setContentIntent(pendingIntent);

                    // 设置成通知点击后自动消失
                    notificationBuilder.build().flags = Notification.FLAG_AUTO_CANCEL;

                    notificationBuilder
                            .setAutoCancel(true)
                            .setContentTitle("点击打开")
                            .setContentText("完成")
                            .setProgress(100, 100, false);
                    notificationManager
                            .notify(notificationId, notificationBuilder.build());

                    break;
                  case 2:
                    notificationBuilder
                            .setAutoCancel(true)
                            .setContentTitle("下载失败");
                    notificationManager
                            .notify(notificationId, notificationBuilder.build());

                    break;
                  default:
                    stopSelf();
                    break;
                }
                // Runs after every message. The worker removes its URL in finally only after
                // sendMessage, so this URL may still be listed; a list holding only this URL
                // counts as empty. While another download is listed the service keeps running.
                synchronized (downloadingUrls) {
                  if (downloadingUrls.isEmpty()
                          || (downloadingUrls.size() == 1 && downloadingUrls.contains(downloadUrl))) {
                    stopSelf();
                  }
                }
              }
            };

    if (downloadListener != null) {
      downloadListener.onDownloadStart();
    }
    // One Message per download and at most one send: success only for a positive byte count,
    // failure only from the catch. An empty 200 response returns 0, so nothing is sent and the
    // notification stays as last posted.
    final Message msg = new Message();
    new Thread(
            new Runnable() {
              @Override
              public void run() {
                try {
                  if (downloadFile(
                          downloadUrl,
                          downloadDir.getAbsolutePath() + File.separator + webUrl,
                          appName)
                          > 0) {
                    msg.what = 1;
                    mHandler.sendMessage(msg);
                  }
                } catch (Exception e) {
                  msg.what = 2;
                  e.printStackTrace();
                  mHandler.sendMessage(msg);
                } finally {
                  // Runs on success and failure, so the same URL can be requested again
                  // afterwards.
                  synchronized (downloadingUrls) {
                    downloadingUrls.remove(downloadUrl);
                  }
                }
              }
            })
            .start();
  }

  // download as 'filePath'
  public long downloadFile(String httpUrl, String filePath, String appName) throws Exception {
    // Streams the response body into filePath, truncating any existing file, and returns the bytes
    // written; a status other than 200 throws before the file is opened. It uses
    // notificationBuilder and notificationManager, so showProgressNotification must have run
    // first.
    URL url = new URL(httpUrl);
    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
    conn.setConnectTimeout(timeoutMillis);
    conn.setReadTimeout(timeoutMillis);
    // -1 when the server sends no length; it drives the percentage below.
    int totalSize = conn.getContentLength();
    InputStream is = null;
    OutputStream os = null;
    int count = 0;
    try {
      if (conn.getResponseCode() != 200) throw new Exception("fail!");
      is = conn.getInputStream();
      os = new FileOutputStream(filePath, false);
      byte[] buffer = new byte[1024];
      int readBytes = 0;
      int updateCount = 0;
      int currCount = 0;
      while ((readBytes = is.read(buffer)) != -1) {
        os.write(buffer, 0, readBytes);
        count += readBytes;
        // Percentage of bytes written, e.g. 512 of 2048 bytes gives (512 / 2048f) * 100 = 25; with
        // an unknown length it stays 0.
        currCount = totalSize > 0 ? (int) ((count / (float) totalSize) * 100) : 0;
        Log.e("BiUpgradeService", "currCount = " + currCount + ",updateCount = " + updateCount);
        // The notification shows updateCount, not currCount, and updateCount grows by one per
        // refresh. With an unknown length only the first chunk passes this test, leaving an
        // indeterminate bar.
        if (updateCount == 0 || (currCount > updateCount || currCount == 100)) { // 只在进度前进时刷新，不然更新太多也影响下载效率
          updateCount = updateCount + 1;
          if (currCount == 100) {
            // At 100 percent the progress notification is removed; the Handler later posts the
            // finished one under the same id.
            notificationManager.cancel(notificationId);
          } else {
            notificationBuilder
                    .setContentTitle(appName + "-下载进度")
                    .setContentText(totalSize > 0 ? updateCount + "%" : "正在下载")
                    .setProgress(100, updateCount, totalSize <= 0);
            notificationManager.notify(notificationId, notificationBuilder.build());
          }
        }
      }
    } finally {
      // The nested finally closes the output stream and disconnects even when closing the input
      // throws.
      try {
        if (is != null) is.close();
      } finally {
        if (os != null) os.close();
        conn.disconnect();
      }
    }
    return count;
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // The system passes a null intent when it restarts a sticky service after its process was
    // killed; nothing is started then.
    if (intent == null) {
      return START_NOT_STICKY;
    }
    final String apkName = intent.getStringExtra("apkName");
    final int appIconId = intent.getIntExtra("appIconId", 0);
    String tmpName = intent.getStringExtra("appName");
    if (TextUtils.isEmpty(tmpName)) {
      tmpName = "表白神器";
    }
    final String appName = tmpName;
    final String downLoadUrl = intent.getStringExtra("downLoadUrl");
    boolean downloading;
    synchronized (downloadingUrls) {
      downloading = downloadingUrls.contains(downLoadUrl);
    }
    // A URL already in flight, or a missing URL or file name, is ignored; only these cases return
    // START_STICKY.
    if (downloading || downLoadUrl == null || apkName == null) {
      return START_STICKY;
    } else {
      try {
        File targetDir = CommonUtils.getCacheFile(CommonUtils.CacheFileType.UPGRADE);
        // Rejects file names that would resolve outside the upgrade cache directory.
        if (!isInsideDir(targetDir, apkName)) {
          return START_NOT_STICKY;
        }
        // download file by url
        synchronized (downloadingUrls) {
          // Registered before the worker starts, so a repeated start for the same URL is ignored.
          downloadingUrls.add(downLoadUrl);
        }

        downloadDir = targetDir;
        // 设置通知栏信息
        showProgressNotification(apkName, appIconId, appName, downLoadUrl);
        startDownload(apkName, appIconId, appName, downLoadUrl);
      } catch (Exception e) {
        e.printStackTrace();
      }
      return START_NOT_STICKY;
    }
  }

  /**
   * Compares canonical paths so ".." and links are resolved first; e.g. dir /cache/upgrade and
   * name "../x.apk" give /cache/x.apk, which lacks the prefix "/cache/upgrade/" and fails. The
   * trailing separator keeps a sibling such as /cache/upgrade2 from matching.
   */
  private static boolean isInsideDir(File dir, String name) throws IOException {
    String base = dir.getCanonicalPath();
    String target = new File(dir, name).getCanonicalPath();
    return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
  }

  /**
   * Kept in a static field shared by all service instances, referenced until replaced, for example
   * with null.
   */
  public static void setDownloadListener(onDownloadListener downloadListener) {
    BiUpgradeService.downloadListener = downloadListener;
  }

  /**
   * Called on the main thread: onDownloadStart when startDownload begins, onDownloadEnd on success
   * before the install intent, onSendInstallPendingIntent after it is sent; a failed download gets
   * no callback.
   */
  public interface onDownloadListener {
    void onDownloadEnd();

    void onDownloadStart();

    void onSendInstallPendingIntent();
  }
}
