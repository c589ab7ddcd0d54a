/*
 * Adds repeating official watermark effects to an EffectFilter for a video. The singleton fixes an
 * effect directory under the app root and the path of the effect file inside it. Each
 * addOfficialWaterMask call first unpacks the bundled waterEffect.zip asset into that directory.
 * It then registers one watermark effect per 7000 ms window covering the duration and returns the
 * effect ids in window order.
 */
package com.vi.minivideo.util;

import android.content.Context;
import android.text.TextUtils;

import com.alrabex.gpuimagefilter.filter.EffectFilter;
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

public class WaterMaskHelper {
    private static LazySingleton<WaterMaskHelper> INSTANCE_HOLDER = new LazySingleton<WaterMaskHelper>() {
        @Override
        protected WaterMaskHelper create() {
            return new WaterMaskHelper();
        }
    };

    private final String sodaDir;
    private final String effectFilePath;

    private void extractWaterEffect(Context context, String nickNam) {
        // Runs on every addOfficialWaterMask call, so the archive is extracted again each time
        // before the effect path is used.
        FileUtil2.prepareDir(sodaDir);
        FileUtil3.unzipAsset(context, "waterEffect.zip", sodaDir);
    }

    private String getWaterEffectPath(Context context, String nickNam) {
        extractWaterEffect(context, nickNam);
        return effectFilePath;
    }

    /**
     * 添加水印
     *
     * @param duration 视频时长
     */
    public List<Integer> addOfficialWaterMask(EffectFilter effectFilter, Context context, String nickNam, double duration) {
        List<Integer> waterIds = new ArrayList<>();

        String osdFileName = getWaterEffectPath(context, nickNam);
        /**
         * 视频时长小于7秒的也加个水印
         */
        int maskStartTime = 0;
        int maskEndTime = 7000;
        MLog.info("MaskUtil", "addOfficialWaterMask begin nickNam=%s, duration=%.2f", nickNam, duration);
        // An empty or null name is left as it is, so the watermark text then has no "ID:" prefix.
        if (!TextUtils.isEmpty(nickNam)) {
            nickNam = "ID:" + nickNam;
        }

        int truL = 1;
        // The do-while always adds at least one window and goes on while the next window's start
        // is no more than duration. For example, duration 15000 gives 0-7000, 7000-14000 and
        // 14000-21000, and duration 0 gives only 0-7000.
        do {
            MLog.info("MaskUtil", "maskStartTime " + maskStartTime + " maskEndTime " + maskEndTime + " durationTime " + duration);
            int editTickerEffectId = effectFilter.addEffect(14, "-1");
            Map<String, Object> location = new HashMap<>(2);
            // truL starts at 1, so Location takes the values 0, 3, 0, … across successive windows.
            location.put("0:Location", truL != 0 ? 0 : 3);
            location.put("0:Text", nickNam);
            Map<Integer, Object> params = new HashMap<>(3);
            params.put(1, osdFileName);
            params.put(2, location);
            params.put(64, new long[]{maskStartTime, maskEndTime});

            effectFilter.updateEffectParams(editTickerEffectId, params);
            MLog.info("MaskUtil", "official watermark editTickerEffectId " + editTickerEffectId +
                    " startTime " + maskStartTime + " endTime " + maskEndTime);

            waterIds.add(editTickerEffectId);

            maskStartTime = maskStartTime + 7000;
            maskEndTime = maskEndTime + 7000;
            // 左右切换
            truL = truL ^ 1;

        } while (((maskEndTime - 7000) <= duration));

        MLog.info("MaskUtil", "addOfficialWaterMask end nickNam=%s", nickNam);

        return waterIds;
    }


    private WaterMaskHelper() {
        // getRootDir is read once here, so both paths stay fixed for the singleton's lifetime.
        sodaDir = BasicConfig.getInstance().getRootDir() + File.separator + "sodaEffect";
        effectFilePath = sodaDir + File.separator + "effect0" + ".ofeffect";
    }

    public static WaterMaskHelper getInstance() {
        return INSTANCE_HOLDER.get();
    }
}
