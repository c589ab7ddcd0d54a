/*
 * Shows a picker screen that leads into the face-clip editor. The screen has a guide header image
 * and a three-column grid of recent local media, with a camera tile first. On creation it asks for
 * storage permission; the permission result and onResume start LoadItemsTask, which queries media
 * off the main thread and passes the list to updateItems, which rebuilds the adapter data. Tapping
 * a media tile, picking from the gallery, or taking a photo all end by passing a file path to
 * DouTuClipFaceEditActivity. Rotated images are first re-saved upright into a temp cache file.
 */
package com.ixvera.ailove.biz.tool;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixvera.bimodule.resourceselector.resource.ResourceSelectorAPI;
import com.ixvera.bimodule.resourceselector.resource.loader.LocalResource;
import com.vi.utils.PermissionTipsDialog;
import com.ixvera.ailove.BaseActivity;
import com.ixvera.ailove.R;
import com.ixvera.ailove.utils.CommonUtils;
import com.ixvera.ailove.utils.FrescoImageSelectorLoader;
import com.ixvera.ailove.utils.ImageSelectorUtil;
import com.ixvera.ailove.utils.ScreenUtils;
import com.ixvera.ailove.utils.PermissionDialogUtils;
import com.ixvera.ailove.utils.EventReporter;
import com.ixvera.ailove.utils.BitmapUtils;
import com.ixvera.ailove.view.GridItemDecoration;
import com.ixvera.ailove.view.MultiStatusView;
import com.ixvera.ailove.xfixed.comment.utils.CommentUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import media.MediaItem;

public class DouTuClipFaceEditGuideActivity extends BaseActivity {

    private ItemAdapter adapter;
    /**
     * Adapter backing list; updateItems clears and refills it in place, with cameraItem first.
     */
    private List<MediaItem> items = new ArrayList<>();
    private LoadItemsTask loadTask;
    private RecyclerView recyclerView;
    /**
     * Placeholder tile marked with KEY_IS_CAMERA in initLayout; it carries no URI.
     */
    private MediaItem cameraItem = new MediaItem();

    /**
     * Set true in LoadItemsTask.onPreExecute and false in onPostExecute; loadData skips starting a
     * new task while it is set.
     */
    private volatile boolean loading;
    private View headerView;
    private SimpleDraweeView guideImage;
    /**
     * Tip dialog shown while a runtime permission request is pending and dismissed when the result
     * arrives.
     */
    private PermissionTipsDialog progressDialog;
    private MultiStatusView multiStatusView;

    public static void start(Context context) {
        context.startActivity(new Intent(context, DouTuClipFaceEditGuideActivity.class));
    }

    private void dismissDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Writes a rotation-corrected copy of filePath into the SdTemp cache directory, named after
     * the current time in milliseconds. It returns that copy's path, or null when there is no
     * cache directory or compression fails, so callers keep the original path.
     */
    private String compressToTempFile(String filePath, int degree) {
        File cacheDir = CommonUtils.getCacheFile(CommonUtils.CacheFileType.SdTemp);
        if (cacheDir != null) {
            File tempFile = new File(cacheDir, System.currentTimeMillis() + "");
            if (BitmapUtils.compressAndSaveFile(filePath, degree, tempFile.getAbsolutePath())) {
                return tempFile.getAbsolutePath();
            }
        }
        return null;
    }

    /**
     * Both selector launches limit the pick to one resource; the request code tells
     * onActivityResult which launch returned.
     */
    private void openGallery() {
        ResourceSelectorAPI.activityBuilder(this).setImageLoader(FrescoImageSelectorLoader.class)
                .setMaxNumber(1)
                .setRequestCode(REQUEST_CODE_SELECTOR_RESOURCE)
                .start();
    }

    private void openCamera() {
        ResourceSelectorAPI.activityBuilder(this).setImageLoader(FrescoImageSelectorLoader.class)
                .setMaxNumber(1)
                .setRequestCode(REQUEST_CODE_SELECTOR_RESOURCE_CAMERA)
                .startCamera();
    }

