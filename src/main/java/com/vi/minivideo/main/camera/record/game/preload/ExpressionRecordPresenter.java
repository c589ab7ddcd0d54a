/*
 * Drives the selection of expression items (effects and music-magic) for the recording screen. It
 * loads item data through GameModel, auto-selects items requested by id or by draft resume,
 * downloads missing material and turns download progress into item state, view refreshes and bus
 * events. Data arrives through onDataBack and onError, download progress through onDataProcess,
 * and bus events through the generated binder. The GameItem fields isSelected, downloadState and
 * progeress are changed in place and read by the view, which is told to redraw by category and
 * position. Selection ends in sendItemSelectEvent, which shows a gesture tip now or defers it
 * until the preload panel hides.
 */
package com.vi.minivideo.main.camera.record.game.preload;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.vi.baseapi.service.image.IImageService;
import com.vi.basesdk.image.util.OssImageCompressureUtil;
import com.vi.baseui.utils.PromptUtil;
import com.vi.baseui.utils.ToastHelper;
import com.vi.minivideo.data.core.ISmallVideoCore;
import com.vi.minivideo.main.R;
import com.vi.minivideo.main.camera.record.game.GameModel;
import com.vi.minivideo.main.camera.record.game.data.GameBean;
import com.vi.minivideo.main.camera.record.game.data.GameCategory;
import com.vi.minivideo.main.camera.record.game.data.GameData;
import com.vi.minivideo.main.camera.record.game.data.GameItem;
import com.vi.minivideo.main.camera.record.game.data.GroupExpandJson;
import com.vi.minivideo.main.camera.record.presenter.RecordPresenter;
import com.vi.minivideo.main.camera.record.setting.RecordNewSettingMenu;
import com.vi.minivideo.main.expression.ExpressionInfo;
import com.vi.minivideo.main.expression.IExpressionCore;
import com.vi.utils.HiicatReporter;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.axis.AxisService;
import expressionevent.CancelEffectEvent;
import expressionevent.DownloadCompleteEvent;
import expressionevent.DownloadErrEvent;
import expressionevent.DownloadStateEvent;
import expressionevent.DraftResumeCompleteEvent;
import expressionevent.DraftResumeNewEvent;
import expressionevent.ItemAutoSelectEvent;
import expressionevent.ItemSelectEvent;
import expressionevent.NoneSelectEvent;
import expressionevent.PreloadHideEvent;
import expressionevent.PreloadShowEvent;
import logging.Logger;
import mvp.BasePresenter;
import app.message.RecordStartEvent;
import tv.athena.annotation.MessageBinding;

/**
 * Serves both as the GameModel data listener and as the download listener passed to
 * downloadMaterial, so data callbacks and progress callbacks both land here.
 */
public class ExpressionRecordPresenter extends BasePresenter<IPreloadMvpView> implements GameModel.OnGameDataBackListener, FetchMaterialZipHelper.OnDataProcessListener {

    private static final String TAG = "ExpressionRecordPresenter";

    private GameModel gameModel;

    /**
     * Set once the default icon has been loaded or a draft resume has asked for items. While it is
     * true, loadExpressionIcon does nothing.
     */
    private boolean iconRequested = false;

    /**
     * A single pending item id to select when data arrives. The value -1 means none, and
     * selectAutoItem resets it to -1.
     */
    private int autoSelectId = -1;

    /**
     * Position of the last auto-selected item inside its category list, as computed by
     * indexOfItem.
     */
    private int autoSelectIndex = -1;

    /**
     * Pending ids from setAutoSelectIds. autoSelectArrayItems sets this to null before selecting,
     * so a later data callback does not repeat the selection.
     */
    private int[] autoSelectIds = null;

    private ImageView iconView;

    private RecordPresenter recordPresenter;

    /**
     * True while the preload panel is shown. A tip raised during that time is held in pendingTip
     * and shown when the panel hides.
     */
    private boolean panelShown = false;

    /**
     * Tip text waiting for the panel to hide. Null or empty means nothing is pending.
     */
    private String pendingTip = "";

    private PromptUtil promptUtil;

