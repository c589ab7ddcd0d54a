/*
 * Edits the signed-in user's profile: nickname, gender, birthday with constellation, remark,
 * avatar, and a photo wall of up to three pictures. initData fills the form from the cached
 * UserModel profile, and the grid and avatar layout gather new local images. Saving validates the
 * form, then uploads every entry that is not yet an http URL through FileLoader, which reports
 * back to this activity. Each finished upload goes through the handler, which swaps the local path
 * for its URL; once no local paths remain, collectProfileForm builds a UserProfile and
 * sendProfileUpdate sends it. On success the cached profile is replaced and saved, an
 * UserInfoChangedEvent is posted, and the screen closes.
 */
package com.ixvera.ailove.biz.user;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.duowan.bi.wup.ZB.ModUserInfoRsp;
import com.duowan.bi.wup.ZB.UserBase;
import com.duowan.bi.wup.ZB.UserProfile;
import com.duowan.bi.wup.ZB.UserSet;
import com.ixtebex.lang.utils.NetUtils;
import com.vi.network.util.CachePolicy;
import com.ixtebex.lang.wup.ProtoCallback;
import com.ixtebex.lang.wup.WupResponse;
import com.github.jjobes.slidedatetimepicker.DateDialogFragment;
import com.github.jjobes.slidedatetimepicker.SlideDatePicker;
import com.dralavo.commonutil.fileloader.FileLoader;
import com.dralavo.commonutil.fileloader.IDownloadListener;
import com.dralavo.commonutil.util.KeyboardUtil;
import com.ixvera.bimodule.resourceselector.resource.ResourceSelectorAPI;
import com.dralavo.imageselector.filter.TotalFileLengthSelectableFilter;
import com.ixvera.bimodule.resourceselector.resource.loader.LocalResource;
import com.ixvera.ailove.BaseActivity;
import com.ixvera.ailove.R;
import com.ixvera.ailove.biz.user.view.UserAvatarEditLayout;
import com.ixvera.ailove.common.ImageViewerActivity;
import com.ixvera.ailove.common.bean.ImageBean;
import com.ixvera.ailove.common.bean.VideoBean;
import com.ixvera.ailove.model.UserModel;
import com.ixvera.ailove.net.ErrorCode;
import com.ixvera.ailove.proto.wup.SetUserInfoRequest;
import com.ixvera.ailove.utils.BitmapUtils;
import com.ixvera.ailove.utils.CommonUtils;
import com.ixvera.ailove.utils.EventReporter;
import com.ixvera.ailove.utils.FrescoImageSelectorLoader;
import com.ixvera.ailove.utils.PermissionUtils2;
import com.ixvera.ailove.utils.UploadResourceUtil;
import com.ixvera.ailove.utils.UrlActionRouter;
import com.ixvera.ailove.view.LoadingProgressLayout;
import com.ixvera.ailove.view.ToastHelper;
import com.ixvera.ailove.xfixed.discovery.adapter.PostSelectedResAdapter;
import com.ixvera.ailove.xfixed.discovery.bean.PostSelectedResourceBean;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import event2.UserInfoChangedEvent;

/**
 * Acts as its own click listener for the gender and birthday views, as the grid's item listener,
 * and as the upload listener passed to FileLoader.
 */
public class UserProfileEditActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, IDownloadListener {

    private GridView gridView;
    private PostSelectedResAdapter adapter;
    /**
     * Remote (http) photo-wall entries set aside while the picker is open, so onActivityResult can
     * put them back ahead of the newly picked files.
     */
    private ArrayList<PostSelectedResourceBean> originalResources;

    private View maleView;
    private View femaleView;
    private UserAvatarEditLayout avatarLayout;

    private EditText nicknameEdit;
    private TextView birthdayView;
    private EditText remarkEdit;
    private LoadingProgressLayout loadingLayout;

