package com.ixvera.ailove.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.vi.basesdk.pojo.MaterialItem;
import com.ixvera.ailove.BaseActivity;
import com.ixvera.ailove.R;
import com.ixvera.ailove.entity.GetImageRsp;
import com.ixvera.ailove.tool.localvideoedit.MaterialLocalVideoResultFragment;
import com.ixvera.ailove.utils.FileUtils;
import com.ixvera.ailove.utils.UrlStringUtils;
import com.ixvera.ailove.view.MaterialEditResultADLayout;
import com.ixvera.ailove.view.ToastHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 素材制作结果页: hosts the result fragment that fits how the material was made (server picture or
 * video, local picture, local video, dubbing video) under the result-page ad strip.
 */
public class MaterialEditResultActivity extends BaseActivity implements View.OnClickListener {

    private static final int MODE_SERVER_IMAGE = 0;
    private static final int MODE_SERVER_VIDEO = 1;
    private static final int MODE_LOCAL_IMAGE = 2;
    private static final int MODE_LOCAL_VIDEO = 3;
    private static final int MODE_DUBBING_VIDEO = 4;

    private static final String EXT_MODE = "ext_mode";
    private static final String EXT_FROM_FLAG = "from_flag";
    private static final String EXT_CLIENT_EDIT = "is_client_edit";
    private static final String EXT_LOAD_TIMESTAMP = "load_timestamp";
    private static final String EXT_IMG_RSP = "ext_img_rsp";
    private static final String EXT_MATERIAL_ITEM = "ext_material_item";
    private static final String EXT_NOT_CUSTOM = "is_not_custom_material";
    private static final String EXT_PATH = "ext_path";

    private MaterialEditResultADLayout adLayout;
    private TextView statusTv;
    private TextView successTitleTv;
    private MaterialEditResultBaseFragment resultFragment;

