/*
 * Entry points through which a host app opens the video editor and its helper screens.
 * createEditFragment validates VideoEditOptions in two passes: first the required fields and the
 * services factory, then the resource folders on disk. Only when both pass does it build the
 * fragment. Any failure surfaces as a VideoEditException whose uiTips can be shown to the user.
 * The other methods hand off to the recording and cropper activities, and startEffectRecord pairs
 * with parseEffectRecord through a shared request code.
 */
package com.ixvera.bi.videoeditor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixvera.bi.videoeditor.bean.VideoEditOptions;
import com.ixvera.bi.videoeditor.interfaces.IVeServicesFactory;
import com.ixvera.bi.videoeditor.interfaces.VideoEditorServices;
import com.ixvera.bi.videoeditor.pojo.InputBean;
import com.ixvera.bi.videoeditor.record.EffectRecordActivity;
import com.ixvera.bi.videoeditor.record.EffectRecordData;
import com.ixvera.bi.videoeditor.ui.VideoEditFragment;
import com.ixvera.bi.videoeditor.ui.cropper.VEMaskImageCropperActivity;

import java.io.File;

/**
 * 视频编辑库对接接口
 */
public class VideoEditorApi {


    /**
     * 校验VideoEditOptions参数资源配置
     * @param options VideoEditOptions
     */
    private static void validateResources(Context context, VideoEditOptions options) throws VideoEditException {
        // inputResourcePath is known to be non-empty here only because validateOptions has already
        // run.
        File inputResourcePath = new File(options.inputResourcePath);
        if (!inputResourcePath.exists()) {
            // All five checks share one user message and add a number from (1) to (5), so the
            // shown text still tells which check failed, while the detail message carries the path
            // for logs.
            throw new VideoEditException(context.getString(R.string.video_editor_file_error) + "(1)", "inputResourcePath:" + options.inputResourcePath + " is not exist.");
        }
        if (!inputResourcePath.isDirectory()) {
            throw new VideoEditException(context.getString(R.string.video_editor_file_error) + "(2)", "requires directory, but it's file." + options.inputResourcePath);
        }
        // File.list() returns null when the directory cannot be read, so both null and empty are
        // rejected: the folder must hold at least one entry.
        String[] inputResourceList = inputResourcePath.list();
        if (inputResourceList == null || inputResourceList.length <= 0) {
            throw new VideoEditException(context.getString(R.string.video_editor_file_error) + "(3)", "inputResourcePath:" + options.inputResourcePath + " has no file.");
        }
        // fontResourcePath must be non-null before this point, since File(String) throws
        // NullPointerException for null. It only has to exist as a directory and may be empty.
        File fontResourcePath = new File(options.fontResourcePath);
        if (!fontResourcePath.exists()) {
            throw new VideoEditException(context.getString(R.string.video_editor_file_error) + "(4)", "fontResourcePath:" + options.fontResourcePath + " is not exist.");
        }
        if (!fontResourcePath.isDirectory()) {
            throw new VideoEditException(context.getString(R.string.video_editor_file_error) + "(5)", "requires directory, but it's file." + options.fontResourcePath);
        }
    }

