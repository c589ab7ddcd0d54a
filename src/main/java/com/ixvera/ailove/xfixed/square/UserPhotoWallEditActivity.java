/*
 * Lets the logged-in user edit their photo wall. Existing remote photo URLs are loaded from the
 * cached profile into a picture view, and the user can delete them or pick up to three local
 * images per pick. The confirm button, or the save choice on exit, submits the result: picked
 * files are compressed and uploaded through a lazily created MultiPicUploadTask, the returned URLs
 * are appended after the kept remote ones, and the full list is sent to the server. On success the
 * cached profile is updated, the screen closes and a PhotoWallChangedEvent is posted.
 * existingPaths and selectedPaths are the shared state, and hasChanges compares them with the
 * cached profile to decide whether leaving needs confirmation.
 */
package com.ixvera.ailove.xfixed.square;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.duowan.bi.wup.ZB.ModUserInfoRsp;
import com.duowan.bi.wup.ZB.UserBase;
import com.duowan.bi.wup.ZB.UserProfile;
import com.ixtebex.lang.utils.NetUtils;
import com.vi.network.util.CachePolicy;
import com.ixtebex.lang.wup.ProtoCallback;
import com.ixtebex.lang.wup.WupResponse;
import com.dralavo.commonutil.permission.PermissionSettingsUtil;
import com.dralavo.commonutil.util.Method;
import com.ixvera.bimodule.resourceselector.resource.ResourceSelectorAPI;
import com.dralavo.imageselector.filter.FileTypeSelectableFilter;
import com.ixvera.bimodule.resourceselector.resource.loader.LocalResource;
import com.ixvera.ailove.BaseActivity;
import com.ixvera.ailove.R;
import com.ixvera.ailove.entity.ImageUploadResult;
import com.ixvera.ailove.model.UserModel;
import com.ixvera.ailove.net.ErrorCode;
import com.ixvera.ailove.proto.wup.SetUserInfoRequest;
import com.ixvera.ailove.utils.FrescoImageSelectorLoader;
import com.ixvera.ailove.utils.ImageSelectorUtil;
import com.ixvera.ailove.utils.UrlStringUtils;
import com.ixvera.ailove.utils.uploader.MultiPicUploadTask;
import com.ixvera.ailove.view.AlertDialogBuilder;
import com.ixvera.ailove.view.ToastHelper;
import com.ixvera.ailove.xfixed.square.view.SubmissionAddPictureView;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

import event2.PhotoWallChangedEvent;

public class UserPhotoWallEditActivity extends BaseActivity implements View.OnClickListener{

    private SubmissionAddPictureView picAddView;
    private View confirmButton;
    /**
     * Remote URLs from the profile that the user has not deleted, kept in profile order and sent
     * first on save.
     */
    private ArrayList<String> existingPaths;
    /**
     * Local file paths picked in this session that still need compressing and uploading; any entry
     * here counts as a change.
     */
    private ArrayList<String> selectedPaths;
    private MultiPicUploadTask uploadTask;

    /**
     * Time of the last tap on the add view; onRequestPermissionsResult compares against it to
     * choose between a toast and a settings dialog.
     */
    private long lastPickTime=0;
    public UserPhotoWallEditActivity(){
        this.existingPaths = new ArrayList<>();
        this.selectedPaths = new ArrayList<>();
    }

    /**
     * These return the live lists rather than copies, so callers share the same state the activity
     * submits.
     */
    ArrayList<String> getExistingPaths() {
        return existingPaths;
    }

    ArrayList<String> getSelectedPaths() {
        return selectedPaths;
    }

    /**
     * Both the base class exit hook and the back key go through the save confirmation.
     */
    @Override
    protected void exit() {
        confirmExit();
    }

