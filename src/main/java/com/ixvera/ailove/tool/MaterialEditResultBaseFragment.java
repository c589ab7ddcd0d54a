/*
 * Base for result pages that publish edited material as a social moment, pause and resume an
 * optional video player as the host scrolls, and size a view to a media aspect ratio.
 * postMaterialMoment checks network, an in-flight flag, login and phone verification, then shows a
 * publishing indicator, builds the post text and hands the items to SocialUtil. The returned
 * request and the isPosting flag are shared by that call, its listener callbacks and
 * onBackPressed, which can cancel the post. Subclasses override the empty page and host hooks and
 * getVideoPlayer. activity is set in onActivityCreated only when the host is a
 * MaterialEditResultActivity; otherwise the fragment's own loading dialog is used.
 */
package com.ixvera.ailove.tool;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.duowan.bi.wup.ZB.ContentItem;
import com.ixtebex.lang.utils.NetUtils;
import com.video.yplayer.video.YStandardVideoPlayer;
import com.ixvera.ailove.BaseActivity;
import com.ixvera.ailove.BaseFragment;
import com.ixvera.ailove.R;
import com.ixvera.ailove.me.phoneverification.PhoneVerificationActivity;
import com.ixvera.ailove.model.UserModel;
import com.ixvera.ailove.tool.callback.IWatchActivityScroll;
import com.ixvera.ailove.utils.AppContextUtils;
import com.ixvera.ailove.utils.MiscUtils;
import com.ixvera.ailove.utils.PermissionDialogUtils;
import com.ixvera.ailove.utils.ScreenUtils;
import com.ixvera.ailove.utils.UrlActionRouter;
import com.ixvera.ailove.utils.social.MomentPostTask;
import com.ixvera.ailove.utils.social.ResourceUploadThread;
import com.ixvera.ailove.utils.social.SocialUtil;
import com.ixvera.ailove.view.AlertDialogBuilder;
import com.ixvera.ailove.view.DensityUtils;
import com.ixvera.ailove.view.ToastHelper;
import com.ixvera.ailove.xfixed.discovery.bean.PostSelectedResourceBean;

import java.util.ArrayList;
import java.util.Hashtable;

public abstract class MaterialEditResultBaseFragment extends BaseFragment implements IWatchActivityScroll {

    protected String materialId;
    protected String materialName = "";


    protected MaterialEditResultActivity activity;
    //宽
    private int contentWidth;
    //高
    private int contentHeight;

    /**
     * Holds the task returned by SocialUtil, so the callback can match its task against it and a
     * back press can cancel it.
     */
    private ResourceUploadThread momentPostRequest;//便于提交动态过程中主动取消

    private boolean isPosting;//是否正在提交动态

    /**
     * 计算内容区域的最大宽高
     */
    private void calculateContentSize() {
        // Both limits are recomputed on every fitViewToAspectRatio call, taking 20dp off the
        // display width and off the screen height.
        contentWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth() - (int) DensityUtils.dp2px(AppContextUtils.getApplication(), 20.0F);
        contentHeight = ScreenUtils.getScreenHeight() - (int) DensityUtils.dp2px(AppContextUtils.getApplication(), 20.0F);
    }

    private void showCommentTips() {
        PermissionDialogUtils.showPermissionTip((BaseActivity) getActivity(), getString(R.string.notification_tips_when_comment), true);
    }

    /**
     * Returning null, the default, makes onScroll do nothing; pages with video return their player
     * here.
     */
    protected YStandardVideoPlayer getVideoPlayer() {
        return null;
    }

    protected void onMaterialPageShow(){
    }

    protected void onMaterialPageHide(){
    }

    protected void onMaterialPageSelected(){
    }

    protected void onMaterialPageDeselected(){
    }

    protected void onMaterialPageReady(){
    }

    protected void onMaterialPageRefresh(){
    }

    public void onHostResume(){}

    public void onHostPause(){}

    public void onHostStart(){}

    public void onHostStop(){}

    /**
     * Passes the fixed type 14, the material title string and video source 5 on to
     * postMaterialMoment.
     */
    protected void postMaterial(ArrayList<PostSelectedResourceBean> resPaths){
         postMaterialMoment(resPaths,14,MiscUtils.getStringRes(R.string.material),5);
    }

