/*
 * Turns a validated material form into a submission. onBeforeFormCheck blocks a second submit and
 * asks the host MaterialEditActivity for access. onFormCheckSuccess shows a dialog, uploads any
 * picked pictures through a reused MultiPicUploadTask, then hands the map to the subclass's
 * submitFormData via notifyFormData. The submitting flag is shared across these calls and, in this
 * class, is cleared only by resetSubmitState and the no-network branch. Scrolling pauses a
 * subclass-supplied preview player when it leaves view, and fitViewSize scales views to the screen
 * using sizes read from image URL parameters.
 */
package com.ixvera.ailove.tool;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ixvera.ailove.view.DensityUtils;
import com.vi.basesdk.pojo.MaterialFormItem;
import com.vi.basesdk.pojo.MaterialItem;
import com.vi.baseui.utils.ToastUtils;
import com.ixvera.ailove.BaseFragmentWrapper;
import com.ixvera.ailove.R;
import com.ixvera.ailove.entity.ImageUploadResult;
import com.ixvera.ailove.model.UserModel;
import com.ixvera.ailove.statistics.StatisticsUtil;
import com.ixvera.ailove.tool.callback.IWatchActivityScroll;
import com.ixvera.ailove.tool.localvideoedit.MaterialMediaPlayerProtocol;
import com.ixvera.ailove.tool.view.MaterialFormLayout;
import com.ixvera.ailove.utils.MapUtils;
import com.ixvera.ailove.utils.UrlStringUtils;
import com.ixvera.ailove.utils.uploader.MultiPicUploadTask;
import network.NetworkUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class MaterialEditBaseFragment extends BaseFragmentWrapper implements MaterialFormLayout.FormCheckListener,IWatchActivityScroll, IActivityTouchListener {

    /**
     * Created on the first upload and reset before each later one, so one task serves every
     * submission in this fragment.
     */
    private MultiPicUploadTask uploadTask;
    protected boolean submitting = false;
    /**
     * Set only when onScroll pauses a playing preview, so scrolling back resumes only a preview
     * that onScroll itself paused.
     */
    boolean previewPaused = false;
    public boolean formChanged;
    /**
     * Screen width and height minus 20dp, recomputed by initMaxSize on each fitViewSize call.
     */
    private int maxWidth;
    private int maxHeight;

    private void reportActivityMaterial(MaterialEditActivity activity) {


        MaterialItem materialItem = activity.getMaterialItem();

        if (materialItem != null && !TextUtils.isEmpty(materialItem.bi_id)) {

            reportMakeStatistics(materialItem);

        }
    }

    private void initMaxSize() {
        int maxWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        this.maxWidth = maxWidth - DensityUtils.dip2px(20.0F);
        this.maxHeight = DensityUtils.getScreenHeight() - DensityUtils.dip2px(20.0F);
    }

    private void validateMaterialItem() {
        if (!isAdded() || !(getActivity() instanceof MaterialEditActivity)) {
            return;
        }

        MaterialItem item = ((MaterialEditActivity) getActivity()).getMaterialItem();

        if (item != null) {
            TextUtils.isEmpty(item.bi_id);
        }

    }

    /**
     * Chooses the event by bi_cate_type: normal, pic and gif share one image event, and any other
     * unlisted type reports nothing.
     */
    private void reportMakeStatistics(MaterialItem item) {
        if (item == null) {
            return;
        }

        if ("normal".equals(item.bi_cate_type) ||
                "pic".equals(item.bi_cate_type) ||
                "gif".equals(item.bi_cate_type)) {
            StatisticsUtil.reportEvent("MaterialEditImgMake", item.bi_name);
        } else if ("custom".equals(item.bi_cate_type)) {
            StatisticsUtil.reportEvent("MaterialEditCustomMake", item.bi_name);
        } else if ("video".equals(item.bi_cate_type)) {
            StatisticsUtil.reportEvent("MaterialEditVideoMake", item.bi_name);
        }
    }

    /**
     * Outside a MaterialEditActivity the submit is allowed. Otherwise the make event is reported
     * first when bi_id is non-empty, and the activity's checkAccessBeforeDraw decides.
     */
    protected boolean canSubmit(boolean report) {
        MaterialEditActivity activity = null;
        FragmentActivity activity1 = getActivity();
        if (activity1 != null && activity1 instanceof MaterialEditActivity) {
            activity = (MaterialEditActivity) activity1;
            reportActivityMaterial(activity);
        }
        return activity == null || activity.checkAccessBeforeDraw(report);
    }


    protected void resetSubmitState() {
        dismissDialog();
        submitting = false;
    }

    /**
     * Receives the form map to send, or null after a failed picture upload.
     */
    protected abstract void submitFormData(HashMap<String, String> formDatas);


    /**
     * Drops the result when the fragment is no longer attached, for example when an upload
     * finishes after the fragment was removed.
     */
    protected void notifyFormData(HashMap<String, String> params) {
        if (!isAdded())
            return;
        submitFormData(params);
    }

    @Override
    public boolean onBeforeFormCheck() {
        if (submitting) {
            ToastUtils.showToastResource(R.string.str_is_making_please_wait);
            return false;
        }
        return canSubmit(true);
    }

    @Override
    public void onFormCheckSuccess(HashMap<String, String> formDatas, HashMap<String, String> picPathParams) {

        if (isAdded())
            showDialog();

        submitting = true;
        // Only forms with picture fields need an upload; all others go straight to the subclass
        // with formDatas.
        if (picPathParams.values().size() > 0) {
            // A network type of -1 is treated as offline. The dialog and flag are undone here
            // because no upload callback will follow.
            if (NetworkUtils2.getNetworkType() == -1) {
                ToastUtils.showToast(R.string.str_null_network);
                dismissDialog();
                submitting = false;
                return;
            }

            if (uploadTask != null) {
                uploadTask.reset();
            }
            if (uploadTask == null) {
                uploadTask = new MultiPicUploadTask(MultiPicUploadTask.PicServer.NORMAL);
            }

            // Uploads the values, which are the local picture paths; the keys stay in
            // picPathParams for the later merge.
            ArrayList<String> paths = new ArrayList<>(picPathParams.values());

            uploadTask.queuePaths(paths);

            uploadTask.startUpload( new MultiPicUploadTask.MultiUICallBack<ImageUploadResult>() {
                @Override
                public void onError(ImageUploadResult result) {
                    // The subclass sees null, so it can tell a failed upload from an empty form.
                    notifyFormData(null);

                    String errorMessage = getString(R.string.Failed_to_upload_image);

                    if (result != null) {
                        errorMessage += "，" + result.msg;
                    }
                    getMaterialItem();
                    ToastUtils.showToastMessage(errorMessage);
                }

                @Override
                public void onSuccess(HashMap<String, String> pics) {
                    // Falling back to an empty map keeps a success distinct from the null sent on
                    // error.
                    HashMap<String, String> uploadedPathParams = mergeParams(pics, picPathParams, formDatas);

                    if (uploadedPathParams == null) {
                        uploadedPathParams = new HashMap<>();
                    }

                    notifyFormData(uploadedPathParams);
                }
            });
        } else {
            notifyFormData(formDatas);
        }
    }

    @Override
    public void onFormCheckFail(MaterialFormItem formItem) {

    }



    @Override
    public boolean checkTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override public void onDestroy() {
        if (uploadTask != null) {
            uploadTask.reset();
        }

        validateMaterialItem();
        super.onDestroy();
    }

    /**
     * Called with the activity's scroll offset, which is not used here; visibility comes from the
     * player's visible rect instead.
     */
    @Override public void onScroll(int scrollY) {
        MaterialMediaPlayerProtocol player = getPreviewPlayer();
        if (player == null) {
            return;
        }

        Rect rect = new Rect();
        boolean visible = player.getVisibleRect(rect);
        // Pausing and resuming are wrapped in try/catch so a player failure does not break
        // scrolling.
        if (!visible) {
            try {
                if (player.isPlaying()) {
                    player.pausePreview();
                    previewPaused = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (previewPaused) {
                if (!player.isPlaying()) {
                    try {
                        player.resumePreview();
                        previewPaused = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    protected boolean isSubmitting() {
        return submitting;
    }

    protected String getAccessToken() {
        return
                UserModel.getUserProfile() != null && UserModel.getUserProfile().tId != null ?
                        UserModel.getUserProfile().tId.sAccessToken : "";
    }

    enum LayoutParamType {
        Linear, Relative, Frame
    }

    /**
     * Reads the w and h query parameters. A missing or non-numeric value leaves {0, 0} or the part
     * parsed before the failure. A width must be above zero to be kept, while a height of zero is
     * also accepted. For example, "...?w=640&h=480" gives {640, 480}.
     */
    protected int[] parseSizeFromUrl(String imageURl) {
        int[] size = new int[]{0, 0};
        if (!TextUtils.isEmpty(imageURl)) {
            Map<String, String> paramsMap = UrlStringUtils.parseUrlParams(imageURl);
            if (paramsMap != null && paramsMap.size() > 0 && paramsMap.containsKey("w") && paramsMap.containsKey("h")) {
                try {
                    int w = Integer.valueOf(paramsMap.get("w"));
                    int h = Integer.valueOf(paramsMap.get("h"));
                    if (w > 0) {
                        size[0] = w;
                    }
                    if (h >= 0){
                        size[1] = h;
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }

        return size;
    }

    /**
     * A zero width or height, as parseSizeFromUrl returns for unknown sizes, falls through to the
     * full max box.
     */
    protected void fitViewSize(int w,int h,View view){
        initMaxSize();

        int showW = 0;
        int showH = 0;

        // Fits to the max width first, then to the max height if the result is too tall. This
        // keeps the aspect ratio with integer division. With a 1000x1800 box and a 500x2000 image,
        // the height of 4000 exceeds 1800, so the view becomes 450x1800.
        if (w != 0 && h != 0) {
            showW = maxWidth;
            showH = h * showW / w;

            if (showH > maxHeight) {
                showH = maxHeight;
                showW = w * showH / h;
            }
        }else{
            //没有获取到配置的宽高值，则使用控件最大宽高限制来展现图片
            showW = maxWidth;
            showH = maxHeight;
        }

        // Mutates the view's existing layout params, so the view must already have them;
        // requestLayout then applies the new size.
        view.getLayoutParams().width = showW;
        view.getLayoutParams().height = showH;
        view.requestLayout();
    }


    protected void onPreviewStateChanged(boolean pause) {
    }

    /**
     * Subclasses with a video preview override this. The default null makes onScroll return at
     * once.
     */
    protected MaterialMediaPlayerProtocol getPreviewPlayer() {
        return null;
    }

    public void setFormChanged(boolean formChanged) {
        this.formChanged = formChanged;
    }

    public MaterialItem getMaterialItem() {
        // Returns null once detached or when the host is not a MaterialEditActivity.
        FragmentActivity host = getActivity();
        if (!(host instanceof MaterialEditActivity)) {
            return null;
        }
        return ((MaterialEditActivity) host).getMaterialItem();
    }

    /**
     * Any null input map yields null, which onSuccess turns into an empty map. Otherwise
     * MapUtils.remapValues builds the result from the uploaded map, the path map and the form
     * data.
     */
    private HashMap<String, String> mergeParams(HashMap<String, String> uploadedPathParams,
                                                HashMap<String, String> picPathParams,
                                                HashMap<String, String> formDatas) {
        if (uploadedPathParams == null || picPathParams == null || formDatas == null) {
            return null;
        }
        //将路径参数和服务器返回的url值合并
        return MapUtils.remapValues(uploadedPathParams, picPathParams, formDatas);
    }

}
