/*
 * Lets the user review the local videos and photos held in a MultiClipViewModel that is shared
 * through the activity, preview one of them in a looping child preview fragment, trim and rotate
 * it, pick a 15 s or 60 s total limit, and then process every clip and open DraftNavigator.
 * Selection goes through selectVideo, which posts a message that messageHandler turns into a
 * preview load. editState (0 for the list, 1 for clipping) decides whether durations come from the
 * committed MultiClipVideoInfo or from the working ClipVideoInfo. Seek-bar frame thumbnails are
 * fetched one screen at a time: requestSnapshot, then handleSnapshots, then continueSnapshot,
 * which requests the next screen. The cancelSnapshot flag pauses that chain during a save or exit,
 * and onResume restarts it. Rx subscriptions collect in one CompositeDisposable, which is disposed
 * in onDestroyView.
 */
package com.vi.minivideo.main.camera.localvideo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dralavo.commonutil.system.RuntimeContext;
import com.vi.baseapi.service.image.IImageService;
import com.vi.basesdk.util.DimenUtils;
import com.vi.basesdk.util.DisplayUtil;
import com.vi.baseui.basecomponent.BaseLinkFragment;
import com.vi.baseui.dialog.ConfirmDialog;
import com.vi.baseui.dialog.ProgressLoadingDialog;
import com.vi.baseui.utils.ToastHelper;
import com.vi.minivideo.data.bean.VideoInfo;
import com.vi.minivideo.data.http.repository.IsodaConfigRepository;
import com.vi.minivideo.main.R;
import com.vi.minivideo.main.camera.VideoSize;
import com.vi.minivideo.main.camera.edit.BaseVideoPreviewFragment;
import com.vi.minivideo.main.camera.edit.MediaCallback;
import com.vi.minivideo.main.camera.localvideo.multiclip.LocalInfo;
import com.vi.minivideo.main.camera.localvideo.multiclip.MultiClipConfig;
import com.vi.minivideo.main.camera.localvideo.multiclip.MultiClipVideoInfo;
import com.vi.minivideo.main.camera.localvideo.multiclip.MultiClipViewModel;
import com.vi.minivideo.main.camera.localvideo.presenter.ClipVideoInfo;
import com.vi.minivideo.main.camera.record.RecordActivity;
import com.vi.minivideo.main.camera.record.clip.AdjustFrameLayout;
import com.vi.minivideo.main.camera.record.component.recordprocess.RecordProcessComponent;
import com.vi.minivideo.main.camera.statistic.CameraStatistics;
import com.vi.utils.FileArrayUtils;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import app.axis.AxisService;
import app.image.options.ImageLoadOptions;
import app.navigation.DraftNavigator;
import logging.Logger;
import flags.FeatureFlags;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 本地视频选择与裁剪
 *
 */
public class LocalVideoEditFragment extends BaseLinkFragment{

    private static final String TAG = "LocalVideoEditFragment";

    /**
     * Takes no arguments; the fragment reads its selection from the activity-scoped view model in
     * restoreState.
     */
    public static LocalVideoEditFragment newInstance() {
        return new LocalVideoEditFragment();
    }

    /**
     * Obtained from AxisService in onCreate and null-checked before each thumbnail load in the
     * adapter.
     */
    private IImageService imageService;//com.vi.baseapi.service.image.IImageService

    /**
     * 当前被选择的视频信息.
     */
    private LocalInfo currentInfo;
    View addView;
    RecyclerView selectedRecyclerView;
    TextView emptyView;
    ImageView playButton;
    TextView clipTipsView;

    /**
     * Set by the preview's onPrepared callback. Until it is true, taps on the video area neither
     * play nor pause.
     */
    AtomicBoolean isPrepared = new AtomicBoolean(false);
    long captureTimeExtendHostUid = -1L;
    boolean captureTimeExtend = false;
    private View timeModeDivider;
    private RadioButton timeMode15Button;
    private RadioButton timeMode60Button;
    private RadioGroup timeModeGroup;
    /**
     * 0 while the selected list is shown and 1 while one clip is being trimmed. switchState writes
     * it; onProgress, getTotalDuration and onBackPressed branch on it.
     */
    private int editState = 0;
    /**
     * Working trim state of currentInfo while clipping, taken from its MultiClipVideoInfo. It also
     * carries the snapshot paging cursor (currentSnapshotStart, currentSnapshotCount) and the
     * snapshot window size clipPattern.
     */
    private ClipVideoInfo clipVideoInfo;
    private ImageView clipCancelView;
    private TextView clipFinishView;
    /**
     * 视频预览组件.
     */
    private BaseVideoPreviewFragment previewFragment;
    /**
     * 双向裁切组件.
     */
    private BothClipVideoSeekBar clipSeekBar;
    private View videoLayout;
    private MultiClipViewModel clipViewModel;
    private ImageView doneView;
    private ImageView cancelView;
    private ImageView clipRotateView;
    private TextView clipTimeView;
    private ViewFlipper viewFlipper;
    private View durationTipsView;
    private TextView tipsText;
    private ProgressLoadingDialog progressDialog;
    /**
     * Blocks onSaveClicked from starting a second processClips run; onSaveComplete and onSaveError
     * clear it.
     */
    private boolean saving;
    /**
     * 是否已取消操作.
     * 用于在 视频保存时，暂停/继续， 获取逐渍 帧任务.
     */
    private boolean cancelSnapshot;
    /**
     * 逐帧截图任务
     */
    private Disposable snapshotDisposable;

