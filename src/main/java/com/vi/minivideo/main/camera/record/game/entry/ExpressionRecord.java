/*
 * Runs the quick-start flow for one or several expression materials. It attaches itself as the
 * presenter's view, and startExpression reports each id to the listener and asks the presenter to
 * auto-select it. The presenter's callbacks then drive the preload dialog: loading shows it,
 * progress updates it, and completion, error or a not-found result hide it. The optional
 * ExpressionProcessListener hears about start, progress, success and error, and detach releases
 * the view from the presenter.
 */
package com.vi.minivideo.main.camera.record.game.entry;

import com.vi.baseapi.record.entrance.RecordGameParam;
import com.vi.baseui.utils.ToastHelper;
import com.vi.minivideo.main.R;
import com.vi.minivideo.main.camera.record.game.PreloadComponent;
import com.vi.minivideo.main.camera.record.game.data.GameData;
import com.vi.minivideo.main.camera.record.game.data.GameItem;
import com.vi.minivideo.main.camera.record.game.preload.ExpressionRecordPresenter;
import com.vi.minivideo.main.camera.record.game.preload.IPreloadMvpView;
import com.yy.mobile.util.log.MLog;

import io.reactivex.Observable;

/**
 * desc: 表情拍的快捷启动模式
 */
public class ExpressionRecord extends BaseResultTask implements IPreloadMvpView {

    ExpressionRecordPresenter presenter;

    PreloadComponent preloadComponent;

    RecordGameParam gameParam;

    private ExpressionProcessListener processListener;

    /**
     * Attaching here means an instance receives presenter callbacks as soon as it is built, until
     * detach is called.
     */
    public ExpressionRecord(ExpressionRecordPresenter presenter, PreloadComponent component) {
        this.presenter = presenter;
        this.preloadComponent = component;
        this.presenter.attachView(this);
    }

    public Observable startExpression(RecordGameParam gameParam) {
        // Stored first because updateItem reads its materialId later.
        this.gameParam = gameParam;
        int materialId = gameParam.materialId;
        int[] materialIds = gameParam.mArrayMaterialIds;
        // A null or empty id array selects the single materialId. Otherwise each array id is
        // reported as started and the whole array is auto-selected, with materialId left unused.
        // Example: ids {3, 7} call onProcessStart(3) and then onProcessStart(7).
        if(materialIds == null || materialIds.length <= 0) {
            if(processListener != null) {
                processListener.onProcessStart(materialId);
            }
            presenter.setAutoSelectId(materialId);
            presenter.autoSelectById();
        } else {
            for(int id: materialIds) {
                if(processListener != null) {
                    processListener.onProcessStart(id);
                }

            }
            presenter.setAutoSelectIds(materialIds);
            presenter.autoSelectArrayItems();
        }
        return null;
    }

    @Override
    public void onDataBack(GameData gameData) {
        MLog.info("ExpressionRecord", "onDataBack gameData:" + gameData);
    }


    @Override
    public void onDownloadLoading() {
        preloadComponent.show(1);
    }

    @Override
    public void autoSelectItem(int position, int type) {
        MLog.info("ExpressionRecord", "autoSelectItem position:" + position + " type:" + type);
    }

    @Override
    public void onNothingFind() {
        // Shows the not-found toast and closes the dialog; the listener is not told.
        ToastHelper.showToastResource(R.string.game_not_found);
        preloadComponent.hide();
    }

    @Override
    public void updateList() {
        MLog.info("ExpressionRecord", "updateList");
    }

    @Override
    public void updateItem(int groupId, int itemId) {
        if(presenter == null) {
            return;
        }
        // Progress is always looked up by gameParam.materialId, whatever groupId and itemId say
        // (itemId is the list position), so startExpression must run first. Nothing is shown when
        // no item has that id. The preload dialog hides only at exactly 100.
        GameItem gameItem = presenter.getItemById(gameParam.materialId);
        if(gameItem == null) {
            return;
        }
        MLog.info("ExpressionRecord", "updateItem progress:" + gameItem.progeress);
        preloadComponent.setProgress(gameItem.progeress);
        if(processListener != null) {
            processListener.onProcessing(gameItem.progeress);
        }
        if(gameItem.progeress == 100) {
            preloadComponent.hide();
        }
    }

    @Override
    public void showToast(String msg) {
        MLog.info("ExpressionRecord", "showToast msg:" + msg);
    }

    /////////////////数据下载结果分发/////////////////////////////

    @Override
    public void onComplete(GameItem gameItem) {
        //下载完成了隐藏对话框
        preloadComponent.hide();
        // Success is reported with the completed item's id, which can differ from
        // gameParam.materialId when several ids were started.
        if(processListener != null) {
            processListener.onProcessSuc(gameItem.id);
        }
    }


    @Override
    public void onError(String errorMsg) {
        // On each error, the toast, the dialog close and the listener callback happen in this
        // order.
        ToastHelper.showToast(errorMsg);
        preloadComponent.hide();
        if(processListener != null) {
            processListener.onError(errorMsg);
        }
    }

    public void setProcessListener(ExpressionProcessListener listener) {
        this.processListener = listener;
    }

    public void clearProcessListener() {
        this.processListener = null;
    }

    public void detach() {
        presenter.detachView();
    }

    /**
     * Callback contract for callers that follow a quick-start run; percent is the item's download
     * progress, and 100 also closes the dialog.
     */
    public interface ExpressionProcessListener {
        void onProcessStart(int materialId);

        void onProcessSuc(int id);

        void onProcessing(int percent);

        void onError(String error);
    }
}
