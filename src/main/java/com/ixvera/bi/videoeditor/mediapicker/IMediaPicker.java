/*
 * Contract for the editor's media, image, video and music pickers and its video cropper, plus
 * readers for their results. Each start method opens a screen from a Fragment or Activity using a
 * request code. The caller then passes the requestCode, resultCode and Intent from
 * onActivityResult to the matching parse method, which returns the picked item or items, or null.
 * The integer constants are bit flags meant to be combined with bitwise OR, and the IntDef
 * annotations at the bottom check them.
 */
package com.ixvera.bi.videoeditor.mediapicker;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import tv.athena.annotation.ProguardKeepClass;

/**
 * 媒体选择器接口
 *
 */
@ProguardKeepClass
public interface IMediaPicker {


    /**
     * The media type flags use separate bits, so image and video together make 0x03.
     */
    int MEDIA_TYPE_IMAGE = 0x01;
    int MEDIA_TYPE_VIDEO = 0x02;

    /**
     * The image formats take bits 1, 2, 4 and 8. Example: JPG | PNG = 0x03, and adding WEBP gives
     * 0x0B.
     */
    int IMAGE_TYPE_JPG = 0x01;
    int IMAGE_TYPE_PNG = 0x02;
    int IMAGE_TYPE_GIF = 0x04;
    int IMAGE_TYPE_WEBP = 0x08;
    /**
     * -1 has every bit set, so a mask test against it matches each format flag above.
     */
    int IMAGE_TYPE_ALL = -1;

    void justSingleMediaPickerForResult(Fragment fragment, final int REQUEST_CODE_CAMERA, @NonNull String[] permissions, int mediaTypeImage);

    /**
     * 获取视频选取器的返回值
     *
     * @param requestCode onActivityResult里提供的requestCode
     * @param resultCode  onActivityResult里提供的resultCode
     * @param data        onActivityResult里提供的data
     * @return 视频选取器提供的参数，如果发生异常返回null
     */
    @Nullable
    UriResource parseVideoResult(final int requestCode, final int resultCode, final Intent data);

    /**
     * List form of parseVideoResult for picks that return more than one video.
     */
    @Nullable
    List<UriResource> parseVideoResults(final int requestCode, final int resultCode, final Intent data);

    /**
     * 获取图片选取器的返回数据列表
     *
     * @param requestCode onActivityResult里提供的requestCode
     * @param resultCode  onActivityResult里提供的resultCode
     * @param data        onActivityResult里提供的data
     * @return 图片选取结果集合
     */
    @Nullable
    UriResource parseImageResult(final int requestCode, final int resultCode, final Intent data);

    /**
     * List form of parseImageResult for multi-selection.
     */
    @Nullable
    List<UriResource> parseImageResults(final int requestCode, final int resultCode, final Intent data);

    /**
     * 图片选取器
     *
     * @param REQUEST_CODE_CAMERA onActivityResult里提供的requestCode
     * @param mediaStorageDir     相机保存图片路径
     * @param fileName            相机保存图片名称
     * @param selectMax           最大选择照片数
     * @param imgSetLists         已选择的图片列表
     */
    void startImagePickerForResult(Fragment fragment, int REQUEST_CODE_CAMERA, @Nullable File mediaStorageDir, String fileName,
                                   int selectMax, List<Boolean> imgSetLists);

    /**
     * This overload drops the save directory, file name and selection limit. Instead it takes a
     * filter type, a custom-camera switch, a nullable camera save directory and a switch for
     * showing the camera.
     */
    void startImagePickerForResult(Fragment fragment, int REQUEST_CODE_CAMERA, int imgFilterType, boolean useCustomCamera, @Nullable String cameraSaveDir,
                                   boolean isUseCamera, List<Boolean> imgSetLists);

    /**
     * 图片选取器(包含图片裁剪参数）
     */
    void startImagePickerForResult(Fragment fragment, int REQUEST_CODE_CAMERA, int maxSelectNum, boolean enableCamera,
                                   boolean enableGif, int cropWidth,
                                   int cropHeight, ArrayList<String> imgSetLists,
                                   ArrayList<MediaCropOption> cropOptions, List<Boolean> imgCheckedList);


    /**
     * MediaPicker
     *
     * @param fragment
     * @param requestCode     onActivityResult里提供的requestCode
     * @param mediaTypeImage  MEDIA_TYPE_IMAGE or MEDIA_TYPE_VIDEO
     * @param permissionTips  权限提示
     * @param mediaMaxDur     最大视频长度
     * @param imgSetLists     已选择的图片列表
     */
    void startMediaPickerForResult(Fragment fragment, int requestCode, int mediaTypeImage, String[] permissionTips,
                                   int selectMax, int mediaMaxDur,
                                   boolean enableCrop, boolean copyMedia, int cropWidth,
                                   int cropHeight, ArrayList<String> imgSetLists, ArrayList<MediaCropOption> cropOptions);

