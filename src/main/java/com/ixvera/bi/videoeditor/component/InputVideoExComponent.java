/*
 * Extends the video input so it accepts either an mp4 or an image from a media picker. A picked
 * mp4 goes to the video cropper with an mp4 output under the tag directory. Any other file goes to
 * the image cropper with a png output sized to the bean's width and height. When the crop result
 * returns, a video is saved as selected data and thumbnailed, while an image is reloaded straight
 * into the thumbnail view. A path passed to setPendingVideoPath goes through the same pick
 * handling when the component resumes.
 */
package com.ixvera.bi.videoeditor.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.ixtebex.lang.utils.TaskExecutor;
import com.dralavo.commonutil.util.TextUtil;
import com.alrabex.api.process.MediaInfo;
import com.alrabex.api.process.VideoProcessor;
import com.ixvera.bi.videoeditor.bean.VideoEditOptions;
import com.ixvera.bi.videoeditor.cropper.VEImageCropperActivity;
import com.ixvera.bi.videoeditor.mediapicker.UriResource;
import com.ixvera.bi.videoeditor.mediapicker.VideoCropResult;
import com.ixvera.bi.videoeditor.pojo.InputBean;
import com.ixvera.bi.videoeditor.utils.ClickUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 输入视频组件(扩展，即支持视频,也支持图片)
 */
public class InputVideoExComponent extends InputVideoComponent {

    /* 挂起的资源路径，界面恢复时再处理 */
    private String pendingVideoPath;


    /**
     * The listeners are set again here because the parent's openVideoPicker is private; this way
     * clicks reach this class's picker.
     */
    @Override
    void setupListeners(@NonNull Context context) {
        thumbView.setOnClickListener(this::openVideoPicker);
        titleView.setOnClickListener(this::openVideoPicker);
    }
    private void openVideoPicker(View view) {
        //防止短时间内重复点击
        if(ClickUtils.isFastClick(500L))
            return;

        String[] mimes = new String[]{"mp4"};
        getMediaPicker().startMediaPickerForResult(getFragment(),getInputBean().maxLength,getInputBean().maxLength,mimes
                ,3, getFirstId(),false
                ,false,0, 9,new ArrayList<String>(),null);

    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == getFirstId() || requestCode == getSecondId()) {
            if (requestCode == getFirstId()) {
                //视频/图片选择完成回调
                String path = getMediaPicker().parseMediaResult(requestCode,resultCode,data);
                if(path == null || path.length() <= 0) {
                    return false;
                }
                handlePickedPath(path);
            } else {
                VideoCropResult uriResource = getMediaPicker().parseVideoCropResult(requestCode, resultCode, data);
                // Either a parsed video crop result or RESULT_OK is enough, so results from the
                // image cropper, which share the second id, are also accepted.
                if (uriResource != null || resultCode==Activity.RESULT_OK) {

                    if(!TextUtil.isEmpty(videoPath)){
                        if (isMp4(videoPath)) {
                            setSelectData(videoPath);
                            loadThumbnail();
                        }else {
                            //如果是图片裁切完成，因为更新的是同一张图片，需要更新显示的ImageView
                            thumbView.setImageURI(null);
                            thumbView.setImageURI(Uri.fromFile(new File(videoPath)));
                        }
                    }

                    requestHandle();
                }
            }
            return true;
        }
        return false;
    }

    private void handlePickedPath(String path){
        pickedPath = path;
        // Same case-insensitive .mp4 check as in the handler: clip.MP4 is cropped as a video, and
        // anything else as an image.
        if (isMp4(path)) {
            cropVideo(path);
        }else{
            cropImage(path);
        }
    }

    private boolean isMp4(String path){
        return path!=null && path.toLowerCase().endsWith(".mp4");
    }

    private void cropImage(String path){
        // The image output is a png named from both ids, such as video_img_wtp3_4.png, and
        // videoPath then holds this image path.
        videoPath = VideoEditOptions.getResAbsolutePath(getTag(), "video_img_wtp"+(int)getFirstId()+"_"+(int)getSecondId() + ".png");
        VEImageCropperActivity.start(getFragment(),Uri.fromFile(new File(path)),Uri.fromFile(new File(videoPath)), buildCropOption(getInputBean()),getSecondId());
    }

    private void cropVideo(String path){
        videoPath = VideoEditOptions.getResAbsolutePath(getTag(), "video_wtp"+(int)getFirstId()+"_"+(int)getSecondId() + ".mp4");
        InputBean item = getInputBean();
        int w = 0;
        int h = 0;
        MediaInfo mediaInfo;
        //默认使用配置的分辨率，宽高都与配置不同时使用视频的实际分辨率
        int new_w = item.width;
        int new_h = item.height;
        // Reads the size of the bean's own resource, not the picked file.
        mediaInfo = VideoProcessor.getMediaInfo(VideoEditOptions.getResAbsolutePath(getTag(),item.path), false);
        if(mediaInfo!=null){
            w = mediaInfo.width;
            h = mediaInfo.height;
            // The configured size is kept unless both width and height differ. For a 720x1280
            // config, a 1080x1920 resource gives 1080x1920, while a 720x960 resource keeps
            // 720x1280.
            if(w!=new_w && h!=new_h){
                new_w = w;
                new_h = h;
            }

        }

        getMediaPicker()
                .startVideoCropperForResult(getFragment(), path,videoPath
                        ,item.maxLength,new_w,new_h,0
                        ,getInputBean().aspectRatioType,false,getSecondId());
    }

    private VEImageCropperActivity.CropOption buildCropOption(InputBean inputBean){
        VEImageCropperActivity.CropOption religiousOption =
                new VEImageCropperActivity.CropOption();
        // Both the crop aspect and the output size come from the bean's width and height, so the
        // image is cropped to that exact resolution.
        religiousOption.aspectX = inputBean.width;
        religiousOption.aspectY = inputBean.height;
        religiousOption.outputX = inputBean.width;
        religiousOption.outputY = inputBean.height;
        religiousOption.outputFormat = 1;
        return religiousOption;
    }

    private void restorePendingVideo() {
        if (pendingVideoPath != null) {
            File file = new File(pendingVideoPath);
            if (file.exists()) {
                handlePickedPath(file.getAbsolutePath());
            }
            // Cleared even when the file is missing, so a pending path is tried only once.
            pendingVideoPath = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //恢复
        if(pendingVideoPath!=null){
            // Posted so the cropper is launched after onResume has finished.
            TaskExecutor.getMainHandler().post(()->{
                restorePendingVideo();
            });
        }
    }

    public InputVideoExComponent(@NonNull Context context, @NonNull ViewGroup parent, int index) {
        super(context,parent,index);
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setPendingVideoPath(String pendingVideoPath) {
        this.pendingVideoPath = pendingVideoPath;
    }
}
