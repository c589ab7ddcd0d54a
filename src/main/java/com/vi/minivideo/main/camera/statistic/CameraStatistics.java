/*
 * Collects camera, recording and editing analytics and sends them to the statistics backend as
 * numbered event and label codes. Most methods build a small map of values under key1 to key4 and
 * hand it to the IHiidoStatisticCore service obtained from AxisService. Others send a Property
 * straight through HiidoSDK.reportTimesEvent, and both paths attach AppContext.getUid(). Shared
 * state lives in static fields: buildRecordStatistics appends each call's recording settings into
 * recordStats, and currentRecordKey reads the face ids back from it. resetRecordInfo clears
 * recordStats together with currentGameStatistic, which reportGameStatistic checks to decide
 * whether to send an extra game event, so gathered values persist until that reset runs.
 */
package com.vi.minivideo.main.camera.statistic;

import android.util.Log;

import com.vi.basesdk.Constant;
import com.vi.basesdk.hiido.IHiidoStatisticCore;
import com.vi.minivideo.main.camera.model.CameraModel;
import com.vi.minivideo.main.camera.record.capturebutton.ClickModel;
import com.vi.minivideo.main.camera.record.game.data.GameItem;
import com.vi.minivideo.main.camera.record.game.data.GroupExpandJson;
import com.vi.minivideo.main.camera.record.lua.game.LuaGameEvent;
import com.vi.minivideo.main.camera.record.model.RecordModel;
import com.vi.minivideo.main.camera.record.presenter.RecordPresenter;
import com.vi.minivideo.main.expression.ExpressionInfo;
import com.vi.minivideo.main.expression.IExpressionCore;
import com.belvoza.hiidostatis.api.HiidoSDK;
import com.belvoza.hiidostatis.defs.obj.Property;

import app.axis.AxisService;
import app.AppContext;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计类
 */
public class CameraStatistics {

    /**
     * Public, static and mutable, keyed by a long with an inner map of string counts; HashMap has
     * no synchronization, so any access from more than one thread must be coordinated by the
     * callers.
     */
    public static HashMap<Long, HashMap<String, Integer>> eventCount = new HashMap<>();


    /**
     * The reference is final but the object is not: buildRecordStatistics keeps adding to its
     * lists, sets and marker strings on every call, and only resetRecordInfo (via resetAll) or
     * clearRecordFaces (faces only) shrink it again.
     */
    public static final RecordState2 recordStats = new RecordState2();


    /**
     * Sends event 14111 label 0001 with the three numbers turned into decimal text by string
     * concatenation, so i=5, i2=12, i1=300 become "5", "12" and "300"; i3 goes under key4
     * unchanged.
     */
    public static void reportRecodeTagLengthEvent(int i, int i2, long i1, String i3) {
        // Raw Map type, so nothing checks value types at compile time; in this method all four
        // values are strings.
        Map map22 = new HashMap();
        map22.put("key1", "" + i);
        map22.put("key2", "" + i2);
        map22.put("key3", "" + i1);
        map22.put("key4", i3);
        AxisService.factory.getService(IHiidoStatisticCore.class).sendEventStatistic(AppContext.getUid(), "14111", "0001", map22);
    }

    /**
     * The four ids go unchanged under key1 to key4 of event 20320 label 0005, so a null id is
     * stored in the HashMap as a null value rather than left out.
     */
    public static void reportEffectConfigClick(String typeId, String iconId, String itemId, String effectKey) {
        Map map = new HashMap();
        map.put("key1", typeId);
        map.put("key2", iconId);
        map.put("key3", itemId);
        map.put("key4", effectKey);
        AxisService.factory.getService(IHiidoStatisticCore.class).sendEventStatistic(AppContext.getUid(), "20320", "0005", map);
    }


    /**
     * Times event 14102 label 0001 carrying key1 "1" and the current draft id as text in key2; the
     * other 14102 reporters below build the same Property and differ only in label.
     */
    public static void reportCameraFaceCount() {
        Property property = new Property();
        property.putString("key1", "1");
        property.putString("key2", CameraModel.getInstance().getDraftId() + "");
        HiidoSDK.instance().reportTimesEvent(AppContext.getUid(), "14102", "0001", property);
    }

