/*
 * Holds state and picture post-processing shared by concrete camera implementations, which supply
 * the device-specific operations declared abstract here. After a capture writes a file,
 * processPicture decodes it; correctOrientation reads the EXIF orientation, rotates, flips and
 * crops the image to the requested aspect ratio and may write a thumbnail; detectFaces optionally
 * runs face detection; and the result overwrites the original file as JPEG. Results reach the
 * picture listener through notifyPictureTaken, and thumbnail results are reported before the main
 * picture. pictureParam must be set before processing, since these steps read its fields without a
 * null check.
 */
package com.alrabex.toolbox.camera.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.ExifInterface;

import com.alrabex.api.config.AspectRatioType;
import com.alrabex.api.config.TakePictureConfig;
import com.alrabex.api.config.TakePictureParam;
import com.alrabex.api.videorecord.CameraDataUtils;
import com.alrabex.api.videorecord.ITakePictureListener;
import com.alrabex.facedetection.FaceDetector;
import com.alrabex.toolbox.log.LogHelper;

import face.FaceResult;
import flags.FeatureFlags;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicLong;

/**
 * @ClassName BaseCameraObject
 * @Description 相机对象基类
 **/
public abstract class BaseCameraObject {
    protected static AtomicLong idCounter = new AtomicLong(0);
    protected Context context = null;
    /**本地相机参数封装类**/
    protected CameraFacingInfo cameraInfo = null;
    protected TakePictureParam pictureParam;
    /**
     * Monitor used by setPictureConfig when assigning pictureConfig.
     */
    protected Object lock = new Object();
    protected int displayRotation = 0;
    protected int previewWidth = 0;
    protected int previewHeight = 0;
    protected String cameraKey;
    protected CameraDataUtils.CameraResolutionMode resolutionMode = CameraDataUtils.CameraResolutionMode.CAMERA_RESOLUTION_PRECISE_MODE;
    protected TakePictureConfig pictureConfig;
    /**监听相机事件对象**/
    protected WeakReference<ICameraEventCallback> eventCallback = new WeakReference<ICameraEventCallback>(null);
    /**监听摄像头帧数据对象**/
    protected WeakReference<ICameraDataCallback> dataCallback = new WeakReference<ICameraDataCallback>(null);
    /**监听自动聚焦对象**/
    protected WeakReference<ICameraAutoFocusCallback> autoFocusCallback = new WeakReference<>(null);
    protected int timeoutMillis = 150;
    protected CameraDataUtils.FlashMode flashMode = CameraDataUtils.FlashMode.FlashOff;
    protected ExecutorService executor = null;
    protected boolean featureEnabled = false;
    /**
     * Held by a strong reference, unlike the weakly held event, data and focus callbacks;
     * notifyPictureTaken and detectFaces read it and skip the call when it is null.
     */
    ITakePictureListener pictureListener = null;

    /**
     * 基础相机构造方法
     * @param context
     * @param facing
     * @param listener
     */
    public BaseCameraObject(Context context, CameraDataUtils.CameraFacing facing, ICameraEventCallback listener) {
        this.context = context;
        // The facing is fixed for this object's lifetime through cameraInfo; the event listener is
        // held weakly and the feature flag is sampled once, here at construction.
        cameraInfo = new CameraFacingInfo(facing);
        eventCallback = new WeakReference<ICameraEventCallback>(listener);
        // 获取功能开关
        featureEnabled = FeatureFlags.isEnabled();
    }

