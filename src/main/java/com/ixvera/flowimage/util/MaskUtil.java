/*
 * Prepares and applies the video watermark effect. installWaterEffect wipes and refills a
 * directory under the external cache, either from a downloaded zip or from the bundled asset. The
 * two add methods then register watermark segments of 60000 each on an EffectFilter or a
 * FilterSession, with each segment pointing at an effect file in that directory.
 * installWaterEffect therefore needs to run before either add method, so that the directory they
 * reference is filled. The instance comes from a singleton holder, and apart from the cache
 * subdirectory name the class keeps no state.
 */
package com.ixvera.flowimage.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dralavo.commonutil.util.AppCacheFileUtil;
import com.dralavo.commonutil.util.MediaTypeUtil;
import com.alrabex.gpuimagefilter.filter.EffectFilter;
import com.alrabex.gpuimagefilter.filter.FilterSession;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MaskUtil {

    /**
     * Supplies the instance through LazySingleton's newInstance hook; because the constructor is
     * private, this is the only place a MaskUtil is built.
     */
    private static LazySingleton<MaskUtil> instanceHolder = new LazySingleton<MaskUtil>() {
        @Override
        protected MaskUtil newInstance() {
            return new MaskUtil();
        }
    };

    /**
     * Subdirectory, resolved through AppCacheFileUtil, in which downloaded watermark zips are
     * looked up by name.
     */
    String waterUpdateDirName = ".waterUpdate";

    private MaskUtil() {

    }

    public static MaskUtil getInstance() {
        return instanceHolder.get();
    }

    /**
     * 获得效果文件夹路径;
     */
    private String getEffectDir(Context context) {
        // This is the shared root for the effect. installWaterEffect deletes and refills it, and
        // the effect path handed to both add methods lies inside it.
        return context.getExternalCacheDir() + File.separator + "sodaEffect";
    }

    private String getEffectFilePath(Context context) {
        return getEffectDir(context) + File.separator + "effect0.ofeffect";
    }

    public String getWaterEffectPath(Context context, StringHolder waterResult) {
        // Gives the same effect0.ofeffect path whatever waterResult holds; which zip was unpacked
        // there was decided earlier by installWaterEffect.
        return getEffectFilePath(context);
    }

    /**
     * 为视频添加nickname 以及原有默认水印，包含所有段, 即原有官方水印
     */
    public List<Integer> addOfficialWaterMarks(EffectFilter effectFilter, Context context,
                                               String nickName, double durationTime,
                                               StringHolder waterResult, String effectText) {
        List<Integer> allMaskIds = new ArrayList<>();
        String archiveUrl = getWaterEffectPath(context, waterResult);
        Log.i("MaskUtil", "addOfficialWaterMask begin nickNam=" + nickName + ", duration="
                + durationTime);

        // The prefix is added only when a nickname is present: effectText "T" with nickName "42"
        // gives "T ID:42". A null or empty nickname stays empty, and the ticker text is then set
        // to "".
        if (!TextUtils.isEmpty(nickName)) {
            nickName = effectText + " ID:" + nickName;
        }

        // Segments start at 0 and span 60000 each. next is true only on the first pass, so only
        // the first segment gets Location 0 and every later one gets 3.
        int maskStartTime = 0;
        int maskEndTime = 60000;
        boolean next = true;

        // 每60秒一段水印，直到覆盖整个时长
        do {
            Log.i("MaskUtil", "maskStartTime " + maskStartTime + " maskEndTime " + maskEndTime
                    + " durationTime " + durationTime);
            // Each pass adds a fresh effect and configures it through updateEffectParams, using
            // the id returned here.
            int editTickerEffectId = effectFilter.addEffect(14,  "-1");

            Map<String, Object> tickerArgument = new HashMap<>(2);
            tickerArgument.put("0" + ":" + "Location", next ? 0 : 3);
            if (TextUtils.isEmpty(nickName)) {
                tickerArgument.put("0" + ":" + "Text", "");
            } else {
                tickerArgument.put("0" + ":" + "Text", nickName);
            }

            // The path and text are identical for every segment; only Location and the start/end
            // pair change from pass to pass.
            Map<Integer, Object> exSettings = new HashMap<>(3);
            exSettings.put(1, archiveUrl);
            exSettings.put(2, tickerArgument);
            long[] timelines = new long[2];
            timelines[0] = maskStartTime;
            timelines[1] = maskEndTime;
            exSettings.put(64, timelines);

            effectFilter.updateEffectParams(editTickerEffectId, exSettings);

            Log.i("MaskUtil", "official watermark editTickerEffectId " + editTickerEffectId
                    + " startTime " + maskStartTime + " endTime " + maskEndTime);
            allMaskIds.add(editTickerEffectId);
            next = false;
            // The loop test runs after each segment, so at least one segment is always added. For
            // durationTime 130000 the passes add [0,60000], [60000,120000] and [120000,180000],
            // then start 180000 exceeds the duration and the loop ends with three ids. Because the
            // test uses <=, a duration of exactly 60000 still gives two segments.
            maskStartTime = maskEndTime;
            maskEndTime = maskEndTime + 60000;
        } while (maskStartTime <= durationTime);

        Log.i("MaskUtil", "addOfficialWaterMask end nickNam=" + nickName);

        // Ids are returned in segment order, first segment first.
        return allMaskIds;
    }

    /**
     * 为视频添加nickname 以及原有默认水印，包含所有段, 即原有官方水印
     */
    public List<Integer> addOfficialWaterMarkSegments(FilterSession filterSession, final Context context,
                                                      String nickName, int duration,
                                                      StringHolder waterResult, String effectText) {
        // Same segmenting, nickname and Location rules as addOfficialWaterMarks, but applied to
        // FilterSession with an int duration. Changes to one loop need matching changes in the other.
        List<Integer> mStickerIds = new ArrayList<>();

        String mAnimStickerPath = getWaterEffectPath(context, waterResult);
        Log.i("MaskUtil", "duration " + duration + " Path: " + mAnimStickerPath);
        int maskStartTime = 0;
        int maskEndTime = 60000;
        boolean next = true;
        if (!TextUtils.isEmpty(nickName)) {
            nickName = effectText + " ID:" + nickName;
        }
        // With duration 0, one segment [0,60000] is added before the test 60000 <= 0 fails, so the
        // returned list always holds at least one id.
        do {
            Log.i("MaskUtil", "maskStartTime " + maskStartTime + " maskEndTime " + maskEndTime
                    + " durationTime " + duration);
            int editTickerEffectId = filterSession.addEffect(14,  "-1");
            Map<String, Object> tickerArgument = new HashMap<>(2);
            tickerArgument.put("0" + ":" + "Location", next ? 0 : 3);
            if (TextUtils.isEmpty(nickName)) {
                tickerArgument.put("0" + ":" + "Text", "");
            } else {
                tickerArgument.put("0" + ":" + "Text", nickName);
            }

            Map<Integer, Object> exSettings = new HashMap<>(3);
            exSettings.put(1, mAnimStickerPath);
            exSettings.put(2, tickerArgument);
            long[] timelines = new long[2];
            timelines[0] = maskStartTime;
            timelines[1] = maskEndTime;
            exSettings.put(64, timelines);

            filterSession.updateEffectParams(editTickerEffectId, exSettings);

            Log.i("MaskUtil", "official watermark editTickerEffectId " + editTickerEffectId
                    + " startTime " + maskStartTime + " endTime " + maskEndTime);

            mStickerIds.add(editTickerEffectId);
            next = false;
            maskStartTime = maskEndTime;
            maskEndTime = maskEndTime + 60000;
        } while (maskStartTime <= duration);

        return mStickerIds;
    }

    /**
     * Rebuilds the effect directory from scratch. A zip in the .waterUpdate cache named after
     * waterResult.text is used if it exists and copies without error; otherwise the bundled
     * waterEffect.zip asset is unpacked. A null waterResult always takes the asset route.
     */
    public void installWaterEffect(Context context, StringHolder waterResult) {
        String effectDir = getEffectDir(context);
        // Deleting before mkdirs keeps files from an earlier install from mixing with the new
        // unpack.
        deleteRecursive(effectDir); // 清除掉旧的文件
        new File(effectDir).mkdirs();
        File newCopyZipFile = new File(effectDir, "waterEffect.zip");
        boolean installFromInnerSdCard = false;
        if (waterResult != null) {
            File storageDirectory = AppCacheFileUtil.getCacheDir(waterUpdateDirName);
            // For example, waterResult.text "abc" looks for abc.zip in that cache directory; if
            // the file is missing, the code falls through to the asset.
            File zipFile = new File(storageDirectory, waterResult.text + ".zip");

            if (zipFile.exists()) {
                try {
                    if (!newCopyZipFile.exists()) { // 上面刚删除掉的
                        newCopyZipFile.createNewFile();
                    }
                    // installFromInnerSdCard is set only after copyFile returns, so an exception
                    // from createNewFile or from the copy leaves it false and selects the asset
                    // instead.
                    MediaTypeUtil.copyFile(zipFile, newCopyZipFile);
                    installFromInnerSdCard = true;

                } catch (Exception e) {
                    // 复制失败时使用默认的本地水印
                    Log.e("MaskUtil", "复制下发的水印文件失败");
                }
            }
        }
        boolean needReDecompressZip = installFromInnerSdCard;
        if (needReDecompressZip) {
            // The copied zip is unpacked into the same directory that holds it.
            MediaTypeUtil.unzip(newCopyZipFile.getPath(), effectDir);
        } else {
            // 解压内置的zip
            MediaTypeUtil.unzipAsset(context, "waterEffect.zip", effectDir);
        }
    }

    /**
     * Deletes depth first: children go before their directory because File.delete fails on a
     * directory that is not empty. A missing path, or a null result from listFiles, passes without
     * throwing; delete then just returns false, and that result is ignored.
     */
    private void deleteRecursive(String filePath) {
        File fileOrDirectory = new File(filePath);
        if (fileOrDirectory.isDirectory()) {
            File[] children = fileOrDirectory.listFiles();
            if (children != null && children.length > 0) {
                for (File child : children) {
                    deleteRecursive(child.getPath());
                }
            }
        }
        fileOrDirectory.delete();
    }
}
