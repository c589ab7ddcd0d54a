/*
 * Shows the device's local videos in a four-column grid and lets the user pick clips into a
 * MultiClipViewModel shared through the host activity. onCreateView shows whatever the camera core
 * already returns, and further batches arrive as LocalVideosEvent messages through
 * onQueryLocalVideos. Tapping a cell calls select, which validates the clip before adding a
 * LocalInfo. unSelect and ItemRemoveEvent remove a clip and re-bind the affected cells. The
 * selection cap comes from MultiClipConfig and, in multi mode, counts only videos.
 */
package com.vi.minivideo.main.camera.localvideo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.ixvera.ailove.view.DensityUtils;
import com.vi.baseui.basecomponent.BaseLinkFragment;
import com.vi.baseui.recyclerview.GridItemDecoration;
import com.vi.baseui.utils.ToastHelper;
import com.vi.baseui.widget.WrapGridLayoutManager;
import com.vi.minivideo.camera.IMediaInfo;
import com.vi.minivideo.camera.LocalMediaInfo;
import com.vi.minivideo.core.ICameraCoreExt;
import com.vi.minivideo.data.core.ICameraCore;
import com.vi.minivideo.main.R;
import com.vi.minivideo.main.camera.localvideo.multiclip.LocalInfo;
import com.vi.minivideo.main.camera.localvideo.multiclip.MultiClipConfig;
import com.vi.minivideo.main.camera.localvideo.multiclip.MultiClipViewModel;
import com.vi.utils.HiicatReporter;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import event.ItemRemoveEvent;
import events.LocalVideosEvent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import logging.Logger;

import tv.athena.annotation.MessageBinding;
import tv.athena.util.common.ImageUtils;
import tv.athena.util.taskexecutor.CoroutinesTask;
import tv.athena.util.toast.ToastUtils;

import app.axis.AxisService;

public class VideoLocalListFragment2 extends BaseLinkFragment implements LocalAdapter.OnItemListener {

    boolean isRootFragment = true;
    private View v;
    private LottieAnimationView progressBar;
    private RecyclerView rv;
    private LocalAdapter adapter;
    private List<LocalMediaInfo> videos;
    /**
     * Set from each LocalVideosEvent, and set to true when onCreateView finds videos already
     * available.
     */
    boolean isEnd = false;
    private boolean isFirst = true;
    private long lastEventTime;
    /**
     * Placeholder until onCreateView replaces it from MultiClipConfig. It must be set before
     * initRecyclerView, because the adapter receives it at construction.
     */
    private int maxSelectCount = 10;

    MultiClipViewModel multiClipViewModel;

    public static synchronized VideoLocalListFragment2 newInstance() {
        return new VideoLocalListFragment2();
    }