    /**
     * 计算剪切区域
     * @param width
     * @param height
     * @param aspectType
     * @return
     */
    private Rect computeCropRect(int width, int height, AspectRatioType aspectType) {
        // Starts from the full image and trims equal amounts from two opposite sides so the
        // remainder matches the target ratio; the half-excess uses integer division, so an odd
        // excess leaves one extra pixel in the result.
        Rect rect = new Rect(0, 0, width, height);
        float ratio = width / (float) height;
        // A square image falls to the portrait branch, where 1:1 needs no trim.
        if (width > height) { // 宽图
            if (aspectType == AspectRatioType.ASPECT_RATIO_4_3) {
                float checkRatio = 4f / 3f;
                if (Float.compare(ratio, checkRatio) != 0) {
                    // For 4000x2000 at 4:3 the target width is (int)(2000*4/3)=2666, so
                    // val=(4000-2666)/2=667, keeping columns 667 to 3333.
                    int val = (width - (int) (height * checkRatio)) / 2;
                    rect.left += val;
                    rect.right -= val;
                }
            } else if (aspectType == AspectRatioType.ASPECT_RATIO_16_9) {
                float checkRatio = 16f / 9f;
                if (Float.compare(ratio, checkRatio) != 0) {
                    // For 16:9 in landscape the height is trimmed instead, towards width divided
                    // by 16/9.
                    int val = (height - (int) (width / checkRatio)) / 2;
                    rect.top += val;
                    rect.bottom -= val;
                }
            } else if (aspectType == AspectRatioType.ASPECT_RATIO_1_1) {
                float checkRatio = 1f;
                if (Float.compare(ratio, checkRatio) != 0) {
                    int val = (width - height) / 2;
                    rect.left += val;
                    rect.right -= val;
                }
            }
        } else { // 长图
            if (aspectType == AspectRatioType.ASPECT_RATIO_4_3) {
                float checkRatio = 3f / 4f;
                if (Float.compare(ratio, checkRatio) != 0) {
                    // In portrait the 4:3 choice means 3:4, so the height is trimmed towards
                    // width*4/3.
                    int val = (height - (int) (width / checkRatio)) / 2;
                    rect.top += val;
                    rect.bottom -= val;
                }
            } else if (aspectType == AspectRatioType.ASPECT_RATIO_16_9) {
                float checkRatio = 9f / 16f;
                if (Float.compare(ratio, checkRatio) != 0) {
                    int val = (width - (int) (height * checkRatio)) / 2;
                    rect.left += val;
                    rect.right -= val;
                }
            } else if (aspectType == AspectRatioType.ASPECT_RATIO_1_1) {
                float checkRatio = 1f;
                if (Float.compare(ratio, checkRatio) != 0) {
                    // For 3000x4000 at 1:1, val is 500, keeping rows 500 to 3500.
                    int val = (height - width) / 2;
                    rect.top += val;
                    rect.bottom -= val;
                }
            }

        }
        // Any other aspect type returns the full image uncropped.
        return rect;
    }

