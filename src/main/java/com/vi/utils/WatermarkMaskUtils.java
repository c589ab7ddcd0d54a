/*
 * Builds a chain of scrolling watermark effects on a FilterSession to cover a video's duration. A
 * lazily created singleton fixes an effect directory under the app root. Each build replaces that
 * directory with the bundled waterEffect.zip asset. It then adds 7000 ms effect segments that
 * point at effect0.ofeffect, alternating location, until a segment ends after durationTime.
 */
package com.vi.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alrabex.gpuimagefilter.filter.FilterSession;
import com.vi.basesdk.LazySingleton;
import com.vi.basesdk.util.FileUtil2;
import com.vi.basesdk.util.FileUtil3;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WatermarkMaskUtils {

    private static LazySingleton<WatermarkMaskUtils> instanceProvider = new LazySingleton<WatermarkMaskUtils>() {
        @Override
        protected WatermarkMaskUtils create() {
            return new WatermarkMaskUtils();
        }
    };

    private void copyEffectAsset(Context context, String role) {
        // Deleting first means each build starts from a fresh copy of the asset.
        FileUtil2.deleteDir(effectDir);
        FileUtil3.copyAsset(context, "waterEffect.zip", effectDir);
    }

    private final String effectDir;
    private final String effectFilePath;

    private WatermarkMaskUtils() {
        // Both paths are fixed at construction from the configured root directory.
        effectDir = BasicConfig.getInstance().getRootDir() + File.separator + "sodaEffect";
        effectFilePath = effectDir + File.separator + "effect0.ofeffect";

    }

    public static WatermarkMaskUtils getInstance() {
        return instanceProvider.get();
    }

    private String prepareEffectFile(Context context, String role) {
        this.copyEffectAsset(context, role);
        return effectFilePath;
    }

    /**
     * 添加动态事件贴纸 滚动水印
     */
    public List<Integer> buildWatermarkEffects(FilterSession filterSession, Context context, String text, int durationTime) {
        List<Integer> effectIds = new ArrayList<>();
        String filePath = prepareEffectFile(context, text);
        MLog.info("MaskUtil", "duration " + durationTime + " Path: " + filePath);
        if (!TextUtils.isEmpty(text)) {
            // Non-empty text gets the "ID:" prefix; null or empty text is set as an empty string
            // below.
            text = "ID:" + text;
        }

        int maskStartTime = 0;
        int maskEndTime = 7000;

        int position = 1;
        while (true) {
            MLog.info("MaskUtil", "maskStartTime " + maskStartTime + " maskEndTime " + maskEndTime + " durationTime " + durationTime);
            int editTickerEffectId = filterSession.addEffect(14, "-1");
            Map<String, Object> editMap = new HashMap<>(2);
            // position starts at 1 and flips after each segment, so locations run 0, 3, 0, 3.
            editMap.put("0:Location", position != 0 ? 0 : 3);
            if (TextUtils.isEmpty(text)) {
                editMap.put("0:Text", "");
            } else {
                editMap.put("0:Text", text);
            }
            // Keys 1, 2 and 64 carry the effect file path, the edit values and the {start, end}
            // pair in milliseconds.
            Map<Integer, Object> policyMap = new HashMap<>(3);
            policyMap.put(1, filePath);
            policyMap.put(2, editMap);
            long[] timestamps = {maskStartTime, maskEndTime};
            policyMap.put(64, timestamps);
            filterSession.updateEffectParams(editTickerEffectId, policyMap);
            MLog.info("MaskUtil", "official watermark editTickerEffectId " + editTickerEffectId + " startTime " + maskStartTime + " endTime " + maskEndTime);
            effectIds.add(editTickerEffectId);
            position = position ^ 1;
            // At least one segment is always added, and the last one may run past the duration:
            // 15000 ms gives 0-7000, 7000-14000 and 14000-21000.
            if (maskEndTime > durationTime) {
                return effectIds;
            } else {
                maskStartTime = maskEndTime;
                maskEndTime += 7000;
            }
        }
    }
}
