/*
 * Shows a three-column grid with a camera tile followed by recent media, and sends the chosen
 * picture to MixImageEditActivity. initLayout requests storage permission. Its result, and
 * onResume once the permission is granted, call loadPictures, which queries media on a new thread
 * and hands the list to the adapter on the main thread. The camera tile and the "show all
 * pictures" button open the resource selector, whose result returns to onActivityResult with
 * request code 4 or 3. Before the editor opens, a picture with a non-zero EXIF rotation is passed
 * to BitmapUtils.compressAndSaveFile, and that output is used when the call succeeds; GIF paths
 * are skipped.
 */
package com.ixvera.ailove.biz.miximage;

import media.MediaItem;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixvera.bimodule.resourceselector.resource.ResourceSelectorAPI;
import com.ixvera.bimodule.resourceselector.resource.loader.LocalResource;
import com.ixvera.ailove.BaseActivity;
import com.ixvera.ailove.R;
import com.ixvera.ailove.utils.BitmapUtils;
import com.ixvera.ailove.utils.CommonUtils;
import com.ixvera.ailove.utils.EventReporter;
import com.ixvera.ailove.utils.FrescoImageSelectorLoader;
import com.ixvera.ailove.utils.ImageSelectorUtil;
import com.ixvera.ailove.utils.PermissionDialogUtils;
import com.ixvera.ailove.utils.ScreenUtils;
import com.ixvera.ailove.view.GridItemDecoration;
import com.ixvera.ailove.view.MultiStatusView;
import com.ixvera.ailove.xfixed.comment.utils.CommentUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MixImageGuideActivity extends BaseActivity {
    private static final int PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE = 1;
    private static final int PERMISSION_REQUEST_CAMERA = 2;
    /**
     * Marks the camera tile: a blank MediaItem carries this extra, and both the adapter and the
     * click handler test for it.
     */
    private static final String KEY_IS_CAMERA = "key_is_camera";
    private GuideAdapter adapter;
    private MultiStatusView multiStatusView;
    private RecyclerView recyclerView;
    private List<MediaItem> items = new ArrayList<>();
    /**
     * The same instance is put at position 0 of every loaded list.
     */
    private MediaItem cameraItem = new MediaItem();
    /**
     * Guards loadPictures so only one media query runs at a time; the worker thread clears it.
     */
    private volatile boolean loading = false;


    /**
     * Returns null when there is no temp directory or compression fails; the output file name is
     * the current milliseconds with no extension.
     */
    private String saveRotatedImage(String path, int rotation) {
        File mediaDir = CommonUtils.getCacheFile(CommonUtils.CacheFileType.SdTemp);
        if (mediaDir != null) {
            File resFile = new File(mediaDir, System.currentTimeMillis() + "");
            if (BitmapUtils.compressAndSaveFile(path, rotation, resFile.getAbsolutePath())) {
                return resFile.getAbsolutePath();
            }
        }
        return null;
    }

    /**
     * Request code 3 is matched in onActivityResult; a single image is allowed.
     */
    private void pickImages() {
        ResourceSelectorAPI.activityBuilder(this)
                .setImageLoader(FrescoImageSelectorLoader.class)
                .setMaxNumber(1)
                .setMultiSelect(false)
                .setRequestCode(3)
                .start();
    }

    /**
     * Request code 4 is matched in onActivityResult alongside the gallery code.
     */
    private void pickFromCamera() {
        ResourceSelectorAPI.activityBuilder(this)
                .setImageLoader(FrescoImageSelectorLoader.class)
                .setMaxNumber(1)
                .setMultiSelect(false)
                .setRequestCode(4)
                .startCamera();
    }

    @Override
    public boolean initLayout() {
        setContentView(R.layout.doutu_clip_face_edit_guide_activity);
        setTitleText("选择一张图片");
        recyclerView = findViewById(R.id.recycler_view);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.topMargin = ScreenUtils.dpToPx(4f);
        recyclerView.setLayoutParams(lp);
        GridItemDecoration itemDecoration = new GridItemDecoration(ScreenUtils.dp2px(this, 4f), 0);
        itemDecoration.setRightToLeft(true);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new GuideAdapter();
        recyclerView.setAdapter(adapter);
        multiStatusView = findViewById(R.id.multi_status_view);
        multiStatusView.setStatus(2);
        multiStatusView.setErrorText("没有照片权限无法显示照片");
        // The answer arrives in onRequestPermissionsResult, which starts the first media load.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE);
        cameraItem.putExtra(KEY_IS_CAMERA, true);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK; only the first returned resource is used.
        if (resultCode == -1 && (requestCode == 3 || requestCode == 4)) {
            List resources = ResourceSelectorAPI.getResult(resultCode, data);
            if (resources != null && resources.size() > 0) {
                String clipPath = ((LocalResource) resources.get(0)).path;
                File tempDir = CommonUtils.getCacheFile(CommonUtils.CacheFileType.SdTemp);
                int rotation = BitmapUtils.readExifRotation(clipPath);
                // Without a temp directory or when compression fails, the original unrotated path
                // is kept.
                if (rotation != 0 && tempDir != null) {
                    File resFile = new File(tempDir, System.currentTimeMillis() + "");
                    if (BitmapUtils.compressAndSaveFile(clipPath, rotation, resFile.getAbsolutePath())) {
                        clipPath = resFile.getAbsolutePath();
                    }
                }
                // GIFs are dropped here, as in the grid click handler.
                if (!TextUtils.isEmpty(clipPath) && !clipPath.toLowerCase().endsWith(".gif")) {
                    MixImageEditActivity.start(this, clipPath);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (String p : permissions) {
            if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(p)) {
                // Loading is attempted even when the permission was denied; the denied case then
                // shows the status view at the grid's height and a storage dialog.
                loadPictures();
                if (PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    multiStatusView.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams lp = multiStatusView.getLayoutParams();
                    lp.height = recyclerView.getHeight();
                    multiStatusView.requestLayout();
                    PermissionDialogUtils.showStoragePermissionDialog(this);
                }
            } else if (Manifest.permission.CAMERA.equals(p)) {
                // A granted camera permission opens the camera right away, finishing the tap that
                // asked for it.
                if (PermissionChecker.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    PermissionDialogUtils.showGoSettingDialog(this, "您关闭了使用相机的权限！去手机设置中修改吧~");
                } else {
                    pickFromCamera();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // At most one item means only the camera tile or nothing is loaded, so a filled grid
            // is not reloaded on every return to this screen.
            if (adapter.getData().size() <= 1) {
                loadPictures();
            }
            multiStatusView.setVisibility(View.GONE);
        }
    }

    public static void start(Context context) {
        Intent i = new Intent(context, MixImageGuideActivity.class);
        context.startActivity(i);
    }

    @Override
    public int getPageId() {
        return 1;
    }

    @Override
    public void initListeners() {
        findViewById(R.id.show_all_pictures).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Below Android M permissions are granted at install, so the selector opens
                // directly; the click is reported in both branches.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                        ContextCompat.checkSelfPermission(MixImageGuideActivity.this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(MixImageGuideActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE);
                } else {
                    pickImages();
                }
                EventReporter.reportEventWithContentDefault("clipFaceEditEntranceClick", "相册");
            }
        });
    }

    /**
     * synchronized together with the loading flag keeps two calls from starting two queries.
     */
    public synchronized void loadPictures() {
        if (loading) {
            return;
        }
        loading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<MediaItem> loaded = new ArrayList<>();
                loaded.add(cameraItem);
                // Results follow the camera tile so it always stays at position 0.
                loaded.addAll(CommentUtils.queryMedia(
                        MixImageGuideActivity.this,
                        100, true, ""));
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        items = loaded;
                        setupAdapter();
                    }
                });
                // Cleared once the main-thread update is posted, which can be before that update
                // runs.
                loading = false;
            }
        }).start();
    }

    private void setupAdapter() {
        adapter.setNewData(items);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<MediaItem> list = MixImageGuideActivity.this.adapter.getData();
                // Guards against a position outside the adapter's current data.
                if (position >= list.size()) {
                    return;
                }
                MediaItem item = list.get(position);
                if (item.getExtra(KEY_IS_CAMERA) != null) {
                    // On API levels below 23 the camera permission needs no runtime request.
                    if (!(Build.VERSION.SDK_INT < 23 ||
                            PermissionChecker.checkSelfPermission(MixImageGuideActivity.this,
                                    Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)) {
                        ActivityCompat.requestPermissions(MixImageGuideActivity.this,
                                new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_CAMERA);
                    } else {
                        pickFromCamera();
                    }
                    EventReporter.reportEventWithContentDefault("clipFaceEditEntranceClick", "拍照");
                } else {
                    // Only local file URIs open the editor; other items only report the click.
                    if (UriUtil.isLocalFileUri(item.getUri())) {
                        String clipPath = item.getUri().getPath();
                        if (clipPath != null && !clipPath.toLowerCase().endsWith(".gif")) {
                            int rotation = BitmapUtils.readExifRotation(clipPath);
                            if (rotation != 0) {
                                String rotatedPath = saveRotatedImage(clipPath, rotation);
                                if (!TextUtils.isEmpty(rotatedPath)) {
                                    clipPath = rotatedPath;
                                }
                            }
                            MixImageEditActivity.start(MixImageGuideActivity.this, clipPath);
                        }
                    }
                    EventReporter.reportEventWithContentDefault("clipFaceEditEntranceClick", "最近照片");
                }
            }
        });
    }

    private class GuideAdapter extends BaseQuickAdapter<MediaItem, BaseViewHolder> {

        GuideAdapter() {
            super(R.layout.dotu_clip_face_edit_guide_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, MediaItem item) {
            SimpleDraweeView imageView = helper.getView(R.id.simple_drawee_view);
            TextView cameraTip = helper.getView(R.id.tv_camera);
            View background = helper.getView(R.id.background);
            if (item.getExtra(KEY_IS_CAMERA) == null) {
                imageView.setVisibility(View.VISIBLE);
                cameraTip.setVisibility(View.GONE);
                background.setVisibility(View.GONE);
                ImageSelectorUtil.loadUriDefaultSize(imageView, item.getUri());
            } else {
                imageView.setVisibility(View.GONE);
                background.setVisibility(View.VISIBLE);
                cameraTip.setVisibility(View.VISIBLE);
            }
        }
    }
}