    /**
     * Holds the snapshot and save subscriptions so onDestroyView can dispose them together.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    @SuppressLint("HandlerLeak")
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The activity may be finishing by the time the message runs, and preview calls would
            // then act on a dying UI.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            if (msg.what == 1) {
                LocalInfo info = (LocalInfo) msg.obj;
                if (currentInfo == null || info == null) {
                    return;
                }
                // The user may have selected another clip after this message was posted; a
                // mismatched id means this load is stale.
                if (info.getId() != currentInfo.getId()) {
                    return;
                }
                if (previewFragment == null) {
                    return;
                }
                // A clip whose file is gone from disk is removed from the list through deleteVideo
                // instead of being played.
                if (!FileUtil.isFileExist(info.getVideoPath())){
                    deleteVideo(info);
                } else{
                    // Pauses first, then applies the clip's saved rotation to both the player and
                    // the cover before the new path is set and playback starts, so the first frame
                    // shown is already rotated.
                    previewFragment.pause();
                    previewFragment.setRotateAngle((int) info.getClipInfo().getRotate());
                    previewFragment.loadCoverRotated(info.getVideoPath(),(int) info.getClipInfo().getRotate());
                    previewFragment.setVideoPath(info.getVideoPath());
                    previewFragment.start();
                }
            }
        }
    };

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Only inflates the layout; all view wiring happens in onViewCreated.
        return inflater.inflate(R.layout.fragment_video_local_edit, container, false);
    }

    /**
     * Passed to every statistics call and to clipSeekBar.setFrom. It is 1 while editing and
     * becomes 2 after a successful save in onSaveComplete.
     */
    private int editStep = 1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageService = AxisService.factory.getService(IImageService.class);
        editStep = 1;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // restoreState must run first: it sets clipViewModel, currentInfo and clipVideoInfo.
        // initPreviewFragment, updateDurationHint and clipSeekBar.setClipVideoInfo below all read
        // those.
        super.onViewCreated(view, savedInstanceState);
        restoreState(savedInstanceState);
        clipCancelView = view.findViewById(R.id.clip_cancel);
        clipCancelView.setOnClickListener(this::onClipCancelClicked);
        clipFinishView = view.findViewById(R.id.clip_finish);
        clipFinishView.setOnClickListener(this::onSaveClicked);
        doneView = view.findViewById(R.id.done);
        doneView.setOnClickListener(this::onDoneClicked);
        cancelView = view.findViewById(R.id.cancel);
        cancelView.setOnClickListener(this::onCancelClicked);
        clipTimeView = view.findViewById(R.id.clip_time);
        clipRotateView = view.findViewById(R.id.clip_rotate);
        clipRotateView.setVisibility(View.INVISIBLE);
        // The rotate button only turns the preview. The angle is written to the clip only on Done,
        // when applyClipInfo reads previewFragment.getRotateAngle().
        clipRotateView.setOnClickListener(new RecordProcessComponent.DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(View clickview) {
                LocalVideoEditFragment.this.previewFragment.rotate();
                CameraStatistics.reportClipRotate();
            }
        });
        timeModeGroup = view.findViewById(R.id.rg_time_mode);
        timeMode15Button = view.findViewById(R.id.rb_time_mode_15);
        timeMode60Button = view.findViewById(R.id.rb_time_mode_60);
        timeModeDivider = view.findViewById(R.id.time_mode_divider);


        // Runs before the preview's size listener is registered, because onPreviewSizeChanged
        // forwards sizes to previewFragment.
        initPreviewFragment();
        AdjustFrameLayout preview = view.findViewById(R.id.video_preview_in_clip_video);
        preview.setOnSizeChangedListener(this::onPreviewSizeChanged);

        // Shared by the preview tap and the seek bar listeners. Any seek bar move clears it and a
        // clip change sets it.
        AtomicBoolean seekPending = new AtomicBoolean(false);
        videoLayout = view.findViewById(R.id.video_layout);
        // A tap toggles play and pause. If the clip range moved since the last seek, it first
        // jumps back to the new clip start.
        videoLayout.setOnClickListener(clickedView -> {
            onVideoLayoutClicked(seekPending, clickedView);
        });
        clipSeekBar = view.findViewById(R.id.clip_panel);
        clipSeekBar.setOnPtsChangedListener(pts -> onPtsChanged(seekPending, pts));

        clipTipsView = view.findViewById(R.id.clip_tips);
        // The hint needs clipTipsView and clipFinishView, so it cannot be drawn before both views
        // are found.
        updateDurationHint(getTotalDuration());
        clipSeekBar.setOnClipListener((start, end) -> onClipChanged(seekPending,
                start, end));
        View clipContainer = view.findViewById(R.id.clip_container);
        clipContainer.setOnTouchListener((clickedView, motionEvent) -> onClipTouch(clickedView,
                motionEvent));
        // Posted so that the seek bar has been laid out; its hit rect is empty before the first
        // layout pass.
        clipContainer.post(() ->
                setupTouchArea(clipContainer)
        );
        clipSeekBar.setSnapshotListener((startTime, duration, count) -> onSnapshotRequested(startTime, duration, count));
        clipSeekBar.setClipVideoInfo(clipVideoInfo);

        // initTimeModes ends by checking the 60 s button, which sets the maximum duration in the
        // view model through onTimeModeChanged.
        initTimeModes();

        initSelectedList(view);

        // DisplayUtil must be initialised before the posted setupTouchArea and setVideoSize read
        // the screen width.
        DisplayUtil.getInstance().init(getActivity());
        viewFlipper = view.findViewById(R.id.view_flipper);
        durationTipsView = view.findViewById(R.id.video_duration_tips);
        // A touch anywhere on the tips banner hides it and consumes the event.
        durationTipsView.setOnTouchListener((clickedView, motionEvent) -> onDurationTipsTouch(clickedView, motionEvent));
        tipsText = view.findViewById(R.id.tips_text);
        MLog.info(TAG, "onViewCreated end");
    }

    /**
     * Returns true, so the touch does not reach views behind the banner.
     */
    private boolean onDurationTipsTouch(View view, MotionEvent event) {
        hideDurationTips();
        return true;
    }

    /**
     * Reuses the child fragment found under the "preview_view_fragment" tag after recreation,
     * otherwise creates it by class name. The arguments are written into this fragment's own
     * arguments bundle when one exists. The initial path is added only if restoreState found a
     * current clip.
     */
    private void initPreviewFragment() {
        final View rootView = getView();
        // 加载预览组件
        MLog.info(TAG, "onViewCreated end");
        previewFragment = (BaseVideoPreviewFragment) getChildFragmentManager().findFragmentByTag("preview_view_fragment");
        if (previewFragment == null) {
            previewFragment = (BaseVideoPreviewFragment) Fragment.instantiate(getContext(), "com.vi.minivideo.main.camera.edit.BaseVideoPreviewFragment");
        }
        getChildFragmentManager().beginTransaction()
                .replace(R.id.video_preview_in_clip_video, previewFragment, "preview_view_fragment").commitAllowingStateLoss();
        // 需要循环播放
        previewFragment.setLoopPlay(true);
        FeatureFlags.init();
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }

        if (currentInfo != null) {
            bundle.putString("data_init_video_path", currentInfo.getVideoPath());
            bundle.putString("data_init_cover_path", "");
            bundle.putInt("DATA_INIT_VIDEO_BEHAVIOR", 1);
        }
        bundle.putFloat("data_init_video_rate", 1.0f);
        bundle.putInt("data_init_music_layout_mode", 1);
        previewFragment.setArguments(bundle);
        playButton = rootView.findViewById(R.id.clip_play);
        previewFragment.setRotateEnabled(true);

        // The listener drives play-icon state and range looping for whatever clip is loaded.
        previewFragment.addVideoListener(new MediaCallback() {
            @Override
            public void onPrepared() {
                isPrepared.set(true);
            }

            @Override
            public void onRenderStart() {

            }

            @Override
            public void onStartPlay() {
                // Posted through the root view so that the icon change runs on the main thread.
                rootView.post(this::showPauseIcon);
            }

            @Override
            public void onStopPlay() {
                rootView.post(this::showPlayIcon);
            }

            // Keeps playback inside the active trim range. The range comes from clipVideoInfo
            // while clipping and from the committed clip info otherwise. Example: with clipStart
            // 2000 and clipEnd 8000, a position of 8000 or more seeks back to 2000. A position
            // equal to a non-zero duration (end of file) also loops.
            @Override
            public void onProgress(long currentPosition, long duration) {
                if (currentInfo == null) {
                    return;
                }
                long start;
                long end;
                if (editState == 1) {
                    start = clipVideoInfo.clipStart;//视频开始时间
                    end = clipVideoInfo.clipEnd;//视频结束时间
                } else {
                    start = currentInfo.getClipInfo().getClipStart();
                    end = currentInfo.getClipInfo().getClipEnd();
                }
                if (currentPosition >= end || (duration != 0 && currentPosition == duration)) {
                    previewFragment.seekTo(start);
                }
                // The position is cast to int for the seek bar, so positions beyond
                // Integer.MAX_VALUE ms would wrap.
                clipSeekBar.setProgress((int) currentPosition);
            }

            private void showPlayIcon() {
                playButton.setImageResource(R.drawable.edit_play);
            }

            private void showPauseIcon() {
                playButton.setImageResource(R.drawable.edit_pause);
            }
        });


    }


    /**
     * Builds the horizontal strip of selected clips. Items are loaded from the view model only
     * when restoreState has already created it; otherwise the strip starts empty.
     */
    private void initSelectedList(View view) {
        selectedRecyclerView = view.findViewById(R.id.video_selected);
        emptyView = view.findViewById(R.id.local_video_empty_view);//空视图
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        selectedRecyclerView.setLayoutManager(layoutManager);
        adapter = new VideoSelectedAdapter();
        selectedRecyclerView.setAdapter(adapter);
        if (clipViewModel != null) {
            adapter.setItems(clipViewModel.getSelectedList().getValue());
        }
        // Returns false from the listener, so the strip still scrolls; the touch only dismisses
        // the duration tips.
        selectedRecyclerView.setOnTouchListener((v, ev) -> onRecyclerTouch(v, ev));
        updateEmptyState();
        addView = view.findViewById(R.id.video_add);//本地视频添加
        addView.setOnClickListener(v -> onAddClick(v));
    }

    private boolean onRecyclerTouch(View v, MotionEvent e) {
        hideDurationTips();
        return false;
    }

    VideoSelectedAdapter adapter;

    /**
     * Shows the selected clips. items is its own list, refilled from the view model's list by
     * setItems.
     */
    class VideoSelectedAdapter extends RecyclerView.Adapter<VideoItemViewHolder> {
        List<LocalInfo> items = new ArrayList<>();

        @Override
        public VideoItemViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_video_selected_item, parent, false);
            return new VideoItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(VideoItemViewHolder holder, final int position) {
            // Each bind rewires the clip, delete and item click listeners to the LocalInfo at this
            // position, so recycled holders never keep an old item's handlers.
            final LocalInfo info = items.get(position);
            if (info != null) {
                if (imageService != null) {
                    imageService.universalLoadUrl(info.getVideoPath(), holder.thumbnailView, R.drawable.bg_default_video, false, false, new ImageLoadOptions(false, DiskCacheStrategy.RESOURCE), false, -1);
                }
                //裁剪点击
                holder.clipView.setOnClickListener((clipview) -> {
                    onEditClicked(info);
                });

                //删除点击
                holder.deleteView.setOnClickListener((clipview) -> {
                    confirmDelete(info);
                });

                //当前信息ID等于点击信息ID
                if (currentInfo != null && currentInfo.getId() == info.getId()) {
                    holder.highlight();
                } else {
                    holder.unhighlight();
                }
                // Shows the trimmed length with one decimal, for example clipStart 1500 and
                // clipEnd 9000 gives "7.5s".
                holder.timeView.setText(String.format(Locale.ENGLISH, "%.1fs", (info.getClipInfo().getClipEnd() - info.getClipInfo().getClipStart()) / 1000.0f));
                // Calls selectVideo with notifyNewPosition false and highlights this holder
                // directly, since the clicked holder is already at hand.
                holder.itemView.setOnClickListener((clipview) -> {
                    Logger.debugFormat(TAG, "adapter.clickSelectedVideo():%s, id:%d",
                            info.getPath(), info.getId());
                    hideDurationTips();
                    selectVideo(info, position, false);
                    CameraStatistics.reportLocalEditAction(editStep, 3);
                    holder.highlight();
                });
                // Type 1 is drawn with the photo icon; every other type gets the video icon.
                if (info.getType() == 1) {
                    holder.typeIcon.setImageResource(R.drawable.video_local_photo_icon);
                } else {
                    holder.typeIcon.setImageResource(R.drawable.video_local_video_icon);
                }
            }
        }

        /**
         * Replaces the whole content and redraws every row with notifyDataSetChanged.
         */
        public void setItems(List<LocalInfo> list) {
            if (!items.isEmpty()) {
                items.clear();
            }
            items.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    class VideoItemViewHolder extends RecyclerView.ViewHolder {
        FrameLayout containerLayout;
        ImageView thumbnailView;
        ImageView clipView;
        ImageView deleteView;
        TextView timeView;
        ImageView typeIcon;

        VideoItemViewHolder(View itemView) {
            super(itemView);
            containerLayout = itemView.findViewById(R.id.video_container);
            thumbnailView = itemView.findViewById(R.id.video_thumbnail);//缩略图
            clipView = itemView.findViewById(R.id.video_clip);
            deleteView = itemView.findViewById(R.id.video_delete);//删除
            timeView = itemView.findViewById(R.id.video_time);//时间
            typeIcon = itemView.findViewById(R.id.video_video);
        }

        /**
         * Only the highlighted item shows its clip and delete buttons, so editing and deleting are
         * reachable just for the selected clip.
         */
        void highlight() {
            clipView.setVisibility(View.VISIBLE);
            deleteView.setVisibility(View.VISIBLE);
            containerLayout.setForeground(getResources().getDrawable(R.drawable.video_selected_foreground));
            thumbnailView.setColorFilter(getResources().getColor(R.color.video_selected_mask_color));
            timeView.setTextColor(getResources().getColor(R.color.video_selected_split_color));
            typeIcon.setColorFilter(getResources().getColor(R.color.video_selected_mask_color));
        }

        /**
         * Undoes every change that highlight makes, so a recycled holder can switch state in
         * either direction.
         */
        void unhighlight() {
            clipView.setVisibility(View.GONE);
            deleteView.setVisibility(View.GONE);
            containerLayout.setForeground(null);
            thumbnailView.setColorFilter(null);
            timeView.setTextColor(Color.WHITE);
            typeIcon.setColorFilter(null);
        }
    }

    /**
     * 裁切开始、结束监听
     */
    private void onClipChanged(AtomicBoolean seekPending, long start, long end) {
        clipTimeView.setText(String.format(Locale.ENGLISH, "%.1fs", (end - start) / 1000.0f));
        updateDurationHint(getTotalDuration());
        seekPending.set(true);
    }

    /**
     * 当行视频裁切点击时候发送的事件
     */
    private boolean onClipTouch(View v, MotionEvent e) {
        hideDurationTips();
        return false;
    }

    /**
     * 切换 15 秒 / 60 秒时长模式
     */
    private void onTimeModeChanged(RadioGroup radioGroup, int checkedId) {
        if (checkedId == R.id.rb_time_mode_15) {
            clipViewModel.setMaxDuration(15000);
            refreshClipMarks();
            boolean bVideoDurationLonger = clipViewModel.hasClipLongerThan(15000);
            if (bVideoDurationLonger) {
                clipViewModel.trimClipsToMaxDuration();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
            updateDurationHint(getTotalDuration());
        } else if (checkedId == R.id.rb_time_mode_60) {
            clipViewModel.setMaxDuration(60000);
            refreshClipMarks();
            updateDurationHint(getTotalDuration());
        }
    }

    /**
     * Zero heights reported before layout are ignored; only the height is passed on, because
     * setVideoSize uses the screen width.
     */
    private void onPreviewSizeChanged(int w, int h) {
        if (h > 0) {
            // 更新视频显示区域大小
            setVideoSize(w, h);

        }
    }

    /**
     * Called when the fragment is shown again. It reloads the strip from the view model, scrolls
     * to the saved position and reselects the saved clip with notifyNewPosition true, so its row
     * gets highlighted.
     */
    private void restoreSelection() {
        int pos = clipViewModel.getSelectedPosition();
        LocalInfo pair = clipViewModel.getSelectedInfo();
        if (adapter != null) {
            adapter.setItems(clipViewModel.getSelectedList().getValue());
        }
        // Runs even when getSelectedInfo is null, using whatever position the view model reports.
        selectedRecyclerView.scrollToPosition(pos);
        if (pair != null) {
            Logger.debugFormat(TAG, "back.clickSelectedVideo():%s, id:%d",
                    pair.getPath(), pair.getId());
            selectVideo(pair, pos, true);
        }
        updateEmptyState();
        updateDurationHint(getTotalDuration());
    }

    /**
     * A cache hit needs a non-empty directory holding at least one .jpg. listFiles returns null
     * when the path is not a directory, which counts as a miss.
     */
    private boolean hasSnapshotCache(String output_path) {
        File dir = new File(output_path);
        File[] images = dir.listFiles((dir1, name) -> {
            return isJpgSnapshot(dir1, name);
        });
        return !FileUtil.isDirEmpty(output_path) && images != null && images.length > 0;
    }

    private static boolean isJpgSnapshot(File dir, String name) {
        return name.endsWith(".jpg");
    }


    /**
     * Snapshots are stored per clip id, window length in seconds and start second. Example: id 7,
     * clipPattern 15000 and startTime 30 give <snapshot dir>/7/15/30. A cached directory is handed
     * straight to handleSnapshots; otherwise frames are extracted on Schedulers.single() and
     * delivered on the main thread.
     */
    private void requestSnapshot(int startTime, int duration, int count) {
        if (currentInfo == null) {
            return;
        }
        if (clipVideoInfo == null) {
            return;
        }
        String output_path = VideoInfo.getRecordSnapshotDir() + File.separator +
                +currentInfo.getId()
                + File.separator + clipVideoInfo.clipPattern / 1000
                + File.separator + startTime;
        MLog.info(TAG,
                "requestSnapshot startTime = %s, duration = %s, count = %s output_path = %s",
                startTime, duration, count, output_path);
        if (hasSnapshotCache(output_path)) {
            MLog.debug(TAG, "requestSnapshot hasCache " + output_path);
            handleSnapshots(output_path, startTime, duration);
        } else {
            // The request is tracked twice: in snapshotDisposable so switchState can cancel it,
            // and in disposables for onDestroyView.
            snapshotDisposable = clipViewModel.requestSnapshots(this.clipVideoInfo,
                    currentInfo.getVideoPath(),
                    output_path, startTime, duration, count)
                    .subscribeOn(Schedulers.single())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(
                            snapshotProgress -> onSnapshotResult(startTime, duration,
                                    snapshotProgress),
                            LocalVideoEditFragment::logSaveError);
            disposables.add(snapshotDisposable);
        }
    }

    /**
     * Progress events arrive as frames are written. Only the final one, where current equals
     * total, passes the directory on.
     */
    private void onSnapshotResult(int startTime, int duration, SnapshotProgress snapshotProgress)
            throws Exception {
        // 完成了
        if ((snapshotProgress.current == snapshotProgress.total)) {
            handleSnapshots(snapshotProgress.outputPath, startTime,
                    duration);
        }
    }

    private static boolean isJpgSnapshotFile(File dir, String name) {
        return name.endsWith(".jpg");
    }

    /**
     * 获取截图 完成 响应
     */
    private void handleSnapshots(String dir, int startTime, int duration) {
        if (isDetached()) {
            FileUtil.deleteDir(dir);
            return;
        }
        File folder = new File(dir);
        File[] files = folder.listFiles((dir1, filename) -> isJpgSnapshotFile(dir1,
                filename));
        MLog.debug(TAG,
                "onSnapshotResponse path %s, files %s, ScreenSnapshotCount %s, startTime = %s," +
                        " duration = %s",
                dir,
                Arrays.toString(files),
                clipVideoInfo.screenSnapshotCount,
                startTime, duration);
        if (files != null && files.length != 0 && startTime == clipVideoInfo.currentSnapshotStart &&
                duration == clipVideoInfo.clipPattern / 1000) {
            // 补充逐帧图的空位置
            File[] snapshotFiles =
                    FileArrayUtils.padFileArray(files, clipVideoInfo.screenSnapshotCount);
            // 设置到裁切区域里面
            clipSeekBar.addSnapshots(snapshotFiles);
            // 加载完一屏 之后再获取另外一屏
            continueSnapshot();
        }
    }

    /**
     * Totals up to 500 ms over the limit are shown as the limit itself. Example with max 15000:
     * 15300 shows "15.0" and Save stays enabled, while 15600 is shown in the warning color with
     * Save disabled. Under 1950 ms also disables Save. The colored span covers the number plus the
     * one character after it.
     */
    private void updateDurationHint(long totalDuration) {
        MLog.info(TAG, "setClipDurationHints %s", totalDuration);
        // This grace band matches canSave, which rejects only totals above max + 500.
        if (totalDuration > clipViewModel.getMaxDuration() && totalDuration <= clipViewModel.getMaxDuration() + 500) {
            totalDuration = clipViewModel.getMaxDuration();
        }
        SpannableStringBuilder text = new SpannableStringBuilder();
        String image_string = String.format(Locale.ENGLISH, "%.1f", totalDuration / 1000.0f);
        String string = getString(R.string.local_video_clip_duration, image_string);
        text.append(string);
        if (totalDuration < 1950 || totalDuration >= clipViewModel.getMaxDuration() + 50) {
            int start = string.indexOf(image_string);
            // indexOf finds the first occurrence of the number in the formatted string, so the
            // span assumes the number appears once.
            int end = start + image_string.length() + 1;
            text.setSpan(new ForegroundColorSpan(Color.parseColor("#ef1c3f")),
                    start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            clipFinishView.setActivated(false);
            clipFinishView.setTextColor(Color.parseColor("#4cffffff"));
        } else {
            clipFinishView.setActivated(true);
            clipFinishView.setTextColor(Color.parseColor("#1f1f1f"));

        }
        clipTipsView.setText(text);
    }

    private void continueSnapshot() {
        if (clipVideoInfo == null) {
            MLog.error(TAG, "continueSnapshot mClipVideoInfo == null");
            return;
        }
        MLog.info(TAG, "continueSnapshot info=%s, cancelSnapshot = %s, ",
                clipVideoInfo.toString(), cancelSnapshot);
        // Set during save and exit so frame extraction stops competing for work; onResume clears
        // it and resumes here.
        if (cancelSnapshot) {
            return;
        }
        // Fetches the next screen of frames only while frames remain and the start is still inside
        // the video. currentSnapshotStart is in seconds, while clipPattern and videoLength are
        // in milliseconds, hence the divisions by 1000.
        if (clipVideoInfo.currentSnapshotCount < clipVideoInfo.snapshotCount
                && clipVideoInfo.currentSnapshotStart < clipVideoInfo.videoLength / 1000) {
            // Example: clipPattern 15000 gives duration 15. With currentSnapshotStart 0, the
            // cursor moves to 15 and the next request is (15, 15, count). The cursor is advanced
            // before the request, so handleSnapshots sees a matching currentSnapshotStart when the
            // frames arrive.
            int duration = clipVideoInfo.clipPattern / 1000;
            int startTime = clipVideoInfo.currentSnapshotStart;
            // 取当前进度的多少个 逐帧图
            int count = clipVideoInfo.screenSnapshotCount;
            clipVideoInfo.currentSnapshotCount = clipVideoInfo.currentSnapshotCount + count;
            clipVideoInfo.currentSnapshotStart = (startTime += duration);
            requestSnapshot(startTime, duration, count);
        }

    }

    /**
     * 用于从素材库选择视频/拍照.
     */
    private void onAddClick(View view) {
        onAddClicked();
    }

    /**
     * Refuses to add when the clip count is already at MultiClipConfig's maximum, or when the
     * total is within 50 ms of the duration limit. Example: with 60000 ms, a total of 59960 blocks
     * adding. Otherwise the selection is saved in the view model before the activity switches
     * away, and the preview is paused.
     */
    private void onAddClicked() {
        if (getActivity() == null || getFragmentManager() == null) {
            return;
        }
        if (clipViewModel == null) {
            // The view model is created lazily here as well, because restoreState skips it when no
            // activity was attached.
            clipViewModel = ViewModelProviders.of(getActivity()).get(MultiClipViewModel.class);
        }
        //隐藏提示
        hideDurationTips();
        //点击【添加】按钮统计
        CameraStatistics.reportLocalEditAction(editStep, 6);
        int count = clipViewModel.getSelectedCount();
        int maxCount = MultiClipConfig.instance.getMaxClipCount();
        if (count >= maxCount) {
            ToastHelper.showToast(getResources().getString(R.string.local_video_add_tips_d, maxCount));
            return;
        }
        long duration = clipViewModel.getClipsDuration();
        if (duration >= clipViewModel.getMaxDuration() - 50) {
            ToastHelper.showToast(getResources().getString(R.string.local_video_add_tips, clipViewModel.getMaxDuration() / 1000));
            return;
        }
        clipViewModel.saveSelection();
        if (getActivity() instanceof VideoLocalActivity) {
            ((VideoLocalActivity) getActivity()).hideEditAndRefresh();
            if (previewFragment != null && previewFragment.isPlaying()) {
                previewFragment.pause();
            }
        }
    }

    /**
     * 扩大裁切条的触摸区域.
     */
    private void setupTouchArea(View clipContainer) {
        Rect rect = new Rect();
        clipSeekBar.getHitRect(rect);
        int width = DisplayUtil.getInstance().getScreenWidth();
        rect.right = width;
        TouchDelegate touchDelegate = new TouchDelegate(rect, clipSeekBar);
        clipContainer.setTouchDelegate(touchDelegate);
    }

    /**
     * Enters clip mode for currentInfo. The clip button is shown only on the highlighted row,
     * which is the current clip.
     */
    private void onEditClicked(final LocalInfo info) {
        hideDurationTips();
        // 点击【编辑】裁剪按钮统计
        CameraStatistics.reportLocalEditAction(editStep, 4);
        switchState(1);
    }

    /**
     * State 0 restores the committed rotation and clip start, so trims that were not applied are
     * discarded. State 1 cancels any running snapshot request, copies the committed values into
     * ClipVideoInfo, binds it to the seek bar and hides the unchecked duration mode so it cannot
     * be switched while clipping. Both states dereference currentInfo and finish by redrawing the
     * total hint.
     */
    private void switchState(int state) {
        editState = state;
        if (state == 0) {
            clipCancelView.setVisibility(View.VISIBLE);
            clipFinishView.setVisibility(View.VISIBLE);
            clipRotateView.setVisibility(View.INVISIBLE);
            viewFlipper.setDisplayedChild(0);
            if (previewFragment != null) {
                MLog.info(TAG, "change state preview rotate = %s, start = %s",
                        currentInfo.getClipInfo().getRotate(),
                        currentInfo.getClipInfo().getClipStart());
                previewFragment.setRotateAngle((int) currentInfo.getClipInfo().getRotate());
                previewFragment.seekTo(currentInfo.getClipInfo().getClipStart());
                previewFragment.resume();
            }

            timeMode15Button.setVisibility(View.VISIBLE);
            timeModeDivider.setVisibility(View.VISIBLE);
            timeMode60Button.setVisibility(View.VISIBLE);
        } else if (state == 1) {
            clipCancelView.setVisibility(View.INVISIBLE);
            clipFinishView.setVisibility(View.INVISIBLE);
            clipRotateView.setVisibility(View.VISIBLE);
            viewFlipper.setDisplayedChild(1);
            // Stops extraction for the previous clip before clipVideoInfo is replaced; otherwise
            // late frames could update the new clip's paging state.
            if (snapshotDisposable != null && !snapshotDisposable.isDisposed()) {
                snapshotDisposable.dispose();
            }
            // syncClipInfo must run before clipVideoInfo is read, so the seek bar is bound to the
            // clip's saved range.
            syncClipInfo(currentInfo.getClipInfo());
            clipVideoInfo = currentInfo.getClipInfo().getClipVideoInfo();
            if (clipSeekBar != null) {
                clipSeekBar.bindClipVideoInfo(clipVideoInfo);
                clipSeekBar.setFrom(editStep);
            }

            if (previewFragment != null) {
                MLog.info(TAG, "change state clip rotate = %s, start = %s", clipVideoInfo.rotate,
                        clipVideoInfo.clipStart);
                previewFragment.setRotateAngle((int) clipVideoInfo.rotate);
                previewFragment.seekTo(clipVideoInfo.clipStart);
                previewFragment.resume();
            }
            clipTimeView.setText(String.format(Locale.ENGLISH, "%.1fs",
                    (clipVideoInfo.clipEnd - clipVideoInfo.clipStart) / 1000.0f));
            if (timeMode15Button.isChecked()) {
                timeMode60Button.setVisibility(View.GONE);
            } else if (timeMode60Button.isChecked()) {
                timeMode15Button.setVisibility(View.GONE);
            }
            timeModeDivider.setVisibility(View.GONE);
        }
        updateDurationHint(getTotalDuration());
    }

    private void onClipCancelClicked(View view) {
        onBackPressed();
    }

    /**
     * Stops the snapshot chain and removes the whole snapshot directory before leaving, including
     * frames of every clip. Activity checks come after the delete, so the files are cleared even
     * when the activity is already gone.
     */
    private void exitEdit() {
        cancelSnapshot = true;
        FileUtil.deleteDir(VideoInfo.getRecordSnapshotDir());
        if (getActivity() == null) {
            return;
        }
        if (getActivity().isFinishing()) {
            return;
        }

        //【退出】裁剪页面统计
        CameraStatistics.reportLocalEditAction(editStep, 9);
        getActivity().finish();
    }

    private void onCancelClicked(View view) {
        onBackPressed();
    }

    /**
     * In clip mode, back only returns to the list without applying the trim. Otherwise it pops
     * this activity's back stack when it has entries, and if not it asks for confirmation.
     * Confirming deactivates the view model and exits.
     */
    public void onBackPressed() {
        MLog.info(TAG, "onBackPressed state %s", editState);
        switch (editState) {
            case 1:
                //【裁剪页面】点击 【取消】裁剪按钮统计
                switchState(0);
                CameraStatistics.reportClipAction(editStep, 3);
                break;
            default:
                if (getActivity() == null || getActivity().getSupportFragmentManager() == null) {
                    break;
                }
                if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getActivity().getSupportFragmentManager().popBackStack();
                    //统计【本地视频】界面点击【返回】
                    CameraStatistics.reportLocalVideoBack(2);
                } else {
                    //【裁剪/编辑页面】点击 【退出】功能统计
                    CameraStatistics.reportLocalEditAction(editStep, 8);
                    new ConfirmDialog.Builder()
                            .canceledOnTouchOutside(false)
                            .content(getString(R.string.local_video_clip_quit_msg))
                            .cancelText(getString(R.string.local_video_clip_quit_cancel))
                            .confirmText(getString(R.string.local_video_clip_quit_yes))
                            .confirmListener(new ConfirmDialog.Builder.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    clipViewModel.setActive(false);
                                    exitEdit();
                                }
                            })
                            .build().showIn(this);
                }
        }
    }

    /**
     * True while the save progress dialog is showing; onResume then keeps the snapshot chain
     * paused.
     */
    private boolean isTimeDialogVisible() {
        return progressDialog != null && progressDialog.isAdded() && progressDialog.isVisible();
    }

    /**
     * Returns early, without removing anything, when there is no view model or no current clip.
     * When the removed clip was the current one, the first remaining clip becomes current; if none
     * remains, the preview stops and currentInfo becomes null.
     */
    private void deleteVideo(LocalInfo info) {
        if (clipViewModel == null || currentInfo == null) {
            return;
        }

        clipViewModel.removeInfo(info);
        if (currentInfo.getId() == info.getId()) {
            if (clipViewModel.getSelectedCount() > 0) {
                LocalInfo next = clipViewModel.getInfo(0);
                if (next != null) {
                    MLog.debug(TAG, "delete." + "clickSelectedVideo():" + next.getPath());
                    selectedRecyclerView.scrollToPosition(0);
                    selectVideo(next, 0, true);
                }
            } else {
                currentInfo = null;
                previewFragment.stop();
            }

        }
        // The strip, the empty state and the total are refreshed in every case, because the
        // removed clip may not have been the current one.
        adapter.setItems(clipViewModel.getSelectedList().getValue());

        updateEmptyState();
        updateDurationHint(getTotalDuration());
    }

    /**
     * Removal happens only after the dialog is confirmed; cancelling leaves the list unchanged.
     */
    private void confirmDelete(final LocalInfo info) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        //隐藏提示
        hideDurationTips();
        //点击【删除】按钮统计
        CameraStatistics.reportLocalEditAction(editStep, 5);
        new ConfirmDialog.Builder()
                .canceledOnTouchOutside(false)
                .content(getString(R.string.local_video_clip_delete_msg))
                .cancelText(getString(R.string.local_video_clip_quit_no))
                .confirmText(getString(R.string.local_video_clip_delete))
                .confirmListener(new ConfirmDialog.Builder.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        deleteVideo(info);
                    }
                })
                .build().showIn(this);
    }

    /**
     * Pauses playback, stops snapshot extraction and shows the progress dialog before processClips
     * starts. Progress arrives as integer percent on the main thread. Completion receives the
     * start time so the elapsed seconds can be logged.
     */
    @SuppressLint("CheckResult")
    private void startSave() {
        if (previewFragment != null && previewFragment.isPlaying()) {
            previewFragment.pause();
        }
        cancelSnapshot = true;
        showSaveProgress();
        long time = System.currentTimeMillis();
        MLog.info(TAG, "onSavePressed start------");

        CameraStatistics.recordStats.clipCount = String.valueOf(clipViewModel.getSelectedCount());
        reportClipStats();

        disposables.add(clipViewModel.processClips().
                observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::onSaveProgress,
                        this::onSaveError,
                        () -> onSaveComplete(time)));
    }

    /**
     * Sets clipMediaType to 3 when the selection has both type 1 and type 2 items, to 4 when it
     * has type 1 only, and to 2 otherwise, including an empty list.
     */
    private void reportClipStats() {
        ArrayList<LocalInfo> list = clipViewModel.getSelectedList().getValue();
        boolean hasImage = false;
        boolean hasVideo = false;
        if (!list.isEmpty()) {
            for (LocalInfo info : list) {
                if (info.getType() == 1) {
                    hasImage = true;
                } else if (info.getType() == 2) {
                    hasVideo = true;
                }
            }
        }
        int value = 2;
        if (hasImage && hasVideo) {
            value = 3;
        } else if (hasImage) {
            value = 4;
        }
        CameraStatistics.recordStats.clipMediaType = value;
    }

    /**
     * Example: 45 becomes 0.45 for the dialog's progress.
     */
    private void onSaveProgress(Integer time) throws Exception {
        float f = time / 100.0f;
        updateProgress(f);
    }

    /**
     * editStep becomes 2 here, so statistics reported after returning from the draft screen carry
     * the new step. A missing "hashTag" extra defaults to 0.
     */
    private void onSaveComplete(long time) throws Exception {
        MLog.info(TAG, "onSavePressed end------%ss", (System.currentTimeMillis() - time) / 1000);
        hideSaveProgress();
        saving = false;
        editStep = 2;
        long hashTag = 0;
        if (getActivity() != null && getActivity().getIntent() != null) {
            hashTag = getActivity().getIntent().getLongExtra("hashTag", 0);
        }
        DraftNavigator.open(getActivity(), 1, hashTag);
    }

    /**
     * Error handler for snapshot requests. It only logs, so a failed extraction stops the paging
     * chain for that clip.
     */
    private static void logSaveError(Throwable throwable) throws Exception {
        MLog.error(TAG, throwable);
    }

    /**
     * Resets saving so the user can press Save again after the failure toast.
     */
    private void onSaveError(Throwable throwable) throws Exception {
        MLog.error(TAG, "onSavePressed error ", throwable);

        hideSaveProgress();
        saving = false;
        ToastHelper.showToastResource(R.string.local_video_process_fail);
    }

    /**
     * The progress is reset to 0 before hiding, because showSaveProgress reuses the same dialog
     * instance.
     */
    private void hideSaveProgress() {
        if (progressDialog != null && progressDialog.isAdded()) {
            MLog.info(TAG, "hideSaveProgress");
            progressDialog.setProgress(0);
            progressDialog.hide();
        }
    }

    /**
     * The trim must be applied before switchState(0), which seeks and rotates the preview from the
     * committed MultiClipVideoInfo values.
     */
    private void onDoneClicked(View view) {
        //点击【完成】裁剪按钮统计
        CameraStatistics.reportClipAction(editStep, 2);
        // 先保存裁切结果
        applyClipInfo(currentInfo.getClipInfo());
        switchState(0);
    }

    /**
     * Commits the working range and scroll from ClipVideoInfo. The rotation is taken from the
     * preview, since the rotate button changes only the player. The rows are redrawn so durations
     * shown in the strip update.
     */
    private void applyClipInfo(MultiClipVideoInfo clipInfo) {
        clipInfo.setClipStart(clipInfo.getClipVideoInfo().clipStart);
        clipInfo.setClipEnd(clipInfo.getClipVideoInfo().clipEnd);
        clipInfo.setRotate(previewFragment.getRotateAngle());
        clipInfo.setScrollX(clipInfo.getClipVideoInfo().scrollX);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The statistics call runs even when the save is refused or already running.
     */
    private void onSaveClicked(View view) {
        MLog.info(TAG, "click save");

        if (!saving) {
            if (!canSave()) {
                return;
            }
            saving = true;
            startSave();
        }
        //点击【保存】按钮统计
        CameraStatistics.reportLocalEditAction(editStep, 2);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Clears any pause left from a previous save or exit, so snapshot paging can run on this
        // instance.
        cancelSnapshot = false;
    }

    /**
     * While clipping, the current clip's committed length is replaced by its working length.
     * Example: the clips total 20000, the committed range is 1000–6000 (5000) and the working
     * range is 2000–9000 (7000), giving 22000. Otherwise the view model's total is used.
     */
    private long getTotalDuration() {
        long totalDuration;
        if (editState == 1) {
            long current =
                    currentInfo.getClipInfo().getClipEnd() - currentInfo.getClipInfo().getClipStart();
            long now = clipVideoInfo.clipEnd - clipVideoInfo.clipStart;
            totalDuration = clipViewModel.getClipsDuration() - current + now;
        } else {
            totalDuration = clipViewModel.getClipsDuration();
        }
        return totalDuration;
    }

    /**
     * Uses the committed total only, so unapplied trims are ignored. Example with max 15000: 1900
     * is too short, 15400 passes and 15600 shows the max-length banner.
     */
    private boolean canSave() {
        long duration = clipViewModel.getClipsDuration();
        MLog.info(TAG, "canSave %s", duration);
        if (duration < 1950) {
            ToastHelper.showToastWithDuration(getString(R.string.str_min_clip_length, 2),
                    Toast.LENGTH_SHORT);
            return false;
        } else if (duration > clipViewModel.getMaxDuration() + 500) {
            showMaxLengthTip(clipViewModel.getMaxDuration() / 1000);
            return false;
        }
        return true;
    }

    /**
     * The limit is passed in whole seconds, for example 15000 ms becomes 15.
     */
    private void showMaxLengthTip(int i) {
        durationTipsView.setVisibility(View.VISIBLE);
        tipsText.setText(getString(R.string.str_max_clip_length, i));
    }

    private void hideDurationTips() {
        durationTipsView.setVisibility(View.GONE);
    }

    /**
     * Builds the dialog once and reuses it for later saves; it cannot be cancelled by the user.
     */
    private void showSaveProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressLoadingDialog
                    .Builder()
                    .text(getString(R.string.loading))
                    .width((int) (DimenUtils.dip2px(150, getContext())))
                    .height((int) (DimenUtils.dip2px(100, getContext())))
                    .cancelable(false)
                    .build();
            progressDialog.setDialogListener(new ProgressLoadingDialog.DialogListener() {
                @Override
                public void onDismiss() {
                    MLog.debug(TAG, "onDismiss");
                    progressDialog.setProgress(0);
                }

                @Override
                public void onCancel() {
                    MLog.debug(TAG, "onCancel");
                }
            });
        }
        progressDialog.show(this, "MusicEditFragment_download");
    }

    /**
     * Skipped when the dialog is not attached, so late progress after hideSaveProgress has no
     * effect.
     */
    private void updateProgress(float progress) {
        if (progressDialog != null && progressDialog.isAdded()) {
            MLog.debug(TAG, "info.musicProgress = %s", progress);
            progressDialog.setProgress(progress);
            progressDialog.setMessage(getString(R.string.str_tips_processing));
        }
    }

    /**
     * Both entries of the pair get the screen width and the preview's laid-out height.
     */
    private void setVideoSize(int w, int h) {
        int screenWidth = DisplayUtil.getInstance().getScreenWidth();
        DisplayUtil.getInstance().getScreenHeight();
        VideoSize oldVideoSize = new VideoSize(screenWidth, h);
        VideoSize newVideoSize = new VideoSize(screenWidth, h);
        Pair<VideoSize, VideoSize> sizePair = new Pair<>(oldVideoSize, newVideoSize);
        previewFragment.setVideoSize(sizePair);
    }

    /**
     * The statistics call is made before the readiness checks, so it is counted even when nothing
     * happens.
     */
    private void onVideoLayoutClicked(AtomicBoolean seekPending, View view) {
        //视频预览区域点击统计
        CameraStatistics.reportLocalEditAction(editStep, 7);
        if (previewFragment == null) {
            return;
        }

        if (!isPrepared.get()) {
            // not prepared
            return;
        }

        if (previewFragment.isPlaying()) {
            previewFragment.pause();
        } else {
            if (seekPending.get()) {
                previewFragment.seekTo(clipVideoInfo.clipStart);
                seekPending.set(false);
            }
            previewFragment.resume();
        }
    }

    /**
     * Seeking while the user drags pauses playback and clamps the target to the working range.
     * Example: range 2000–8000, pts 9500 seeks to 8000 and pts 500 seeks to 2000. The pending flag
     * is cleared because the player is already positioned by this seek.
     */
    private void onPtsChanged(AtomicBoolean seekPending, long pts) {
        if (previewFragment.isPlaying()) {
            previewFragment.pause();
        }
        MLog.debug("clipdebug", "setOnPtsChangedListener pts = %s, clipInfo = %s", pts,
                clipVideoInfo.toString());
        pts = Math.min(pts, clipVideoInfo.clipEnd);
        pts = Math.max(pts, clipVideoInfo.clipStart);
        previewFragment.seekTo(pts);
        seekPending.set(false);
    }


    /**
     * Without a saved selection there is nothing to edit, so RecordActivity is opened and this
     * activity finishes. currentInfo is kept if already set, and clipVideoInfo is derived from it
     * only when missing.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (getActivity() == null) {
            return;
        }
        if (clipViewModel == null) {
            clipViewModel = ViewModelProviders.of(getActivity()).get(MultiClipViewModel.class);
        }
        LocalInfo pair = clipViewModel.getSelectedInfo();
        if (pair == null) {
            startRecordActivity();

        }
        if (currentInfo == null) {
            currentInfo = pair;
        }
        if (currentInfo != null && clipVideoInfo == null) {
            clipVideoInfo = currentInfo.getClipInfo().getClipVideoInfo();
        }
        if (previewFragment != null) {
            if (!previewFragment.isPlaying()) {
                if (!StringUtils.isEmpty(previewFragment.getVideoPath())) {
                    previewFragment.resume();
                }
            }
        }
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing RecordActivity to the front, clearing activities
     * above it, instead of stacking a new copy.
     */
    private void startRecordActivity() {
        Intent intent = new Intent(getActivity(), RecordActivity.class);
        intent.putExtra("source_from", "99");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * A clip still spanning the whole video (start 0 and end equal to the video length) gets
     * maxClipEnd as its working end instead of the full length. Any other range is copied as it
     * is. Rotation and scroll are copied as well.
     */
    private void syncClipInfo(MultiClipVideoInfo clipInfo) {
        // 开始裁剪属性
        ClipVideoInfo info = clipInfo.getClipVideoInfo();
        info.clipStart = (int) clipInfo.getClipStart();
        if (clipInfo.getClipStart() == 0 && clipInfo.getClipEnd() == (clipInfo.getVideoLength())) {
            info.clipEnd = info.maxClipEnd;
        } else {
            info.clipEnd = (int) clipInfo.getClipEnd();
        }
        info.rotate = clipInfo.getRotate();
        info.scrollX = clipInfo.getScrollX();
    }

    /**
     * Restarts snapshot paging that was paused by a save or exit, unless the save dialog is still
     * showing.
     */
    @Override
    public void onResume() {
        super.onResume();
        MLog.info(TAG, "onResume");
        if (cancelSnapshot) {
            if (!isTimeDialogVisible()) {
                cancelSnapshot = false;
                continueSnapshot();
            }
        }
        if (previewFragment != null) {
            if (!previewFragment.isPlaying()) {
                previewFragment.resume();
            }
        }
        CameraStatistics.reportLocalEditAction(editStep, 1);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cleared so that the preview does not auto-resume from a pending request after the
        // fragment stops.
        previewFragment.setResumePending(false);
    }


    private void updateEmptyState() {
        if (adapter.getItemCount() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
            selectedRecyclerView.setVisibility(View.GONE);
            if (previewFragment != null && previewFragment.isAdded()) {
                previewFragment.loadCover(String.format(Locale.US, "res://%1$s/%2$d",
                        RuntimeContext.getPackageName(), R.drawable.local_video_no_video));
            }
            videoLayout.setClickable(false);
            playButton.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            selectedRecyclerView.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.VISIBLE);
            videoLayout.setClickable(true);
        }
    }


    /**
     * First unhighlights the previous clip by finding its index in adapter.items. If its holder is
     * off screen, notifyItemChanged redraws it later. Choosing the same clip again returns early
     * without reloading.
     */
    private void selectVideo(LocalInfo info, int index, boolean notifyNewPosition) {
        // 先清理掉之前选中的
        if (currentInfo != null && currentInfo.getId() != info.getId()) {
            Logger.debugFormat(TAG, "unselectedCurrent()->mCurrentVideoInfo.id = %d, path = %s",
                    currentInfo.getId(), currentInfo.getPath());
            int currentVideoInfoIndex = -1;
            List<LocalInfo> list = adapter.items;
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getId() == currentInfo.getId()) {
                        currentVideoInfoIndex = i;
                        break;
                    }
                }
                if (currentVideoInfoIndex >= 0) {
                    // currentInfo is cleared before the old row is redrawn, so a rebind of that
                    // row sees it as unselected.
                    currentInfo = null;
                    VideoItemViewHolder oldCurrentViewHolder =
                            (VideoItemViewHolder) selectedRecyclerView.findViewHolderForAdapterPosition(
                                    currentVideoInfoIndex);
                    if (oldCurrentViewHolder != null) {
                        oldCurrentViewHolder.unhighlight();
                    } else {
                        Logger.log(TAG,
                                "unselectedCurrent()->find oldCurrentViewHolder return null," +
                                        " notifyItemChange instead");
                        adapter.notifyItemChanged(currentVideoInfoIndex);
                    }
                } else {
                    Logger.log(TAG, "unselectedCurrent()->currentVideoInfoIndex == -1");
                }
            } else {
                Logger.log(TAG, "unselectedCurrent()->videoSelectedAdapter.list == null");
            }
        } else {
            if (currentInfo == null) {
                Logger.errorFormat(TAG,
                        "unselectedCurrent()->mCurrentVideoInfo == null, info.id=%d",
                        info.getId());
            } else {
                Logger.errorFormat(TAG,
                        "unselectedCurrent()->mCurrentVideoInfo.getId() == info.getId(), " +
                                "infoId=%d", info.getId());
            }
        }
        Logger.debugFormat(TAG, "fragment.clickSelectedVideo(), id = %d, path = %s",
                info.getId(), info.getPath());
        if (getActivity() == null) {
            return;
        }
        if (currentInfo != null && currentInfo.getId() == info.getId()) {
            return;
        }
        currentInfo = info;
        if (previewFragment != null) {
            // Stops the old video and shows a loading cover right away; the actual load happens
            // when messageHandler processes the message.
            previewFragment.stop();
            Drawable drawable = ContextCompat.getDrawable(getActivity(),
                    R.drawable.local_video_loading);
            previewFragment.setCoverDrawable(drawable);
        }
        messageHandler.removeMessages(1);
        Message message =
                Message.obtain(messageHandler, 1, info);
        messageHandler.sendMessage(message);

        if (notifyNewPosition) {
            List<LocalInfo> list = adapter.items;
            // Highlights only when index still points at this clip in the adapter, guarding
            // against a list that changed since the index was taken.
            if (list != null && index >= 0 && index < list.size() && list.get(index).getId() == info.getId()) {
                VideoItemViewHolder currentViewHolder =
                        (VideoItemViewHolder) selectedRecyclerView.findViewHolderForAdapterPosition(index);
                if (currentViewHolder != null) {
                    currentViewHolder.highlight();
                } else {
                    Logger.log(TAG,
                            "unselectedCurrent()->find currentViewHolder return null, " +
                                    "notifyItemChange instead");
                    adapter.notifyItemChanged(index);
                }
            } else {
                Logger.info(TAG, "clickSelectedVideo notifyNewPosition failed");
            }
        } else {
            Logger.info(TAG, "clickSelectedVideo, notifyNewPosition == false");
        }
    }

    /**
     * Receives seek-bar requests; the seek bar supplies the start second, window length and frame
     * count.
     */
    private void onSnapshotRequested(int startTime, int duration, int count) {
        requestSnapshot(startTime, duration, count);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again, the selection is reloaded from the view model and
        // playback resumes if a clip is current.
        if (!hidden) {
            restoreSelection();
            if (previewFragment != null) {
                if(!previewFragment.isPlaying() && currentInfo != null){
                    previewFragment.resume();
                }
            }
        }
    }

    /**
     * 用各片段的裁切信息刷新裁切条
     */
    private void refreshClipMarks() {
        if (clipSeekBar == null) {
            return;
        }
        int count = clipViewModel.getClipInfoList().getValue().size();
        if (count > 0) {
            for (MultiClipVideoInfo videoInfo : clipViewModel.getClipInfoList().getValue()) {
                clipSeekBar.updateScrollFromClip(videoInfo);
            }
        }
    }

    /**
     * Confirming checks the chosen button, which fires onTimeModeChanged and trims longer clips.
     * Cancelling leaves the mode unchanged.
     */
    private void showAutoClipConfirm(int checkedId) {
        new ConfirmDialog.Builder()
                .canceledOnTouchOutside(false)
                .title(getString(R.string.local_video_auto_clip_msg,
                        15,
                        15))
                .confirmText(getString(R.string.btn_confirm))
                .confirmListener(new ConfirmDialog.Builder.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        if (checkedId == R.id.rb_time_mode_15) {
                            timeMode15Button.setChecked(true);
                        } else if (checkedId == R.id.rb_time_mode_60) {
                            timeMode60Button.setChecked(true);
                        }
                    }
                })
                .cancelText(getString(R.string.btn_cancel))
                .cancelListener(new ConfirmDialog.Builder.CancelListener() {
                    @Override
                    public void onCancel() {

                    }
                })
                .build().showIn(this);
    }

    /**
     * Both buttons consume every touch, so RadioButton never toggles on its own. A mode changes
     * only on ACTION_UP in list mode. Picking 15 s when a clip exceeds 15000 ms asks for
     * confirmation first. The final setChecked(true) starts every session in 60 s mode and runs
     * onTimeModeChanged once.
     */
    private void initTimeModes() {
        captureTimeExtendHostUid = CommonPref.instance().getLong(
                IsodaConfigRepository.INSTANCE.getCAPTURE_TIME_EXTEND_CONFIG_HOST_UID());
        captureTimeExtend = CommonPref.instance().getBoolean(
                IsodaConfigRepository.INSTANCE.getCAPTURE_TIME_EXTEND_CONFIG(), false);
        timeModeDivider.setVisibility(View.VISIBLE);
        timeMode60Button.setVisibility(View.VISIBLE);

        timeMode15Button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (editState == 0) {
                        if (clipViewModel.hasClipLongerThan(15000)) {
                            // 已有片段超过 15 秒，先提示
                            showAutoClipConfirm(R.id.rb_time_mode_15);
                        } else {
                            timeMode15Button.setChecked(true);
                        }
                    }
                }
                return true;
            }
        });

        timeMode60Button.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (editState == 0) {
                        timeMode60Button.setChecked(true);
                    }

                }
                return true;
            }
        });
        timeModeGroup.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            onTimeModeChanged(radioGroup, checkedId);
        });
        timeMode60Button.setChecked(true);
    }

    /**
     * Releases the working clip info, detaches preview listeners that capture this fragment's
     * views, and disposes snapshot and save subscriptions.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (clipVideoInfo != null) {
            clipVideoInfo.release();
        }
        if (previewFragment != null) {
            previewFragment.clearVideoListeners();
        }
        if (disposables != null) {
            disposables.dispose();
        }
    }
}