    /**
     * Calls super.onBackPressed directly because this class's own onBackPressed would re-enter
     * confirmExit. In the dialog, which 1 runs submit and which 0 leaves without saving.
     */
    private void confirmExit(){
        if(!hasChanges()){
            super.onBackPressed();
        }else {
            final AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(this);
            alertDialogBuilder.setMessageText("照片墙有修改，要保存吗？");
            alertDialogBuilder.setCancelText2("不保存");
            alertDialogBuilder.setOkText2("保存");
            alertDialogBuilder.setButtonListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 1) {
                        submit();
                    } else if (which == 0) {
                        UserPhotoWallEditActivity.super.onBackPressed();
                    }
                }
            });
            alertDialogBuilder.show();
        }
    }

    /**
     * Copies each resource's path in order; null or empty input gives an empty list.
     */
    private ArrayList<String> extractPaths(ArrayList<LocalResource> localResources){
        ArrayList<String> paths = new ArrayList<>();
        if(localResources != null && localResources.size() > 0){
            for(int i = 0; i < localResources.size(); i++){
                paths.add(localResources.get(i).path);

            }
        }
        return paths;
    }

    /**
     * Created once and reused across submits; onDestroy resets it only if it was ever created.
     */
    private MultiPicUploadTask getUploadTask() {
        if (uploadTask == null) {
            uploadTask = new MultiPicUploadTask(MultiPicUploadTask.PicServer.CDN);
        }
        return uploadTask;
    }

    @Override
    public void onRightTextClick() {
        submit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 8 matches the picker started from onClick and from
        // onRequestPermissionsResult.
        if(requestCode == 8){
            final ArrayList<LocalResource> localResources = ResourceSelectorAPI.getResult(resultCode, data);
            if(localResources != null && localResources.size() > 0){
                boolean hasGif = false;
                // Walks backwards so that removing a GIF does not shift the indices still to
                // visit; e.g. [a.jpg, b.gif, c.gif] removes index 2 and then index 1, leaving
                // [a.jpg] and showing the GIF warning once.
                for (int i = localResources.size() - 1; i >= 0; i--) {
                    if(UrlStringUtils.isGif(localResources.get(i).path)) {
                        localResources.remove(i);
                        hasGif = true;
                    }
                }
                if(hasGif){
                    ToastHelper.showError("暂不支持Gif图片！");
                }
                ArrayList<String> paths = extractPaths(localResources);
                selectedPaths.addAll(paths);

                // Only the paths from this pick are passed here; existingPaths was given to the
                // view in initLayout.
                picAddView.setPictureList(paths);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_pic_view) {
            lastPickTime = System.currentTimeMillis();
            // From API 23 on, storage access must be granted at runtime; if it is missing, the
            // picker waits for onRequestPermissionsResult with request code 0x05.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0x05);
                }else{
                    ResourceSelectorAPI.activityBuilder(this)
                            .setImageLoader(FrescoImageSelectorLoader.class)
                            .setType(1)
                            .setMultiSelect(true)
                            .setMaxNumber(3)
                            .setSelectableFilters(new FileTypeSelectableFilter(2, "gif"))
                            .setRequestCode(8)
                            .start();
                }
            }else{
                ResourceSelectorAPI.activityBuilder(this)
                        .setImageLoader(FrescoImageSelectorLoader.class)
                        .setType(1)
                        .setMultiSelect(true)
                        .setMaxNumber(3)
                        .setSelectableFilters(new FileTypeSelectableFilter(2, "gif"))
                        .setRequestCode(8)
                        .start();
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (uploadTask != null) {
            uploadTask.reset();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == 0x05){
            // When access is granted, the same picker starts. When it is denied, a result more
            // than 1000 ms after the tap shows a toast, while a faster one (say 300 ms) shows a
            // dialog whose which 1 button opens the app settings.
            if(grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ResourceSelectorAPI.activityBuilder(this)
                        .setImageLoader(FrescoImageSelectorLoader.class)
                        .setType(1)
                        .setMultiSelect(true)
                        .setMaxNumber(3)
                        .setSelectableFilters(new FileTypeSelectableFilter(2, "gif"))
                        .setRequestCode(8)
                        .start();
            }else if (System.currentTimeMillis() - lastPickTime > 1000) {
                ToastHelper.showError("下次允许我们访问相册好吗？\n否则发不了图耶！");
            } else {
                AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(this);
                alertDialogBuilder.setMessageText("您关闭了访问相册的权限！去手机设置中修改吧~")
                        .setOkText("去设置")
                        .setCancelText("取消");
                alertDialogBuilder.setButtonListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 1) {
                            PermissionSettingsUtil.openSettings(UserPhotoWallEditActivity.this);
                        }
                    }
                });
                alertDialogBuilder.show();
            }
        }
    }

    private void submit(){
        //校验数据
        if(hasChanges()){
            if(NetUtils.getNetType() == NetUtils.NetType.NULL){
                ToastHelper.showNetworkError(R.string.net_null);
                return;
            }
            showLoadingMessage("努力提交中");
            confirmButton.setEnabled(false);
            // With no new files nothing is uploaded and the kept remote URLs are saved directly,
            // which covers edits that only delete.
            if(selectedPaths.size() > 0) {
                ImageSelectorUtil.compressPics(selectedPaths, new ImageSelectorUtil.OnCompressPicListener() {
                    @Override
                    public void onCompressPath(ArrayList<String> list) {
                        // An empty compressed list is treated as a storage failure and ends the
                        // submit.
                        if (list.size() == 0) {
                            dismissLoading();
                            ToastHelper.showError("请检查SD卡");
                            confirmButton.setEnabled(true);
                        } else {
                            uploadPictures(list);
                        }
                    }

                    @Override
                    public void onGiftPathError(String src, String dest) {
                        dismissLoading();
                        ToastHelper.showError("Gift图片太大");
                        confirmButton.setEnabled(true);
                    }
                });
            }else{
                saveUserPhotos(existingPaths);
            }

        }else {
            finish();
        }
    }

    /**
     * 判断数据是否变更
     */
    private boolean hasChanges() {
        // Any picked file counts as a change. Otherwise existingPaths is compared with the cached
        // profile's vPic, first by size and then element by element in order: remote [a, b]
        // against [a] differs by size, [a, b] against [b, a] differs at index 0, and no remote
        // photos with an empty list means no change.
        if(selectedPaths.size() > 0){
            return true;
        }
        ArrayList<String> remotePics = null;
        if(UserModel.getUserProfile() != null && UserModel.getUserProfile().tBase != null){
            remotePics = UserModel.getUserProfile().tBase.vPic;
        }
        if(remotePics == null || remotePics.size() == 0){
            return existingPaths.size() != 0;
        }else{
            if(remotePics.size() != existingPaths.size()) {
                return true;
            }else{
                for(int i = 0; i < remotePics.size(); i++){
                    if(!remotePics.get(i).equals(existingPaths.get(i))){
                        return true;
                    }
                }
                return false;
            }
        }
    }

    private void saveUserPhotos(final ArrayList<String> urls){
        // Returns without sending anything when there is no logged-in profile.
        if(!UserModel.isLogined() || UserModel.getUserProfile() == null){
            return;
        }
        //立即通知服务器
        UserProfile profile = new UserProfile();
        // The request profile carries only the user id and the new photo list; the cached profile
        // is kept aside so it can be updated once the server accepts.
        final UserProfile currentUserProfile = UserModel.getUserProfile();
        profile.tBase = new UserBase();
        profile.tBase.vPic = urls;
        profile.tId = currentUserProfile.tId;
        SetUserInfoRequest request =
                new SetUserInfoRequest(profile, 0x05);

        requestWup(new ProtoCallback() {
            @Override
            public void onResponse(WupResponse response) {
                confirmButton.setEnabled(true);
                dismissLoading();
                // The checks run in order: no network, then a missing result body, then any
                // non-negative code as success. Negative codes show the server's sMsg when it has
                // one.
                int code = response.getResultCode(SetUserInfoRequest.class);
                ModUserInfoRsp result = response.getResult(SetUserInfoRequest.class);
                if(code == ErrorCode.CODE_NO_NETWORK){
                    ToastHelper.showNetworkError(R.string.net_null);
                }else if(result == null){
                    ToastHelper.showError("服务端响应失败");
                } else if (code > -1) {
                    ToastHelper.showSuccess("修改成功");
                    // The cached profile is changed and persisted only on success, so hasChanges
                    // keeps comparing against the last saved list until then.
                    if (currentUserProfile.tBase != null) {
                        currentUserProfile.tBase.vPic = urls;
                    }
                    UserModel.saveUserProfile(currentUserProfile);
                    finish();

                    // PhotoWallChangedEvent listeners are notified after the cached profile has
                    // been saved.
                    EventBus.getDefault().post(new PhotoWallChangedEvent());
                } else {
                    if (!TextUtils.isEmpty(result.sMsg)) {
                        ToastHelper.showError(result.sMsg);
                    } else {
                        ToastHelper.showError("操作失败，请再试一次\n%>_<%");
                    }
                }
            }
        }, CachePolicy.ONLY_NET, request);
    }

    private void uploadPictures(ArrayList<String> paths) {
        // The queued paths are the compressed copies, not the originals in selectedPaths.
        MultiPicUploadTask task = getUploadTask();
        task.queuePaths(paths);
        task.startUpload(new MultiPicUploadTask.MultiUICallBack<ImageUploadResult>() {
            @Override
            public void onError(ImageUploadResult imageUploadResult) {
                confirmButton.setEnabled(true);
                dismissLoading();
                // The error text is shown only when the result's res flag is false; the button and
                // the loading state are reset either way.
                if (!imageUploadResult.res) {
                    String info = imageUploadResult.msg;
                    ToastHelper.showError(TextUtils.isEmpty(info) ? "上传图片失败" : info);
                }
            }

            @Override
            public void onSuccess(HashMap<String, String> response) {
                if (response != null) {
                    final ArrayList<String> uploadedPaths = new ArrayList<>();
                    // The uploaded URLs come from the response map's values, so they follow
                    // HashMap iteration order, and the kept remote URLs go first; e.g. existing
                    // [r1] plus two uploads gives r1 followed by both uploaded URLs.
                    final ArrayList<String> pictures = new ArrayList<>(response.values());
                    //合并原url
                    if(existingPaths != null){
                        for(int i = 0; i < existingPaths.size(); i++){
                            uploadedPaths.add(existingPaths.get(i));
                        }
                    }
                    for(int i = 0; i < pictures.size(); i++){
                        uploadedPaths.add(pictures.get(i));
                    }
                    saveUserPhotos(uploadedPaths);
                } else {
                    confirmButton.setEnabled(true);
                    dismissLoading();
                }
            }
        });
    }

    @Override
    public void initListeners() {
        picAddView.setOnClickListener(this);

        picAddView.setOnPicDelListener(new Method.Func2<String, Method.Func1<Boolean, Void>, Void>() {

            @Override
            public Void invoke(String s, Method.Func1<Boolean, Void> booleanVoidFunc1) {
                // A deleted picture is removed from whichever list holds it, so hasChanges and
                // submit no longer include it; true is then passed back to the view's callback.
                if(existingPaths != null){
                    for(int i = 0; i < existingPaths.size(); i++){
                        if(existingPaths.get(i).equals(s)){
                            existingPaths.remove(i);
                        }
                    }
                }
                if(selectedPaths != null){
                    for(int i = 0; i < selectedPaths.size(); i++){
                        if(selectedPaths.get(i).equals(s)){
                            selectedPaths.remove(i);
                        }
                    }
                }
                booleanVoidFunc1.invoke(true);
                return null;
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public boolean initLayout() {
        // Without a logged-in profile and its base data, this returns false before any layout is
        // set. Otherwise the existing URLs are copied one by one, so later deletions do not touch
        // the cached profile's list.
        if(!UserModel.isLogined() || UserModel.getUserProfile() == null || UserModel.getUserProfile().tBase == null){
            return false;
        }else{
            setContentView(R.layout.square_user_photo_wall_edit_activity);
            picAddView = findViewById(R.id.add_pic_view);
            picAddView.setActivity(this);
            // The view returned by showRightText is kept as confirmButton, which submit disables
            // during a save.
            confirmButton = showRightText("确定");

            if(UserModel.getUserProfile().tBase.vPic != null){
                for(int i = 0; i < UserModel.getUserProfile().tBase.vPic.size(); i++){
                    existingPaths.add(UserModel.getUserProfile().tBase.vPic.get(i));
                }
            }
            picAddView.setPictureList(existingPaths);
            return true;
        }
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    @Override
    public int getPageId() {
        return 4;
    }
}
