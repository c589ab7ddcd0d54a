/*
 * Hosts a finished H5 result page inside MaterialEditH5Fragment, created with type 2, and lets the
 * user share it. start passes the URL and an H5Share, and initData adds the fragment only when the
 * URL is present. The fragment forwards clicks on the right text to onRightTextClick, which builds
 * a share entity and shows a ShareDialog. QQ share results that come back through onActivityResult
 * are handed to the Tencent SDK, which reports them to qqShareListener.
 */
package com.ixvera.ailove.tool;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.ixvera.ailove.BaseActivity;
import com.ixvera.ailove.R;
import com.ixvera.ailove.entity.H5Share;
import com.ixvera.ailove.entity.ShareEntity;
import com.ixvera.ailove.view.ShareDialog;
import com.ixvera.ailove.view.ToastHelper;

public class MaterialEditH5ResultActivity extends BaseActivity {

    public static void start(Context context, String url, H5Share share) {
        Intent intent = new Intent(context, MaterialEditH5ResultActivity.class);
        intent.putExtra("ext_url", url);
        intent.putExtra("ext_share", share);
        context.startActivity(intent);
    }

    private String url;
    private H5Share share;
    private ShareDialog shareDialog;
    private ShareEntity shareEntity;

    @Override
    public void initData() {
        url = getIntent().getStringExtra("ext_url");
        if (url != null) {
            share = (H5Share) getIntent().getSerializableExtra("ext_share");
            // No material item is passed, so the fragment hides its edit entry and does not start
            // the guide.
            MaterialEditH5Fragment fragment = MaterialEditH5Fragment.newInstance(null, url, 2);
            getSupportFragmentManager().beginTransaction().replace(R.id.content_fl, fragment).commitAllowingStateLoss();
        }
    }

    @Override
    public boolean initLayout() {
        setContentView(R.layout.material_edit_h5_result_activity);
        showRightText("发布");
        return true;
    }

    @Override
    public void onRightTextClick() {
        // The entity is built once and reused on later clicks. Missing share fields become empty
        // strings, and the image URL is trimmed.
        if (shareEntity == null) {
            shareEntity = new ShareEntity();
            shareEntity.shareObjectType = ShareEntity.ObjectType_WEB;
            shareEntity.url = url;
            shareEntity.title = (share != null && !TextUtils.isEmpty(share.title)) ?
                    share.title : "";
            shareEntity.description = (share != null && !TextUtils.isEmpty(share.content)) ?
                    share.content : "";
            shareEntity.imageUrl = (share != null && !TextUtils.isEmpty(share.img)) ?
                    share.img.trim() : "";
            shareEntity.shareFrom = ShareEntity.SHARE_FROM_H5_MATERIAL_RESULT;
        }
        if (shareDialog == null) {
            // The dialog is created once and reused; it is handed the same entity again each time.
            shareDialog = new ShareDialog(this, shareEntity, true);
        }
        shareDialog.setShareEntity(shareEntity);
        // Prevents a second show call while the dialog is already on screen.
        if (!shareDialog.isShowing()) {
            shareDialog.show();
        }
    }

    @Override
    public int getPageId() {
        return 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results with RESULT_OK are forwarded to the Tencent SDK; all other results are
        // ignored here.
        if (resultCode == RESULT_OK) {
            // 10103: QQ share request code
            if (requestCode == 10103)
                Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
        }
    }

    /**
     * Receives the outcome of a QQ share from Tencent.onActivityResultData and shows a toast for
     * cancel, success or error.
     */
    public IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            ToastHelper.showText("qq分享取消了");
        }

        @Override
        public void onComplete(Object response) {
            ToastHelper.showSuccess("qq分享完成");
        }

        @Override
        public void onError(UiError e) {
            ToastHelper.showError("qq分享错误");
        }
    };
}