    /**
     * 旋转、翻转并裁剪图像
     * @param bitmap
     * @param degrees
     * @param horizontalFlip
     * @param verticalFlip
     * @param aspectType
     * @return
     */
    private Bitmap rotateAndCrop(Bitmap bitmap, int degrees, boolean horizontalFlip, boolean verticalFlip, AspectRatioType aspectType) {
        int imageWidth = bitmap.getWidth();
        int imageHeight = bitmap.getHeight();

        Matrix matrix = new Matrix();
        // Any other angle, including 0, leaves the matrix without rotation.
        if (degrees == 90 || degrees == 180 || degrees == 270) {
            matrix.setRotate(degrees);
        }

        // preScale places the flips before the rotation, so they act on the image in its unrotated
        // orientation.
        if (verticalFlip) {
            matrix.preScale(1.0f, -1.0f);
        }

        if (horizontalFlip) {
            matrix.preScale(-1.0f, 1.0f);
        }

        // The crop is computed on the unrotated size and cut from the source before the matrix is
        // applied, so for 90 and 270 the output width and height come out swapped.
        Rect rect = computeCropRect(imageWidth, imageHeight, aspectType);
        return Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.right - rect.left, rect.bottom - rect.top, matrix, true);
    }


    /**
     * 根据EXIF方向校正图像，并处理缩略图
     * @param imagePath
     * @param bitmap
     * @param aspectType
     * @param bFlipX
     * @return
     */
    private Bitmap correctOrientation(String imagePath, Bitmap bitmap, AspectRatioType aspectType, boolean bFlipX) {

        // Front-facing cameras get a mirror flip unless flipX was requested; bFlipHorizontal stays
        // false on every path.
        boolean bFlipVertical = false;
        boolean bFlipHorizontal = false;
        // 相机信息要求镜像且未设置X翻转时做镜像翻转
        if (cameraInfo.isFrontFacing() && !bFlipX) {
            bFlipVertical = true;
        }
        try {
            bFlipHorizontal = false;
            // 缩略图
            Bitmap thumbnail = null;
            // Reads EXIF from the file as captured, before processPicture rewrites it.
            ExifInterface exifInterface = new ExifInterface(imagePath);
            String exifOrientation = exifInterface.getAttribute(ExifInterface.TAG_ORIENTATION);
            // A thumbnail is only attempted when a thumbnail path is set; if the file embeds none,
            // the listener receives -1 for the thumbnail immediately.
            if (pictureParam.thumbnailPath != null) {
                if (exifInterface.hasThumbnail()) {
                    byte[] buff = exifInterface.getThumbnail();
                    thumbnail = BitmapFactory.decodeByteArray(buff, 0, buff.length);
                } else {
                    notifyPictureTaken(-1, pictureParam.thumbnailPath, true);
                }
            }

            LogHelper.info("BaseCameraObject"," EXIF value TAG_ORIENTATION : " + exifOrientation + " bFlipX " + bFlipX);
            // 不同的方向，选择旋转角度
            switch (exifOrientation == null ? ExifInterface.ORIENTATION_UNDEFINED : Integer.parseInt(exifOrientation)) {
                // For normal, undefined and 180 the mirror flag is passed in rotateAndCrop's
                // horizontalFlip slot; any EXIF value not listed here skips the switch and the
                // bitmap is returned unrotated and uncropped.
                case ExifInterface.ORIENTATION_NORMAL:
                    bitmap = rotateAndCrop(bitmap, 0, bFlipVertical, bFlipHorizontal, aspectType);
                    if (thumbnail != null) {
                        thumbnail = rotateAndCrop(thumbnail, 0, bFlipVertical, bFlipHorizontal, aspectType);
                    }
                    break;
                case ExifInterface.ORIENTATION_UNDEFINED:
                    bitmap = rotateAndCrop(bitmap, 0, bFlipVertical, bFlipHorizontal, aspectType);
                    if (thumbnail != null) {
                        thumbnail = rotateAndCrop(thumbnail, 0, bFlipVertical, bFlipHorizontal, aspectType);
                    }
                    break;
                // For 90 and 270 the mirror flag moves to the verticalFlip slot instead.
                case ExifInterface.ORIENTATION_ROTATE_90:
                    bitmap = rotateAndCrop(bitmap, 90, bFlipHorizontal, bFlipVertical, aspectType);
                    if (thumbnail != null) {
                        thumbnail = rotateAndCrop(thumbnail, 90, bFlipHorizontal, bFlipVertical, aspectType);
                    }
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    bitmap = rotateAndCrop(bitmap, 180, bFlipVertical, bFlipHorizontal, aspectType);
                    if (thumbnail != null) {
                        thumbnail = rotateAndCrop(thumbnail, 180, bFlipVertical, bFlipHorizontal, aspectType);
                    }
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    bitmap = rotateAndCrop(bitmap, 270, bFlipHorizontal, bFlipVertical, aspectType);
                    if (thumbnail != null) {
                        thumbnail = rotateAndCrop(thumbnail, 270, bFlipHorizontal, bFlipVertical, aspectType);
                    }
                    break;

            }
            // The thumbnail is written only when the file embedded one and it decoded; its format
            // follows codingType, its quality is thumbnailQuality, and success is reported as 0.
            if (exifInterface.hasThumbnail()) {
                if (thumbnail != null) {
                    FileOutputStream fos = new FileOutputStream(pictureParam.thumbnailPath);
                    try {
                        if (pictureParam.codingType == TakePictureParam.PictureCodingType.PICTURE_CODING_TYPE_PNG) {
                            thumbnail.compress(Bitmap.CompressFormat.PNG, pictureParam.thumbnailQuality, fos);
                        } else {
                            thumbnail.compress(Bitmap.CompressFormat.JPEG, pictureParam.thumbnailQuality, fos);
                        }
                        fos.flush();
                    } finally {
                        fos.close();
                    }
                    notifyPictureTaken(0, pictureParam.thumbnailPath, true);
                }
            }
        } catch (IOException e) {
            // An I/O failure is only logged; the bitmap is returned in whatever state it reached,
            // and no thumbnail result may have been reported.
            LogHelper.error("BaseCameraObject", "Exception: " + e.getMessage());
        }

        return bitmap;
    }

    /**
     * 帧人脸检测处理
     * @param jpegBitmap
     */
    private void detectFaces(Bitmap jpegBitmap) {
        // The detector is obtained through the context, so without one detection is skipped and
        // the listener hears nothing.
        if (context == null) {
            return;
        }
        if (jpegBitmap == null) {
            return;
        }

        FaceResult result = null;
        int width = jpegBitmap.getWidth();
        int height = jpegBitmap.getHeight();
        // Sized at four bytes per pixel to hold what copyPixelsToBuffer copies out of the bitmap.
        ByteBuffer buf = ByteBuffer.allocate(width * height * 4);
        ((Buffer) buf).clear();
        jpegBitmap.copyPixelsToBuffer(buf);
        // 最多尝试三次，检测到结果即停止
        int nCount = 3;
        // Runs detection up to three times on the same pixels, stopping at the first result with a
        // nonzero face count; the last result, which may be null or empty, is still passed on.
        while (nCount > 0) {
            FaceDetector.getInstance(context).detect(buf.array(), width, height, true, 0, false);
            result = FaceDetector.getInstance(context.getApplicationContext()).getResult();
            --nCount;
            if (result != null && result.faceCount != 0) {
                break;
            }
        }
        if (pictureListener != null) {
            pictureListener.onTakenFacePoint(result);
        }
    }

    /**
     * 通知拍照结果回调
     * @param ret
     * @param path
     * @param isThumbnail
     */
    protected void notifyPictureTaken(int ret, String path, boolean isThumbnail) {
        // In this class ret is 0 for success and -1 for failure; the flag chooses between the
        // full-picture and thumbnail callbacks, and nothing is sent without a listener.
        if (isThumbnail == false) {
            if (pictureListener != null) {
                pictureListener.onTakenPicture(ret, path);
            }
        } else {
            if (pictureListener != null) {
                pictureListener.onTakenThumbnailPicture(ret, path);
            }
        }
    }

    /**
     * 处理拍摄的图片：校正方向、人脸检测并重新保存
     * @param filePath
     */
    protected void processPicture(String filePath) {
        try {
            long processTime = System.currentTimeMillis();
            // 将文件解码为位图
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            // An undecodable file is reported as a failure at once and left untouched.
            if (bitmap == null) {
                notifyPictureTaken(-1, filePath,false);
                return;
            }
            // 返回矫正图像方向之后的bitmap
            bitmap = correctOrientation(filePath, bitmap,
                    pictureParam.aspectRatioType,
                    pictureParam.flipX);

            // 人脸检测逻辑
            if (pictureParam.detectFace) {
                detectFaces(bitmap);
            }
            // The processed image overwrites the captured file, always as JPEG at
            // pictureParam.quality, whatever codingType is set.
            FileOutputStream fos = new FileOutputStream(filePath);
            boolean ret = false;
            try {
                ret = bitmap.compress(Bitmap.CompressFormat.JPEG, pictureParam.quality, fos);
                fos.flush();
            } finally {
                fos.close();
            }
            // compress returning false is reported as -1.
            notifyPictureTaken(ret ? 0 : -1, filePath,false);
            // Recycled only after the write; not reached when writing throws.
            bitmap.recycle();
            LogHelper.info("BaseCameraObject","onPictureTaken cost : " + (System.currentTimeMillis() - processTime));
        } catch (IOException e) {
            // Any I/O failure, including opening or writing the output file, is reported as -1 for
            // the full picture.
            LogHelper.error("BaseCameraObject","Exception:" + e.getMessage());
            notifyPictureTaken(-1, filePath,false);
        }
    }

    /**
     * 设置拍照参数
     * @param c
     */
    public void setPictureConfig(TakePictureConfig c){
        synchronized (lock) {
            pictureConfig = c;
        }
    }

    /**
     * 设置摄像头自动聚焦的监听回调
     * @param listener
     */
    public  void  setAutoFocusCallback(ICameraAutoFocusCallback listener){
        // Held weakly, so the caller must keep the listener alive.
        autoFocusCallback = new WeakReference<ICameraAutoFocusCallback>(listener);
    }

    /**
     * 设置拍照的目标Surface
     * @param previewTexture
     */
    public abstract void setPreviewTexture(SurfaceTexture previewTexture);

    /**
     * 设置拍摄图像参数
     * @param param
     */
    public abstract void setPictureParam(TakePictureParam param);

    /**
     * 开启预览
     */
    public abstract void startPreview();

    /**
     * 关闭相机
     */
    public abstract void release();

    /**
     * 点焦自动聚焦
     * @param x
     * @param y
     * @param width 屏幕宽（预览图像尺寸）
     * @param height 屏幕高（预览图像尺寸）
     * @param bUsePassive 是否使用相机自带PASSIVE功能
     */
    public abstract void focusAt(float x,float y, int width, int height, boolean bUsePassive);

    /**
     * 获取相机个数
     * @return
     */
    public abstract int getCameraCount();

    /**
     * 获取相机方向
     * @return
     */
    public abstract int getOrientation();

    /**
     * 获取打开的相机ID
     * @return
     */
    public abstract int getCameraId();

    /**
     * 判断相机是否打开
     * @return
     */
    public abstract boolean isOpened();

    /**
     * 水平翻转数据
     * @param bFlip
     */
    public abstract void setFlipHorizontal(boolean bFlip);

    /**
     * 竖直翻转数据
     * @param bFlip
     */
    public abstract void setFlipVertical(boolean bFlip);

    /**
     * 设置相机数据回调对象
     * @param listener
     */
    public void  setDataCallback(ICameraDataCallback listener){
        // Held weakly, so the caller must keep the listener alive.
        dataCallback = new WeakReference<ICameraDataCallback>(listener);
    }

    /**
     * 拍摄图像
     * @param materialType
     * @return
     */
    public abstract long captureImage(CameraDataUtils.CameraOpenParams materialType);

    /**
     * 设置相机的焦距（缩放系数）
     * @param level
     */
    public abstract void  setZoom(int level);

    /**
     * 设置相机flash模式
     * @param flashMode
     * @return
     */
    public abstract boolean setFlashMode(CameraDataUtils.FlashMode flashMode);

    /**
     * 设置相机拍照状态回调对象
     * @param listener
     */
    public void setPictureListener(ITakePictureListener listener) {
        // Stored strongly; passing null stops picture and face callbacks.
        pictureListener = listener;
    }

    public  abstract  void setDisplayOrientation(int displayRotation);

}
