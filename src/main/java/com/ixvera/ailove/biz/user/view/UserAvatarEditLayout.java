/*
 * Shows a tappable avatar that the user can replace with a picture from the gallery or the camera.
 * A tap opens a two-item menu. The chosen item checks its runtime permission and then either
 * requests it or starts the resource selector with a square crop. A View does not receive Activity
 * callbacks itself, so the host Activity must forward onActivityResult and
 * onRequestPermissionsResult here. Request codes 1235 (gallery picks and the storage permission),
 * 1233 (camera result) and 1236 (camera permission) tie these calls together, and avatarPath holds
 * whichever image was set last.
 */
package com.ixvera.ailove.biz.user.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dralavo.commonutil.permission.PermissionSettingsUtil;
import com.ixvera.bimodule.resourceselector.resource.ResourceSelectorAPI;
import com.dralavo.imageselector.filter.FileTypeSelectableFilter;
import com.ixvera.bimodule.resourceselector.resource.loader.LocalResource;
import com.ixvera.ailove.R;
import com.ixvera.ailove.utils.FrescoImageSelectorLoader;
import com.ixvera.ailove.utils.ImageSelectorUtil;
import com.ixvera.ailove.utils.AppContextUtils;
import com.ixvera.ailove.view.BiMenuDialog;
import com.ixvera.ailove.view.AlertDialogBuilder;
import com.ixvera.ailove.view.MenuItem2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户头像修改的布局
 */
public class UserAvatarEditLayout extends RelativeLayout implements View.OnClickListener {

    private SimpleDraweeView avatarView;
    /**
     * Resolved once from the context at construction; the permission checks, permission requests
     * and dialogs below all go through it.
     */
    private Activity activity;
    /**
     * Holds either a local file path picked through the selector or the URL passed to setAvatar,
     * whichever came last; it is null until one of them runs.
     */
    private String avatarPath;


    public UserAvatarEditLayout(Context context) {
        this(context, null);
    }

    public UserAvatarEditLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserAvatarEditLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating into this view must come before findViewById, or the avatar child would not be
        // found.
        inflate(context, R.layout.phone_user_avatar_layout, this);
        activity = AppContextUtils.getActivityFromContext(getContext());
        avatarView = findViewById(R.id.img_sdv);
        // The click listener is on the whole layout, so a tap anywhere on it opens the menu, not
        // just a tap on the image.
        this.setOnClickListener(this);
    }

    /**
     * Only a successful result with the gallery code 1235 or the camera code 1233 is handled;
     * cancelled results and other codes leave the avatar unchanged.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1235 || requestCode == 1233) {
                List<?> pathList = ResourceSelectorAPI.getResult(resultCode, data);
                if (pathList != null && pathList.size() > 0) {
                    // Only the first item is used, which matches the max count of 1 set on both
                    // pickers; the cast expects the selector to return LocalResource items.
                    LocalResource resource = (LocalResource) pathList.get(0);
                    String path = resource.path;
                    if (!TextUtils.isEmpty(path)) {
                        avatarPath = path;
                        // The image is loaded from the local file; an empty path leaves both the
                        // image and avatarPath as they were.
                        avatarView.setImageURI(Uri.fromFile(new File(path)));
                    }
                }
            }
        }
    }

    //调用系统相册-选择图片
    private void openGallery() {

        // This needs the view's own context to be an Activity. The request code 1235 is the one
        // that onActivityResult accepts for gallery picks, a file-type filter for gif is applied,
        // and the crop is held at 1:1.
        ResourceSelectorAPI.activityBuilder((Activity) getContext())
                .setImageLoader(FrescoImageSelectorLoader.class)
                .setMaxNumber(1)
                .setRequestCode(1235)
                .setSelectableFilters(new FileTypeSelectableFilter(2, "gif"))
                .setCropAspect(1, 1)
                .start();
    }


    //调用系统相机-拍照
    private void openCamera() {
        //裁剪
        ResourceSelectorAPI.activityBuilder((Activity) getContext())
                .setImageLoader(FrescoImageSelectorLoader.class)
                .setMaxNumber(1)
                .setRequestCode(1233)
                .setCropOutputSize(320, 320)
                .setCropAspect(1, 1)
                .startCamera();
    }

    /**
     * Only grantResults[0] is checked, because each request asks for a single permission. A null
     * or empty array counts as a denial, and codes other than 1235 and 1236 are ignored.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1235) {
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openGallery();
            } else {
                showPermissionDeniedDialog("您关闭了访问存储空间的权限！去手机设置中修改吧~");
            }
        } else if (requestCode == 1236) {
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                showPermissionDeniedDialog("您关闭了访问相机的权限！去手机设置中修改吧~");
            }
        }
    }

    private void showPermissionDeniedDialog(String msg) {
        AlertDialogBuilder alertDialog = new AlertDialogBuilder(activity);
        alertDialog.setMessageText(msg)
                .setOkText("去设置")
                .setCancelText("取消");
        //通过lambda处理
        alertDialog.setButtonListener((di, position) -> {
                    di.dismiss();
                    // Position 1 is taken as the "去设置" button, which opens the app's permission
                    // settings page.
                    if (position == 1) {
                        PermissionSettingsUtil.gotoPermissionSettings(activity);
                    }
                }
        );
        alertDialog.show();
    }

    private void showAvatarMenu() {
        List<MenuItem2> menuItemList = new ArrayList<>();
        menuItemList.add(new MenuItem2(0, 0, "本地相册"));
        menuItemList.add(new MenuItem2(1, 0, "拍  照"));
        BiMenuDialog menuDialog = new BiMenuDialog(activity);
        menuDialog.setSelectListener(new BiMenuDialog.OnMenuSelectListener() {
            @Override
            public void onSelect(BiMenuDialog dialog, MenuItem2 menuItem, Object extra) {
                dialog.dismiss();
                // A null item only closes the menu.
                if (menuItem == null)
                    return;
                // The choice is made by matching the title text, so these strings must stay
                // identical to the ones added above, including the two spaces in "拍  照".
                if ("本地相册".equals(menuItem.title)) {
                    // Runtime permissions exist only from API 23 on; on older systems the
                    // permission is granted at install and the gallery opens directly.
                    if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // The result of this request comes back through onRequestPermissionsResult
                        // under the same code 1235 that the gallery picker later uses for its
                        // activity result.
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1235);
                    } else {
                        openGallery();
                    }

                } else if ("拍  照".equals(menuItem.title)) {
                    // The camera follows the same pattern, with 1236 as its permission code and
                    // 1233 used later for its activity result.
                    if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 1236);
                    } else {
                        openCamera();
                    }
                }
            }
        });
        menuDialog.setItems(menuItemList).setGravity(Gravity.CENTER).show();
    }

    /**
     * Sets avatarPath to the URL straight away, so getCurrAvatarPath reports this URL until the
     * user picks a new image.
     */
    public void setAvatar(String url) {
        avatarPath = url;
        ImageSelectorUtil.loadPathDefaultSize(avatarView, url);
    }

    /**
     * Returns either a remote URL or a local file path, so callers must handle both forms.
     */
    public String getCurrAvatarPath() {
        return avatarPath;
    }

    @Override
    public void onClick(View v) {
        showAvatarMenu();
    }
}