    @Override
    public boolean showTime() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_video_local_list_new, container, false);

        if (getArguments() != null) {
            isRootFragment = getArguments().getBoolean("IS_ROOT_FRAGMENT", true);
        }

        videos = ((ICameraCoreExt) AxisService.factory.getService(ICameraCore.class)).queryLocalVideo(isFirst);

        multiClipViewModel = ViewModelProviders.of(getActivity()).get(MultiClipViewModel.class);

        if (multiClipViewModel.isMultiMode()) {
            this.maxSelectCount = MultiClipConfig.INSTANCE.getVideoCount();
        } else {
            this.maxSelectCount = MultiClipConfig.INSTANCE.getTotalCount();
        }

        // The progress view and adapter must exist before the empty check below, which calls
        // showProgress or adapter.replaceItems.
        initProgressView();

        initRecyclerView();

        MLog.info("VideoLocalListFragment2", "VideoLocalListFragment mVideos=" + videos.size());

        // With nothing returned, the spinner stays until onQueryLocalVideos hides it; otherwise
        // the returned list fills the grid at once.
        if (FP.empty(videos)) {
            showProgress();
        } else {
            adapter.replaceItems(videos);
            isEnd = true;
            hideProgress();
        }
        isFirst = false;
        return v;
    }

    private void initProgressView() {
        progressBar = v.findViewById(R.id.load_progress);
    }

    private void initRecyclerView() {
        rv = v.findViewById(R.id.album_grid);
        GridItemDecoration gridItemDecoration = new GridItemDecoration(DensityUtils.dpToPx(2.0F), 0);
        gridItemDecoration.setDrawHorizontal(false);
        gridItemDecoration.setDrawVertical(false);
        rv.addItemDecoration(gridItemDecoration);
        rv.setLayoutManager(new WrapGridLayoutManager(getContext(), 4));
        adapter = new LocalAdapter(this, multiClipViewModel, maxSelectCount, 2, this);
        rv.setAdapter(adapter);
    }

    public void hideProgress() {
        progressBar.setVisibility(View.GONE);

        progressBar.pauseAnimation();
    }

    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.playAnimation();
    }

    @Override
    public void toastFileNoExist() {
        ToastHelper.showToastResource(R.string.ssdk_share_file_not_exist);
    }


    /**
     * Works in two modes. If cells are already shown, it re-binds all of them after 300 ms with
     * payload 1, so they refresh in place without reloading the list. If the grid is empty, it
     * asks the camera core to query again and shows the spinner only while loading is reported.
     */
    public void reloadLocalVideos() {
        if (!isAdded()) {
            return;
        }
        if (adapter != null) {
            int itemCount = adapter.getItemCount();
            if (itemCount > 0) {
                new CoroutinesTask<Integer>((scope) -> {
                    adapter.notifyItemRangeChanged(0, itemCount, 1);
                    return 0;
                }).setContext(CoroutinesTask.defaultContext).runDelay(300L);

            } else {
                ICameraCoreExt icameraCore = (ICameraCoreExt) AxisService.factory.getService(ICameraCore.class);
                if (icameraCore == null) {
                    return;
                }
                icameraCore.queryLocalVideo(true);
                if (icameraCore.isLoadingVideo()) {
                    showProgress();
                } else {
                    hideProgress();
                }
            }
        }
    }

    /**
     * The scroll happens immediately, while the refresh started by reloadLocalVideos may still be
     * pending for 300 ms.
     */
    public void reloadAndScrollToTop() {
        if (!isAdded()) {
            return;
        }
        reloadLocalVideos();
        rv.scrollToPosition(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((ICameraCoreExt) AxisService.factory.getService(ICameraCore.class)).stopScanLocalVideos();
    }


    @MessageBinding
    public void onItemRemove(ItemRemoveEvent event) {
        if (event.getInfo().getType() == 2) {
            if (adapter.getItems().size() > event.getInfo().getIndex() && adapter.getItems().get(event.getInfo().getIndex()).path.equals(event.getInfo().getPath())) {
                unSelect(event.getInfo().getPath(), event.getInfo().getIndex(), null);
            } else {
                Iterator<LocalMediaInfo> it = adapter.getItems().iterator();
                int index = -1;
                while (it.hasNext()) {
                    LocalMediaInfo item = it.next();
                    index++;
                    if (item.path.equals(event.getInfo().getPath())) {
                        unSelect(item.path, index, it);
                    }
                }
            }
        } else {
            if (event.getInfos() != null && event.getInfos().size() > 0) {
                for (LocalInfo localInfo : event.getInfos()) {
                    if (localInfo.getType() == 2) {
                        adapter.notifyItemChanged(localInfo.getIndex(), 1);
                    }
                }
            }
        }
    }

    @MessageBinding
    public void onQueryLocalVideos(LocalVideosEvent event) {
        // Appends each batch to both the backing list and the adapter. The not-found status shows
        // only when nothing is listed yet and this batch is empty too. The spinner is hidden in
        // every case.
        isEnd = event.isEnd();
        List<LocalMediaInfo> result = event.getVideos();
        MLog.info("VideoLocalListFragment2", "onQueryLocalVideos result = " + videos.size() + ",isEnd=" + isEnd);
        if (FP.empty(videos) && FP.empty(result)) {
            showStatus(0, R.string.local_video_not_found);
        } else {
            hideStatus();
            if (result != null && !result.isEmpty()) {
                MLog.debug("VideoLocalListFragment2", "onQueryLocalVideos %s", result.size());
                videos.addAll(result);
                if (adapter != null) {
                    lastEventTime = System.currentTimeMillis();
                    adapter.appendItems(result);
                }
            }
        }
        hideProgress();
    }

    @Override
    public void select(@NotNull String path, long duration, int index) {
        MLog.info("VideoLocalListFragment2", "selectVideo path=" + path);
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (!isVideoSupported(path)) {

            ToastHelper.showToast(getResources().getString(R.string.video_not_supported));
            return;
        }

        if (multiClipViewModel.isMultiMode()) {
            // Example: with a cap of 10 and 10 videos already counted, a tap shows the tip and
            // returns; at 9 it proceeds.
            if (getSelectedVideoCount() >= maxSelectCount) {
                ToastHelper.showToast(getResources().getString(R.string.local_video_video_tips_d, maxSelectCount));
                return;
            }
        } else {
            if (getTotalSelectedCount() >= maxSelectCount) {
                ToastHelper.showToast(getResources().getString(R.string.local_video_select_tips_d, maxSelectCount));
                return;
            }
        }

        File f = new File(path);
        // The limit is 1024³ = 1,073,741,824 bytes, and the product fits in an int. A file of
        // exactly that size is still accepted.
        if (f.length() > 1024 * 1024 * 1024) {
            ToastUtils.showResToast(R.string.resource_not_valid);
            return;
        }
        int[] size = ImageUtils.getSize(path);
        // Rejects only when both sides exceed 3000, so 4000×2000 passes while 3200×3100 is
        // refused.
        if (size[0] > 3000 && size[1] > 3000) {
            ToastUtils.showResToast(R.string.resource_not_valid);
            return;

        }
        if (isSelected(path)) {
            return;
        }


        IMediaInfo mediaInfo = AxisService.factory.getService(ICameraCore.class).getYCloudMediaInfo(path);
        // The passed duration is replaced by the media info's duration times 1000, truncated; for
        // example, 12.3456 becomes 12345.
        long newDuration = (long) (mediaInfo.getDuration() * 1000.0);
        if (newDuration != duration) {
            duration = newDuration;
        }
        multiClipViewModel.addVideo(new LocalInfo(path, 2, duration, path, index));
        // When this addition reaches the cap exactly, the whole grid is re-bound; below the cap,
        // only the tapped cell is re-bound with payload 1.
        if (multiClipViewModel.isMultiMode()) {
            if (getSelectedVideoCount() == maxSelectCount) {
                adapter.notifyDataSetChanged();
            } else {
                adapter.notifyItemChanged(index, 1);
            }
        } else {
            if (getTotalSelectedCount() == maxSelectCount) {
                adapter.notifyDataSetChanged();
            } else {
                adapter.notifyItemChanged(index, 1);
            }
        }
    }

    /**
     * Accepts only when the media info exists, the video codec name is non-empty and starts with
     * h264 or mpeg, and the audio codec is absent or contains aac or mp3. An empty or unsupported
     * codec is reported before returning false.
     */
    private boolean isVideoSupported(String filename) {

        IMediaInfo info = AxisService.factory.getService(ICameraCore.class).getYCloudMediaInfo(filename);
        if (info == null) {
            return false;
        }

        String vcodec = info.getvCodecName();
        MLog.info("VideoLocalListFragment2", "videoCodecSupport path %s codec format %s", filename, vcodec);

        String acodec = info.getAudioCodecName();
        MLog.info("VideoLocalListFragment2", "audioCodecSupport path %s codec format %s", filename, acodec);

        if (TextUtils.isEmpty(vcodec)) {

            HiicatReporter.INSTANCE.reportError(HiicatReporter.Hiicat_ErrorType.VIDEO_NOT_SUPPORT, "vcodec:null", "", "", "");
            return false;
        }

        // Only h264/mpeg video with aac/mp3 (or no) audio is supported
        if (!vcodec.startsWith("h264") && !vcodec.startsWith("mpeg")
                || acodec != null && !acodec.contains("aac") && !acodec.contains("mp3")) {
            // Because && binds tighter than ||, hevc video is refused whatever the audio, h264
            // with null audio passes, and h264 with opus audio is refused. The report is wrapped
            // so that a reporting failure is only logged and false is still returned.
            try {
                HiicatReporter.INSTANCE.reportError(HiicatReporter.Hiicat_ErrorType.VIDEO_NOT_SUPPORT,
                        "format:" + info.getFormatName() + ", comment:" + info.getComment() + ", vcodec:" + vcodec + ", acodec:" + acodec, "", "", "");
            } catch (Exception e) {
                Logger.errorWithThrowable("VideoLocalListFragment2", "videoCodecSupport fail", e);
            }
            return false;
        }
        return true;
    }


    /**
     * Cap count in multi mode: the view model's countVideos plus the size of the current video
     * list. The view model is fetched again if it is still null.
     */
    private int getSelectedVideoCount() {
        int count = 0;
        if (multiClipViewModel == null) {
            multiClipViewModel = ViewModelProviders.of(getActivity()).get(MultiClipViewModel.class);
        }
        count += multiClipViewModel.countVideos();
        count += multiClipViewModel.getVideoInfos().getValue().size();
        return count;
    }

    /**
     * Cap count outside multi mode: localInfoCount plus the sizes of the current photo and video
     * lists.
     */
    private int getTotalSelectedCount() {
        int count = 0;
        if (multiClipViewModel == null) {
            multiClipViewModel = ViewModelProviders.of(getActivity()).get(MultiClipViewModel.class);
        }
        count += multiClipViewModel.localInfoCount();
        count += multiClipViewModel.getPhotoInfos().getValue().size();
        count += multiClipViewModel.getVideoInfos().getValue().size();
        return count;
    }

    @Override
    public void unSelect(@NotNull String path, int index, @Nullable Iterator<? extends LocalMediaInfo> it) {
        MLog.info("VideoLocalListFragment2", "unselectedVideo path=" + path);
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        int prec;
        if (multiClipViewModel.isMultiMode()) {
            prec = getSelectedVideoCount();
        } else {
            prec = getTotalSelectedCount();
        }

        boolean todo = prec >= maxSelectCount;

        LocalInfo info = removeSelectedByPath(path);
        if (info != null) {
            if (todo) {
                adapter.notifyDataSetChanged();
            } else {
                for (int i = 0; i < adapter.getItems().size(); i++) {
                    LocalMediaInfo mediaInfo = adapter.getItems().get(i);
                    for (LocalInfo s : multiClipViewModel.getVideoInfos().getValue()) {
                        if (mediaInfo.path.endsWith(s.getPath())) {
                            adapter.notifyItemChanged(i, 1);
                        }
                    }
                }
                adapter.notifyItemChanged(index, 1);
            }
            if (!FileUtil.isFileExist(path)) {
                // With an iterator from onItemRemove's scan, removal goes through it so that scan
                // stays valid; a full notify follows the removal notice.
                if (it != null) {
                    it.remove();
                    adapter.notifyItemRemoved(index);
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.removeItem(index);
                }
            }
        }
    }


    /**
     * Compares paths exactly against selected videos only, unlike getSelectedIndex, which matches
     * by suffix.
     */
    private boolean hasSelectedPath(String path) {

        for (LocalInfo s : multiClipViewModel.getVideoInfos().getValue()) {
            if (s.getPath().equals(path)) {
                return true;
            }
        }
        return false;

    }


    /**
     * Removes only the first video entry whose path matches exactly, and returns it, or null when
     * none matched, in which case unSelect does nothing.
     */
    private LocalInfo removeSelectedByPath(String path) {
        LocalInfo info = null;
        for (LocalInfo s : multiClipViewModel.getVideoInfos().getValue()) {
            if (s.getPath().equals(path)) {
                info = s;
                break;
            }
        }

        if (info != null) {
            multiClipViewModel.removeVideo(info);
        }
        return info;

    }

    @Override
    public boolean isSelected(String path) {
        if (FP.empty(path)) {
            return false;
        }
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return false;
        }
        return hasSelectedPath(path);
    }

    @Override
    public int getSelectedIndex(@NotNull String path) {

        List<LocalInfo> selectList = multiClipViewModel.getSelectedInfos().getValue();
        if (selectList == null || selectList.size() == 0) {
            return 0;
        }

        for (int i = 0; i < selectList.size(); i++) {
            LocalInfo selectedVideo = selectList.get(i);
            if (path.endsWith(selectedVideo.getPath())) {
                return i + 1;
            }
        }
        return 0;
    }

}