    /**
     * Subscribes to the bus at once, so onDestroy is what unsubscribes. iconView is looked up in
     * rootView and is null if that view has no element with the id.
     */
    public ExpressionRecordPresenter(RecordPresenter presenter, View rootView) {
        super();
        recordPresenter = presenter;
        gameModel = new GameModel();
        gameModel.setOnGameDataBackListener(this);
        registerBus();
        iconView = rootView.findViewById(R.id.expression_btn_icon);
        panelShown = false;
    }

    public void setAutoSelectIds(int[] ids) {
        autoSelectIds = ids;
    }

    public void setAutoSelectId(int id) {
        autoSelectId = id;
    }

    /**
     * Does nothing while autoSelectId is -1. Otherwise it searches EFFECT items, then MUSIC_MAGIC
     * items, and selects the first match; if no item has that id, it reports that nothing was
     * found.
     */
    public void autoSelectById() {
        MLog.info(TAG, "autoSelId:" + autoSelectId);
        if (autoSelectId == -1) {
            return;
        }
        GameItem autoSelectItem = findAutoSelectItem();
        selectAutoItem(autoSelectItem);
    }

    /**
     * Each found item is shown in the view, announced with ItemAutoSelectEvent and passed to
     * selectItem. selectItem clears selection within the item's own type, so an effect and a music
     * item can both stay selected. Two items of the same type leave only the last one selected.
     */
    public void autoSelectArrayItems() {
        if (autoSelectIds == null || autoSelectIds.length == 0) {
            return;
        }
        ArrayList<GameItem> autoSelectItems = getAutoSelectItems();
        // Cleared before the empty check, so a failed lookup is not retried on the next data
        // callback.
        autoSelectIds = null;
        if (FP.empty(autoSelectItems)) {
            if (null != getView()) {
                getView().onNothingFind();
            }
            MLog.error(TAG, "getAutoSelectArrayItems null");
            tv.athena.core.sly.Sly.Companion.send(new NoneSelectEvent());
            return;
        }
        for (final GameItem gameItem : autoSelectItems) {
            int index = indexOfItem(gameItem.type, gameItem.categoryID, gameItem.id);
            if (null != getView()) {
                getView().autoSelectItem(index, gameItem.categoryID);
            }
            ItemAutoSelectEvent srcMsg = new ItemAutoSelectEvent(gameItem.categoryID, index, gameItem);
            tv.athena.core.sly.Sly.Companion.send(srcMsg);
            selectItem(index, gameItem);
        }
    }

    /**
     * Unselects every selected item of the given type and asks the view to redraw each one.
     * Returns at once when the model has no items of that type.
     */
    public void clearSelection(GroupExpandJson.ExpressionType type) {
        if (FP.empty(gameModel.getItems(type))) {
            return;
        }
        for (GameItem item : gameModel.getItems(type)) {
            if (item.isSelected) {
                item.isSelected = false;
                if (null != getView()) {
                    getView().updateItem(item.categoryID, item.position);
                }
            }
        }
    }

    /**
     * Returns the item's position within its category list. A missing category and a missing id
     * both give 0, which is the same result as a match at the first position.
     */
    public int indexOfItem(GroupExpandJson.ExpressionType type, int targetCategoryId, int targetItemId) {
        List<GameItem> items = gameModel.getItemsByCategory(type, targetCategoryId);
        if (null == items) {
            return 0;
        }
        for (int i = 0; i < items.size(); i++) {
            GameItem g = items.get(i);
            if (g.id == targetItemId) {
                return i;
            }
        }
        return 0;
    }

    public GameItem getItemById(int itemId) {
        return gameModel.findItemById(itemId);
    }

    public Map<Integer, List<GameItem>> getItemsMap(GroupExpandJson.ExpressionType type) {
        return gameModel.getItemsMap(type);
    }

    public List<GameCategory> getGroups(GroupExpandJson.ExpressionType type) {
        return gameModel.getGroups(type);
    }

    /**
     * After this, isCapturing returns false and showTipForItem returns without showing anything,
     * because recordPresenter is null.
     */
    public void onDestroy() {
        tv.athena.core.sly.Sly.Companion.unsubscribe(this);
        if (null != recordPresenter) {
            recordPresenter = null;
        }
    }

    @MessageBinding
    public void onCancelEffect(CancelEffectEvent event) {
        // Only effect cancellation is handled. A visible tip is dismissed, a deferred tip is
        // dropped and panelShown is reset.
        if (event != null && event.getType() == GroupExpandJson.ExpressionType.EFFECT) {
            dismissTip();
            pendingTip = null;
            panelShown = false;
        }
    }