    public static void reportSegmentDelete(String action) {
        Map map = new HashMap();
        map.put("key1", action);
        AxisService.factory.getService(IHiidoStatisticCore.class).sendEventStatistic(AppContext.getUid(), "20310", "0026", map);
    }

    /**
     * Same event 14102, label 0002 and properties as reportCameraSwitch, so a change to one
     * payload should be checked against the other.
     */
    public static void reportCameraEvent() {
        Property property = new Property();
        property.putString("key1", "1");
        property.putString("key2", CameraModel.getInstance().getDraftId() + "");
        HiidoSDK.instance().reportTimesEvent(AppContext.getUid(), "14102", "0002", property);
    }

    /**
     * Label 0003 of event 14102 with the usual key1 "1" and draft id pair.
     */
    public static void reportTimesThree(String str) {

        Property property = new Property();
        property.putString("key1", "1");
        property.putString("key2", CameraModel.getInstance().getDraftId() + "");
        HiidoSDK.instance().reportTimesEvent(AppContext.getUid(), "14102", "0003", property);
    }

    /**
     * Event 20612 with key1 fixed to Constant.emptyValue and the caller's text in key2; the Two
     * and Three variants send labels 0002 and 0003 with the same layout.
     */
    public static void reportConstantActionOne(String str) {
        Map map = new HashMap();
        map.put("key1", Constant.emptyValue);
        map.put("key2", str);
        AxisService.factory.getService(IHiidoStatisticCore.class).sendEventStatistic(AppContext.getUid(), "20612", "0001", map);
    }

    public static void reportConstantActionTwo(String str) {
        Map map = new HashMap();
        map.put("key1", Constant.emptyValue);
        map.put("key2", str);
        AxisService.factory.getService(IHiidoStatisticCore.class).sendEventStatistic(AppContext.getUid(), "20612", "0002", map);
    }

    public static void reportConstantActionThree(String str) {
        Map map = new HashMap();
        map.put("key1", Constant.emptyValue);
        map.put("key2", str);
        AxisService.factory.getService(IHiidoStatisticCore.class).sendEventStatistic(AppContext.getUid(), "20612", "0003", map);
    }

    public static void reportCameraSwitch() {
        Property property = new Property();
        property.putString("key1", "1");
        property.putString("key2", CameraModel.getInstance().getDraftId() + "");
        HiidoSDK.instance().reportTimesEvent(AppContext.getUid(), "14102", "0002", property);
    }

    public static void reportSettingsOpen() {
        Property property = new Property();
        property.putString("key1", "1");
        property.putString("key2", CameraModel.getInstance().getDraftId() + "");
        HiidoSDK.instance().reportTimesEvent(AppContext.getUid(), "14102", "0004", property);
    }

    public static void reportBeautyOpen() {
        Property property = new Property();
        property.putString("key1", "1");
        property.putString("key2", CameraModel.getInstance().getDraftId() + "");
        HiidoSDK.instance().reportTimesEvent(AppContext.getUid(), "14102", "0005", property);
    }

    public static void reportGameEntryClick() {
        Property property = new Property();
        property.putString("key1", "1");
        property.putString("key2", CameraModel.getInstance().getDraftId() + "");
        HiidoSDK.instance().reportTimesEvent(AppContext.getUid(), "14102", "0006", property);
    }

    /**
     * Event 20101 label 0021 with key1 "1" when the preview was modified and "0" otherwise.
     */
    public static void reportClipPreviewFinish(boolean modified) {
        String modifiedFlag;
        Map map = new HashMap();
        if (modified) {
            modifiedFlag = "1";
        } else {
            modifiedFlag = "0";
        }
        map.put("key1", modifiedFlag);
        AxisService.factory.getService(IHiidoStatisticCore.class).sendEventStatistic(AppContext.getUid(), "20101", "0021", map);
    }

    /**
     * The ints are stored boxed, not as strings, unlike reportRecodeTagLengthEvent. The clip
     * screen sends label 0002 and the local edit screen sends 0001.
     */
    public static void reportClipAction(int step, int action) {
        Map map = new HashMap();
        map.put("key1", step);
        map.put("key4", action);
        AxisService.factory.getService(IHiidoStatisticCore.class).sendEventStatistic(AppContext.getUid(), "60602", "0002", map);
    }