    /**
     * Maps each compressed temporary file that is uploaded back to the original photo-wall path it
     * came from, so a finished upload can find its grid entry.
     */
    private HashMap<String, String> pathMap = new HashMap<String, String>();
    /**
     * Birthday as a yyyyMMdd integer such as 19950307; 0 means it was never set.
     */
    private int birthday;
    private String constellation;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // What 1 is only sent by onLoadingComplete, with an obj of the form
            // "uploadedPath|url".
            if (msg.what == 1) {
                String info = (String) msg.obj;
                String temp[] = info.split("\\|");

                final String path = temp[0];
                final String url = temp[1];

                // A path other than the current avatar path is a compressed photo-wall file, so
                // pathMap turns it back into the original path that the grid entry still holds.
                if (!path.equals(avatarLayout.getCurrAvatarPath())) {
                    ArrayList<PostSelectedResourceBean> selectedResourceBeans = adapter.getSelectedResources();
                    for (int i = 0; i < selectedResourceBeans.size(); i++) {
                        if (pathMap.get(path).equals(selectedResourceBeans.get(i).mPath)) {
                            // Writing the URL into the bean removes that entry from
                            // getUploadPaths, which is how finished uploads are counted.
                            selectedResourceBeans.get(i).mPath = url;
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                } else {
                    avatarLayout.setAvatar(url);
                }

                // The form is sent only once no local paths are left. With two wall pictures and a
                // new avatar, three uploads run and only the third result submits. A failed upload
                // keeps its local path, so later results never submit and the user must press save
                // again.
                if (getUploadPaths().size() == 0) {
                    collectProfileForm();//上传成功直接提交表单信息
                }
            }
        }
    };

