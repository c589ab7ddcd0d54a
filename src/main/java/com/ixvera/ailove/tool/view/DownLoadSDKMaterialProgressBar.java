/*
 * Shows a progress bar that fetches a material item's video resource archive and library font,
 * unzips the archive, and reports the outcome through ILoadSDKMaterialCallback. Callers set the
 * item and callback, then call prepareDownload, which may show a storage or mobile-data dialog
 * before startDownload. The download listeners, the unzip task and the UnZipUtil callbacks all
 * post numbered messages to messageHandler: 1 for a finished part, 2 for failure, 3 and 4 for
 * resource and font progress. That handler combines progress and counts down pendingCount. On the
 * last part or a failure it stops the rotating hint text driven by ProgressTickTask and calls
 * back.
 */
package com.ixvera.ailove.tool.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import com.ixtebex.lang.utils.NetUtils;
import com.ixtebex.lang.utils.TaskExecutor;
import com.dralavo.commonutil.fileloader.FileLoader;
import com.dralavo.commonutil.fileloader.IDownloadListener;
import com.umeng.analytics.MobclickAgent;
import com.vi.basesdk.pojo.MaterialItem;
import com.ixvera.ailove.R;
import com.ixvera.ailove.common.WeakHolder;
import com.ixvera.ailove.proto.wup.EventReportRequest;
import com.ixvera.ailove.tool.MaterialVideoEditFragment;
import com.ixvera.ailove.utils.AppContextUtils;
import com.ixvera.ailove.utils.CommonUtils;
import com.ixvera.ailove.utils.DensityUtil3;
import com.ixvera.ailove.utils.UnZipUtil;
import com.ixvera.ailove.view.AlertDialogBuilder;
import com.ixvera.ailove.view.ToastHelper;

import java.io.File;

/**
 * 制作素材应用页面需要下载SDK素材
 * 下载
 * 解压缩
 */
public class DownLoadSDKMaterialProgressBar extends ProgressBar implements UnZipUtil.IUnZipCallback {

    /**
     * Rotates the hint drawn over the bar, picking one of three texts by tickCount modulo 3 and
     * reposting itself every 3000 ms while tickHandler is set; on a first download the first run
     * shows the tickCount 0 text in place of the initial one.
     */
    private static class ProgressTickTask extends WeakHolder<DownLoadSDKMaterialProgressBar> implements Runnable {

        public ProgressTickTask(DownLoadSDKMaterialProgressBar obj) {
            super(obj);
        }

        @Override
        public void run() {
            // Does nothing once getReference() yields null, which also ends the repost chain.
            DownLoadSDKMaterialProgressBar obj = getReference();
            if (obj != null) {

                if (obj.tickCount % 3 == 0) {
                    obj.setText("客官别急，马上就好~");
                } else if (obj.tickCount % 3 == 1) {
                    obj.setText("等待的时候不如填填内容吧 ^ ^");
                } else if (obj.tickCount % 3 == 2) {
                    obj.setText("努力下载中...");
                }
                obj.tickCount++;

                // Reposting is what keeps the rotation going; completion and failure empty
                // tickHandler's queue to stop it.
                if (obj.tickHandler != null) {
                    obj.tickHandler.postDelayed(this, 3000);
                }

            }
        }
    }

    /**
     * Runs on TaskExecutor after the resource download completes and unpacks the archive into the
     * directory that holds it; UnZipUtil then reports through the registered callback, which posts
     * message 1 or 2.
     */
    private static class ResourceUnzipTask extends WeakHolder<DownLoadSDKMaterialProgressBar> implements Runnable {

        String zipPath;
        File zipFile;

        public ResourceUnzipTask(DownLoadSDKMaterialProgressBar obj, String zipPath) {
            super(obj);
            this.zipPath = zipPath;
            zipFile = new File(zipPath);
        }

        @Override
        public void run() {
            DownLoadSDKMaterialProgressBar obj = getReference();
            // A missing or zero-length file counts as a failed download, so message 2 ends the
            // wait with an error instead of starting an unzip.
            if (zipFile.isFile() && zipFile.exists() && zipFile.length() > 0) {
                UnZipUtil.unZip(zipPath, zipFile.getParent());
            } else {
                if (obj != null) {
                    obj.messageHandler.sendEmptyMessage(2);
                    ToastHelper.showError("下载错误");
                }
            }
        }
    }