    /**
     * Counterpart of reportClipAction for label 0001: step and action are stored as boxed ints
     * under key1 and key4, and key2 and key3 are absent.
     */
    public static void reportLocalEditAction(int step, int action) {
        Map map = new HashMap();
        map.put("key1", step);
        map.put("key4", action);
        AxisService.factory.getService(IHiidoStatisticCore.class).sendEventStatistic(AppContext.getUid(), "60602", "0001", map);
    }

    /**
     * The label-only events below pass no map, using the three-argument sendEventStatistic
     * overload.
     */
    public static void reportRecordBackPress() {
        AxisService.factory.getService(IHiidoStatisticCore.class).sendEventStatistic(AppContext.getUid(), "20310", "0016");
    }

    public static void reportGiveUpDialogShow() {
        AxisService.factory.getService(IHiidoStatisticCore.class).sendEventStatistic(AppContext.getUid(), "20310", "0017");
    }

    public static void reportGiveUpConfirm() {
        AxisService.factory.getService(IHiidoStatisticCore.class).sendEventStatistic(AppContext.getUid(), "20310", "0018");
    }

    public static void reportClipRotate() {
        AxisService.factory.getService(IHiidoStatisticCore.class).sendEventStatistic(AppContext.getUid(), "20318", "0002");
    }

    public static void reportShootCameraClick() {
        AxisService.factory.getService(IHiidoStatisticCore.class).sendEventStatistic(AppContext.getUid(), "20401", "0002");
    }

    public static void reportShootVideoClick() {
        AxisService.factory.getService(IHiidoStatisticCore.class).sendEventStatistic(AppContext.getUid(), "20401", "0003");
    }

    public static void reportShootMusicClick() {
        AxisService.factory.getService(IHiidoStatisticCore.class).sendEventStatistic(AppContext.getUid(), "20401", "0004");
    }

    public static void reportRecordHomeShow() {
        AxisService.factory.getService(IHiidoStatisticCore.class).sendEventStatistic(AppContext.getUid(), "20401", "0001");
    }

    public static void reportBreakPointsRestore() {
        AxisService.factory.getService(IHiidoStatisticCore.class).sendEventStatistic(AppContext.getUid(), "20101", "0020");
    }

    public static void reportFilterChange() {
        AxisService.factory.getService(IHiidoStatisticCore.class).sendEventStatistic(AppContext.getUid(), "20310", "0004");
    }

    public static void reportMusicVolumeDrag() {
        AxisService.factory.getService(IHiidoStatisticCore.class).sendEventStatistic(AppContext.getUid(), "20311", "0005");
    }

    /**
     * The label is chosen by the caller and sent on event 20311, the same event
     * reportMusicVolumeDrag uses with label 0005.
     */
    public static void reportLabelEvent(String label) {
        AxisService.factory.getService(IHiidoStatisticCore.class).sendEventStatistic(AppContext.getUid(), "20311", label);
    }

    public static void reportMusicClipOpen() {
        AxisService.factory.getService(IHiidoStatisticCore.class).sendEventStatistic(AppContext.getUid(), "20310", "0007");
    }

    public static void reportMusicChange() {
        AxisService.factory.getService(IHiidoStatisticCore.class).sendEventStatistic(AppContext.getUid(), "20310", "0008");
    }

    public static void reportMusicCancel() {
        AxisService.factory.getService(IHiidoStatisticCore.class).sendEventStatistic(AppContext.getUid(), "20310", "0009");
    }

    /**
     * Single-key events put the caller's code string under key1 of event 20310; this one uses
     * label 0011, while speed and delay selection use 0023 and 0013.
     */
    public static void reportBeautySwitch(String state) {
        Map map = new HashMap();
        map.put("key1", state);
        AxisService.factory.getService(IHiidoStatisticCore.class).sendEventStatistic(AppContext.getUid(), "20310", "0011", map);
    }

    public static void reportSpeedSelect(String speedCode) {
        Map map = new HashMap();
        map.put("key1", speedCode);
        AxisService.factory.getService(IHiidoStatisticCore.class).sendEventStatistic(AppContext.getUid(), "20310", "0023", map);
    }

