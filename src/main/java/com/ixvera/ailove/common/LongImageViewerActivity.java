/*
 * Full-screen viewer for a very tall image whose path arrives in the img_path intent extra:
 * initData loads it into a SubsamplingScaleImageView, a tap closes the page and a long press
 * offers a menu to save it to the gallery. Saving needs the write-storage permission; if the
 * request is not granted at once, onRequestPermissionsResult resumes the save. The saved flag
 * keeps a second save from copying the file again.
 */
package com.ixvera.ailove.common;

import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;

import com.ixtebex.lang.utils.NetUtils;
import com.ixvera.ailove.BaseActivity;
import com.ixvera.ailove.R;
import com.ixvera.ailove.common.view.subsampling.SubsamplingCache;
import com.ixvera.ailove.common.view.subsampling.SubsamplingScaleImageView;
import com.ixvera.ailove.net.ResultCallBack;
import com.ixvera.ailove.utils.CommonUtils;
import com.ixvera.ailove.utils.FileUtils;
import com.ixvera.ailove.utils.PermissionUtils2;
import com.ixvera.ailove.utils.UrlStringUtils;
import com.ixvera.ailove.view.BiMenuDialog;
import com.ixvera.ailove.view.MenuItem2;
import com.ixvera.ailove.view.ToastHelper;

import java.io.File;

/**
 * 超长图预览页
 */
public class LongImageViewerActivity extends BaseActivity {

    /**
     * Equals the length of the simple class name, 23 for LongImageViewerActivity, and ties the
     * permission request to its result.
     */
    private final static int requestCode = LongImageViewerActivity.class.getSimpleName().length();

    private SubsamplingScaleImageView imageView;
    private String imagePath;

    /**
     * Set only after a successful save and cleared on failure, so later taps just repeat the
     * success toast while a failed save can be retried.
     */
    private boolean saved = false;

    /**
     * 保存图片
     */
    private void saveImage() {

        if (saved) {
            ToastHelper.showSuccess("图片已保存");
            return;
        }

        showLoadingMessage("正在保存...");
        // Copies the file already cached by the image view instead of downloading again; if there
        // is none, the save fails at once.
        File cacheFile =  SubsamplingCache.getCacheFile(imagePath);
        if (cacheFile == null) {
            dismissLoading();
            ToastHelper.showError("保存失败");
            return;
        }
        FileUtils.saveToCamera(this, cacheFile, UrlStringUtils.getImageFileName(UrlStringUtils.getFileKey(imagePath)), new ResultCallBack() {
            @Override
            public void onResponse(int resultCode, String data) {
                dismissLoading();
                // Result code 1 means success; any other code shows data as the error text.
                if(resultCode == 1) {
                    saved = true;
                    ToastHelper.showSuccess("保存成功");
                } else {
                    saved = false;
                    ToastHelper.showError(data);
                }
            }
        });
    }

    /**
     * 加载图片
     */
    private void loadImage() {

        imageView.setFitScreen(true);
        imageView.setMinimumScaleType(2);

        // Any path starting with http, https included, is loaded remotely with a loading message;
        // other paths are resolved to a locally cached file and nothing is shown when that file is
        // missing.
        if (imagePath.startsWith("http")) {
            imageView.setImageUrl(imagePath, new SubsamplingScaleImageView.LLongImageLoadingListener() {
                @Override
                public void loadingFailed() {
                    dismissLoading();
                    // Tells a lost connection apart from other load failures.
                    String msg = (NetUtils.getNetType() == NetUtils.NetType.NULL) ? "已中断\n请检查网络链接" : "图片加载失败";
                    ToastHelper.showNetworkError(msg);
                }

                @Override
                public void loadingComplete() {
                    dismissLoading();
                }

                @Override
                public void loadingStart() {
                    showLoadingMessage("加载中~");
                }
            });
        } else {
            File cacheFile = CommonUtils.getCachedFileByUrl(imagePath);
            if(cacheFile != null) {
                imageView.setImageFile(cacheFile.getAbsolutePath());
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Set right after finish so the closing zoom animation replaces the default one.
        overridePendingTransition(R.anim.activity_anim_finish_zoomin,R.anim.activity_anim_finish_zoomout);
    }

    @Override
    public int getPageId() {
        return 3;
    }

    @Override
    public void initData() {
        super.initData();

        imagePath = getIntent().getStringExtra("img_path");

        // Without a path there is nothing to show, so the page reports an error and closes.
        if(imagePath != null) {
            loadImage();
        } else {
            ToastHelper.showError("图片加载失败！");
            finish();
        }

    }

    @Override
    public void initListeners() {
        super.initListeners();

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                BiMenuDialog menuDialog =  new BiMenuDialog(LongImageViewerActivity.this);
                String[] itemStrings = new String[]{"保存图片", "取  消"};
                menuDialog.setItemStrings(itemStrings);
                menuDialog.setGravity(Gravity.CENTER);

                menuDialog.setSelectListener(new BiMenuDialog.OnMenuSelectListener() {
                    @Override
                    public void onSelect(BiMenuDialog dialog, MenuItem2 item, Object extra) {

                        if("保存图片".equals(item.text)) {
                            // When this returns true the save runs now; otherwise it waits for the
                            // permission result.
                            if(PermissionUtils2.requestWriteStoragePermission(LongImageViewerActivity.this, requestCode)) {
                                saveImage();
                            }
                        }
                    }
                });

                menuDialog.show();
                return false;
            }
        });

    }

    @Override
    public boolean initLayout() {
        setContentView(R.layout.long_image_viewer_activity);
        imageView = findViewById(R.id.long_img_view);
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only whether the code matches is passed on, as a boolean, together with the grant
        // results.
        if(PermissionUtils2.isPermissionResultGranted(LongImageViewerActivity.requestCode == requestCode, permissions, grantResults)) {
            saveImage();
        } else {
            PermissionUtils2.showStoragePermissionDenied(this);
        }
    }
}