    public static void start(Context context) {
        Intent intent = new Intent(context, UserProfileEditActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getPageId() {
        return 4;
    }

    /**
     * Returns today for empty text and null when the text cannot be parsed; showBirthdayPicker
     * turns null into today as well.
     */
    private Date parseBirthday(String date) {
        Date result = null;

        if (TextUtils.isEmpty(date)) {
            return new Date();
        }

        // The birthday text is shown as the date followed by a space and the constellation, so the
        // first 10 characters, such as "1995-03-07", are the date alone.
        String myDate = date.substring(0, 10);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            result = format.parse(myDate.toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Lists the photo-wall paths and the avatar path that do not start with "http", wall entries
     * first. The save flow uses it to choose what to upload, and the handler uses it to see when
     * all uploads are done.
     */
    private ArrayList<String> getUploadPaths() {
        ArrayList<String> result = new ArrayList<String>();

        ArrayList<PostSelectedResourceBean> imgs = adapter.getSelectedResources();
        for (int i = 0; i < imgs.size(); i++) {
            if (!imgs.get(i).mPath.startsWith("http")) {
                result.add(imgs.get(i).mPath);
            }
        }

        if (!TextUtils.isEmpty(avatarLayout.getCurrAvatarPath()) && !avatarLayout.getCurrAvatarPath().startsWith("http")) {
            result.add(avatarLayout.getCurrAvatarPath());
        }

        return result;
    }

    /**
     * Wraps the local photo-wall paths as image resources so the picker opens with them already
     * selected.
     */
    private ArrayList<LocalResource> toLocalResources(ArrayList<PostSelectedResourceBean> items) {
        ArrayList<LocalResource> localResources = new ArrayList<>();
        for (int i = 0; i < items.size(); ++i) {
            localResources.add(LocalResource.createImageTypeLocalResource(new File(items.get(i).mPath)));
        }
        return localResources;
    }

    /**
     * 判断是否更改头像或照片墙
     */
    private boolean isProfileChanged(UserBase oldInfo, UserBase info) {
        // The icon counts as changed when exactly one side is empty, or when both are set and
        // differ.
        boolean iconChanged = (TextUtils.isEmpty(info.sIcon) && !TextUtils.isEmpty(oldInfo.sIcon))
                || (!TextUtils.isEmpty(info.sIcon) && TextUtils.isEmpty(oldInfo.sIcon))
                || (!TextUtils.isEmpty(info.sIcon) && !TextUtils.isEmpty(oldInfo.sIcon) && !info.sIcon.equals(oldInfo.sIcon));

        int oldNum = oldInfo.vPic == null ? 0 : oldInfo.vPic.size();
        int newNum = info.vPic == null ? 0 : info.vPic.size();

        // Pictures are compared by position, so old [a, b] and new [a, c] differ, and so does the
        // same set in another order; any count difference returns at once.
        if (oldNum != newNum) {
            return true;
        }
        for (int i = 0; i < oldNum; i++) {
            if (!oldInfo.vPic.get(i).equals(info.vPic.get(i))) {
                return true;
            }
        }
        return iconChanged;
    }

    /**
     * Runs only after every image has been uploaded, so the wall and avatar values taken here are
     * server URLs, or an avatar that was already remote or empty.
     */
    private void collectProfileForm() {
        UserProfile profile = new UserProfile();

        UserBase info = new UserBase();
        profile.tBase = info;

        // 收集昵称
        info.sNickname = nicknameEdit.getText().toString();

        // 收集性别
        if (femaleView.isSelected()) {
            // When neither gender view is selected, eGender keeps the default of the new UserBase.
            info.eGender = 1;
        } else if (maleView.isSelected()) {
            info.eGender = 0;
        }

        // 收集生日
        info.iBirthday = birthday == 0 ? 20000101 : birthday;

        // 收集星座
        info.sConstellation = constellation;

        // 收集个人签名
        info.sRemark = remarkEdit.getText().toString();

        // 收集照片墙
        ArrayList<String> paths = new ArrayList<String>();
        for (int i = 0; i < adapter.getSelectedResources().size(); i++) {
            paths.add(adapter.getSelectedResources().get(i).mPath);
        }
        info.vPic = paths;

        // 收集头像
        info.sIcon = avatarLayout.getCurrAvatarPath();

        sendProfileUpdate(profile);
    }

    private void showBirthdayPicker() {
        final Calendar instance = Calendar.getInstance();
        if (instance == null) {
            return;
        }

        // Starts the picker at the date now on screen, or at today when none is set or it cannot
        // be parsed.
        Date date = parseBirthday(birthdayView.getText().toString());
        if (date == null) {
            date = new Date();
        }

        instance.setTime(date);
        int currentYear = instance.get(Calendar.YEAR);
        int currentMonth = instance.get(Calendar.MONTH);
        int currentDay = instance.get(Calendar.DAY_OF_MONTH);

        new SlideDatePicker.Builder(getSupportFragmentManager())
                .setYear(currentYear)
                .setMonth(currentMonth)
                .setDay(currentDay)
                .setListener(new DateDialogFragment.DateChangedListener() {
                    @Override
                    public void onDateChanged(int year, int month, int day) {
                        instance.set(Calendar.YEAR, year);
                        instance.set(Calendar.MONTH, month);
                        instance.set(Calendar.DAY_OF_MONTH, day);

                        // The picker's month is zero-based like Calendar, so month 2 with day 7 in
                        // 1995 gives "03" and "07": birthday becomes 19950307 and the text becomes
                        // "1995-03-07" plus the constellation for March 7.
                        String myMonth = month + 1 < 10 ? "0" + String.valueOf(month + 1) : String.valueOf(month + 1);
                        String myDay = String.valueOf(day);
                        if (day < 10) {
                            myDay = "0" + String.valueOf(day);
                        }
                        String temp = String.valueOf(year) + myMonth + myDay;
                        UserProfileEditActivity.this.birthday = Integer.valueOf(temp);

                        temp = String.valueOf(year) + "-" + myMonth + "-" + myDay;
                        // The constellation is stored in the field before the label is built,
                        // because the next line reads the field.
                        UserProfileEditActivity.this.constellation = UserModel.getConstellation(month + 1, day);
                        birthdayView.setText(temp + " " + constellation);
                    }
                }).build().show();
    }

    private void sendProfileUpdate(UserProfile profile) {
        SetUserInfoRequest request = new SetUserInfoRequest(profile, 12);

        requestWup(new ProtoCallback() {
            @Override
            public void onResponse(WupResponse response) {
                // The reply may arrive after the screen has closed; the views are then left alone.
                if (UserProfileEditActivity.this.isDestroyed()) {
                    return;
                }

                // Hiding the loading layout re-enables save, because onRightTextClick ignores
                // clicks while it is visible.
                loadingLayout.setVisibility(View.GONE);
                int errorCode = response.getResultCode(SetUserInfoRequest.class);
                ModUserInfoRsp rsp = response.getResult(SetUserInfoRequest.class);

                // Checks run in order: no network, then a missing reply, then success, which needs
                // errorCode above -1 and a tBase; anything else shows the server's sMsg or a
                // generic failure text.
                if (errorCode == ErrorCode.CODE_NO_NETWORK) {
                    ToastHelper.showNetworkError(R.string.net_null);
                } else if (rsp == null) {
                    ToastHelper.showError("服务端响应失败");
                } else if (errorCode > -1 && rsp.tBase != null) {
                    UserBase oldInfo = UserModel.getUserProfile().tBase;
                    // Compares with the cached profile before it is overwritten below; a changed
                    // avatar or wall adds a note that the images must be reviewed before others
                    // see them.
                    if (isProfileChanged(oldInfo, rsp.tBase)) {
                        ToastHelper.showSuccess("修改成功\n头像和照片墙审核通过才会被看到哦！");
                    } else {
                        ToastHelper.showSuccess("修改成功");
                    }


                    // The cached profile takes the server's tBase and tSet rather than the values
                    // that were sent, and is saved before the event is posted and the screen
                    // closes.
                    UserModel.getUserProfile().tBase = rsp.tBase;
                    UserModel.getUserProfile().tSet = rsp.tSet;

                    UserModel.saveUserProfile(UserModel.getUserProfile());

                    //发送个人信息变更的通知
                    UserInfoChangedEvent userInfoChangedEvent = new UserInfoChangedEvent(UserModel.getUserUid(), rsp.tBase);
                    EventBus.getDefault().post(userInfoChangedEvent);

                    finish();
                } else {
                    ToastHelper.showError(TextUtils.isEmpty(rsp.sMsg) ? "修改失败！" : rsp.sMsg);
                }
            }
        }, CachePolicy.ONLY_NET, request);
    }

    @Override
    public boolean initLayout() {
        // Returns whether the layout was set; when not signed in nothing is inflated and the view
        // fields stay null.
        if (UserModel.isLogined()) {
            setContentView(R.layout.user_profile_edit_activity);

            gridView = findViewById(R.id.selected_img_gv);
            maleView = findViewById(R.id.item_male);
            femaleView = findViewById(R.id.item_female);
            avatarLayout = findViewById(R.id.avatar_view);
            nicknameEdit = findViewById(R.id.nickname_et);
            birthdayView = findViewById(R.id.birthday_tv);
            remarkEdit = findViewById(R.id.remark_et);
            loadingLayout = findViewById(R.id.loading_layout);

            showRightText("保存");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Hides the loading layout so that save can be pressed again; uploads still running are not
     * cancelled.
     */
    private void showUploadFailed() {
        ToastHelper.showError("图片上传失败！");
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void initListeners() {
        // Uses the adapter that initData creates, so initData must run before this method.
        birthdayView.setOnClickListener(this);
        maleView.setOnClickListener(this);
        femaleView.setOnClickListener(this);

        // 删除图片
        adapter.setOnItemDelListener(new PostSelectedResAdapter.OnItemDelListener() {
            @Override
            public void itemDel(int pos) {
                adapter.removeItem(pos);
                // An mType of 0 marks the "add" tile. With three pictures and no add tile,
                // deleting one leaves two pictures and no tile, so one is appended.
                if (adapter.getItem(adapter.getCount() - 1).mType != 0) {
                    adapter.addItem(PostSelectedResourceBean.createAddItem());
                }
            }
        });
    }

    @Override
    public void initData() {
        // Builds the adapter and loads the cached profile into the form; if there is no profile or
        // base info, the grid stays empty with no add tile.
        gridView.setOnItemClickListener(this);

        adapter = new PostSelectedResAdapter(this);
        gridView.setAdapter(adapter);

        ArrayList<PostSelectedResourceBean> items = new ArrayList<PostSelectedResourceBean>();
        // 显示用户个人信息
        UserProfile profile = UserModel.getUserProfile();
        if (profile != null && profile.tBase != null) {
            UserBase info = profile.tBase;
            nicknameEdit.setText(info.sNickname);
            // Puts the cursor at the end of the loaded nickname; the remark gets the same
            // treatment below.
            nicknameEdit.setSelection(nicknameEdit.getText().toString().length());
            birthday = info.iBirthday;
            constellation = info.sConstellation;
            // The birthday label is filled only when both a birthday and a constellation are
            // stored.
            if (birthday > 0 && !TextUtils.isEmpty(info.sConstellation)) {
                birthdayView.setText(UserModel.formatDate(info.iBirthday) + " " + info.sConstellation);
            }

            remarkEdit.setText(info.sRemark);
            remarkEdit.setSelection(remarkEdit.getText().toString().length());

            // Only eGender 1 selects female; every other value shows male.
            if (info.eGender == 1) {
                femaleView.setSelected(true);
                maleView.setSelected(false);
            } else {
                femaleView.setSelected(false);
                maleView.setSelected(true);
            }

            final UserSet set = profile.tSet;
            // Once iModGender is above 0 the gender views are disabled, so clicks cannot change
            // the selection.
            if (set != null && set.iModGender > 0) {//设置了之后一律不能更改。
                femaleView.setEnabled(false);
                maleView.setEnabled(false);
            } else {
                femaleView.setEnabled(true);
                maleView.setEnabled(true);
            }

            avatarLayout.setAvatar(info.sIcon);

            if (info.vPic != null && info.vPic.size() > 0) {
                for (int i = 0; i < info.vPic.size(); i++) {
                    // Existing wall pictures come in as type 1 beans holding their URLs, so
                    // getUploadPaths skips them.
                    items.add(new PostSelectedResourceBean(1, info.vPic.get(i)));
                }
            }
            // The add tile appears only while fewer than three pictures are shown.
            if (items.size() < 3) {
                items.add(PostSelectedResourceBean.createAddItem());
            }
        }

        adapter.updateItems(items, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_male:
                maleView.setSelected(true);
                femaleView.setSelected(false);
                break;
            case R.id.item_female:
                femaleView.setSelected(true);
                maleView.setSelected(false);
                break;
            case R.id.birthday_tv:
                showBirthdayPicker();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PostSelectedResourceBean bean = adapter.getItem(position);
        // Tapping the add tile opens the picker; tapping any other tile opens the image viewer.
        if (bean.mType == 0) {
            // Without storage permission the request is made and this tap ends; the user must tap
            // again after granting it.
            if (!PermissionUtils2.requestWriteStoragePermission(this, 10087)) {
                return;
            }

            if (originalResources == null) {
                originalResources = new ArrayList<PostSelectedResourceBean>();
            }
            originalResources.clear();

            ArrayList<PostSelectedResourceBean> beans = adapter.getSelectedResources();
            for (int i = 0; i < beans.size(); i++) {
                // Remote entries are moved into originalResources, and i steps back after each
                // removal so the next entry is not skipped.
                if (beans.get(i).mPath.startsWith("http")) {
                    originalResources.add(beans.get(i));
                    beans.remove(i);
                    i--;
                }
            }

            List<PostSelectedResourceBean> items = adapter.getItems();
            // The picker's limit is three minus the remote pictures already on the wall; one
            // remote picture leaves room for two.
            int maxCountLeft = 3;
            for (PostSelectedResourceBean rs : items) {
                if (rs.mType == 1 && URLUtil.isNetworkUrl(rs.mPath)) {
                    maxCountLeft--;
                }
            }
            // 选择本地图片
            ResourceSelectorAPI.activityBuilder(this)
                .setImageLoader(FrescoImageSelectorLoader.class)
                .setType(1)
                .setMultiSelect(true)
                .setMaxNumber(maxCountLeft)
                .setSelectedList(toLocalResources(beans))
                .setSelectableFilters(new TotalFileLengthSelectableFilter(10485760L))
                .setRequestCode(334)
                .start();
        } else {
            // 查看大图
            ArrayList<ImageBean> images = new ArrayList<>();
            ArrayList<PostSelectedResourceBean> selectedRes = adapter.getSelectedResources();
            for (int i = 0; i < selectedRes.size(); i++) {
                PostSelectedResourceBean item = selectedRes.get(i);
                ImageBean test = new ImageBean();
                test.setPath(item.mPath);
                // Type 2 entries open in the viewer as videos.
                if (item.mType == 2) { // 视频
                    test.setVideo(new VideoBean(null, item.mPath));
                }
                images.add(test);
            }

            ImageViewerActivity.LaunchOption option = new ImageViewerActivity.LaunchOption();
            option.showBottomOperateBtn = false;
            UrlActionRouter.showImageViewerWithOption(this, images, position, getPageId(), option);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 334) {
            ArrayList<LocalResource> localResources = ResourceSelectorAPI.getResult(resultCode, data);
            // A cancelled or empty pick leaves the grid unchanged.
            if (localResources == null) {
                return;
            }

            if (localResources.size() <= 0) {
                return;
            }

            ArrayList<PostSelectedResourceBean> paths = new ArrayList<PostSelectedResourceBean>();
            // Rebuilds the wall with the remote pictures first and the picked local files after
            // them; one remote and two picked give three items and no add tile.
            for (int i = 0; originalResources != null && i < originalResources.size(); i++) {
                paths.add(originalResources.get(i));
            }

            for (int i = 0; i < localResources.size(); i++) {
                paths.add(new PostSelectedResourceBean(1, localResources.get(i).path));
            }

            if (paths.size() < 3) {
                paths.add(PostSelectedResourceBean.createAddItem());
            }

            adapter.updateItems(paths, true);
        } else {
            // Every other request code belongs to the avatar picker.
            avatarLayout.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Permission results go to the avatar layout; the photo-wall request 10087 is not resumed
        // here.
        avatarLayout.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRightTextClick() {
        // A visible loading layout means a save is already running, so repeated presses do
        // nothing.
        if (loadingLayout.getVisibility() == View.VISIBLE) {
            return;
        }

        if (NetUtils.getNetType() == NetUtils.NetType.NULL) {
            ToastHelper.showError("当前无网络");
            return;
        }

        // A nickname of only spaces counts as empty.
        if (TextUtils.isEmpty(nicknameEdit.getText().toString().trim())) {
            ToastHelper.showError("昵称不能为空");
            return;
        }

        HashMap<String, String> map = UploadResourceUtil.getUploadHeaders();
        String uploadUrl = UploadResourceUtil.getPictureUploadUrl();
        ArrayList<String> uploadFiles = getUploadPaths();

        loadingLayout.setVisibility(View.VISIBLE);
        // With nothing to upload the form is sent at once; otherwise it is sent from the handler
        // after the last upload finishes.
        if (uploadFiles.size() == 0) {
            collectProfileForm();
        } else {
            File localDir;
            localDir = CommonUtils.getCacheFile(CommonUtils.CacheFileType.SdTemp);

            for (int i = 0; i < uploadFiles.size(); i++) {
                String currPath = uploadFiles.get(i);
                // The avatar is uploaded as it is, and its uploaded path matches getCurrAvatarPath
                // in the handler.
                if (currPath.equals(avatarLayout.getCurrAvatarPath())) {
                    FileLoader.INSTANCE.uploadFile(currPath, uploadUrl, map, true, this);
                } else {
                    // 照片墙图片先压缩再上传
                    File imgFile = new File(localDir, String.valueOf(System.currentTimeMillis()));
                    String des = imgFile.getAbsolutePath();
                    String resultPath = BitmapUtils.compressImageToFile(uploadFiles.get(i), des);
                    pathMap.put(resultPath, currPath);
                    FileLoader.INSTANCE.uploadFile(resultPath, uploadUrl, map, true, this);
                }
            }
        }

        // The click is reported and the keyboard hidden on every path that passed validation,
        // whether uploads started or not.
        EventReporter.onEvent("PeopleInfoSaveButtonClick");
        KeyboardUtil.hideKeyboard(this, nicknameEdit);
    }

    @Override
    public void onLoadingStarted(String uri) {

    }

    @Override
    public void onLoadingProgressUpdate(String uri, int progress) {

    }

    @Override
    public void onLoadingComplete(String uri, String localPath) {
        if(!isDestroyed()){
            // An empty URL built from the loader's result counts as a failed upload.
            String url = CommonUtils.buildPicUrl(localPath);
            if (!TextUtils.isEmpty(url)) {
                // The result is passed to the handler so that updating the grid and checking for
                // completion both happen in handleMessage.
                Message msg = handler.obtainMessage();
                msg.what = 1;
                msg.obj = uri + "|" + url;
                handler.sendMessage(msg);
            } else {
                showUploadFailed();
            }
        }

    }

    @Override
    public void onLoadingFailed(String uri, String message) {
        // The failed file keeps its local path, so the form is not submitted until save is pressed
        // again and that file is uploaded once more.
        if(!isDestroyed()){
            showUploadFailed();
        }

    }
}