    /**
     * Three raw ints go out under key1 to key3 of event 60601, label 0001. reportLocalVideoBack
     * uses label 0002 of the same event.
     */
    public static void reportLocalVideoNext(int page, int count, int durationSeconds) {
        Map map = new HashMap();
        map.put("key1", page);
        map.put("key2", count);
        map.put("key3", durationSeconds);
        AxisService.factory.getService(IHiidoStatisticCore.class).sendEventStatistic(AppContext.getUid(), "60601", "0001", map);
    }

    /**
     * The pick that goes on to clipping: kind (1 photos, 2 videos, 3 both), item count, draft id
     * and entry ("2" from the music album, "1" otherwise).
     */
    public static void reportRecordIdTime(int type, int count, long draftId, String from) {
        Map map = new HashMap();
        map.put("key1", type);
        map.put("key2", count);
        map.put("key3", draftId);
        map.put("key4", from);
        AxisService.factory.getService(IHiidoStatisticCore.class).sendEventStatistic(AppContext.getUid(), "14111", "0003", map);
    }

    public static void reportDelaySelect(String delayCode) {
        Map map = new HashMap();
        map.put("key1", delayCode);
        AxisService.factory.getService(IHiidoStatisticCore.class).sendEventStatistic(AppContext.getUid(), "20310", "0013", map);
    }

    public static void reportVideoRecordStart() {
        AxisService.factory.getService(IHiidoStatisticCore.class).sendEventStatistic(AppContext.getUid(), "20101", "0013");
    }

    /**
     * Label 0002 of event 60601, with the value boxed under key1 rather than converted to text.
     */
    public static void reportLocalVideoBack(int value) {
        Map map = new HashMap();
        map.put("key1", value);
        AxisService.factory.getService(IHiidoStatisticCore.class).sendEventStatistic(AppContext.getUid(), "60601", "0002", map);
    }

    /**
     * The flash and game-category reporters call HiidoSDK.reportTimesEvent on event 14101 with no
     * Property at all.
     */
    public static void reportFlashClick() {
        HiidoSDK.instance().reportTimesEvent(AppContext.getUid(), "14101", "0040");
    }

    public static void reportFlashShow() {
        HiidoSDK.instance().reportTimesEvent(AppContext.getUid(), "14101", "0039");
    }

    public static void reportFirstGameCategoryClick() {
        HiidoSDK.instance().reportTimesEvent(AppContext.getUid(), "14101", "0043");
    }

    public static void reportSecondGameCategoryClick() {
        HiidoSDK.instance().reportTimesEvent(AppContext.getUid(), "14101", "0044");
    }

    /**
     * A null item sends nothing. The id goes out as text in key1; EFFECT items report label 0046,
     * MUSIC_MAGIC items report 0045 only when itemType is 1, and every other combination sends
     * nothing.
     */
    public static void reportGameItemUse(GameItem gameItem) {
        if (gameItem != null) {
            Property property = new Property();
            property.putString("key1", gameItem.id + "");

            if (gameItem.type == GroupExpandJson.ExpressionType.EFFECT) {
                HiidoSDK.instance().reportTimesEvent(AppContext.getUid(), "14101", "0046", property);
            } else if (gameItem.type == GroupExpandJson.ExpressionType.MUSIC_MAGIC && gameItem.itemType == 1) {
                HiidoSDK.instance().reportTimesEvent(AppContext.getUid(), "14101", "0045", property);
            }
        }
    }

    /**
     * Event 20310 label 0002 with the capture status and the current expression and filter ids
     * under key1 to key3.
     */
    public static void reportCaptureStatusAndEffects(String status, String expressionId, String filterId) {
        Map map = new HashMap();
        map.put("key1", status);
        map.put("key2", expressionId);
        map.put("key3", filterId);
        AxisService.factory.getService(IHiidoStatisticCore.class).sendEventStatistic(AppContext.getUid(), "20310", "0002", map);
    }

    /**
     * Two caller strings under key1 and key2; this one goes to event 20609 label 0005, while
     * reportTwoTexts uses 20310 label 0001.
     */
    public static void reportTwoTextsSixZeroNine(String str, String str2) {
        Map map = new HashMap();
        map.put("key1", str);
        map.put("key2", str2);
        AxisService.factory.getService(IHiidoStatisticCore.class).sendEventStatistic(AppContext.getUid(), "20609", "0005", map);
    }