    /**
     * 校验VideoEditOptions必选参数
     * @param options VideoEditOptions
     */
    private static void validateOptions(Context context, VideoEditOptions options) throws VideoEditException {
        // The factory check runs before the null check on options, so an uninitialized library is
        // reported first, with the same text for the user and the log.
        if (VideoEditorServices.getInstance().getFactory() == null) {
            throw new VideoEditException("请先调用VideoEditorAPI.init()进行初始化", "请先调用VideoEditorAPI.init()进行初始化");
        }
        // Checks stop at the first failure, in this order; an empty inputBeanList passes, because
        // only null is rejected.
        if(options == null) {
            throw new VideoEditException(context.getString(R.string.video_editor_params_error1), "VideoEditOptions can not be null!");
        } else if(options.inputResourcePath == null || options.inputResourcePath.length() <= 0) {
            throw new VideoEditException(context.getString(R.string.video_editor_params_error2), "VideoEditOptions.inputResourcePath can not be null!");
        } else if(options.outputVideoPath == null || options.outputVideoPath.length() <= 0) {
            throw new VideoEditException(context.getString(R.string.video_editor_params_error3), "VideoEditOptions.outputVideoPath can not be null!");
        } else if(options.inputBeanList == null) {
            throw new VideoEditException(context.getString(R.string.video_editor_params_error4), "VideoEditOptions.inputListBean can not be null!");
        } else if (options.videoInputBean == null) {
            throw new VideoEditException(context.getString(R.string.video_editor_params_error5), "VideoEditOptions.videoInputBean can not be null!");
        } else if (options.videoInputBean.videoPath == null) {
            throw new VideoEditException(context.getString(R.string.video_editor_params_error6), "VideoEditOptions.videoInputBean.videoPath can not be null!");
        } else if (options.videoInputBean.videoEffect == null && options.videoInputBean.multiVideoEffect == null) {
            throw new VideoEditException(context.getString(R.string.video_editor_params_error7), "VideoEditOptions.videoInputBean.videoEffect can not be null!");
        } else if (options.videoOutputBean == null) {
            throw new VideoEditException(context.getString(R.string.video_editor_params_error8), "VideoEditOptions.videoOutputBean can not be null!");
        }
    }

    /**
     * 根据 options 返回封装的编辑 Fragment
     * @param context 传入Activity 获取content
     * @param options options
     * @return Fragment 视频编辑Fragment实例
     */
    public static Fragment createEditFragment(Context context, @NonNull VideoEditOptions options) throws VideoEditException {
        // 普通的参数校验
        validateOptions(context, options);
        // Resource 声明的参数校验
        validateResources(context, options);
        // Reached only after both validations pass; validateOptions has to run first because
        // validateResources dereferences options and its paths without checking for null.
        return VideoEditFragment.newInstance(options);
    }


    /**
     * 外部对象服务工厂实现类设置：<br />
     * 注意：在视频编辑库使用前需要首先设置<br />
     * @param factoryClass
     */
    public static void setServicesFactory(Class<? extends IVeServicesFactory> factoryClass) {
        // Call this before createEditFragment, because validateOptions throws while
        // VideoEditorServices.getInstance().getFactory() returns null.
        VideoEditorServices.getInstance().setFactory(factoryClass);
    }

    /**
     * 解析效果录制信息
     * @param requestCode 通过 {@link #startEffectRecord(Activity, int, InputBean, String)} 启动时的请求码
     * @param data 启动成功返回的 intent
     * @return 录制信息, 可能为null
     */
    @Nullable
    public static EffectRecordData parseEffectRecord(int requestCode, Intent data) {
        // requestCode must be the one passed to startEffectRecord for the result to belong to this
        // launch.
        return EffectRecordActivity.parseResult(requestCode, data);
    }

    /**
     * 启动蒙层裁剪图片的功能
     *
     * @see VEMaskImageCropperActivity
     */
    public static void startMaskCropper(Fragment fragment, Uri inputUri, Uri maskBgUri, Rect targetSize, String targetPath, int requestCode) {
        // Passes null as the argument after inputUri and forwards all other values unchanged.
        VEMaskImageCropperActivity.startCropperWithBg(fragment, inputUri, null, maskBgUri, targetSize, targetPath, requestCode);
    }

    /**
     * 专用于视频编辑的录制页面
     * @param activity activity
     * @param requestCode 启动页面的requestCode, 用于{@link Activity#onActivityResult(int, int, Intent)} 与
     * {@link VideoEditorApi#parseEffectRecord(int, Intent)} 判断请求码（请使用唯一的可区分的）
     * @param inputBean 输入信息
     * @param inputResourcePath 视频编辑提供的资源地址，用于打开资源
     */
    public static void startEffectRecord(Activity activity, int requestCode, InputBean inputBean, String inputResourcePath) {
        EffectRecordActivity.launch(activity, requestCode, inputBean, inputResourcePath);
    }
}