    /**
     * A material that the server made: type 0 a picture, 1 a video.
     */
    public static void start(Context context, int type, int fromFlag, boolean isClientEdit, long loadTimestamp,
                             GetImageRsp rsp, MaterialItem materialItem, boolean isNotCustomMaterial) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, MaterialEditResultActivity.class);
        intent.putExtra(EXT_MODE, type == 1 ? MODE_SERVER_VIDEO : MODE_SERVER_IMAGE);
        intent.putExtra(EXT_FROM_FLAG, fromFlag);
        intent.putExtra(EXT_CLIENT_EDIT, isClientEdit);
        intent.putExtra(EXT_LOAD_TIMESTAMP, loadTimestamp);
        intent.putExtra(EXT_IMG_RSP, rsp);
        intent.putExtra(EXT_MATERIAL_ITEM, materialItem);
        intent.putExtra(EXT_NOT_CUSTOM, isNotCustomMaterial);
        context.startActivity(intent);
    }

    /**
     * A picture (or GIF) made on this device.
     */
    public static void startForResult(Activity activity, MaterialItem materialItem, String imagePath) {
        Intent intent = new Intent(activity, MaterialEditResultActivity.class);
        intent.putExtra(EXT_MODE, MODE_LOCAL_IMAGE);
        intent.putExtra(EXT_MATERIAL_ITEM, materialItem);
        intent.putExtra(EXT_PATH, imagePath);
        activity.startActivity(intent);
    }

    /**
     * A video made on this device; the caller hears back through onActivityResult with requestCode.
     */
    public static void startForResultWithVideo(Activity activity, MaterialItem materialItem, int fromFlag,
                                               String videoPath, int requestCode) {
        Intent intent = new Intent(activity, MaterialEditResultActivity.class);
        intent.putExtra(EXT_MODE, MODE_LOCAL_VIDEO);
        intent.putExtra(EXT_MATERIAL_ITEM, materialItem);
        intent.putExtra(EXT_FROM_FLAG, fromFlag);
        intent.putExtra(EXT_PATH, videoPath);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * A dubbed video.
     */
    public static void startWithVideoPath(Activity activity, MaterialItem materialItem, int fromFlag, String videoPath) {
        Intent intent = new Intent(activity, MaterialEditResultActivity.class);
        intent.putExtra(EXT_MODE, MODE_DUBBING_VIDEO);
        intent.putExtra(EXT_MATERIAL_ITEM, materialItem);
        intent.putExtra(EXT_FROM_FLAG, fromFlag);
        intent.putExtra(EXT_PATH, videoPath);
        activity.startActivity(intent);
    }

    @Override
    public int getPageId() {
        return 0;
    }

    @Override
    public boolean initLayout() {
        setContentView(R.layout.material_edit_result_activity);
        adLayout = findViewById(R.id.editResultAdLayout);
        statusTv = findViewById(R.id.status_tv);
        successTitleTv = findViewById(R.id.success_title_tv);
        Intent intent = getIntent();
        MaterialItem materialItem = (MaterialItem) intent.getSerializableExtra(EXT_MATERIAL_ITEM);
        if (materialItem == null) {
            return false;
        }
        setTitleText(materialItem.bi_name);
        return true;
    }

    @Override
    public void initData() {
        adLayout.loadAds();
        if (getSupportFragmentManager().findFragmentById(R.id.header_layout) != null) {
            resultFragment = (MaterialEditResultBaseFragment) getSupportFragmentManager().findFragmentById(R.id.header_layout);
            return;
        }
        resultFragment = createResultFragment(getIntent());
        if (resultFragment == null) {
            finish();
            return;
        }
        getSupportFragmentManager().beginTransaction().add(R.id.header_layout, resultFragment).commitAllowingStateLoss();
    }

    private MaterialEditResultBaseFragment createResultFragment(Intent intent) {
        MaterialItem materialItem = (MaterialItem) intent.getSerializableExtra(EXT_MATERIAL_ITEM);
        GetImageRsp rsp = (GetImageRsp) intent.getSerializableExtra(EXT_IMG_RSP);
        int fromFlag = intent.getIntExtra(EXT_FROM_FLAG, 0);
        String path = intent.getStringExtra(EXT_PATH);
        long materialId = parseId(materialItem.bi_id);
        MaterialEditResultBaseFragment fragment;
        switch (intent.getIntExtra(EXT_MODE, MODE_SERVER_IMAGE)) {
            case MODE_SERVER_VIDEO:
                fragment = MaterialEditVideoResultFragment.newInstance(materialId, rsp, materialItem,
                        intent.getBooleanExtra(EXT_CLIENT_EDIT, false), fromFlag);
                break;
            case MODE_LOCAL_IMAGE:
                fragment = new MaterialImageResultFragment();
                Bundle args = new Bundle();
                args.putSerializable("material_item", materialItem);
                args.putString("image_path", path);
                fragment.setArguments(args);
                break;
            case MODE_LOCAL_VIDEO:
                fragment = MaterialLocalVideoResultFragment.newInstance(materialItem, fromFlag, path);
                break;
            case MODE_DUBBING_VIDEO:
                fragment = MaterialDubbingEditResultFragment.newInstance(this, materialItem, fromFlag, path);
                break;
            default:
                if (rsp == null) {
                    return null;
                }
                fragment = MaterialEditNormalResultFragment.newInstance(materialId, rsp, materialItem, fromFlag);
                break;
        }
        fragment.materialId = materialItem.bi_id;
        if (!TextUtils.isEmpty(materialItem.bi_name)) {
            fragment.materialName = materialItem.bi_name;
        }
        return fragment;
    }

    @Override
    public void initListeners() {
        for (int id : new int[]{R.id.save_btn, R.id.share_btn, R.id.wallpaper_btn, R.id.share_post_moment_iv,
                R.id.share_wx_circle_iv, R.id.share_wx_iv, R.id.share_qq_iv, R.id.share_douyin_iv, R.id.share_kuaishou_iv}) {
            findViewById(id).setOnClickListener(this);
            // a local picture's fragment has no save or share hook
            findViewById(id).setVisibility(resultFragment instanceof MaterialImageResultFragment ? View.GONE : View.VISIBLE);
        }
        // a picture result sets no wallpaper: its fragment has no wallpaper hook
        if (resultFragment instanceof MaterialEditNormalResultFragment) {
            findViewById(R.id.wallpaper_btn).setVisibility(View.GONE);
        }
    }

    /**
     * Each button runs the fragment hook that does its job, the same hooks DaVinciEditResultActivity
     * calls: save onHostPause, share onHostStop, wallpaper onHostStart; on a local video result the
     * icons share to one target: WeChat timeline onMaterialPageReady, WeChat onMaterialPageRefresh,
     * QQ onMaterialPageDeselected, Douyin onMaterialPageShow, Kuaishou onMaterialPageHide. The other
     * results have no such hooks, and no result has a post hook: those icons open the fragment's share.
     */
    @Override
    public void onClick(View v) {
        if (resultFragment == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.save_btn) {
            resultFragment.onHostPause();
        } else if (id == R.id.share_btn) {
            resultFragment.onHostStop();
        } else if (id == R.id.wallpaper_btn) {
            resultFragment.onHostStart();
        } else if (id == R.id.share_post_moment_iv || !(resultFragment instanceof MaterialLocalVideoResultFragment)) {
            resultFragment.onHostStop();
        } else if (id == R.id.share_wx_circle_iv) {
            resultFragment.onMaterialPageReady();
        } else if (id == R.id.share_wx_iv) {
            resultFragment.onMaterialPageRefresh();
        } else if (id == R.id.share_qq_iv) {
            resultFragment.onMaterialPageDeselected();
        } else if (id == R.id.share_douyin_iv) {
            resultFragment.onMaterialPageShow();
        } else if (id == R.id.share_kuaishou_iv) {
            resultFragment.onMaterialPageHide();
        }
    }

    private static long parseId(String biId) {
        try {
            return Long.parseLong(biId);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Shown while the result is being posted as a moment.
     */
    public void showPublishing() {
        statusTv.setText(R.string.is_publishing_tip);
        statusTv.setVisibility(View.VISIBLE);
    }

    public void hideStatus() {
        statusTv.setVisibility(View.GONE);
    }

    public void setSuccessTitleVisibility(int visibility) {
        successTitleTv.setVisibility(visibility);
    }

    /**
     * Saves every picture of a multi-picture result into dirPath, then tells the gallery.
     */
    public void downloadImages(String[] urls, String dirPath) {
        final List<String> saved = new ArrayList<>();
        final int[] pending = {urls.length};
        showLoadingMessage(getString(R.string.material_images_saving));
        for (String url : urls) {
            String savePath = new File(dirPath, UrlStringUtils.toFileName(url)
                    + UrlStringUtils.getExtension(url, ".jpg")).getAbsolutePath();
            FileUtils.createDownloadTaskWithListener(hashCode(), url, savePath, new FileUtils.FileLoadListener() {
                @Override
                public void loadStart(String savePath) {
                }

                @Override
                public void loadFailed(String error) {
                    onImageDone(null);
                }

                @Override
                public void loadProgress(int percent) {
                }

                @Override
                public void loadComplete(String savePath) {
                    onImageDone(savePath);
                }

                private void onImageDone(String path) {
                    if (path != null) {
                        saved.add(path);
                    }
                    if (--pending[0] > 0 || isDestroyed()) {
                        return;
                    }
                    dismissLoading();
                    if (saved.isEmpty()) {
                        ToastHelper.showError(R.string.material_images_save_failed);
                        return;
                    }
                    FileUtils.scanMediaFiles(MaterialEditResultActivity.this, saved.toArray(new String[0]));
                    ToastHelper.showSuccess(getString(R.string.material_images_saved, saved.size()));
                    setSuccessTitleVisibility(View.VISIBLE);
                }
            }).start();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.header_layout);
        if (fragment instanceof MaterialEditResultBaseFragment && ((MaterialEditResultBaseFragment) fragment).isPosting()) {
            ((MaterialEditResultBaseFragment) fragment).onBackPressed();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        adLayout.destroyAds();
        super.onDestroy();
    }
}