    /**
     * 下载状态回调
     */
    @Override
    public void onDataProcess(FetchMaterialZipHelper.ProcessEvent evt) {
        MLog.debug(TAG, "processState:" + evt);
        // Only the complete, unzip-complete and error states refresh the item from the model first.
        // Start and progress act on the event's item as received, and download-complete is only logged.
        switch (evt.state) {
            case FetchMaterialZipHelper.STATE_START:
                handleDownloadStart(evt);
                break;
            case FetchMaterialZipHelper.STATE_DOWNLOAD_PROGRESS:
                handleDownloadState(evt);
                break;
            case FetchMaterialZipHelper.STATE_COMPLETE:
                refreshItem(evt);
                handleDownloaded(evt);
                break;
            case FetchMaterialZipHelper.STATE_DOWNLOAD_COMPLETE:
                MLog.info(TAG, "STATE_DOWNLOAD_SUC");
                break;
            case FetchMaterialZipHelper.STATE_UNZIP_COMPLETE:
                refreshItem(evt);
                handleDownloadFinished(evt);
                break;
            case FetchMaterialZipHelper.STATE_ERROR:
                refreshItem(evt);
                handleDownloadError(evt);
                break;
            default:
                MLog.info(TAG, "unknow state:" + evt.state);
                break;
        }
    }

    @MessageBinding
    @Deprecated
    public void onDraftResume(DraftResumeCompleteEvent evt) {
        // Stores the item's id and then selects the item directly; selectAutoItem puts
        // autoSelectId back to -1.
        if (null != evt && null != evt.getItem()) {
            autoSelectId = evt.getItem().id;
            selectAutoItem(evt.getItem());
        }
    }

    @MessageBinding
    public void onDraftResumeNew(DraftResumeNewEvent evt) {
        // Ids arrive as strings and are parsed to int, and a non-numeric id throws
        // NumberFormatException out of this handler. If the model already has data, the items are
        // selected now; otherwise the ids wait for onDataBackToUpdate. Setting iconRequested keeps
        // loadExpressionIcon from loading the default icon.
        if (null != evt && null != evt.getIds() && evt.getIds().size() > 0) {
            iconRequested = true;
            Logger.info(TAG, "onDraftResumeNew autoSelId: %s -> %s " + autoSelectId + " " + evt.getIds().size());
            int[] ids = new int[evt.getIds().size()];
            for (int i = 0; i < evt.getIds().size(); i++) {
                ids[i] = Integer.parseInt(evt.getIds().get(i));
            }
            setAutoSelectIds(ids);
            if (null != gameModel && gameModel.hasData()) {
                autoSelectArrayItems();
            }
        }
    }


    public void loadGameData() {
        gameModel.loadGameData();
    }

    @Override
    public void onError(int from) {
        // Any load failure reaches the view as an empty GameData rather than as an error.
        MLog.info(TAG, "onError from:" + from);
        if (null != getView()) {
            getView().onDataBack(new GameData());
        }
    }

    @Override
    public void onDataBack(GameData data, int from) {
        onDataBackToUpdate(data, from);
    }

    /**
     * Replaces the event's item with the instance gameModel holds for the same id and category, so
     * the handlers' state changes land on the model's object. If the model has no such item, the
     * event's own item is kept.
     */
    private void refreshItem(FetchMaterialZipHelper.ProcessEvent evt) {
        if (evt.gameItem != null) {
            GameItem gameItem = evt.gameItem;
            GameItem gameItemFromModel = gameModel.findItemByIdAndCategory(gameItem.id, gameItem.categoryID);
            if (gameItemFromModel != null) {
                evt.gameItem = gameItemFromModel;
            }
        }
    }

    @MessageBinding
    public void onPreLoadComponeShow(PreloadShowEvent event) {
        panelShown = true;
    }

    @MessageBinding
    public void onPreLoadComponeHide(PreloadHideEvent event) {
        // Shows a tip that sendItemSelectEvent deferred, once, when the panel hides.
        panelShown = false;
        if (!TextUtils.isEmpty(pendingTip)) {
            showTipForItem(pendingTip);
            pendingTip = null;
        }
    }

