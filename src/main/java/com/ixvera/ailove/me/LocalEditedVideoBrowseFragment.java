/*
 * Lists the non-empty mp4 files in the app's video cache directory and supports batch select and
 * delete, plus a static helper that writes a JPEG thumbnail for a video into the thumbnail cache.
 * initData sets up the adapter and asks for storage permission; once it is granted (directly or in
 * onRequestPermissionsResult), loadLocalVideos scans the directory on a worker thread and hands
 * the results to messageHandler. messageHandler appends them to videoList and refreshes the
 * adapter. The host LocalEditedBrowseActivity drives edit mode and the select-all and delete
 * buttons through the two implemented interfaces. Every selection change rebuilds bottomState and
 * pushes it back to the host.
 */
package com.ixvera.ailove.me;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.ixtebex.lang.utils.TaskExecutor;
import com.dralavo.commonutil.permission.PermissionSettingsUtil;
import com.ixvera.ailove.BaseActivity;
import com.ixvera.ailove.BiApplication;
import com.ixvera.ailove.R;
import com.ixvera.ailove.common.BiLazyFragment;
import com.ixvera.ailove.common.WeakHolder;
import com.ixvera.ailove.tool.PostWxTimelineVideoDialog;
import com.ixvera.ailove.tool.wxvideothief.DynamicRecursiveFileObserver;
import com.ixvera.ailove.utils.CommonUtils;
import com.ixvera.ailove.view.AlertDialogBuilder;
import com.ixvera.ailove.view.ToastHelper;
import ui.batch.BatchActionState;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocalEditedVideoBrowseFragment extends BiLazyFragment
        implements LocalEditedBrowseActivity.IDeleteState, LocalEditedBrowseActivity.IBottomState {
    public int mode = 0;

    private ListView listView;
    private LocalEditedVideoAdapter adapter;
    private BatchActionState bottomState;
    private View rootView2;
    /**
     * Backing list handed to the adapter through setItems; the loader thread never touches it
     * directly and only appends through messageHandler.
     */
    private ArrayList<LocalEditedVideoAdapter.VideoItem> videoList = new ArrayList<>();
    public PostWxTimelineVideoDialog mediaHelper;

    /**
     * Mirrors the adapter's edit mode; setDeleteState keeps the two in step.
     */
    private boolean deleteState = false;

    /**
     * Passes videoList.size() as the new count, which assumes the adapter shows exactly this list.
     */
    private void toggleSelectAll() {
        if (adapter.isAllSelected()) {
            clearSelection();
            updateSelectedNumUI(0);
        } else {
            selectAllItems();
            updateSelectedNumUI(videoList.size());
        }
    }

    /**
     * Request code 1 is the value onRequestPermissionsResult checks before loading.
     */
    private void requestStoragePermission() {
        // 6.0以下不需要动态请求权限
        if (Build.VERSION.SDK_INT < 23) {
            loadLocalVideos();
            return;
        }
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1);
        } else {
            loadLocalVideos();
        }
    }

    /**
     * A selected item stays in the list when its path is not an existing file or delete() fails;
     * only removed items are counted in the toast.
     */
    private void deleteSelectedFiles() {
        List<String> deleteIds = new ArrayList<>();
        int total = videoList.size();
        int selectCount = 0;
        // Walks backwards so remove(i) never shifts items not yet visited: with items 1 and 3
        // selected in a list of five, removing index 3 first leaves index 1 in place.
        for (int i = total - 1; i >= 0; --i) {
            LocalEditedVideoAdapter.VideoItem item = videoList.get(i);
            if (item.selected) {
                File f = new File(videoList.get(i).path);
                if (f.isFile() && f.exists()) {
                    if (f.delete()) {
                        videoList.remove(i);
                        deleteIds.add(f.getAbsolutePath());
                    }
                }
                // Counts every selected item, whether or not its file existed or was deleted.
                ++selectCount;
            }
        }

        ToastHelper.showSuccess("成功删除" + String.valueOf(deleteIds.size()) + "个视频~");

        // The counter is reset either way; an emptied list also leaves delete mode so the adapter
        // drops its edit UI.
        if (videoList.size() == 0) {
            setDeleteState(false);
            updateSelectedNumUI(0);
        } else {
            updateSelectedNumUI(0);
        }
        adapter.setItems(videoList);
    }

    /**
     * Built with the no-argument Handler, so it runs on the looper of the thread that constructs
     * the fragment. Message 2 means refresh the adapter from videoList.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 2:
                adapter.setItems(videoList);
                break;
            }
        }
    };

    /**
     * An empty or null path is ignored; the thumbnail work itself runs on a TaskExecutor worker.
     */
    public static void saveVideoThumbnail(BaseActivity activity, String videoPath, boolean showTip) {
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }
        TaskExecutor.submitTask(new ThumbnailSaveTask(activity, videoPath, showTip));
    }

    /**
     * Reaches the activity only through getReference(), which may be null, so UI work is guarded.
     */
    private static class ThumbnailSaveTask extends WeakHolder<BaseActivity> implements Runnable {
        private String videoPath;
        private boolean showTip;
        /**
         * Resolved when the task is constructed; run() resolves the directory again into a local,
         * while the existence check before writing uses this field.
         */
        private File thumbnailDir = CommonUtils.getCacheFile(CommonUtils.CacheFileType.THUMBNAIL);

        public ThumbnailSaveTask(BaseActivity activity, String videoFilePath, boolean showTip) {
            super(activity);
            this.videoPath = videoFilePath;
            this.showTip = showTip;
        }

        /**
         * The null and destroyed check runs on the worker thread; the posted runnable reads
         * getReference() again without re-checking.
         */
        private void showSaveProgress(final boolean show) {
            if (getReference() == null || getReference().isDestroyed()) {
                return;
            }
            TaskExecutor.postToMain(new Runnable() {
                @Override
                public void run() {
                    if (show) {
                        getReference().showLoadingMessage("正在保存...");
                    } else {
                        getReference().dismissLoading();
                    }
                }
            });
        }

        @Override
        public void run() {
            if (showTip) {
                showSaveProgress(true);
            }

            File thumbnailDir = CommonUtils.getCacheFile(CommonUtils.CacheFileType.THUMBNAIL);
            // The "Saving" message is posted before this check, so this return dismisses it first.
            if (thumbnailDir == null) {
                if (showTip) {
                    showSaveProgress(false);
                }
                BiApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        ToastHelper.showError("保存失败～");
                    }
                });
                return;
            }
            String videoFileName = new File(videoPath).getName();
            // String.replace swaps every occurrence: "a.mp4" becomes "a.jpg", and "mp4clip.mp4"
            // becomes "jpgclip.jpg".
            String thumbnailFileName = videoFileName.replace("mp4", "jpg");
            String thumbnailFilePath = new File(thumbnailDir, thumbnailFileName).getAbsolutePath();
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, 1);
            // When no frame can be extracted, nothing is written, but the success tip below is
            // still shown if showTip is set.
            if (null != bitmap) {
                File f = new File(thumbnailFilePath);
                try {
                    // createNewFile returns false for an existing file; FileOutputStream then
                    // overwrites it.
                    f.createNewFile();
                    if (this.thumbnailDir.exists() && f.isFile()) {
                        FileOutputStream stream = new FileOutputStream(f);
                        // The finally block closes the stream even if compress or flush throws.
                        try {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                            stream.flush();
                        } finally {
                            stream.close();
                        }
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Runs after the write attempt whatever its outcome, since exceptions are only
            // printed.
            if (showTip) {
                showSaveProgress(false);
                BiApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        ToastHelper.showSuccess(R.string.local_saved_video_seek_tip);
                    }
                });
            }
        }
    }

    /**
     * Does nothing unless external storage is mounted, leaving the list, and so the empty view, as
     * it was.
     */
    private void loadLocalVideos() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            TaskExecutor.submitTask(new Runnable() {
                @Override
                public void run() {
                    try {
                        File directory = CommonUtils.getCacheFile(CommonUtils.CacheFileType.VIDEO);
                        // listFiles returns null when the path is not a readable directory, which
                        // the null check below covers.
                        File[] videos = directory.listFiles();
                        final ArrayList<LocalEditedVideoAdapter.VideoItem> loaded = new ArrayList<>();
                        if (videos != null) {
                            for (int i = 0; i < videos.length; i++) {
                                if (videos[i] != null && videos[i].isFile() && videos[i].length() > 0L) {
                                    // 只保留mp4文件
                                    if (!videos[i].getName().endsWith("mp4")) {
                                        continue;
                                    }

                                    LocalEditedVideoAdapter.VideoItem item = new LocalEditedVideoAdapter.VideoItem();
                                    // The thumbnail path is the video file's own path.
                                    item.thumbnailPath = videos[i].getAbsolutePath();
                                    item.path = videos[i].getAbsolutePath();
                                    loaded.add(item);
                                }
                            }
                        }
                        // Both runnables go to the same handler queue in order, so the append
                        // always runs before the refresh message.
                        messageHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                videoList.addAll(loaded);
                            }
                        });
                        messageHandler.sendEmptyMessage(2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public View createView(LayoutInflater inflater) {
        // bottomState is created here, so updateSelectedNumUI calls made before createView return
        // early.
        bottomState = new BatchActionState();
        rootView2 = inflater.inflate(R.layout.mixed_video_fragment, null);
        listView = rootView2.findViewById(R.id.lv_video_list);
        mediaHelper = new PostWxTimelineVideoDialog(getActivity());
        return rootView2;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        // The adapter must exist before loading starts, because message 2 calls adapter.setItems.
        adapter = new LocalEditedVideoAdapter(LocalEditedVideoBrowseFragment.this);
        listView.setAdapter(adapter);
        requestStoragePermission();
        listView.setEmptyView(rootView2.findViewById(R.id.empty_view));
    }

    /**
     * With an empty list this only resets the counter UI.
     */
    @Override
    public void onDeleteBtnClick() {
        if (videoList.size() == 0) {
            updateSelectedNumUI(0);
        } else {
            deleteSelectedFiles();
        }
    }

    /**
     * Stops the shared DynamicRecursiveFileObserver singleton when this fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        DynamicRecursiveFileObserver.getInstance().stopWatching();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // Treats an empty or null result array as a denial; only a button value of 1 from the
            // dialog opens the app settings.
            if (grantResults == null || grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                AlertDialogBuilder dialog = new AlertDialogBuilder(getActivity());
                dialog.setMessageText("您关闭了访问存储空间的权限！去手机设置中修改吧~")
                        .setOkText("去设置").setCancelText("取消");
                dialog.setButtonListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 1) {
                            PermissionSettingsUtil.openSettings(getActivity());
                        }
                    }
                });
                dialog.show();
            } else {
                loadLocalVideos();
            }
        }
    }

    /**
     * Ignored on an empty list, so the select-all state never flips when there is nothing to
     * select.
     */
    @Override
    public void onSelectAllBtnClick() {
        if (videoList.size() == 0) {
            return;
        }
        toggleSelectAll();
    }

    @Override
    public BatchActionState getBottomState() {
        return bottomState;
    }

    @Override
    public boolean isDeleteState() {
        return deleteState;
    }

    @Override
    public void setDeleteState(boolean deleteState) {
        this.deleteState = deleteState;
        // The host can toggle delete mode before initData has created the adapter.
        if (adapter != null) {
            adapter.setEditMode(deleteState);
        }
    }

    @Override
    public void updateSelectedNumUI(int selectedNum) {
        if (bottomState == null) {
            return;
        }
        // Example: a count of 3 gives the second colour, the text "删除(3)" and selected true. The
        // select-all label flips to "全不选" when the count equals the adapter's count, which also
        // happens with 0 of 0 items.
        boolean state = selectedNum == 0;
        bottomState.setColor(state ? 0xFF999999 : 0xFFFF6464);
        bottomState.setDeleteText(state ? "删除" : "删除(" + String.valueOf(selectedNum) + ")");
        bottomState.setSelected(!state);
        bottomState.setSelectAllText(selectedNum == adapter.getCount() ? "全不选" : "全选");
        FragmentActivity activity = getActivity();
        // Pushes the state only while the fragment is attached to the expected host activity.
        if (isAdded() && activity instanceof LocalEditedBrowseActivity) {
            ((LocalEditedBrowseActivity) activity).applyBottomState(bottomState);
        }
    }

    private void selectAllItems() {
        adapter.selectAll();
    }

    private void clearSelection() {
        adapter.deselectAll();
    }
}