    public static void reportTwoTexts(String str, String value) {
        Map map = new HashMap();
        map.put("key1", str);
        map.put("key2", value);
        AxisService.factory.getService(IHiidoStatisticCore.class).sendEventStatistic(AppContext.getUid(), "20310", "0001", map);
    }


    /**
     * key3 is left out: the effect and category ids take key1 and key2, and the entered text takes
     * key4 of event 20320 label 0013.
     */
    public static void reportFontTextConfirm(String effectId, String categoryId, String text) {
        Map map = new HashMap();
        map.put("key1", effectId);
        map.put("key2", categoryId);
        map.put("key4", text);
        AxisService.factory.getService(IHiidoStatisticCore.class).sendEventStatistic(AppContext.getUid(), "20320", "0013", map);
    }


    /**
     * Set from outside this class; within it, only resetRecordInfo clears it. While it is
     * non-null, every reportGameStatistic call sends its event, label and optional params in
     * addition to the base event.
     */
    public static LuaGameEvent.GameStatistic currentGameStatistic;

    /**
     * The base event 20310 label 0028 always goes out first, with the label value in key2. The
     * game's own event follows only when currentGameStatistic is set, and the overload is picked
     * by whether its params are null, so a game with no params is sent as a label-only event.
     */
    public static void reportGameStatistic(String labelValue) {
        final Map<String, String> params = new HashMap<>();
        params.put("key2", labelValue);
        AxisService.factory.getService(IHiidoStatisticCore.class).sendEventStatistic(AppContext.getUid(),
                "20310", "0028", params);

        // 有游戏统计信息时，额外上报游戏自身的事件
        if (currentGameStatistic != null) {
            if (currentGameStatistic.params == null) {
                AxisService.factory.getService(IHiidoStatisticCore.class).sendEventStatistic(AppContext.getUid(),
                        currentGameStatistic.statisticEvent,
                        currentGameStatistic.statisticLabel);
            } else {
                AxisService.factory.getService(IHiidoStatisticCore.class).sendEventStatistic(AppContext.getUid(),
                        currentGameStatistic.statisticEvent,
                        currentGameStatistic.statisticLabel,
                        currentGameStatistic.params);
            }
        }
    }

    /**
     * Empty body; calling it has no effect.
     */
    public static void noOp() {

    }

    /**
     * Returns recordStats.getAllFaceIds(), the faces gathered by buildRecordStatistics since the
     * last reset or face clear.
     */
    public static String currentRecordKey() {
        if (recordStats != null) {
            return recordStats.getAllFaceIds();
        }
        return "";
    }