    /**
     * Receives the resource archive download; its completion is not a finished part by itself,
     * because that part ends only when the unzip reports back.
     */
    private static class ResourceDownloadListener extends WeakHolder<DownLoadSDKMaterialProgressBar> implements
            IDownloadListener {

        public ResourceDownloadListener(DownLoadSDKMaterialProgressBar obj) {
            super(obj);
        }

        @Override
        public void onLoadingComplete(final String imageUri, final String filePath) {
            if (getReference() != null) {
                TaskExecutor.submitTask(new ResourceUnzipTask(getReference(), filePath));
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, String msg) {
            if (getReference() != null) {
                getReference().messageHandler.sendEmptyMessage(2);
                EventReportRequest.sendEvent("VSDKMakeLoadError", getReference().item.bi_id);
                MobclickAgent.onEvent(peekContext(getReference()), "VSDKMakeLoadError", getReference().item.bi_id);
            }
        }

        @Override
        public void onLoadingProgressUpdate(String imageUri, int progress) {
            if (getReference() != null) {
                // Progress is forwarded as message 3 with the percentage in arg1, so the view's
                // progress fields are only changed on the handler's thread.
                Message message = new Message();
                message.what = 3;
                message.arg1 = progress;
                getReference().messageHandler.sendMessage(message);
            }
        }

        @Override
        public void onLoadingStarted(String imageUri) {
            if (getReference() != null) {
                // loading is still false while startDownload issues the requests, so only a start
                // reported during that call shows the toast; later starts stay silent.
                if (!isLoading(getReference())) {
                    ToastHelper.showText("开始下载素材");
                }
            }
        }
    }

    /**
     * Receives the font download; a font needs no unpacking, so completion posts message 1
     * directly, progress goes out as message 4, and failure events carry the bi_id with a -LibFont
     * suffix.
     */
    private static class FontDownloadListener extends WeakHolder<DownLoadSDKMaterialProgressBar> implements
            IDownloadListener {

        public FontDownloadListener(DownLoadSDKMaterialProgressBar obj) {
            super(obj);
        }

        @Override
        public void onLoadingStarted(final String imageUri) {
            if (getReference() != null) {
                if (!isLoading(getReference())) {
                    ToastHelper.showText("开始下载素材");
                }
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, String msg) {
            if (getReference() != null) {
                getReference().messageHandler.sendEmptyMessage(2);
                EventReportRequest.sendEvent("VSDKMakeLoadError", getItem(getReference()).bi_id + "-LibFont");
                MobclickAgent.onEvent(peekContext(getReference()), "VSDKMakeLoadError", getItem(getReference()).bi_id + "-LibFont");
            }
        }

        @Override
        public void onLoadingComplete(String imageUri, String filePath) {
            if (getReference() != null) {
                getReference().messageHandler.sendEmptyMessage(1);
            }
        }

        @Override
        public void onLoadingProgressUpdate(String imageUri, int progress) {
            if (getReference() != null) {
                Message message = new Message();
                message.what = 4;
                message.arg1 = progress;
                getReference().messageHandler.sendMessage(message);
            }
        }
    }

    /**
     * 上下文
     */
    private Context context;
    /**
     * 是否在下载或者解压缩中
     */
    private boolean loading;
    /**
     * 是否需要下载资源
     */
    private boolean needResource;
    /**
     * 是否需要下载字体
     */
    private boolean needFont;
    /**
     * 资源下载完成进度
     */
    private int resourceProgress = 0;
    /**
     * 字体下载完成进度
     */
    private int fontProgress = 0;
    /**
     * 等待下载的内容数量，如果全部下载完成进行回调通知
     */
    private int pendingCount;

    /**
     * Read by the retry label and by the free-space check in prepareDownload.
     */
    private double sizeMb;
    private MaterialItem item;
    private ILoadSDKMaterialCallback callback;

    /* 改变提示文本 */
    private Paint textPaint;
    private Rect textBounds;
    private String text;
    private int tickCount = 0;
    /**
     * Main-looper handler created by each startDownload; the ticker reposts only while it is
     * non-null.
     */
    public Handler tickHandler;
    private ProgressTickTask ticker;
    /**
     * 解决UI线程的问题
     */
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // With both parts downloading the bar shows their mean, e.g. resource 80 and font 40
            // give 60; with only one part, only that part's message moves the bar.
            if (isNeedResource(DownLoadSDKMaterialProgressBar.this) && isNeedFont(DownLoadSDKMaterialProgressBar.this)) {
                if (3 == msg.what) {
                    setResourceProgress(msg.arg1);
                } else if (4 == msg.what) {
                    setFontProgress(msg.arg1);
                }
                setProgress((getResourceProgress(DownLoadSDKMaterialProgressBar.this) +
                        getFontProgress(DownLoadSDKMaterialProgressBar.this)) / 2);
            } else {
                if (isNeedResource(DownLoadSDKMaterialProgressBar.this) && 3 == msg.what) {
                    setResourceProgress(msg.arg1);
                    DownLoadSDKMaterialProgressBar.this.setProgress(getResourceProgress(DownLoadSDKMaterialProgressBar.this));
                }
                if (isNeedFont(DownLoadSDKMaterialProgressBar.this) && 4 == msg.what) {
                    setFontProgress(msg.arg1);
                    DownLoadSDKMaterialProgressBar.this.setProgress(getFontProgress(DownLoadSDKMaterialProgressBar.this));
                }
            }

            // Each finished part (the font download, or the resource unzip) takes one off
            // pendingCount, e.g. 2 to 1 to 0 when both are needed; the guard ignores completions
            // once nothing is pending.
            if (1 == msg.what && getPendingCount(DownLoadSDKMaterialProgressBar.this) > 0) {  //下载或解压完成
                setPendingCount(getPendingCount(DownLoadSDKMaterialProgressBar.this) - 1);
                if (getPendingCount(DownLoadSDKMaterialProgressBar.this) == 0) {
                    // Clearing the state lets a later startDownload begin fresh, and emptying both
                    // queues keeps leftover ticks or progress from changing the finished bar.
                    setLoading(false);
                    setPendingCount(0);
                    setSizeMb(0);
                    setResourceProgress(0);
                    setFontProgress(0);
                    setNeedResource(false);
                    setNeedFont(false);

                    if (DownLoadSDKMaterialProgressBar.this.tickHandler != null) {
                        DownLoadSDKMaterialProgressBar.this.tickHandler.removeCallbacksAndMessages(null);
                    }
                    if (DownLoadSDKMaterialProgressBar.this.messageHandler != null) {
                        messageHandler.removeCallbacksAndMessages(null);
                    }
                    // callback must be set before the last part finishes.
                    callback.loadSDKMaterialComplete();
                }

            } else if (2 == msg.what && getPendingCount(DownLoadSDKMaterialProgressBar.this) > 0) {  //下载或解压失败
                // A failure restores the size label and yellow drawable and clears loading so the
                // user can retry; pendingCount is recomputed by the next startDownload.
                showDownloadSizeLabel();

                if (DownLoadSDKMaterialProgressBar.this.tickHandler != null) {
                    DownLoadSDKMaterialProgressBar.this.tickHandler.removeCallbacksAndMessages(null);
                }
                if (DownLoadSDKMaterialProgressBar.this.messageHandler != null) {
                    messageHandler.removeCallbacksAndMessages(null);
                }

                callback.loadSDKMaterialError();
            }
        }
    };

