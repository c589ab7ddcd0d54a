/*
 * An icon that opens a web page for picking a resource and then applies the result to the current
 * effect. A click builds a CmdDataBundle from url and cmd and starts the web view activity. While
 * the view is attached it listens on Sly, and a CmdDataSaveMessage whose mId matches that bundle
 * has its file stored as a global resource and set on cmd. The file is then copied into the
 * effect's parent directory on an IO thread before the config callback is asked to reload. setCmd
 * and setUrl must be called before a click, and setCurEffectItem before the result arrives.
 */
package com.vi.minivideo.main.camera.component;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralavo.commonutil.util.MediaTypeUtil;
import com.vi.baseui.basecomponent.BaseActivity;
import com.vi.minivideo.main.R;
import com.vi.minivideo.main.camera.edit.globalres.CmdDataBundle;
import com.vi.minivideo.main.camera.edit.globalres.CmdDataWebViewActivity;
import com.vi.minivideo.main.camera.edit.globalres.GlobalResourceManager;
import com.vi.minivideo.main.camera.edit.globalres.CmdDataSaveMessage;
import com.vi.minivideo.main.camera.edit.model.LocalEffectItem;
import com.vi.minivideo.main.camera.record.lua.uitemplate.WebCMD;
import com.yy.mobile.image.SodaCircleImageView;
import com.yy.mobile.util.log.MLog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import tv.athena.annotation.MessageBinding;
import tv.athena.core.sly.Sly;

public class WebIcon extends DynamicBaseComponent {
    private WebCMD cmd;
    private LocalEffectItem curEffectItem;
    private String url;
    /**
     * Replaced on each click; only a result whose mId matches the latest bundle is applied.
     */
    private CmdDataBundle cmdDataBundle = null;
    private Disposable disposable = null;

    /**
     * getContext() must be a BaseActivity, otherwise the cast throws.
     */
    private void onIconClick(View view) {
        if (configCallback != null) {
            configCallback.onSelected(true, false, WebIcon.this, true);
        }
        MLog.info("WebIcon", "click to CmdDataWebViewActivity url:" + url);
        cmdDataBundle = new CmdDataBundle(url, cmd);
        CmdDataWebViewActivity.start((BaseActivity) getContext(), cmdDataBundle);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        RelativeLayout.inflate(context, R.layout.lua_webicon_layout, this);
        iconView = findViewById(R.id.button_image);
        titleView = findViewById(R.id.button_title);

        iconView.setOnClickListener(this::onIconClick);
    }


    @Override
    public void recycle() {
        super.recycle();
        // Clearing the bundle makes any late web result for this component be ignored.
        curEffectItem = null;
        cmdDataBundle = null;
    }

    public WebIcon(Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Subscribing on attach and unsubscribing on detach means a result arriving while the view
        // is detached is not received.
        Sly.Companion.subscribe(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Sly.Companion.unsubscribe(this);
    }

    @MessageBinding(scheduler = 0)
    public void onWebResult(CmdDataSaveMessage webRespDispatch) {
        MLog.info("WebIcon", "webRespDispatch : " + webRespDispatch.cmdData + " " + webRespDispatch.file);
        // cmdDataBundle is null before any click and after recycle, so results are ignored at
        // those times.
        if (cmdDataBundle != null && cmdDataBundle.mId == webRespDispatch.cmdData.mId) {
            GlobalResourceManager.getInstance().putResource(getGlobalResourceKey(), webRespDispatch.file);
            cmd.setSrcFile(webRespDispatch.file);
            // The copy runs in the background; the effect is reloaded once the file is in place.
            updateGlobalResource(curEffectItem, webRespDispatch.file);
        }
    }

    /**
     * The effectDir passed in is the parent of the effect path, so the file lands beside the
     * effect directory under cmd's save-to name.
     */
    private static void copyResource(File effectDir, File sdCardFile, WebCMD cmd) throws Exception {
        File dstEffectFile = new File(effectDir, cmd.getSaveToFile());
        MLog.info("WebIcon", "Pre Copy Resouce File Key:%s From: %s TO:%s",
                cmd.getEffectTypeKey(), cmd.getEffectTypeFileName(), cmd.getSaveToFile()
        );

        MediaTypeUtil.copyFile(sdCardFile, dstEffectFile);

        MLog.info("WebIcon", "After Copy File srcFile=%s DestFile=%s",
                sdCardFile.length(), dstEffectFile.length()
        );
    }

    /**
     * Runs on the main thread after the copy succeeds and leaves the reload to the config
     * callback.
     */
    private void onCopyFinished(LocalEffectItem item, WebCMD cmd) throws Exception {
        MLog.info("WebIcon", "Changed EffectItem dir:%s", item.effectPath);
        if (configCallback != null) {
            configCallback.onChangeWebResourceFile();
        }
    }

    /**
     * A failed copy is only logged; the global resource and cmd still point at the new file.
     */
    private static void onCopyError(Throwable cause) throws Exception {
        MLog.warn("WebIcon", "Copy Effect Failed %s", Log.getStackTraceString(cause));
    }

    @Override
    public void updateGlobalResource(LocalEffectItem effectItem, Object obj) {
        // Stops when setCurEffectItem was never called, after recycle, or when the object is not a
        // File.
        if (effectItem == null || obj == null || !(obj instanceof File)) {
            MLog.error("WebIcon", "replaceGlobalWebResource effectItem == null");
            return;
        }
        File sdCardFile = (File) obj;
        File effectDir = new File(effectItem.effectPath);
        File parent = effectDir.getParentFile();

        // Both the effect directory and its parent must already exist on disk.
        if (!parent.exists() || !effectDir.exists()) {
            MLog.error("WebIcon", "replaceGlobalWebResource effectDir == null, effect_path=" + effectItem.effectPath);
            return;
        }

        // copy the picked file into the effect directory off the main thread, then reload the
        // effect on the main thread
        Observable.just(cmd)
                .doOnNext(cmd -> copyResource(parent, sdCardFile, cmd))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        cmd -> onCopyFinished(effectItem, cmd),
                        WebIcon::onCopyError
                );
    }

    @Override
    public String getGlobalResourceKey() {
        // Requires setCmd first; the same key stores the picked file in GlobalResourceManager.
        return cmd.getEffectTypeKey();
    }

    public void setCmd(WebCMD cmd) {
        this.cmd = cmd;
    }

    public void setCurEffectItem(LocalEffectItem curEffectItem) {
        this.curEffectItem = curEffectItem;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