    /**
     * Appends one snapshot of the recording settings to recordStats per call. recordModel,
     * recordPresenter and recordModel.mClickModel must be non-null, since each is dereferenced
     * without a check. Marker strings grow by one "_0", "_1" or "_2" per call, so after two calls
     * with the flash on and then off, flashMarks has gained "_1_0".
     */
    public static void buildRecordStatistics(RecordModel recordModel, RecordPresenter recordPresenter) {
        // Only positive ready modes are kept: mode 3 is stored as 1 and any other positive mode as
        // 2, so modes 0 and below add nothing.
        if (recordModel.mCaptureReadyMode > 0) {
            recordStats.captureReadyModes.add(recordModel.mCaptureReadyMode == 3 ? 1 : 2);
        }

        // Compares the countdown time with the max-time mode: a countdown of 3 against mode 15
        // appends "_1", while an equal or larger countdown appends "_0".
        recordStats.beautyIndex += (recordModel.mCountDownTime < recordModel.mCaptureMaxTimeMode ? "_1" : "_0");

        recordStats.flashMarks += (recordModel.isFlashOn ? "_1" : "_0");

        // isFacing 1 stores 1 and any other value stores 2.
        if (1 == recordModel.isFacing) {
            recordStats.cameraFacings.add(1);
        } else {
            recordStats.cameraFacings.add(2);
        }
        // This mapping is the reverse of cameraFacings above. isFacing == 1 gives "_2" here but 1 in
        // cameraFacings, so changing one mapping does not change the other.
        recordStats.cameraFacingMarks += recordModel.isFacing == 1 ? "_2" : "_1";

        recordStats.shadowMarks += (recordModel.isShadow) ? "_1" : "_0";

        ExpressionInfo expressionInfo = AxisService.factory.getService(IExpressionCore.class)
                .getCurrentExpression(GroupExpandJson.ExpressionType.EFFECT);
        // When no effect expression is active, or its id or type is missing, an empty id is still
        // added, so addFace is called once on every path through this step.
        if (expressionInfo == null || expressionInfo.mImgId == null || expressionInfo.mType == null) {
            recordStats.addFace("");
            android.util.Log.i("harlow", "add null face after==============  size==" + recordStats.getFaceIdList().size());
        } else {
            recordStats.addFace(expressionInfo.mImgId);
            android.util.Log.i("harlow", "addface after==============" + expressionInfo.mImgId + "  size==" + recordStats.getFaceIdList().size());
        }
        ExpressionInfo musicExpressionInfo = AxisService.factory.getService(IExpressionCore.class)
                .getCurrentExpression(GroupExpandJson.ExpressionType.MUSIC_MAGIC);
        // A music-magic expression is tracked only in faceIdSet, not through addFace, and only
        // when its id and type are both present.
        if (musicExpressionInfo != null && musicExpressionInfo.mImgId != null && musicExpressionInfo.mType != null) {
            // A duplicate id is skipped and leaves hasFace untouched; for a new id, hasFace
            // becomes true exactly when getFaceIdList() is empty at that moment.
            if (!recordStats.faceIdSet.contains(musicExpressionInfo.mImgId)) {
            recordStats.faceIdSet.add(musicExpressionInfo.mImgId);
            recordStats.hasFace = recordStats.getFaceIdList().isEmpty();
            }
            android.util.Log.i("harlow", "addMagicMusic after==============" + musicExpressionInfo.mImgId + " size==" + recordStats.faceIdSet.size());
        }
        // recordMusicId and ratio change only when a music id is positive. Otherwise they keep whatever an
        // earlier call or resetRecordInfo left.
        if (recordModel.mMusicId > 0) {
            recordStats.recordMusicId = String.valueOf(recordModel.mMusicId);
            recordStats.ratio = "1";
        }

        // The current speed is added on every call, unlike the music id, which needs a positive
        // value.
        recordStats.speedSet.add(recordModel.mSpeed);

        // Every link of the filter chain is checked before use, and only ids above zero are
        // recorded, so a missing filter or a filter with id 0 adds nothing to filterIds.
        if (recordPresenter.getFilterManager() != null && recordPresenter.getFilterManager().getCurrentFilter() != null
                && recordPresenter.getFilterManager().getCurrentFilter().info != null && recordPresenter.getFilterManager().getCurrentFilter().info.id > 0) {
            recordStats.filterIds.add(recordPresenter.getFilterManager().getCurrentFilter().info.id);
        }
        // These four values are overwritten with the same constants on every call.
        recordStats.bgmVolume = 100;
        recordStats.contrast = 100;
        recordStats.saturation = 0;
        recordStats.brightness = 0;
        // Unlike the fixed values above, the max-time mode comes from the model and is overwritten
        // on each call, so only the last call's value survives.
        recordStats.captureMaxTimeMode = recordModel.mCaptureMaxTimeMode;

        // CLICK stores 1 and every other click model stores 2.
        if (recordModel.mClickModel.equals(ClickModel.CLICK)) {
            recordStats.clickModes.add(1);
        } else {
            recordStats.clickModes.add(2);
        }


    }

    /**
     * Clears everything buildRecordStatistics gathered through resetAll and drops the game
     * statistic, so afterwards reportGameStatistic sends only its base event until a new statistic
     * is set.
     */
    public static void resetRecordInfo() {
        android.util.Log.i("harlow", "resetRecodHiidoInfo");
        recordStats.resetAll();
        currentGameStatistic = null;
    }

    /**
     * Narrower than resetRecordInfo: only clearFaces runs, so the other marks, sets and
     * currentGameStatistic stay as they are.
     */
    public static void clearRecordFaces() {
        recordStats.clearFaces();
    }
}
