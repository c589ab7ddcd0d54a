package com.vi.minivideo.main.camera.record.delegate;

import android.app.Activity;

import com.ixvera.bi.videoeditor.orangefilter.OFEventCallBackManager;
import com.vi.minivideo.main.camera.record.component.RecordComponentManager;
import com.vi.minivideo.main.camera.record.game.data.GroupExpandJson;
import com.vi.minivideo.main.camera.record.model.RecordModel;
import com.vi.minivideo.main.camera.record.presenter.RecordPresenter;
import com.vi.minivideo.main.expression.ExpressionExtInfo;
import com.vi.minivideo.main.expression.ExpressionInfo;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;

import app.event.ExpressionDecompressEvent;
import app.event.StickerCancelEvent;
import tv.athena.annotation.MessageBinding;
import tv.athena.core.sly.Sly;

/**
 * Puts the plain (not game) expressions on the camera: an unpacked expression picked for use goes
 * to the presenter as a sticker effect of its type, a cancelled one is cleared, and the one in use
 * is noted per recorded segment and put back when a draft is restored.
 */
public class ExpressionViewDelegate {
    private static final String TAG = "ExpressionViewDelegate";

    private RecordPresenter presenter;
    private RecordModel model;
    private Activity activity;
    private RecordComponentManager componentManager;

    public ExpressionViewDelegate(RecordPresenter presenter, RecordModel model, Activity activity) {
        this.presenter = presenter;
        this.model = model;
        this.activity = activity;
        Sly.Companion.subscribe(this);
    }

    public void setComponentManager(RecordComponentManager componentManager) {
        this.componentManager = componentManager;
    }

    @MessageBinding
    public void onExpressionDecompress(ExpressionDecompressEvent event) {
        ExpressionExtInfo extInfo = event.getExpressionExtInfo();
        if (!event.getShouldUse() || extInfo == null || extInfo.expressionInfo == null || presenter == null) {
            return;
        }
        ExpressionInfo info = extInfo.expressionInfo;
        MLog.info(TAG, "use expression " + info.mImgId + " at " + extInfo.filePath);
        presenter.setStickerEffectFilePath(extInfo.filePath, info.getEffectType(), new OFEventCallBackManager());
        if (info.getEffectType() == GroupExpandJson.ExpressionType.EFFECT) {
            model.mExpressionId = info.mImgId;
            model.mExpressionType = info.mType;
            model.mResourceType = info.mResourceType;
        }
    }

    @MessageBinding
    public void onStickerCancel(StickerCancelEvent event) {
        if (presenter == null) {
            return;
        }
        presenter.setStickerEffectFilePath("", event.type, new OFEventCallBackManager());
        if (event.type == GroupExpandJson.ExpressionType.EFFECT) {
            model.mExpressionId = null;
            model.mExpressionType = null;
            model.mResourceType = null;
        }
    }

    /** The expression of a restored draft is put on the camera again. */
    public void restoreExpression() {
        if (presenter != null && !StringUtils.isEmpty(model.mExpressionPath)) {
            presenter.setStickerEffectFilePath(model.mExpressionPath, GroupExpandJson.ExpressionType.EFFECT,
                    new OFEventCallBackManager());
        }
    }

    /** Notes the expression used in the segment that starts now (the model's current break point). */
    public void saveExpressionExtendInfo() {
        if (StringUtils.isEmpty(model.mExpressionId)) {
            return;
        }
        synchronized (model.expressionExtendinfo) {
            model.expressionExtendinfo.put(model.mBreakPoints, model.mExpressionId);
        }
    }

    // A plain expression has no sound or filter mode of its own here: the steps of the record
    // process below leave it as it is.
    public void updateMusicSpeed() {
    }

    public void switchFilterMode() {
    }

    public void onPreStopRecord() {
    }

    public void sendRecordEvent() {
    }

    public void onRecordStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void resumeMusicPlayback() {
    }

    public void release() {
        Sly.Companion.unSubscribe(this);
        presenter = null;
    }
}