    @MessageBinding
    public void onRecordStartEvent(RecordStartEvent evt) {
        // Brings the model's selection in line with the expressions the core reports as current
        // for EFFECT and MUSIC_MAGIC. mImgId is parsed as an item id, and a non-numeric value is
        // caught and printed. An item that is not yet selected becomes the only selected one of
        // its type, with no view refresh and no event.
        if (null != evt) {
            IExpressionCore expressionCore = AxisService.factory.getService(IExpressionCore.class);
            ExpressionInfo mEfficitem = null;
            if (null != expressionCore) {
                mEfficitem = expressionCore.getCurrentExpression(GroupExpandJson.ExpressionType.EFFECT);
            }
            if (mEfficitem != null) {
                String imgId = mEfficitem.mImgId;
                MLog.info(TAG, "getCurrentExpression id:" + imgId);
                try {
                    int itemId = Integer.parseInt(imgId);
                    GameItem gameItem = gameModel.findItemById(itemId);
                    if (null != gameItem) {
                        GameBean gameBean = gameItem.getGameBean();
                        MLog.info(TAG, "getCurrentExpression item:" + ((gameBean == null) ? "nullgame" : gameBean.name));
                        if (!gameItem.isSelected) {
                            clearSelection(GroupExpandJson.ExpressionType.EFFECT);
                            gameItem.isSelected = true;
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            ExpressionInfo musicInfo = null;
            if (null != expressionCore) {
                musicInfo = expressionCore.getCurrentExpression(GroupExpandJson.ExpressionType.MUSIC_MAGIC); //音效
            }
            if (musicInfo != null) {
                String imgId = musicInfo.mImgId;
                MLog.info(TAG, "getCurrentExpression id:" + imgId);
                try {
                    int itemId = Integer.parseInt(imgId);
                    GameItem gameItem = gameModel.findItemById(itemId);
                    if (null != gameItem) {
                        GameBean gameBean = gameItem.getGameBean();
                        MLog.info(TAG, "getCurrentExpression item:" + ((gameBean != null) ? gameBean.name : "nullgame"));
                        if (!gameItem.isSelected) {
                            clearSelection(GroupExpandJson.ExpressionType.MUSIC_MAGIC);
                            gameItem.isSelected = true;
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    //选中id为-100的item
    public void selectDefaultItem(GroupExpandJson.ExpressionType type) {
        // Handles only the first item with that id in the type's list. It is marked selected
        // without clearing other items of its type and without going through selectItem, so no
        // download starts. sendItemSelectEvent then runs as it does for a ready item.
        for (int i = 0; i < gameModel.getItems(type).size(); i++) {
            GameItem gameItem = gameModel.getItems(type).get(i);
            if (gameItem.id != -100) {
                continue;
            }
            int index = indexOfItem(gameItem.type, gameItem.categoryID, gameItem.id);
            if (null != getView()) {
                getView().autoSelectItem(index, gameItem.categoryID);
            }
            tv.athena.core.sly.Sly.Companion.send(new ItemAutoSelectEvent(gameItem.categoryID, index, gameItem));
            gameItem.isSelected = true;
            if (null != getView()) {
                getView().updateItem(gameItem.categoryID, gameItem.position);
            }
            sendItemSelectEvent(gameItem);
            break;
        }
    }


    private void handleDownloadError(FetchMaterialZipHelper.ProcessEvent evt) {
        GameItem gameItem = evt.gameItem;
        if (null == gameItem) {
            return;
        }
        String tips;
        MLog.info(TAG, "onDownloadError code:" + evt.code);
        // Code 100 only shows the network message. Codes 101 and 102 also set downloadState to 3,
        // so a later selectItem starts the download again. Any other code is only logged.
        switch (evt.code) {
            case 100:
                tips = BasicConfig.getInstance().getAppContext().getString(R.string.str_network_not_capable);
                showError(tips);
                break;
            case 101:
                gameItem.downloadState = 3;
                if (null != getView()) {
                    getView().updateItem(gameItem.categoryID, gameItem.position);
                }
                tips = BasicConfig.getInstance().getAppContext().getString(R.string.download_failed);
                showError(tips);
                break;
            case 102:
                gameItem.downloadState = 3;
                if (null != getView()) {
                    getView().updateItem(gameItem.categoryID, gameItem.position);
                }
                tips = BasicConfig.getInstance().getAppContext().getString(R.string.unzip_failed);
                showError(tips);
                break;
            default:
                MLog.info(TAG, "unknow errorCode:" + evt.code);
                break;
        }
    }

    /**
     * Sends DownloadErrEvent and shows the message on the view, or as a toast when no view is
     * attached. It then unselects every EFFECT item.
     */
    private void showError(String strTip) {
        tv.athena.core.sly.Sly.Companion.send(new DownloadErrEvent());
        if (null != getView()) {
            getView().onError(strTip);
        } else {
            ToastHelper.showToast(strTip);
        }
        clearEffectSelection();
    }

    private void handleDownloadStart(FetchMaterialZipHelper.ProcessEvent evt) {
        GameItem gameItem = evt.gameItem;
        if (null == gameItem) {
            return;
        }
        MLog.info(TAG, "onDownloadStart");
        // State 1 with progress 0 marks the item as downloading. selectItem on it then only shows
        // the downloading toast.
        gameItem.downloadState = 1;
        gameItem.progeress = 0;
        if (null != getView()) {
            getView().onDownloadLoading();
            getView().updateItem(gameItem.categoryID, gameItem.position);
        }
    }

    /**
     * Handles STATE_COMPLETE. Every EFFECT item is unselected first, then this item is marked
     * downloaded (state 2), selected and at progress 100. No ItemSelectEvent is sent here;
     * handleDownloadFinished sends it when unzipping completes.
     */
    private void handleDownloaded(FetchMaterialZipHelper.ProcessEvent evt) {
        GameItem gameItem = evt.gameItem;
        if (null == gameItem) {
            return;
        }
        clearEffectSelection();
        MLog.info(TAG, "onDownloaded");
        gameItem.downloadState = 2;
        gameItem.isSelected = true;
        gameItem.progeress = 100;
        if (null != getView()) {
            getView().updateItem(gameItem.categoryID, gameItem.position);
        }
    }


    /**
     * Progress is not written here. The view redraws with whatever the event's item holds, and
     * DownloadStateEvent carries the capture flag.
     */
    private void handleDownloadState(FetchMaterialZipHelper.ProcessEvent evt) {
        GameItem gameItem = evt.gameItem;
        if (null == gameItem) {
            return;
        }
        if (null != getView()) {
            getView().updateItem(gameItem.categoryID, gameItem.position);
        }

        tv.athena.core.sly.Sly.Companion.send(new DownloadStateEvent(gameItem.position, gameItem, isCapturing()));
    }

    private boolean isCapturing() {
        // Capture state 2 of the RecordPresenter counts as capturing. Returns false once onDestroy
        // has dropped recordPresenter.
        return recordPresenter != null && recordPresenter.getCaptureState() == 2;
    }

    /**
     * Handles STATE_UNZIP_COMPLETE. The item is marked ready (state 2, progress 100) and passed to
     * sendItemSelectEvent, which decides whether it stays selected.
     */
    private void handleDownloadFinished(FetchMaterialZipHelper.ProcessEvent evt) {
        GameItem gameItem = evt.gameItem;
        if (null == gameItem) {
            return;
        }
        gameItem.progeress = 100;
        gameItem.downloadState = 2;
        if (null != getView()) {
            getView().updateItem(gameItem.categoryID, gameItem.position);
        }
        sendItemSelectEvent(gameItem);
    }

    /**
     * A null item reports that nothing was found and sends NoneSelectEvent. Otherwise the view and
     * the bus get the item's position and category, and selectItem applies the selection.
     */
    private void selectAutoItem(final GameItem item) {
        autoSelectId = -1;
        if (item == null) {
            if (null != getView()) {
                getView().onNothingFind();
            }
            MLog.error(TAG, "getAutoSelectItem null");
            tv.athena.core.sly.Sly.Companion.send(new NoneSelectEvent());
            return;
        }
        autoSelectIndex = indexOfItem(item.type,  item.categoryID, item.id);
        if (null != getView()) {
            getView().autoSelectItem(autoSelectIndex, item.categoryID);
        }
        ItemAutoSelectEvent srcMsg = new ItemAutoSelectEvent(item.categoryID, autoSelectIndex, item);
        tv.athena.core.sly.Sly.Companion.send(srcMsg);
        selectItem(autoSelectIndex, item);
    }

    private void loadExpressionIcon() {
        // The very first call, by the stored flag that defaults to true, only clears that flag and
        // loads nothing. Later calls load the first EFFECT item's thumbnail into iconView once,
        // and only while no auto-selection is pending.
        if (CommonPref.instance().getBoolean("FIRST_TIME_INTO_GAME_EXPRESSION_PANEL", true)) {

            CommonPref.instance().putBoolean("FIRST_TIME_INTO_GAME_EXPRESSION_PANEL", false);

        } else if (!iconRequested && autoSelectId == -1 && (autoSelectIds == null || autoSelectIds.length == 0)) {
            iconRequested = true;
            String iconUrl = getFirstEffectThumb();
            if (!TextUtils.isEmpty(iconUrl)) {
                IImageService imgService = AxisService.factory.getService(IImageService.class);
                if (imgService != null && iconView != null) {
                    imgService.universalLoadUrl(OssImageCompressureUtil.INSTANCE.compressImageUrl(iconUrl, 0), iconView, R.drawable.record_expression_icon, false, false, -1);
                }
            }
        }
    }

    /**
     * Maps keyword lists to tip icons. LinkedHashMap keeps insertion order, so when a tip contains
     * keywords from several lists, the earliest entry wins.
     */
    private static Map<List<String>, Integer> map = new LinkedHashMap<List<String>, Integer>() {
        {
            put(Arrays.asList("mouth", "मुंह", "Buka mulutmu", "boca"), R.drawable.icon_record_effect_tip_mouth);
            put(Arrays.asList("finger", "उंगली", "jari", "dedo"), R.drawable.icon_record_effect_tip_heart);
            put(Arrays.asList("Wink", "आँख मारना", "Mengedipkan", "Pisque"), R.drawable.icon_record_effect_tip_blink_eyes);
            put(Arrays.asList("heart", "दिल", "hati", "coração"), R.drawable.icon_record_effect_tip_hands_heart);
            put(Arrays.asList("palm", "हथेली", "tanganmu", "palma"), R.drawable.icon_record_effect_tip_hands);
            put(Arrays.asList("OK", "\"ओके\" इशारा"), R.drawable.icon_record_effect_tip_ok);
            put(Arrays.asList("blink", "झपकी", "berkedip", "pisque"), R.drawable.icon_record_effect_tip_stare);
            put(Arrays.asList("\"V\" gesture", "\"वी\" इशारा", "gerakan \"V\"", "gesto \"V\""), R.drawable.icon_record_effect_tip_v);
        }
    };

    /**
     * Matching is a case-sensitive substring test of each keyword, in map order. For example, the
     * tip "make a heart with one finger" hits "finger" before the "heart" list is checked, so it
     * gets icon_record_effect_tip_heart. A tip that matches no keyword is shown as a plain
     * message.
     */
    private void showTipForItem(String tip) {
        if (null == recordPresenter) {
            return;
        }
        if (promptUtil == null) {
            promptUtil = new PromptUtil();
        }
        Activity activity = (Activity) recordPresenter.getContext();
        if (null == activity) {
            return;
        }

        boolean found = false;
        for (Map.Entry<List<String>, Integer> entry : map.entrySet()) {
            System.out.println(entry.getKey() + " = " + entry.getValue());
            for (String s : entry.getKey()) {
                if (tip.contains(s)) {
                    promptUtil.showTipWithIcon(activity, tip, entry.getValue());
                    found = true;
                    break;
                }
            }
            if (found) {
                break;
            }
        }

        if (!found) {
            promptUtil.showTipMessage(activity, tip);
        }

    }

    private void dismissTip() {
        if (promptUtil == null) {
            return;
        }
        promptUtil.dismissTip();
    }

    /**
     * A tap on an already selected item does nothing. Otherwise the item's type is cleared and the
     * item is selected, and then its download state decides what happens: 0 or 3 start a download
     * with this presenter as listener, 2 goes straight to sendItemSelectEvent, and 1 only shows
     * the downloading toast. An itemType of 0 instead sends CancelEffectEvent for the type and
     * leaves the item selected.
     */
    public void selectItem(int index, GameItem item) {

        GameItem current = item;

        if (current.isSelected) {
            // 面具图标被重复选中
            MLog.info(TAG, "selectItem:" + item.isSelected);
            return;
        }

        MLog.info(TAG, "Before selectItem:" + index + " Item: " + current.hashCode());
        clearSelection(current.type);
        current.isSelected = true;
        if (null != getView()) {
            getView().updateItem(current.categoryID, current.position);
        }
        if (item.itemType == 0) {
            MLog.info(TAG, "Before selectItem:" + index + " itemType=ITEM_TYPE_NONE");
            sendNoneItemSelectEvent(item.type);
            return;
        }

        int downloadState = current.downloadState;
        if (downloadState == 0) {
            gameModel.downloadMaterial(current, this);
        } else if (downloadState == 2) {
            sendItemSelectEvent(current);
        } else if (downloadState == 1) {
            if (null != getView()) {
                getView().showToast(BasicConfig.getInstance().getAppContext().getString(R.string.downloading));
            }
        } else if (downloadState == 3) {
            gameModel.downloadMaterial(current, this);
        }
    }

    /**
     * Returns the thumb of the first EFFECT item, or an empty string when there are none.
     */
    private String getFirstEffectThumb() {
        List<GameItem> items = gameModel.getItems(GroupExpandJson.ExpressionType.EFFECT);
        if (items.size() > 0) {
            return items.get(0).mGame.thumb;
        }
        return "";
    }

    //选中录制面具
    private void sendItemSelectEvent(GameItem item) {
        if (null != getView()) {
            getView().onComplete(item);
        }
        tv.athena.core.sly.Sly.Companion.send(new DownloadCompleteEvent(item, isCapturing()));
        MLog.info(TAG, "After selectItem: HashCode: " + item.hashCode() + " Item: " + item);
        // While capturing, the view and the DownloadCompleteEvent sent above still get the item, but it is then
        // deselected and no tip, ItemSelectEvent or report follows.
        if (isCapturing()) {
            item.isSelected = false;
            MLog.warn(TAG, "sendItemSelectEvent is recording! ");
            return;
        }

        // Shows the item's tip now, or stores it in pendingTip while the panel is shown. An item
        // without a tip dismisses any tip that is visible.
        if (!TextUtils.isEmpty(item.mGame.tip)) {
            if (!panelShown) {
                showTipForItem(item.mGame.tip);
            } else {
                pendingTip = item.mGame.tip;
            }
        } else {
            dismissTip();
        }

        // Items in categories 1 and 2 are unselected and not announced when isExpressionDisabled
        // reports the feature unavailable.
        if (isVoiceCategory(item.categoryID) && isExpressionDisabled(item)) {
            item.isSelected = false;
            MLog.warn(TAG, "sendItemSelectEvent voice expression unable! ");
            return;
        }

        // Catches an item that was unselected before this point, for example by clearSelection
        // when another item of its type was picked while this one was downloading.
        if (!item.isSelected) {
            MLog.warn(TAG, "sendItemSelectEvent selectItem change");
            return;
        }
        // Only a selected, allowed item clears stickerGameActive, sends ItemSelectEvent and starts
        // the material report.
        RecordNewSettingMenu.stickerGameActive = false;
        ItemSelectEvent selectEvent = new ItemSelectEvent(item);
        MLog.info(TAG, "sendItemSelectEvent");
        tv.athena.core.sly.Sly.Companion.send(selectEvent);
        HiicatReporter.INSTANCE.beginMaterial(HiicatReporter.Hiicat_Material_Type.EXPRESSION,
                item.mGame.id+"", item.mGame.name, item.mGame.url);
    }

    private boolean isVoiceCategory(int categoryID) {
        // Equivalent to categoryID being 1 or 2, compared through its decimal string.
        return String.valueOf(categoryID).equals("1") || String.valueOf(categoryID).equals("2");
    }

    /**
     * 音效类型面具，判断变声功能是否可用；
     */
    private boolean isExpressionDisabled(GameItem item) {
        if (item == null) {
            MLog.info(TAG, "[isExpressionEnable] music expression disable, data is null! ");
            return true;
        }

        // setItemEnable becomes 2 when the recording has break points and 3 when the core forbids
        // music expressions, and 3 wins when both apply. Any value above 0 disables the item; the
        // number itself only appears in the log.
        int setItemEnable = 0;
        if(AxisService.factory.getService(ISmallVideoCore.class).getRecordBreakPoints() > 0){
            setItemEnable = 2;
        }

        IExpressionCore expressionCore = AxisService.factory.getService(IExpressionCore.class);
        if (null != expressionCore) {
            if (expressionCore.isMusicExpressionForbidden()) {
                setItemEnable = 3;
            }
        }

        if (setItemEnable > 0) {
            MLog.info(TAG, "[isExpressionEnable] music expression disable, setItemEnable=" + setItemEnable + ", id=" + item.id);
            return true;
        }
        return false;
    }

    //面具重选，清空面具
    public void sendNoneItemSelectEvent(GroupExpandJson.ExpressionType type) {
        // Sends the cancel for the given type and resets the material report.
        CancelEffectEvent event = new CancelEffectEvent(type);
        MLog.info(TAG, "sendNoneItemSelectEvent");
        tv.athena.core.sly.Sly.Companion.send(event);
        HiicatReporter.INSTANCE.reset();
    }

    /**
     * 数据需要从多个分类中进行筛选，在预加载组件中进行item查找操作
     */
    private ArrayList<GameItem> getAutoSelectItems() {
        ArrayList<GameItem> items = new ArrayList<>(2);

        // Negative ids are skipped. Each other id adds at most one EFFECT item and at most one
        // MUSIC_MAGIC item, the first match in each list. For example, the ids [5, -1] can give up
        // to two items, both with id 5.
        for (int id : autoSelectIds) {
            if (id >= 0) {
                outer1:
                for (int i = 0; i < gameModel.getItems(GroupExpandJson.ExpressionType.EFFECT).size(); i++) {
                    GameItem item = gameModel.getItems(GroupExpandJson.ExpressionType.EFFECT).get(i);
                    if (item.id == id) {
                        items.add(item);
                        Logger.info(TAG, "target effect==" + item.id + " " + i);
                        break outer1;
                    }
                }
                outer2:
                for (int i = 0; i < gameModel.getItems(GroupExpandJson.ExpressionType.MUSIC_MAGIC).size(); i++) {
                    GameItem item = gameModel.getItems(GroupExpandJson.ExpressionType.MUSIC_MAGIC).get(i);
                    if (item.id == id) {
                        items.add(item);
                        Logger.info(TAG, "target music effect==" + item.id + " " + i);
                        break outer2;
                    }
                }
            }
        }

        return items;
    }

    /**
     * Matches only autoSelectId. EFFECT items are searched before MUSIC_MAGIC items, so an id
     * present in both returns the effect item. Returns null when no item has the id.
     */
    private GameItem findAutoSelectItem() {
        for (int i = 0; i < gameModel.getItems(GroupExpandJson.ExpressionType.EFFECT).size(); i++) {
            GameItem item = gameModel.getItems(GroupExpandJson.ExpressionType.EFFECT).get(i);

            if (item.id == autoSelectId) {
                return item;
            }
        }

        for (int i = 0; i < gameModel.getItems(GroupExpandJson.ExpressionType.MUSIC_MAGIC).size(); i++) {
            GameItem item = gameModel.getItems(GroupExpandJson.ExpressionType.MUSIC_MAGIC).get(i);

            if (item.id == autoSelectId) {
                return item;
            }
        }
        return null;
    }

    //数据是否返回，更新数据到adapter
    private void onDataBackToUpdate(GameData data, int from) {
        Logger.info(TAG, "onDataBackToUpdate from=" + from);

        // A from value of 1 only hands the data to the view. Values 2 and 3 also load the icon and
        // run both auto-selections. Nothing at all happens without an attached view, so pending
        // auto-select ids stay for a later callback. Other values are ignored.
        switch (from) {
            case 1:
                if (null != getView()) {
                    getView().onDataBack(data);
                }
                break;
            case 2:
            case 3:
                if (null != getView()) {
                    getView().onDataBack(data);
                    loadExpressionIcon();//图标显示添加
                    autoSelectById();
                    autoSelectArrayItems();
                }
                break;
            default:
                break;
        }
    }

    private void registerBus() {
        // Subscribing lets the bus deliver the @MessageBinding events through the generated
        // binder.
        tv.athena.core.sly.Sly.Companion.subscribe(this);
    }

    /**
     * Called after a finished download and after download errors. It clears only EFFECT items,
     * whatever the type of the item involved.
     */
    public void clearEffectSelection() {
        clearSelection(GroupExpandJson.ExpressionType.EFFECT);
    }

}