    /**
     * A shorter overload without duration limit, crop settings or preselected lists. Its
     * permissionTips and mediaTypeImage come in the opposite order to the longer overload.
     */
    void startMediaPickerForResult(Fragment fragment, int requestCode, String[] permissionTips, int mediaTypeImage,
                                   int selectMax, boolean copyMedia);

    /**
     * Returns a single String rather than a UriResource.
     */
    @Nullable
    String parseMediaResult(final int requestCode, final int resultCode, final Intent data);

    /**
     * 视频选取器
     *
     * @param requestCode    onActivityResult里提供的requestCode
     * @param permissionTips 权限提示
     * @param selectMax      最大选择视频数
     */
    void startVideoPickerForResult(Fragment fragment, int requestCode, String[] permissionTips, int selectMax);

    /**
     * VideoCropper
     *
     * @param activity         从哪个Activity对象调用
     * @param srcVideoPath     源视频文件路径(必须是本地文件路径)
     * @param outputVideoPath  输出视频文件路径(必须是本地文件路径)
     * @param startTimeMs      开始截取的时间位置(单位：毫秒)
     * @param durationMs       截取时长(单位：毫秒)
     * @param outputVideoWidth 输出视频文件的宽
     * @param outputVideoHeight 输出视频文件的高
     * @param requestCode      onActivityResult里提供的requestCode
     */
    void startVideoCropperForResult(Activity activity, String srcVideoPath, String outputVideoPath,
                                    long startTimeMs, long durationMs,
                                    int outputVideoWidth, int outputVideoHeight, int thumbWidth, int thumbHeight,
                                    int requestCode);

    /**
     * Same as the Activity start-and-duration overload, with an added dropAudio switch.
     */
    void startVideoCropperForResult(Activity activity, String srcVideoPath, String outputVideoPath,
                                    long startTimeMs, long durationMs,
                                    int outputVideoWidth, int outputVideoHeight, int thumbWidth, int thumbHeight,
                                    boolean dropAudio, int requestCode);

    /**
     * Takes only a maximum duration instead of a fixed start time and duration.
     */
    void startVideoCropperForResult(Activity activity, String srcVideoPath, String outputVideoPath,
                                    long maxDurationMs,
                                    int outputVideoWidth, int outputVideoHeight, int thumbWidth, int thumbHeight, int requestCode);

    /**
     * Fragment counterpart of the Activity start-and-duration overload.
     */
    void startVideoCropperForResult(Fragment fragment, String srcVideoPath, String outputVideoPath,
                                    long startTimeMs, long durationMs,
                                    int outputVideoWidth, int outputVideoHeight, int thumbWidth, int thumbHeight,
                                    int requestCode);

    /**
     * Fragment overload with a maximum duration and an added showSave switch.
     */
    void startVideoCropperForResult(Fragment fragment, String srcVideoPath, String outputVideoPath,
                                    long maxDurationMs,
                                    int outputVideoWidth, int outputVideoHeight,
                                    int thumbWidth, int thumbHeight, boolean showSave, int requestCode);

    /**
     * The fullest Fragment overload: fixed start and duration, plus both dropAudio and showSave.
     */
    void startVideoCropperForResult(Fragment fragment, String srcVideoPath, String outputVideoPath,
                                    long startTimeMs, long durationMs,
                                    int outputVideoWidth, int outputVideoHeight, int thumbWidth, int thumbHeight,
                                    boolean dropAudio, boolean showSave, int requestCode);

    /**
     * Its result is read with parseMusicResult; clipDurationMs is in milliseconds, as the name
     * shows.
     */
    void startMusicPickerForResult(Fragment fragment, int REQUEST_CODE_CAMERA, String[] permissionTips,
                                   int clipDurationMs);

    /**
     * Returns the chosen track as a MusicBean, or null.
     */
    @Nullable
    MusicBean parseMusicResult(final int requestCode, final int resultCode, final Intent data);

    /**
     * Reads a cropper result for any startVideoCropperForResult overload into a VideoCropResult.
     */
    @Nullable
    VideoCropResult parseVideoCropResult(final int requestCode, final int resultCode, final Intent data);

    /**
     * flag = true lets lint accept OR-combined ImageType values. SOURCE retention means the
     * annotation leaves nothing at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(flag = true, value = {
            IMAGE_TYPE_JPG, IMAGE_TYPE_PNG, IMAGE_TYPE_GIF, IMAGE_TYPE_WEBP, IMAGE_TYPE_ALL
    })
    @interface ImageType {
    }


    /**
     * Like ImageType, this checks MediaType values only at compile time and allows OR
     * combinations.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(flag = true, value = {
            MEDIA_TYPE_IMAGE, MEDIA_TYPE_VIDEO
    })
    @interface MediaType {
    }
}
