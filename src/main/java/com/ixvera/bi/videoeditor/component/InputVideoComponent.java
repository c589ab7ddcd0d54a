/*
 * Lets the user pick an mp4, crops it into a fixed file under the component's tag directory, and
 * shows a frame of the result as a thumbnail. The pick result (first request id) starts the
 * cropper with videoPath as its output. The crop result (second id) saves videoPath as selected
 * data, reloads the thumbnail and requests handling. bindInput restores an earlier choice from
 * selectData and from the bean's saved resource. Thumbnails are decoded in an AsyncTask that
 * updates the view only if it still shows the same path.
 */
package com.ixvera.bi.videoeditor.component;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixtebex.lang.utils.TaskExecutor;
import com.ixvera.bi.videoeditor.R;
import com.ixvera.bi.videoeditor.bean.VideoEditOptions;
import com.ixvera.bi.videoeditor.interfaces.VideoEditorServices;
import com.ixvera.bi.videoeditor.mediapicker.UriResource;
import com.ixvera.bi.videoeditor.mediapicker.VideoCropResult;
import com.ixvera.bi.videoeditor.pojo.InputBean;
import com.ixvera.bi.videoeditor.util.VideoUtils;
import com.ixvera.bi.videoeditor.utils.UriResourceUtils;
import com.ixvera.bi.videoeditor.widget.VeCornerImageView;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;

public class InputVideoComponent extends BaseInputComponent<String> {

    protected View rootView;

    protected TextView titleView;
    protected VeCornerImageView thumbView;
    protected String videoPath;
    /**
     * pickedPath is the source chosen in the picker; videoPath is the cropped output that gets
     * validated and saved.
     */
    protected String pickedPath;//视频的来源路径
    private ThumbnailTask thumbTask;

    @Override
    void inflateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        rootView = inflater.inflate(R.layout.video_editor_input_video, parent, false);
        titleView = rootView.findViewById(R.id.title_tv);
        thumbView = rootView.findViewById(R.id.choose_tv);
    }

    @Override
    void setupListeners(@NonNull Context context) {
        thumbView.setOnClickListener(this::openVideoPicker);
        titleView.setOnClickListener(this::openVideoPicker);
    }

    private void openVideoPicker(View view) {
        String[] mimes = new String[]{ "mp4"};
        // Only mp4 files are offered, limited by the bean's maxLength, and the result comes back
        // under the first id.
        getMediaPicker().startVideoPickerForResult(getFragment(),getInputBean().maxLength,mimes,getFirstId());
    }

    private void restoreSelectedVideo(){
        UriResource uriResource = UriResourceUtils.buildSingleResource(getInputBean());
        if(uriResource!=null){
            // Only an existing file is restored, and its path replaces any value that bindInput
            // set from selectData just before.
            if(new File(uriResource.getUri().getPath()).exists()) {
                videoPath = uriResource.getUri().getPath();
                loadThumbnail();
            }
        }
    }

    void loadThumbnail() {
        // A running task is cancelled without interruption; the tag check in onPostExecute also
        // drops late results.
        if (thumbTask != null && !thumbTask.isCancelled()) {
            thumbTask.cancel(false);
        }

        // Tagging the view with its path lets an older task see that its path no longer matches,
        // so it skips setting its bitmap.
        thumbView.setTag(videoPath);
        thumbTask = new ThumbnailTask(new WeakReference<>(thumbView));
        thumbTask.executeOnExecutor(TaskExecutor.getExecutor(), videoPath);
    }

    @Override
    public boolean validate(boolean showToast) {
        // Fails when no output file exists on disk, unless the bean sets ignoreValid; the toast is
        // shown only when showToast is true.
        if((videoPath==null || !new File(videoPath).exists())){
            if(!getInputBean().ignoreValid){
                //校验不通过，提示
                if (getInputBean() != null && showToast) {
                    VideoEditorServices service = VideoEditorServices.getInstance();
                    service.getToast().error(getInputBean().tips);

                }
                return false;
            }
        }
        return true;
    }

    @Override
    void bindInput(@NonNull InputBean item) {
        titleView.setText(item.title);

        //如果有选中的数据，也显示
        Serializable selectData = item.selectData;
        if (selectData instanceof String) {

            String path = (String)selectData;
            if(new File(path).exists()) {
                videoPath = path;//视频最新路径
                loadThumbnail();
            }
        }

        //bind完成，再恢复之前选择的资源
        restoreSelectedVideo();
    }

    InputVideoComponent(@NonNull Context context,@NonNull ViewGroup parent, int index) {
        super(context,parent,index);
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    private static class ThumbnailTask extends AsyncTask<String, Void, Bitmap> {
        /**
         * The weak reference keeps a pending task from holding the view alive.
         */
        WeakReference<VeCornerImageView> viewRef;
        String path;

        ThumbnailTask(WeakReference<VeCornerImageView> ref) {
            this.viewRef = ref;
        }

        @Override
        protected Bitmap doInBackground(String... p) {
            if (p != null && p.length > 0) {
                path = p[0];
                return VideoUtils.getVideoFrame(path);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            if (result == null) return;
            ImageView view = viewRef.get();
            if (view != null && path != null && path.equals(view.getTag())) {
                view.setImageBitmap(result);
            }
        }
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == getFirstId() || requestCode == getSecondId()) {

            if(requestCode == getFirstId()){
                //视频选择完成回调
                UriResource uriResource = getMediaPicker().parseVideoResult(requestCode,resultCode,data);
                String path = uriResource.getUri().getPath();
                // An empty path returns false, so the result counts as not handled.
                if(path == null || path.length() <= 0) {
                    return false;
                }
                pickedPath = path;
                //裁切
                if (videoPath == null)
                    videoPath = VideoEditOptions.getResAbsolutePath(getTag(), "video_wtp"+(int)getFirstId()+"_"+(int)getSecondId() + ".mp4");
                InputBean item = getInputBean();


                getMediaPicker()
                        .startVideoCropperForResult(getFragment(), path,videoPath
                                ,item.maxLength,item.width,item.height,0
                                ,getInputBean().aspectRatioType,false,getSecondId());

            }else {
                // The crop result only has to be non-null, because videoPath already names the
                // output.
                VideoCropResult uriResource = getMediaPicker().parseVideoCropResult(requestCode,resultCode,data);
                if ( uriResource != null) {

                    setSelectData(videoPath);
                    loadThumbnail();
                    requestHandle();
                }
            }
            // Both ids are claimed, even when the crop was cancelled.
            return true;
        }
        return false;
    }
}
