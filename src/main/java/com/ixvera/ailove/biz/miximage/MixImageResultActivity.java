/*
 * Shows a finished sticker-composited image from a file path and lets the user view it full screen
 * or share it. start() puts the path into an intent extra, and initData reads it back. initData
 * then shows the file in a ScaleImageView with scaling turned off and gives each of the four share
 * views its own share entity. Tapping the layer layout opens ImageViewerActivity on the same file.
 * Share results that come back through onActivityResult are passed to ShareManager, and showing a
 * valid image also posts a CloseActivityEvent on the EventBus.
 */
package com.ixvera.ailove.biz.miximage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.sydero.share.ShareManager;
import com.sydero.share.entity.ShareEntity;
import com.ixvera.ailove.BaseActivity;
import com.ixvera.ailove.R;
import com.ixvera.ailove.biz.view.ScaleImageView;
import com.ixvera.ailove.common.ImageViewerActivity;
import com.ixvera.ailove.common.bean.ImageBean;
import com.ixvera.ailove.share.view.QQFriendShareView;
import com.ixvera.ailove.share.view.QZoneShareView;
import com.ixvera.ailove.share.view.WXMomentShareView;
import com.ixvera.ailove.share.view.WxFriendShareView;
import com.ixvera.ailove.utils.EventReporter;
import com.ixvera.ailove.view.ToastHelper;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import events.CloseActivityEvent;

/**
 * 贴图合成结果页面，可查看、分享贴图
 */
public class MixImageResultActivity extends BaseActivity {
    private WxFriendShareView wxFriendShareView;
    private WXMomentShareView momentShareView;
    private QQFriendShareView qqFriendShareView;
    private QZoneShareView qZoneShareView;
    /**
     * Intent extra key used by both start() and initData, so the path only arrives when both sides
     * use this key.
     */
    private static final String EXT_KEY_RESULT_IMAGE_PATH = "ext_key_result_image_path";

    /**
     * Passing a null imagePath makes the opened page show an error toast and finish straight away.
     */
    public static void start(Activity activity, String imagePath) {
        Intent intent = new Intent(activity, MixImageResultActivity.class);
        intent.putExtra(EXT_KEY_RESULT_IMAGE_PATH, imagePath);
        activity.startActivity(intent);
    }

    private ScaleImageView imageView;
    private String imagePath;

    @Override
    public void initData() {
        imagePath = getIntent().getStringExtra(EXT_KEY_RESULT_IMAGE_PATH);
        // A missing extra ends the page before any view or share setup, so the steps below can
        // assume a non-null path.
        if (imagePath == null) {
            ToastHelper.showError("图片无效~");
            finish();
            return;
        }
        // Needs imageView and the share views to have been assigned by initLayout before this
        // runs.
        imageView.setImageURI(Uri.fromFile(new File(imagePath)));
        // The display matrix is reset first and scaling is then disabled, so the image stays at
        // that matrix and cannot be zoomed.
        imageView.restoreDisplayMatrix();
        imageView.setEnableScale(false);
        setupShareEntities();
        // Posted only after the image is set up, so CloseActivityEvent subscribers are not reached
        // when the path is missing.
        EventBus.getDefault().post(new CloseActivityEvent());
        EventReporter.onEvent("clipFaceEditSuccess");
    }

    @Override
    protected boolean shouldHandleShareResult() {
        return true;
    }

    @Override
    public boolean initLayout() {
        setContentView(R.layout.mix_image_result_activity);
        setTitleText("贴图");
        imageView = findViewById(R.id.scale_image_view);
        momentShareView = findViewById(R.id.share_moment);
        wxFriendShareView = findViewById(R.id.share_wx);
        qqFriendShareView = findViewById(R.id.share_qq);
        qZoneShareView = findViewById(R.id.share_qq_zone);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // shouldHandleShareResult returns true here, so every activity result is handed to
        // ShareManager to complete share callbacks.
        if (shouldHandleShareResult()) {
            ShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void initListeners() {
        findViewById(R.id.layer_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Wraps the single result file in a one-item list opened at index 0, with the
                // viewer's bottom operate buttons hidden.
                ArrayList<ImageBean> imageList = new ArrayList<>();
                ImageBean imageBean = new ImageBean();
                imageBean.setPath(imagePath);
                imageBean.setGif(false);
                imageBean.setName("");
                imageBean.setImgSaveType(2);
                imageList.add(imageBean);
                ImageViewerActivity.LaunchOption option = new ImageViewerActivity.LaunchOption();
                option.showBottomOperateBtn = false;
                ImageViewerActivity.start(MixImageResultActivity.this, imageList, 0, 0, option);
            }
        });
    }

    private void setupShareEntities() {
        // One builder carries the common source, content type 1 and the result file, and each
        // build() follows a platform and scene change. Platform 1 with QQ scene 2 goes to the QQ
        // friend view and QQ scene 1 goes to QZone. Platform 2 with WeChat scene 0 goes to the
        // WeChat friend view and scene 1 goes to the moments view.
        ShareEntity.ShareEntityBuilder shareEntityBuilder = new ShareEntity.ShareEntityBuilder();
        shareEntityBuilder.setSource("image_brean_result");
        shareEntityBuilder.setContentType(1);
        shareEntityBuilder.setFile(new File(imagePath));
        ShareEntity shareEntityFriend = shareEntityBuilder.setPlatform(1).setQqScene(2).build();
        ShareEntity shareEntityZone = shareEntityBuilder.setPlatform(1).setQqScene(1).build();
        ShareEntity shareEntityWX = shareEntityBuilder.setPlatform(2).setWxScene(0).build();
        ShareEntity shareEntityWXMoment = shareEntityBuilder.setPlatform(2).setWxScene(1).build();
        qqFriendShareView.setShareEntity(shareEntityFriend);
        wxFriendShareView.setShareEntity(shareEntityWX);
        momentShareView.setShareEntity(shareEntityWXMoment);
        qZoneShareView.setShareEntity(shareEntityZone);
    }

    @Override
    public int getPageId() {
        return 0;
    }
}
