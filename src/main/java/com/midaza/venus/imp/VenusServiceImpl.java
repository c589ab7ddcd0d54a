/*
 * Runs face-landmark detection and image segmentation or stylization on Android bitmaps, using
 * model IDs that are already loaded. Each public method first asks the resource service for the
 * loaded IDs of one model category ("venus", "cartoon", "catDog", "clothes", "comic", "hair",
 * "head", "segment" or "sky"). It then turns the Bitmap into bytes with BitmapUtil2 and passes the
 * IDs, width, height and bytes to VenusImageUtils or VenusFaceDetectUtils. Segmentation methods
 * either return the raw mask or grayscale it and apply it to the source image, and several of them
 * recycle the caller's bitmap on that path. The class has no fields, and every failure is caught
 * and logged, so callers see only null, false or, for fetchCartoon, a VenusRes error code.
 */
package com.midaza.venus.imp;

import android.graphics.Bitmap;

import com.bralevex.Venus;
import com.bralevex.vfly.VenusResourceService;
import com.bralevex.vfly.VenusService;
import com.midaza.venus.util.BitmapUtil2;
import com.midaza.venus.util.VenusFaceDetectUtils;
import com.midaza.venus.util.VenusImageUtils;

import app.axis.AxisService;
import logging.Logger;

import tv.athena.annotation.ServiceRegister;

/**
 * 人像业务服务实现。
 * <p>
 * 提供人体/人脸相关的推理与编辑能力，包括：
 * <ul>
 * <li>人脸关键点检测与保存（{@link #detectFaceAndSaveLandmark}）</li>
 * <li>人脸关键点数据检测（{@link #detectFaceData}）</li>
 * <li>卡通化风格迁移（{@link #fetchCartoon}）</li>
 * <li>宠物分割（{@link #fetchCatDogMask}）</li>
 * <li>服装分割（{@link #fetchClothes}）</li>
 * <li>漫画风格化（{@link #fetchComic}）</li>
 * <li>头发分割（{@link #fetchHair}）</li>
 * <li>头部分割（{@link #fetchHead}）</li>
 * <li>人物分割（带 alpha）（{@link #fetchSegmentForAlphaMask}，{@link #fetchHeadForAlphaMask}）</li>
 * <li>通用背景扣除（{@link #fetchSegmentMask}）</li>
 * <li>天空分割（{@link #fetchSky}）</li>
 * <li>人脸关键点提取（{@link #getLandmarks}）</li>
 * <li>视频人脸检测初始化（{@link #initVenusFaceDetectForVideo}）</li>
 * <li>通用背景去除（{@link #removeBackground}）</li>
 * </ul>
 *
 * <p>
 * 注册为 {@link VenusService} 的实现，通过 {@link VenusResourceService}
 * 获取已加载模型。
 *
 * @see com.midaza.venus.util.VenusFaceDetectUtils
 * @see com.midaza.venus.util.VenusImageUtils
 */
@ServiceRegister(serviceInterface = VenusService.class)
public class VenusServiceImpl implements VenusService {

    /**
     * 获取指定模型类别的已加载模型 ID 列表。
     *
     * @param modelType
     *            模型类别名称
     * @return 已加载模型 ID 数组，服务不可用时为 null
     */
    private String[] getLoadedModels(final String modelType) {
        // The service is looked up again on each call and nothing is cached in the class, so each
        // method sees whichever models are loaded at that moment.
        VenusResourceService s = AxisService.factory.find(VenusResourceService.class);
        // With no registered service the result is null, and every caller treats that the same as
        // an empty ID array.
        if (s == null) {
            return null;
        }
        return s.getVenusModelHadLoad(modelType);
    }