    private void showDialog() {
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    /**
     * Re-binds the adapter to items and replaces the click listener; updateItems calls it after
     * every reload.
     */
    private void setupAdapter() {
        adapter.setNewData(items);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads through the adapter's own data list because the listener's adapter
                // parameter shadows the field.
                MediaItem mediaItem = DouTuClipFaceEditGuideActivity.this.adapter.getData().get(position);
                // Tiles without the camera marker are media items.
                if (mediaItem.getExtra(KEY_IS_CAMERA) == null) {
                    // Only local file URIs are handled; any other URI opens nothing, but the click
                    // is still reported below.
                    if (UriUtil.isLocalFileUri(mediaItem.getUri())) {
                        String filePath = mediaItem.getUri().getPath();

                        // GIFs are never forwarded to the editor, matching the same check in
                        // onActivityResult.
                        if (!filePath.toLowerCase().endsWith(".gif")) {
                            // A non-zero EXIF rotation, for example 90, causes a re-saved upright
                            // copy; if that copy cannot be written the original path is used.
                            int degree = BitmapUtils.readExifRotation(filePath);
                            if (degree != 0) {
                                String newPath = compressToTempFile(filePath, degree);
                                if (!TextUtils.isEmpty(newPath)) {
                                    filePath = newPath;
                                }
                            }

                            DouTuClipFaceEditActivity.start(DouTuClipFaceEditGuideActivity.this, filePath);
                        }
                    }
                    EventReporter.reportEventWithContentDefault("clipFaceEditEntranceClick", "最近照片");
                } else {
                    // Below Android M the camera permission is granted at install, so the camera
                    // opens directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                            && PermissionChecker.checkSelfPermission(DouTuClipFaceEditGuideActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        // The result arrives in onRequestPermissionsResult, which dismisses the
                        // tip dialog and opens the camera only if access was granted.
                        ActivityCompat.requestPermissions(DouTuClipFaceEditGuideActivity.this, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_CAMERA);
                        showDialog();
                    } else {
                        openCamera();
                    }
                    EventReporter.reportEventWithContentDefault("clipFaceEditEntranceClick", "拍照");
                }
            }
        });
    }

    /**
     * Synchronized together with the loading flag, so repeated triggers from onResume and
     * permission results start at most one task while one is in progress.
     */
    public synchronized void loadData() {
        if (loading) {
            return;
        }

        loadTask = new LoadItemsTask(this);
        loadTask.execute();
    }


    /**
     * Binds grid cells. A media item shows its thumbnail; the camera tile hides the image view and
     * shows the camera text and background instead.
     */
    private class ItemAdapter extends BaseQuickAdapter<MediaItem, BaseViewHolder> {

        ItemAdapter() {
            super(R.layout.dotu_clip_face_edit_guide_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, MediaItem item) {
            SimpleDraweeView draweeView = helper.getView(R.id.simple_drawee_view);
            TextView textView = helper.getView(R.id.tv_camera);
            View background = helper.getView(R.id.background);

            if (item.getExtra(KEY_IS_CAMERA) == null) {
                draweeView.setVisibility(View.VISIBLE);
                textView.setVisibility(View.GONE);
                background.setVisibility(View.GONE);
                ImageSelectorUtil.loadUriDefaultSize(draweeView, item.getUri());
            } else {
                draweeView.setVisibility(View.GONE);
                background.setVisibility(View.VISIBLE);
                textView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A null list, which the task returns when it was cancelled or the activity was gone, leaves
     * only the camera tile.
     */
    public void updateItems(List<MediaItem> newItems) {
        items.clear();
        // The camera entry is shown as the first grid item
        if (cameraItem.getExtra(KEY_IS_CAMERA) != null && (boolean) cameraItem.getExtra(KEY_IS_CAMERA)) {
            items.add(cameraItem);
        }
        if (newItems != null) {
            items.addAll(newItems);
        }
        setupAdapter();
    }


    /**
     * Extra key whose presence on a MediaItem marks the camera tile rather than a real media item.
     */
    private static final String KEY_IS_CAMERA = "key_is_camera";

    /**
     * Request code for the camera permission request.
     */
    private static final int REQUEST_CODE_CAMERA = 2;

    /**
     * Used for storage permission requests; the result handler branches on permission names, not
     * on this code.
     */
    private static final int REQUEST_CODE_GALLERY = 1;
    /**
     * These two codes identify the gallery and camera selector results that onActivityResult
     * accepts.
     */
    private static final int REQUEST_CODE_SELECTOR_RESOURCE = 3;
    private static final int REQUEST_CODE_SELECTOR_RESOURCE_CAMERA = 4;

    /**
     * Loads recent media off the main thread. It holds the activity only weakly, so a pending task
     * does not keep a finished activity alive, and it skips delivery once cancelled.
     */
    private static class LoadItemsTask extends AsyncTask<Void, Void, List<MediaItem>> {
        private WeakReference<DouTuClipFaceEditGuideActivity> activityRef;

        private volatile boolean cancelled;

        public LoadItemsTask(DouTuClipFaceEditGuideActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        protected List<MediaItem> doInBackground(Void... voids) {
            DouTuClipFaceEditGuideActivity activity = activityRef.get();
            // Returns null early if cancelled or the activity has been collected; updateItems
            // treats null as an empty result.
            if (cancelled || activity == null) {
                return null;
            }
            return CommentUtils.queryMedia(activity, 100, true, "");

        }

        @Override
        protected void onPostExecute(List<MediaItem> result) {
            // After cancellation neither updateItems nor setLoading(false) runs.
            if (cancelled) {
                return;
            }

            DouTuClipFaceEditGuideActivity activity = activityRef.get();
            if (activity != null) {
                activity.updateItems(result);
                activity.setLoading(false);
            }


            super.onPostExecute(result);
        }

        /**
         * Records cancellation in the task's own flag so onPostExecute can check it.
         */
        @Override
        protected void onCancelled() {
            cancelled = true;
            cancel(true);
            super.onCancelled();
        }

        /**
         * Runs on the main thread before doInBackground, so the loading flag is set before any
         * second loadData call could see it clear.
         */
        @Override
        protected void onPreExecute() {
            DouTuClipFaceEditGuideActivity activity = activityRef.get();
            if (activity != null) {
                activity.setLoading(true);
            }

            super.onPreExecute();
        }
    }

    /**
     * Builds the grid, header and status view, then requests storage permission; the result
     * handler for that request triggers the first media load.
     */
    @Override
    public boolean initLayout() {
        setContentView(R.layout.doutu_clip_face_edit_guide_activity);
        setTitleText("改图");

        recyclerView = findViewById(R.id.recycler_view);
        // Item spacing of 10 dp converted to pixels for the current screen density.
        GridItemDecoration gridItemDecoration = new GridItemDecoration(ScreenUtils.dp2px(this, 10.0F), 1);
        gridItemDecoration.setRightToLeft(true);
        recyclerView.addItemDecoration(gridItemDecoration);
        // Three columns in a staggered vertical grid.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        adapter = new ItemAdapter();
        recyclerView.setAdapter(adapter);

        headerView = getLayoutInflater().inflate(R.layout.dotu_clip_face_edit_guide_header, recyclerView, false);
        guideImage = headerView.findViewById(R.id.guide_gif);

        // With header-and-empty enabled, the header stays visible even when the adapter has no
        // items.
        adapter.addHeaderView(headerView);
        adapter.setHeaderAndEmpty(true);

        // The status view shows the missing-permission message; onRequestPermissionsResult reveals
        // it when storage is denied, and onResume hides it once access exists.
        multiStatusView = findViewById(R.id.multi_status_view);
        multiStatusView.setStatus(2);
        multiStatusView.setErrorText("没有照片权限无法显示照片");

        ImageSelectorUtil.loadResource(guideImage, R.drawable.clip_face_edit_example);
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_GALLERY);

        // Must be set before any load finishes, since updateItems adds cameraItem only when this
        // flag is true.
        cameraItem.putExtra(KEY_IS_CAMERA, true);

        progressDialog = new PermissionTipsDialog(this);

        return true;
    }

    /**
     * Handles a successful gallery or camera pick. It takes the first returned resource, re-saves
     * it upright if EXIF reports a rotation, and opens the editor unless the path is empty or a
     * GIF.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK && (requestCode == REQUEST_CODE_SELECTOR_RESOURCE
                || requestCode == REQUEST_CODE_SELECTOR_RESOURCE_CAMERA)) {

            List<LocalResource> paths =
                    ResourceSelectorAPI.getResult(resultCode, data);
            if (paths != null && paths.size() > 0) {
                LocalResource resource = paths.get(0);
                String filePath = resource.path;

                File cacheDir = CommonUtils.getCacheFile(CommonUtils.CacheFileType.SdTemp);
                // The cache directory is fetched up front; without it a rotated image is passed on
                // unrotated.
                int degree = BitmapUtils.readExifRotation(filePath);

                if (degree != 0) {
                    if (null != cacheDir) {

                        File tempFile = new File(cacheDir, System.currentTimeMillis() + "");
                        if (BitmapUtils.compressAndSaveFile(filePath, degree, tempFile.getAbsolutePath())) {
                            filePath = tempFile.getAbsolutePath();
                        }
                    }

                }

                // Guards against a resource with no path before the GIF check calls toLowerCase.
                if (TextUtils.isEmpty(filePath)) {
                    return;
                }

                if (filePath.toLowerCase().endsWith(".gif")) {
                    return;
                }
                DouTuClipFaceEditActivity.start(this, filePath);
            }
        }
    }

    /**
     * The handler branches on the permission names returned rather than the request code, and
     * always dismisses the tip dialog first.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        dismissDialog();
        for (String permission : permissions) {
            if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                // Loads in both cases; the code below shows the error state only when access is
                // still missing.
                loadData();
                boolean storagePermission = PermissionChecker.checkSelfPermission(DouTuClipFaceEditGuideActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

                if (!storagePermission) {
                    multiStatusView.setVisibility(View.VISIBLE);
                    // Sizes the status view to the grid height minus the header height, for
                    // example 1600 - 400 = 1200 px, so it fills the area below the header.
                    multiStatusView.getLayoutParams().height = recyclerView.getHeight() - headerView.getHeight();
                    multiStatusView.requestLayout();
                    PermissionDialogUtils.showStoragePermissionDialog(this);
                }
            } else if (Manifest.permission.CAMERA.equals(permission)) {
                // Only if the camera request was granted does the camera open, completing the tap
                // from the camera tile.
                if (PermissionChecker.checkSelfPermission(this, Manifest.permission.CAMERA) !=
                        PackageManager.PERMISSION_GRANTED) {
                    PermissionDialogUtils.showGoSettingDialog(this, "您关闭了使用相机的权限！去手机设置中修改吧~");
                } else {
                    openCamera();
                }
            }
        }

    }

    /**
     * Covers returning from system settings with newly granted storage access.
     */
    @Override
    protected void onResume() {
        super.onResume();
        boolean readStoragePermission = PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

        if (readStoragePermission) {
            // A data size of at most 1 means only the camera tile, or nothing, is loaded, so media
            // is queried again.
            if (adapter.getData().size() <= 1) {
                loadData();
            }
            multiStatusView.setVisibility(View.GONE);
        }
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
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

                // On Android M and later, storage access must be granted before the gallery
                // selector opens; the permission result then reloads the grid but does not open
                // the gallery.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && ContextCompat.checkSelfPermission(DouTuClipFaceEditGuideActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(DouTuClipFaceEditGuideActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_GALLERY);
                    showDialog();
                } else {
                    openGallery();
                }

                EventReporter.reportEventWithContentDefault("clipFaceEditEntranceClick", "相册");
            }
        });
    }
}