    public DownLoadSDKMaterialProgressBar(Context context) {
        this(context, null, 0);
    }

    public DownLoadSDKMaterialProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownLoadSDKMaterialProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        textBounds = new Rect();
        // Registers this view with UnZipUtil so unzip results arrive at unZipComplete and
        // unZipError.
        UnZipUtil.setCallback(this);
        initPaint();
    }

    private void initPaint() {
        textPaint = new Paint();
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(DensityUtil3.dpToPx(18));
    }

    /**
     * 展示下载标签
     */
    private void showDownloadSizeLabel() {
        if (context != null) {
            loading = false;
            setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_prog_yellow_bg_yellow));
            setText("下载制作（" + sizeMb + "M）");
        }
    }

    /**
     * 移动网络状态弹框，提示是否继续使用网络下载
     */
    private void showDataNetworkDialog() {
        // which == 1 is taken as the continue button: it sets the player-muted flag that
        // prepareDownload checks before showing this dialog, then starts the download; any other
        // button clears the flag and dismisses.
        final AlertDialogBuilder builder = new AlertDialogBuilder(AppContextUtils.getActivityFromContext(context));
        builder.setTitleText(R.string.data_network_whether_continue_download)
                .setCancelText(R.string.cancel_download)
                .setOkText(R.string.continue_download)
                .setAboveTitleImage(R.drawable.img_use_data_network_tip)
                .setCancelTextColor(0xFF999999)
                .setOkTextColor2(0xFF333333);
        builder.setButtonListener(new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 1) {
                    MaterialVideoEditFragment.setPlayerMuted(true);
                    startDownload();
                } else {
                    MaterialVideoEditFragment.setPlayerMuted(false);
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * 存储内存不足弹框
     */
    private void showNoSpaceDialog() {
        // Single-button notice shown when the material will not fit; it never starts a download.
        final AlertDialogBuilder builder = new AlertDialogBuilder(AppContextUtils.getActivityFromContext(context));
        builder.setTitleText(R.string.no_enough_available_size)
                .setCancelable(false)
                .setCancelText2("好哒")
                .setCancelTextColor(0xFF333333)
                .setOkVisibility(View.GONE)
                .setBelowTitleImage(R.drawable.img_externalcache_no_enough_available_size);
        builder.setButtonListener(new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                builder.dismiss();
            }
        });
        builder.show();
    }

    /**
     * 准备下载
     */
    public void prepareDownload() {
        String bi_video_resource = item.bi_video_resource;
        // The name keeps its leading slash, e.g. a URL ending in a/b.zip gives /b.zip; a URL with
        // no slash makes lastIndexOf return -1 and substring throw.
        final String name = bi_video_resource.substring(bi_video_resource.lastIndexOf("/"), item.bi_video_resource.length());
        File file = CommonUtils.getCacheFile(CommonUtils.CacheFileType.SDKMaterial);
        File unzipFolder = new File(file, name);
        File[] files = unzipFolder.listFiles();
        // An unzip folder that exists but is empty is removed; listFiles returns null for a
        // missing folder, so that case is skipped.
        if (unzipFolder.exists() && unzipFolder.isDirectory() && files != null && files.length <= 0) {
            unzipFolder.delete();
        }

        // The storage notice appears only for materials over 30 MB that exceed free space: 50 MB
        // with 40 free shows it, 20 MB with 10 free goes ahead.
        if (CommonUtils.getAvailableSpaceMb() < sizeMb && 30.0 < sizeMb) {
            showNoSpaceDialog();
        } else {
            // On mobile data the confirmation is shown unless the muted flag is already set; on
            // any other network the download starts at once.
            if (NetUtils.NetType.MOBILE.equals(NetUtils.getNetType()) && !MaterialVideoEditFragment.isPlayerMuted()) {
                showDataNetworkDialog();
            } else {
                startDownload();
            }
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        String string = text;
        // text must be set before the first draw, since its length is read here.
        textPaint.getTextBounds(string, 0, string.length(), textBounds);
        // Centres the text bounds on the view: width 300 and bounds centerX 60 give x = 90, and
        // subtracting centerY places the glyphs' vertical middle at the bar's middle.
        int xCoord = (getWidth() / 2 - textBounds.centerX());
        int yCoord = (getHeight() / 2 - textBounds.centerY());
        canvas.drawText(text, xCoord, yCoord, textPaint);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
    }

    /**
     * 开始下载素材资源和字体，并定时轮换提示文本
     */
    public void startDownload() {
        // 下载中不允许继续触发下载
        if (loading) {
            ToastHelper.showText("正在下载素材...");
            return;
        }

        // A part is needed only when its URL is non-empty, so pendingCount is 0 to 2; with 0
        // nothing is fetched, messages 1 and 2 are ignored and no callback follows.
        needResource = item.bi_video_resource != null && item.bi_video_resource.length() > 0;
        needFont = item.bi_video_libraryFont != null && item.bi_video_libraryFont.length() > 0;
        pendingCount = (needResource ? 1 : 0) + (needFont ? 1 : 0);

        setText("努力下载中...");
        setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_prog_yellow_bg_blue));
        setProgress(0);
        // loading stays false while the requests are issued so a start callback fired during them
        // still shows its toast; it turns true afterwards to block repeat starts.
        loading = false;
        if (needResource) {
            downloadResource();
        }
        if (needFont) {
            downloadFont();
        }
        loading = true;

        // 改变文本内容
        ticker = new ProgressTickTask(this);
        // Each start builds a new ticker and main-looper handler, and the first hint change comes
        // 3000 ms later.
        tickHandler = new Handler(Looper.getMainLooper());
        tickHandler.postDelayed(ticker, 3000);
    }

    /**
     * 下载素材资源
     */
    private void downloadResource() {
        // Without a cache directory nothing is requested, and pendingCount still counts this part.
        File file = CommonUtils.getCacheFile(CommonUtils.CacheFileType.SDKMaterial);
        if (file != null) {
            String bi_video_resource = item.bi_video_resource;
            final String name = bi_video_resource.substring(bi_video_resource.lastIndexOf("/"), item.bi_video_resource.length());
            // The archive is saved in the SDKMaterial cache under the URL's last segment, the same
            // path prepareDownload inspects.
            FileLoader.INSTANCE.downloadFile(file.getAbsolutePath() + File.separator + name, item.bi_video_resource, new ResourceDownloadListener(this));
        }
    }

    /**
     * 下载字体
     */
    private void downloadFont() {
        // Follows downloadResource but uses the LibFont cache and a FontDownloadListener, so no
        // unzip follows.
        File file = CommonUtils.getCacheFile(CommonUtils.CacheFileType.LibFont);
        if (file != null) {
            String bi_video_libraryFont = item.bi_video_libraryFont;
            final String name = bi_video_libraryFont.substring(bi_video_libraryFont.lastIndexOf("/"), item.bi_video_libraryFont.length());
            FileLoader.INSTANCE.downloadFile(file.getAbsolutePath() + File.separator + name, item.bi_video_libraryFont, new FontDownloadListener(this));
        }
    }

    public void setMaterialItem(MaterialItem item) {
        this.item = item;
    }

    public void setLoadSDKMaterialCallbackListener(ILoadSDKMaterialCallback callback) {
        this.callback = callback;
    }

    /**
     * Only stores the string; it appears when the bar next redraws, e.g. on a progress change.
     */
    public void setText(String text) {
        this.text = text;
    }

    public interface ILoadSDKMaterialCallback {

        public void loadSDKMaterialComplete();

        public void loadSDKMaterialError();
    }

    /**
     * Posting message 1 or 2 moves the unzip result onto messageHandler's thread before any state
     * changes.
     */
    @Override
    public void unZipComplete() {
        messageHandler.sendEmptyMessage(1);
    }

    @Override
    public void unZipError() {
        messageHandler.sendEmptyMessage(2);
    }

    /**
     * These static accessors let the nested listener and task classes reach this view's fields
     * through the instance they hold.
     */
    static Context peekContext(DownLoadSDKMaterialProgressBar bar) {
        return bar.context;
    }

    static boolean isLoading(DownLoadSDKMaterialProgressBar bar) {
        return bar.loading;
    }

    private void setLoading(boolean loading) {
        this.loading = loading;
    }

    static boolean isNeedResource(DownLoadSDKMaterialProgressBar bar) {
        return bar.needResource;
    }

    private void setNeedResource(boolean needResource) {
        this.needResource = needResource;
    }

    static boolean isNeedFont(DownLoadSDKMaterialProgressBar bar) {
        return bar.needFont;
    }

    private void setNeedFont(boolean needFont) {
        this.needFont = needFont;
    }

    static MaterialItem getItem(DownLoadSDKMaterialProgressBar bar) {
        return bar.item;
    }

    static int getResourceProgress(DownLoadSDKMaterialProgressBar bar) {
        return bar.resourceProgress;
    }

    private void setResourceProgress(int resourceProgress) {
        this.resourceProgress = resourceProgress;
    }

    static int getFontProgress(DownLoadSDKMaterialProgressBar bar) {
        return bar.fontProgress;
    }

    private void setFontProgress(int fontProgress) {
        this.fontProgress = fontProgress;
    }

    static int getPendingCount(DownLoadSDKMaterialProgressBar bar) {
        return bar.pendingCount;
    }

    private void setPendingCount(int pendingCount) {
        this.pendingCount = pendingCount;
    }

    private void setSizeMb(double sizeMb) {
        this.sizeMb = sizeMb;
    }

    static Handler getMessageHandler(DownLoadSDKMaterialProgressBar bar) {
        return bar.messageHandler;
    }

    static int getTickCount(DownLoadSDKMaterialProgressBar bar) {
        return bar.tickCount;
    }

    private void setTickCount(int tickCount) {
        this.tickCount = tickCount;
    }
}