    /**
     * 检测人脸关键点并保存结果。
     *
     * @param data
     *            人脸检测的输入
     * @param destFilePath
     *            保存结果的目标路径
     * @return 是否成功
     */
    @Override
    public boolean detectFaceAndSaveLandmark(String data, String destFilePath) {
        Logger.info("VenusService", "detectFaceData invoke.");
        try {
            // A null or zero-length ID array is turned into an exception so that the shared catch
            // block below produces the false result.
            String[] vn_ids = getLoadedModels("venus");
            if (vn_ids == null || vn_ids.length <= 0) {
                throw new Exception("detectFaceData() init model failed");
            }
            // The whole ID array is passed through, not just its first entry, together with the
            // caller's input and destination path.
            return VenusFaceDetectUtils.detectAndSaveLandmarks(vn_ids, data, destFilePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 检测人脸关键点数据。
     *
     * @param data
     *            人脸检测的输入
     * @param module
     *            可选，首个元素用作 JSON 路径
     * @return 是否成功
     */
    @Override
    public boolean detectFaceData(String data, String... module) {
        Logger.info("VenusService", "detectFaceData invoke.");
        try {
            String[] vn_ids = getLoadedModels("venus");
            if (vn_ids == null || vn_ids.length <= 0) {
                throw new Exception("detectFaceData() init model failed");
            }
            // Only module[0] is used and any further elements are ignored; a null or empty vararg
            // leaves the JSON path as it is before detection runs.
            if (module != null && module.length > 0) {
                VenusFaceDetectUtils.setJsonPath(module[0]);
            }

            // The boolean from the detector is returned unchanged, and any exception on the way
            // yields false instead.
            return VenusFaceDetectUtils.detectFaceLandmarks(vn_ids, data, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取卡通化风格迁移后的图像。
     *
     * @param bitmap
     *            输入位图
     * @return 包含卡通化图像的 VenusRes
     */
    @Override
    public VenusRes fetchCartoon(Bitmap bitmap) {
        // The error code starts at -1 and is only changed on the no-face path (-4) or for
        // exceptions with no message (0). A missing face model therefore returns VenusRes(-1,
        // "failed to init FACE model.", null).
        int errCode = -1; // Error code
        String errMsg = null; // Error message
        Logger.info("VenusService", "fetchCartoon invoke.");
        try {
            // 获取人脸模型
            String[] vn_ids = getLoadedModels("venus");
            if (vn_ids == null || vn_ids.length <= 0) {
                // The message is set before throwing so the catch block can tell a model-lookup
                // failure from any other exception and keep -1.
                errMsg = "failed to init FACE model.";
                throw new Exception("detectFaceData() init model failed");
            }

            // 获取CARTOON模型
            String[] cartoonIds = getLoadedModels("cartoon");
            if (cartoonIds == null || cartoonIds.length <= 0) {
                errMsg = "failed to init CARTOON model.";
                throw new Exception("fetchCartoon() init model failed");
            }

            // 检测人脸
            int imageWidth = bitmap.getWidth();
            int imageHeight = bitmap.getHeight();
            // Face detection receives the bitmapToYuv conversion, while the cartoon step later
            // gets the bitmapToBytes conversion; both use the same width and height read here.
            byte[] srcYuv = BitmapUtil2.bitmapToYuv(bitmap);
            Venus.VN_FaceFrameDataArr detectInfo = new Venus.VN_FaceFrameDataArr();
            VenusImageUtils.detectFaces(vn_ids, detectInfo, imageWidth, imageHeight, srcYuv);
            // A face count of zero or less returns VenusRes(-4, "failed to detect face.") directly
            // through the two-argument constructor, bypassing the catch block.
            if (detectInfo.faceCount <= 0) {
                Logger.log("VenusService", "getCartoonBitmap: no face detect");
                errCode = -4; // Not found face
                errMsg = "failed to detect face.";
                return new VenusRes(errCode, errMsg);
            }

            // 执行卡通化
            byte[] srcRgb = BitmapUtil2.bitmapToBytes(bitmap);
            // The face array filled by detectFaces is handed on with the cartoon IDs, so the
            // cartoon step depends on detection having run first.
            return VenusImageUtils.applyCartoon(detectInfo, cartoonIds, imageWidth, imageHeight, srcRgb);
        } catch (Exception e) {
            // 模型初始化以外的异常返回错误码 0 且不带错误信息
            if (errMsg == null) {
                errCode = 0;
            }
            e.printStackTrace();
        }
        return new VenusRes(errCode, errMsg, null);
    }

    /**
     * 获取宠物分割 Mask / 合成图片。
     *
     * @param bitmap
     *            输入 Bitmap
     * @param isNeedCompound
     *            true=合成图片，false=Mask
     * @return Bitmap
     */
    @Override
    public Bitmap fetchCatDogMask(Bitmap bitmap, boolean isNeedCompound) {
        // The input bitmap is never recycled here on any path, so the caller still owns it after
        // the call.
        Logger.info("VenusService", "fetchDogCatMask invoke.");
        Bitmap targetBitmap = null;
        try {
            String[] vn_ids = getLoadedModels("catDog");
            if (vn_ids == null || vn_ids.length <= 0) {
                throw new Exception("fetchDogCatMask() init model failed");
            }
            int imageWidth = bitmap.getWidth();
            int imageHeight = bitmap.getHeight();
            byte[] srcRgb = BitmapUtil2.bitmapToBytes(bitmap);
            // A null bitmap throws at getWidth and a null mask throws here; both end in the catch
            // block and a null return.
            Bitmap maskBitmap = VenusImageUtils.segmentAnimal(vn_ids, imageWidth, imageHeight, srcRgb);
            if (maskBitmap == null) {
                throw new Exception("fetchDogCatMask() create maskBitmap failed!");
            }

            // Mask-only mode returns the segmentation output directly, without grayscale
            // conversion, and the caller takes over that new bitmap.
            if (!isNeedCompound) {
                return maskBitmap;
            }
            // toGrayscale's result is not used, so applyMask receives the same maskBitmap object
            // that was just passed to it.
            VenusImageUtils.toGrayscale(maskBitmap);
            targetBitmap = VenusImageUtils.applyMask(bitmap, maskBitmap);
            // Only the intermediate mask is recycled once the composite exists, which frees its
            // native pixel memory.
            maskBitmap.recycle();
            Logger.info("VenusService", "fetchDogCatMask success.");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return targetBitmap;
    }

    /**
     * 获取服装分割 Mask / 合成图片。
     *
     * @param bitmap
     *            输入 Bitmap
     * @return Bitmap
     */
    @Override
    public Bitmap fetchClothes(Bitmap bitmap) {
        // Always takes the compositing path, so this form also recycles the caller's bitmap when
        // it succeeds.
        return fetchClothes(bitmap, true);
    }

    /**
     * 获取服装分割 Mask / 合成图片。
     *
     * @param bitmap
     *            输入 Bitmap
     * @param isNeedCompound
     *            true=合成图片，false=Mask
     * @return Bitmap
     */
    @Override
    public Bitmap fetchClothes(Bitmap bitmap, boolean isNeedCompound) {
        Logger.info("VenusService", "fetchClothes invoke.");
        Bitmap targetBitmap = null;
        try {
            String[] vn_ids = getLoadedModels("clothes");
            if (vn_ids == null || vn_ids.length <= 0) {
                throw new Exception("fetchClothes() init model failed");
            }

            int imageWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            byte[] srcRgb = BitmapUtil2.bitmapToBytes(bitmap);
            Bitmap maskBitmap = VenusImageUtils.segmentClothes(vn_ids, imageWidth, bitmapHeight, srcRgb);
            if (maskBitmap == null) {
                throw new Exception("fetchClothes() create maskBitmap failed!");
            }

            // Returning here skips both recycle calls, so in mask-only mode the input bitmap stays
            // usable and the mask belongs to the caller.
            if (!isNeedCompound) {
                return maskBitmap;
            }
            VenusImageUtils.toGrayscale(maskBitmap);
            targetBitmap = VenusImageUtils.applyMask(bitmap, maskBitmap);
            // The caller's bitmap is recycled after compositing, and any later use of it by the
            // caller fails on Android, so only the returned bitmap may be used.
            bitmap.recycle();
            maskBitmap.recycle();
            Logger.info("VenusService", "fetchClothes success.");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return targetBitmap;
    }

    /**
     * 获取漫画风格化图片。
     *
     * @param bitmap
     *            输入 Bitmap
     * @return Bitmap
     */
    @Override
    public Bitmap fetchComic(Bitmap bitmap) {
        Logger.info("VenusService", "fetchComic invoke.");
        Bitmap targetBitmap = null;
        try {
            String[] vn_ids = getLoadedModels("comic");
            if (vn_ids == null || vn_ids.length <= 0) {
                throw new Exception("fetchComic() init model failed");
            }
            int imageWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            byte[] srcRgb = BitmapUtil2.bitmapToBytes(bitmap);
            // The stylized bitmap is returned as produced, and the input bitmap is left for the
            // caller to manage.
            targetBitmap = VenusImageUtils.applyComic(vn_ids, imageWidth, bitmapHeight, srcRgb);
            // A null result is turned into an exception, but the catch block returns the same
            // null, so callers see no difference.
            if (targetBitmap == null) {
                throw new Exception("fetchComic() create maskBitmap failed!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return targetBitmap;
    }

    /**
     * 获取头发分割 Mask / 合成图片。
     *
     * @param bitmap
     *            输入 Bitmap
     * @return Bitmap
     */
    @Override
    public Bitmap fetchHair(Bitmap bitmap) {
        // Defaults to the compositing path, which recycles the input bitmap on success.
        return fetchHair(bitmap, true);
    }

    /**
     * 获取头发分割 Mask / 合成图片。
     *
     * @param bitmap
     *            输入 Bitmap
     * @param isNeedCompound
     *            true=合成图片，false=Mask
     * @return Bitmap
     */
    @Override
    public Bitmap fetchHair(Bitmap bitmap, boolean isNeedCompound) {
        Logger.info("VenusService", "fetchHair invoke.");
        Bitmap targetBitmap = null;
        try {
            String[] vn_ids = getLoadedModels("hair");
            if (vn_ids == null || vn_ids.length <= 0) {
                throw new Exception("fetchHair() init model failed");
            }
            int imageWidth = bitmap.getWidth();
            int imageHeight = bitmap.getHeight();
            byte[] srcRgb = BitmapUtil2.bitmapToBytes(bitmap);
            Bitmap maskBitmap = VenusImageUtils.segmentHair(vn_ids, imageWidth, imageHeight, srcRgb);
            if (maskBitmap == null) {
                throw new Exception("fetchHair() create maskBitmap failed!");
            }

            // As with clothes and sky, the mask-only return happens before any recycling, so the
            // input survives.
            if (!isNeedCompound) {
                return maskBitmap;
            }
            VenusImageUtils.toGrayscale(maskBitmap);
            targetBitmap = VenusImageUtils.applyMask(bitmap, maskBitmap);
            // The input is recycled only after applyMask has built the composite from it; if
            // recycled earlier, applyMask would receive a recycled bitmap.
            bitmap.recycle();
            maskBitmap.recycle();
            Logger.info("VenusService", "fetchHair success.");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return targetBitmap;
    }

    /**
     * 获取头部分割合成图片。
     *
     * @param bitmap
     *            输入 Bitmap
     * @return Bitmap
     */
    @Override
    public Bitmap fetchHead(Bitmap bitmap) {
        Logger.info("VenusService", "fetchHead invoke.");
        Bitmap targetBitmap = null;
        try {
            String[] vn_ids = getLoadedModels("head");
            if (vn_ids == null || vn_ids.length <= 0) {
                throw new Exception("fetchHead() init model failed");
            }
            int imageWidth = bitmap.getWidth();
            int imageHeight = bitmap.getHeight();
            byte[] srcRgb = BitmapUtil2.bitmapToBytes(bitmap);
            Bitmap maskBitmap = VenusImageUtils.segmentHead(vn_ids, imageWidth, imageHeight, srcRgb);
            if (maskBitmap == null) {
                throw new Exception("fetchHead() create maskBitmap failed!");
            }

            // No mask-only mode exists here: the head mask is always grayscaled and applied, and
            // the input is then recycled.
            VenusImageUtils.toGrayscale(maskBitmap);
            targetBitmap = VenusImageUtils.applyMask(bitmap, maskBitmap);
            bitmap.recycle();
            maskBitmap.recycle();
            Logger.info("VenusService", "fetchHead success.");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return targetBitmap;
    }

    /**
     * 获取头部分割的带 alpha 二值 Mask。
     *
     * @param bitmap
     *            输入 Bitmap
     * @param alphaThreshold
     *            alpha 阈值
     * @return Bitmap
     */
    @Override
    public Bitmap fetchHeadForAlphaMask(Bitmap bitmap, int alphaThreshold) {
        Logger.info("VenusService", "fetchHeadForAlphaMask invoke.");
        try {
            String[] vn_ids = getLoadedModels("head");
            if (vn_ids == null || vn_ids.length <= 0) {
                throw new Exception("fetchHeadAlphaMask() init model failed");
            }
            int imageWidth = bitmap.getWidth();
            int imageHeight = bitmap.getHeight();
            byte[] srcRgb = BitmapUtil2.bitmapToBytes(bitmap);
            // Uses the same "head" models and segmentHead call as fetchHead, but keeps the mask
            // instead of compositing it.
            Bitmap maskBitmap = VenusImageUtils.segmentHead(vn_ids, imageWidth, imageHeight, srcRgb);
            if (maskBitmap == null) {
                throw new Exception("fetchHeadAlphaMask() create maskBitmap failed!");
            }

            // The fixed value 50 is passed to binarize together with the caller's alphaThreshold;
            // binarize's return value is not used, so the mask object itself is what is returned.
            int binValue = 50;
            VenusImageUtils.binarize(maskBitmap, binValue, alphaThreshold);
            // The source bitmap is recycled while the mask is returned, so after success the
            // caller holds only the mask.
            bitmap.recycle();
            return maskBitmap;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a missing "head" model or a null input, returns null here.
            return null;
        }
    }

    /**
     * 获取人物分割的带 alpha 二值 Mask。
     *
     * @param bitmap
     *            输入 Bitmap
     * @param alphaThreshold
     *            alpha 阈值
     * @return Bitmap
     */
    @Override
    public Bitmap fetchSegmentForAlphaMask(Bitmap bitmap, int alphaThreshold) {
        Logger.info("VenusService", "fetchSegmentForAlphaMask invoke.");
        Bitmap maskBitmap = null;
        try {
            // Uses the "segment" models like fetchSegmentMask and removeBackground, so all three
            // depend on the same loaded category.
            String[] vn_ids = getLoadedModels("segment");
            if (vn_ids == null || vn_ids.length <= 0) {
                throw new Exception("removeBackgroundWithMask() init model failed");
            }
            int imageWidth = bitmap.getWidth();
            int imageHeight = bitmap.getHeight();
            byte[] srcRgb = BitmapUtil2.bitmapToBytes(bitmap);
            maskBitmap = VenusImageUtils.segmentGeneral(vn_ids, imageWidth, imageHeight, srcRgb);
            if (maskBitmap == null) {
                throw new Exception("removeBackgroundWithMask() create maskBitmap failed!");
            }

            // Binarization mirrors fetchHeadForAlphaMask with the same fixed 50, but unlike that
            // method the input bitmap is not recycled here.
            int binValue = 50;
            VenusImageUtils.binarize(maskBitmap, binValue, alphaThreshold);
            Logger.info("VenusService", "fetchSegmentForAlphaMask success.");
        } catch (Exception e) {
            e.printStackTrace();
            // The explicit null return matters because maskBitmap may already be set when binarize
            // throws, and falling through would return that partly processed mask.
            return null;
        }
        return maskBitmap;
    }

    /**
     * 获取通用人物分割 Mask / 合成图片。
     *
     * @param bitmap
     *            输入 Bitmap
     * @param isNeedCompound
     *            true=合成图片，false=Mask
     * @return Bitmap
     */
    @Override
    public Bitmap fetchSegmentMask(Bitmap bitmap, boolean isNeedCompound) {
        Logger.info("VenusService", "fetchSegmentMask invoke.");
        Bitmap targetBitmap = null;
        try {
            String[] vn_ids = getLoadedModels("segment");
            if (vn_ids == null || vn_ids.length <= 0) {
                throw new Exception("removeBackgroundWithMask() init model failed");
            }
            int imageWidth = bitmap.getWidth();
            int imageHeight = bitmap.getHeight();
            byte[] srcRgb = BitmapUtil2.bitmapToBytes(bitmap);
            Bitmap maskBitmap = VenusImageUtils.segmentGeneral(vn_ids, imageWidth, imageHeight, srcRgb);
            if (maskBitmap == null) {
                throw new Exception("removeBackgroundWithMask() create maskBitmap failed!");
            }

            // In mask-only mode the raw general-segmentation mask is returned without grayscale
            // conversion.
            if (!isNeedCompound) {
                return maskBitmap;
            }
            VenusImageUtils.toGrayscale(maskBitmap);
            targetBitmap = VenusImageUtils.applyMask(bitmap, maskBitmap);
            // Only the mask is recycled; the caller's bitmap is left alive, unlike
            // removeBackground, which composites the same way and then recycles its input.
            maskBitmap.recycle();
            Logger.info("VenusService", "fetchSegmentMask success.");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return targetBitmap;
    }

    /**
     * 获取天空分割 Mask / 合成图片。
     *
     * @param bitmap
     *            输入 Bitmap
     * @return Bitmap
     */
    @Override
    public Bitmap fetchSky(Bitmap bitmap) {
        // Defaults to compositing, which recycles the input bitmap on success.
        return fetchSky(bitmap, true);
    }

    /**
     * 获取天空分割 Mask / 合成图片。
     *
     * @param bitmap
     *            输入 Bitmap
     * @param isNeedCompound
     *            true=合成图片，false=Mask
     * @return Bitmap
     */
    @Override
    public Bitmap fetchSky(Bitmap bitmap, boolean isNeedCompound) {
        Logger.info("VenusService", "fetchSky invoke.");
        Bitmap targetBitmap = null;
        try {
            String[] vn_ids = getLoadedModels("sky");
            if (vn_ids == null || vn_ids.length <= 0) {
                throw new Exception("fetchSky() init model failed");
            }
            int imageWidth = bitmap.getWidth();
            int imageHeight = bitmap.getHeight();
            byte[] srcRgb = BitmapUtil2.bitmapToBytes(bitmap);
            Bitmap maskBitmap = VenusImageUtils.segmentSky(vn_ids, imageWidth, imageHeight, srcRgb);
            if (maskBitmap == null) {
                throw new Exception("fetchSky() create maskBitmap failed!");
            }

            if (!isNeedCompound) {
                return maskBitmap;
            }
            // Grayscale conversion happens only on the compositing path, never on the mask
            // returned above.
            VenusImageUtils.toGrayscale(maskBitmap);
            targetBitmap = VenusImageUtils.applyMask(bitmap, maskBitmap);
            // The input is recycled after applyMask, so the returned composite is the only usable
            // bitmap.
            bitmap.recycle();
            maskBitmap.recycle();
            Logger.info("VenusService", "fetchSky success.");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return targetBitmap;
    }

    /**
     * 获取人脸关键点数据。
     *
     * @param bitmap
     *            输入 Bitmap
     * @return 关键点数据，失败时为 null
     */
    @Override
    public Object getLandmarks(Bitmap bitmap) {
        Logger.info("VenusService", "getLandmarks invoke.");
        try {
            String[] vn_ids = getLoadedModels("venus");
            if (vn_ids == null || vn_ids.length <= 0) {
                throw new Exception("detectFaceData() init model failed");
            }
            // The bitmap is passed on without byte conversion, and the detector's result is
            // returned as a plain Object; the caller must know its actual type.
            return VenusFaceDetectUtils.detectFaces(vn_ids, bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 检查视频人脸检测所需的人脸模型是否已加载，未加载时仅记录日志。
     *
     * @return 始终为 true
     */
    @Override
    public boolean initVenusFaceDetectForVideo() {
        String[] vn_ids = getLoadedModels("venus");
        // A missing face model is only logged here and nothing is thrown or initialized.
        if (vn_ids == null || vn_ids.length <= 0) {
            Logger.log("VenusService", "initVenusFaceDetectForVideo() failed");
        }
        // Returns true whether or not the "venus" models are loaded, so callers cannot use the
        // result to detect a missing model.
        return true;
    }

    /**
     * 去除背景，保留人像主体。
     *
     * @param bitmap
     *            输入 Bitmap
     * @return 去背景后的 Bitmap
     */
    @Override
    public Bitmap removeBackground(Bitmap bitmap) {
        Logger.info("VenusService", "removeBackground invoke.");
        Bitmap targetBitmap = null;
        try {
            String[] vn_ids = getLoadedModels("segment");
            if (vn_ids == null || vn_ids.length <= 0) {
                throw new Exception("removeBackground() init model failed");
            }
            int imageWidth = bitmap.getWidth();
            int imageHeight = bitmap.getHeight();
            byte[] srcRgb = BitmapUtil2.bitmapToBytes(bitmap);
            // Same segmentation call as fetchSegmentMask with isNeedCompound set to true; the
            // difference is that this method also recycles the input.
            Bitmap maskBitmap = VenusImageUtils.segmentGeneral(vn_ids, imageWidth, imageHeight, srcRgb);
            if (maskBitmap == null) {
                throw new Exception("removeBackground() create maskBitmap failed!");
            }

            VenusImageUtils.toGrayscale(maskBitmap);
            targetBitmap = VenusImageUtils.applyMask(bitmap, maskBitmap);
            // Both the caller's bitmap and the mask are recycled once the composite exists, so on
            // success only the returned bitmap is valid.
            bitmap.recycle();
            maskBitmap.recycle();
            Logger.info("VenusService", "removeBackground success.");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On any failure, including a null input or a missing "segment" model, null is returned.
        return targetBitmap;
    }
}