    protected void postMaterialMoment(ArrayList<PostSelectedResourceBean> items, int type, String title,int videoSource){
        // The network check runs before the in-flight check, so with no network it dismisses any
        // loading and shows the error even while a post is running.
        if(NetUtils.getNetType() == NetUtils.NetType.NULL){
            dismissLoading();
            ToastHelper.showError(R.string.net_null);
            return;
        }

        // Calls made while a post is in flight are dropped, not queued.
        if(isPosting){
            return;
        }

        if(!UserModel.isLogined()){
            UrlActionRouter.gotoLogin(getContext());
            return;
        }

        // When needPhoneVerify returns false, phone verification is opened and nothing is posted.
        if(!UserModel.needPhoneVerify()){
            PhoneVerificationActivity.start(getContext());
            return;
        }

        // activity is null unless the host is a MaterialEditResultActivity, in which case the host
        // shows its own publishing state.
        if(activity != null){
            activity.showPublishing();
        }else {
            showLoadingWithText(getString(R.string.is_publishing_tip));
        }

        isPosting = true;
        String content;

        // A non-empty name is formatted into the default text; with an empty name, type 24 gets a
        // fixed text and any other type the no-name resource, e.g. name "" with type 14 gives the
        // no-name text.
        if(!TextUtils.isEmpty(materialName)){
            content = String.format(MiscUtils.getStringRes(R.string.material_moment_default_content),materialName);
        }else if(type == 24){
            content = "我的【一键扣像】作品";
        }else {
            content = MiscUtils.getStringRes(R.string.material_moment_default_content_null_name);
        }

        momentPostRequest = SocialUtil.instance.postMaterialMoment(type, title, content, items, videoSource, materialId, 2, new MomentPostTask.OnMomentPostListener() {
            @Override
            public void momentPost(boolean isSuccess, MomentPostTask task, int reqId, String strErrMsg, Hashtable<String, ContentItem> items, Hashtable<String, PostSelectedResourceBean> contentResItems) {
                // If the fragment is no longer usable, nothing here runs and isPosting stays true.
                if(!isUnavailable()){

                    dismissLoading();

                    isPosting = false;

                    // A success from a task other than the stored request, e.g. one cancelled by
                    // back press and then replaced by a new post, shows the error toast.
                    if (isSuccess && task.equals(momentPostRequest)) {
                        ToastHelper.showSuccess("发布动态成功！");
                        showCommentTips();
                    } else {
                        ToastHelper.showError(TextUtils.isEmpty(strErrMsg) ? "发布动态失败！" : strErrMsg);
                    }

                    if(activity != null){
                        activity.hideStatus();
                    }

                }
            }

            @Override
            public void resUploadProg(long contentTaskId, String path, int progress) {

            }

            @Override
            public void uploadComplete(long contentTaskId, boolean success) {
                // Forwards to the request whether or not the upload succeeded.
                if (!isUnavailable() && momentPostRequest != null){
                    momentPostRequest.onResourcesUploaded();
                }
            }
        });
    }

    /**
     * 弹出对话框
     */
    protected void showMessageDialog(String content){
        // The dialog has one cancel button labelled with a fixed text, the OK button hidden, and a
        // listener that only dismisses it.
        AlertDialogBuilder dialogBuilder =  new AlertDialogBuilder(AppContextUtils.getActivityFromContext(getContext()));

        dialogBuilder.setTitleText(content)
                .setCancelText2("好哒")
                .setCancelTextColor(0xff333333)
                .setOkVisibility(View.GONE);
        dialogBuilder.setButtonListener(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialogBuilder.show();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(getActivity() != null && getActivity() instanceof MaterialEditResultActivity){
            activity = (MaterialEditResultActivity) getActivity();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Cancelling does not consume the back press; super still decides the return value.
        if(isPosting && momentPostRequest != null){
            ToastHelper.showTextRes(R.string.post_moment_cancel);
            momentPostRequest.cancelAll();
            isPosting = false;
        }
        return super.onBackPressed();
    }

    /**
     * Set only when onScroll paused the player, so a scroll resumes only a pause it caused and
     * never one the user made.
     */
    boolean pausedByScroll = false;

    @Override
    public void onScroll(int scrollY) {
        //判断view是否可见
        YStandardVideoPlayer videoPlayer = getVideoPlayer();
        if(videoPlayer == null){
            return;
        }
        Rect rect = new Rect();
        int state = videoPlayer.getCurrentState();
        // A false result means no part of the player is on screen; playback is paused only when
        // the state is 2.
        if(!videoPlayer.getGlobalVisibleRect(rect)){
            if(state == 2){
                try{
                    videoPlayer.onVideoPause();
                    pausedByScroll = true;
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }else{
            // Resumes only when the player is visible again, this handler paused it, and the state
            // is 5.
            if(pausedByScroll && (state == 5)){
                try{
                    videoPlayer.onVideoResume();
                    pausedByScroll = false;
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    //     根据资源比例调整View
    protected void fitViewToAspectRatio(int videoWidth, int videoHeight, View view) {
        calculateContentSize();
        int width;
        int height;
        // A zero dimension falls back to the whole content box.
        if (videoWidth == 0 || videoHeight == 0) {
            width = contentWidth;
            height = contentHeight;
        } else {
            width = contentWidth;
            // Fits to width first and to height only if that is too tall; with a 1060x1900 box and
            // a 720x1600 video, height 1060*1600/720=2355 exceeds 1900, so height becomes 1900 and
            // width 1900*720/1600=855.
            height = width * videoHeight / videoWidth;
            if (height > contentHeight) {
                height = contentHeight;
                width = height * videoWidth / videoHeight;
            }
        }
        // The view must already have layout params; their width and height are changed in place.
        view.getLayoutParams().width = width;
        view.getLayoutParams().height = height;
        view.requestLayout();
    }



    public boolean isPosting(){
        return isPosting;
    }

}
