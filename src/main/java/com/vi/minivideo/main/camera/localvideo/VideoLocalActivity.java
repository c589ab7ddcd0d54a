/*
 * Screen for picking local videos and photos from two pager tabs and moving on to editing. A next
 * tap checks that the picked files still exist, that the selection is valid and that storage is
 * free. A photo-only selection then goes through output-size calculation, a material search and a
 * resize, and on success opens the music photo album editor. Otherwise, or whenever the search or
 * the resize fails, the view model's clip job runs and its result opens an embedded edit fragment.
 * The selection lives in multiClipViewModel, progressValue and saveProgressDialog are shared by
 * the progress timers and the task callbacks, and the draft id held by CameraModel is checked at
 * create and at every start.
 */
package com.vi.minivideo.main.camera.localvideo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dralavo.commonutil.util.MediaTypeUtil;
import com.gyf.barlibrary.ImmersionBar;
import com.vi.basesdk.hiido.IHiidoStatisticCore;
import com.vi.basesdk.pojo.MaterialItem;
import com.vi.basesdk.util.DimenUtils;
import com.vi.basesdk.util.FileUtil3;
import com.vi.baseui.basecomponent.BaseActivity;
import com.vi.baseui.dialog.ConfirmDialog;
import com.vi.baseui.dialog.ProgressLoadingDialog;
import com.vi.baseui.utils.DebouncedClickListener;
import com.vi.baseui.utils.ToastHelper;
import com.vi.minivideo.data.bean.VideoInfo;
import com.vi.minivideo.draft.DraftDao;
import com.vi.minivideo.main.R;
import com.vi.minivideo.main.camera.localvideo.bean.ResizeMediaInfo;
import com.vi.minivideo.main.camera.localvideo.multiclip.LocalInfo;
import com.vi.minivideo.main.camera.localvideo.multiclip.MultiClipViewModel;
import com.vi.minivideo.main.camera.localvideo.resize.GetResizeInfoTask;
import com.vi.minivideo.main.camera.localvideo.resize.MediaResizeConfig;
import com.vi.minivideo.main.camera.localvideo.resize.ResizeTask;
import com.vi.minivideo.main.camera.localvideo.ui.CustomTabView;
import com.vi.minivideo.main.camera.model.CameraModel;
import com.vi.minivideo.main.camera.record.RecordActivity;
import com.vi.minivideo.main.camera.record.draft.RecordDraftController;
import com.vi.minivideo.main.camera.record.model.RecordModel;
import com.vi.minivideo.main.camera.statistic.CameraStatistics;
import com.vi.minivideo.musicphotoalbum.MusicPhotoAlbumEditActivity;
import com.vi.minivideo.opt.LocalVideo;
import com.vi.minivideo.utils.ClickUtils;
import com.vi.minivideo.utils.DeviceUtil;
import com.vi.musicphotoalbum.repo.SearchMaterialsult;
import com.vi.utils.HiidoReporter;
import com.belvoza.hiidostatis.api.HiidoSDK;
import com.belvoza.hiidostatis.defs.obj.Property;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CompatPref;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import design.widget.InheritedTabLayout;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import event.ItemRemoveEvent;

import logging.Logger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.AppContext;
import app.axis.AxisService;
import event.MaterialSelectedEvent;
import prefs.StickerStore;
import search.material.SearchMaterialClient;

import tv.athena.annotation.MessageBinding;

@Route(path = "/LocalVideo/Activity")
public class VideoLocalActivity extends BaseActivity {
    private static final String TAG = "VideoLocalActivity";

    /**
     * Saved in onSaveInstanceState, then restored or freshly created in initVideoInfo, which also
     * registers it with VideoInfoManager.
     */
    protected VideoInfo videoInfo;
    /**
     * draftManager and recordModel are only built on a fresh start; after a restore from saved
     * state both stay null.
     */
    private RecordDraftController draftManager;
    private RecordModel recordModel;

    /**
     * The four autowired fields are filled by ARouter.inject in onCreate from top-level extras; on
     * a fresh start parseIntentExtras may then overwrite hashTag and tab.
     */
    @Autowired(name = "hashTag")
    long hashTag = 0;

    @Autowired(name = "musicTagId")
    String musicTagId;

    @Autowired(name = "source_from")
    String sourceFrom = "99";

    @Autowired(name = "tab")
    int tab = 0;

    private VideoLocalListFragment2 localVideoListFragment;
    private PhotoLocalFragment photoLocalFragment;
    private LocalVideoEditFragment localVideoEditFragment;
    /**
     * When true, initViews shows the tip overlay and stores false under show_photo_tips, and
     * onWindowFocusChanged places the tip arrow under the photo tab.
     */
    private boolean showPhotoTips = false;
    private View tipView;
    private ImageView tipImage;
    private View goItButton;

    private InheritedTabLayout tabLayout;
    private ViewStub localSelectedViewStub;
    private View localSelectedBottomLayout;
    /**
     * These two colors mark the current tab; setupTabViews and onPageSelected swap them between
     * the video and photo tab titles.
     */
    private int unselectedTabColor = Color.parseColor("#b31c1c1c");
    private int selectedTabColor = Color.parseColor("#ff1c1c1c");
    private View titleBarLeft;
    private ViewPager viewPager;
    private TextView titleRightText;
    private View nextClickArea;
    private Context context;

    /**
     * Holds the selected photos and videos, the intent items, the edit data and the clip job;
     * onNextClicked fetches it lazily in case it runs before onCreate has set it.
     */
    private MultiClipViewModel multiClipViewModel;
    /**
     * Read only by parseIntentExtras, so it keeps false after a restore from saved state; when
     * true the next area is hidden and the bottom selection bar is inflated.
     */
    private boolean fromMv;
    /**
     * Built on first use by showSaveProgressDialog and then reused; updateSaveProgress and
     * hideSaveProgress do nothing until it has been added.
     */
    private ProgressLoadingDialog saveProgressDialog;

    /**
     * Asks only when a storage permission is missing; once granted, it reloads just the page the
     * pager currently shows.
     */
    private void requestStorageThenLoad() {
        if (!hasAllPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            requestPermissionsWithCallback(new PermissionCallback() {
                @Override
                public void hasPermission() {
                    // The adapter hands back the same fragment instances that were added, so
                    // comparing by identity picks the matching tab.
                    Fragment item = ((LocalFragmentAdapter) viewPager.getAdapter()).getItem(viewPager.getCurrentItem());
                    if (item == localVideoListFragment) {
                        localVideoListFragment.reloadLocalVideos();
                    } else if (item == photoLocalFragment) {
                        photoLocalFragment.refreshAdapter();
                    } else {
                        Logger.warnFormat(TAG, "Something Wrong?? %s", item);
                    }
                }

                @Override
                public void noPermission() {

                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onReady() {
        super.onReady();
        // onReady can arrive after the activity is finishing, and the low-space dialog must not be
        // shown then.
        if (isDestroyed() || isFinishing()) {
            Logger.info(TAG, "Had Destroyed! Skip");
            return;
        }
        if (!isExternalStorageReady()) {
            showLowSpaceDialog();
        }
    }

    /**
     * Runs all the checks in order before any work starts; each failing check returns early, and
     * only the photo-mode branch or startClipFlow goes on to processing.
     */
    public void onNextClicked() {
        if (multiClipViewModel == null)
            multiClipViewModel = ViewModelProviders.of(this).get(MultiClipViewModel.class);
        // Ignores rapid repeat taps so that two pipelines are not started at once.
        if (ClickUtils.isFastClick()) {
            return;
        }

        boolean needNotifyUpdate = false;
        // The list may hold entries whose files were deleted outside the app since they were
        // picked.
        List<LocalInfo> deleteList = multiClipViewModel.getSelectedItems().getValue();
        if (deleteList != null && !deleteList.isEmpty()) {
            // Walks from the end, so if onItemRemove drops the current entry from deleteList, the
            // entries still to be visited keep their indices.
            for (int i = deleteList.size() - 1; i >= 0; i--) {
                LocalInfo remove = deleteList.get(i);
                if (!FileUtil3.isFileExist(remove.getPath())) {
                    // Type 1 is handled as a photo here, as it is in the counts of startClipFlow
                    // and checkSelectionValid; every other type goes to the video list.
                    if (remove.getType() == 1) {
                        photoLocalFragment.onItemRemove(new ItemRemoveEvent(remove, deleteList));
                    } else {
                        localVideoListFragment.onItemRemove(new ItemRemoveEvent(remove, deleteList));
                    }
                    needNotifyUpdate = true;
                }
            }
        }

        // If any file was missing, both lists are refreshed and the user is told; nothing is
        // processed and next must be tapped again.
        if (needNotifyUpdate) {
            photoLocalFragment.refreshAdapter();
            localVideoListFragment.reloadLocalVideos();
            ToastHelper.showToastResource(R.string.str_error_for_file_no_exist);
            return;
        }

        // The first value is 1 when the edit fragment has been added and 2 otherwise; duration is
        // reported in whole seconds.
        CameraStatistics.reportLocalVideoNext(
                isEditFragmentShown() ? 1 : 2
                , multiClipViewModel.getStatisticCount(), (int) multiClipViewModel.getTotalDurationMs() / 1000);

        // Passing true makes a failed check show the minimum-selection toast.
        if (!checkSelectionValid(true))
            return;

        CameraStatistics.reportRecordIdTime(multiClipViewModel.getStatisticType(),
                multiClipViewModel.getSelectedItems().getValue().size(),
                CameraModel.getInstance().getDraftId(), multiClipViewModel.isFromMv() ? "2" : "1");
        // The next step is marked before the storage check, so a run stopped for low space has
        // already recorded it.
        multiClipViewModel.markNextStep();
        if (!checkAvailableStorage()) {
            return;
        }
        // Progress only ever rises within one run (see updateSaveProgress), so it must restart
        // from zero here.
        progressValue = 0;
        if (multiClipViewModel.isPhotoMode()) {
            multiClipViewModel.setSearchFinished(false);
            showSaveProgressDialog();
            // Fake progress during size calculation and search, following toResizeProgressCurve;
            // it is disposed in onMaterialsLoaded or onMaterialsError.
            Disposable progressDisposable = Flowable.interval(100, TimeUnit.MILLISECONDS).onBackpressureDrop()
                    .map(VideoLocalActivity::toResizeProgressCurve)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::updateSaveProgress, Throwable::printStackTrace);

            // Work out the output sizes of the selected photos, then search for matching materials
            MediaResizeConfig config = new MediaResizeConfig.MediaResizeConfigBuilder().
                    setThreadMax(4).
                    setOutputImageType(5).setResizeQuality(3).build();
            Logger.warn(TAG, "当前选择的全都为  图片，输出图片格式为PNG, 压缩质量为540P，开始模板匹配搜索网络请求");
            // The computed sizes go on to onOutputSizeCalculated, together with the timer that
            // still has to be stopped.
            GetResizeInfoTask.INSTANCE.startGetResizeInfoTask(multiClipViewModel.getSelectedItems().getValue(),
                    config.getResizeQuality(), arrayList ->
                            onOutputSizeCalculated(progressDisposable, config, arrayList));
        } else {
            // A selection that is not photo-only skips the material search and goes straight to
            // clipping.
            multiClipViewModel.setSearchFinished(false);
            startClipFlow();
        }
    }

    /**
     * Shows a one-button alert and returns false when the size reported by MediaTypeUtil is under
     * 20; otherwise returns true and shows nothing.
     */
    private boolean checkAvailableStorage() {
        long availableSize = MediaTypeUtil.getAvailableSize();

        if (availableSize < 20) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.no_enough_available_size);
            builder.setPositiveButton(R.string.determine, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
            return false;
        }

        return true;
    }

    private int getSelectedPhotoCount() {
        return multiClipViewModel.getSelectedPhotos().getValue().size();
    }

    private int getSelectedVideoCount() {
        return multiClipViewModel.getSelectedVideos().getValue().size();
    }

    /**
     * Counts only the user's own picks, not the intent items, so the label set by updateNextButton
     * can differ from the count checked by checkSelectionValid.
     */
    private int getTotalSelectedCount() {
        return multiClipViewModel.getSelectedPhotos().getValue().size() + multiClipViewModel.getSelectedVideos().getValue().size();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1 answered with result code 2 asks the view model to refresh; any
        // other result is ignored here.
        if (requestCode == 1) {
            if (resultCode == 2) {
                multiClipViewModel.setNeedRefresh(true);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While the edit fragment is attached, back never leaves the screen: a visible editor
        // handles it itself, and a hidden one is prepared again and shown.
        if (localVideoEditFragment != null && localVideoEditFragment.isAdded()) {
            if (localVideoEditFragment.isVisible()) {
                localVideoEditFragment.onBackPressed();
            } else {
                multiClipViewModel.prepareEdit();
                showEditFragment();
            }
            return;
        }

        // With nothing selected the screen closes at once; otherwise the user must confirm in a
        // dialog before selections are lost.
        if (multiClipViewModel.getSelectedItems().getValue() == null || multiClipViewModel.getSelectedItems().getValue().size() == 0) {
            super.onBackPressed();
            if (!isFinishing())
                finish();
        } else {
            showBackConfirmDialog();
        }
        // Only reached outside the edit path, because the edit branch returned above.
        CameraStatistics.reportLocalVideoBack(2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Injection runs first, so parseIntentExtras can overwrite the injected hashTag and tab
        // from the nested record bundle.
        ARouter.getInstance().inject(this);
        initVideoInfo(savedInstanceState);

        // A fresh start builds a new draft and reads the extras; a restore only puts the saved
        // draft id back.
        if (savedInstanceState == null) {
            recordModel = new RecordModel();
            draftManager = new RecordDraftController(recordModel);
            draftManager.initDraft(-1, DeviceUtil.getDeviceInfo());
            parseIntentExtras();
        } else {
            recoverDraftId(savedInstanceState);
        }
        // Stops before setContentView when the draft is gone, because checkDraftValid has then
        // already started RecordActivity and finished this one.
        if (!checkDraftValid()) {
            return;
        }
        // Must exist before initViews, which observes its selection list and reads its selection
        // counts.
        multiClipViewModel = ViewModelProviders.of(this).get(MultiClipViewModel.class);
        multiClipViewModel.setFromMv(fromMv);

        setContentView(R.layout.activity_video_local);
        initViews();
        requestStorageThenLoad();
    }

    private void initViews() {
        ImmersionBar.with(this).statusBarColor(R.color.white).
                statusBarDarkFont(true, 0.3f).fitsSystemWindows(true).keyboardEnable(true).init();
        nextClickArea = findViewById(R.id.next_click_area);
        // In music-album mode the next area is hidden and the bottom selection bar inflated below
        // takes its place.
        if (fromMv) {
            nextClickArea.setVisibility(View.GONE);
        }
        localVideoListFragment = VideoLocalListFragment2.newInstance();
        photoLocalFragment = PhotoLocalFragment.Companion.newInstance();
        tabLayout = findViewById(R.id.tabs);
        // The bottom bar of selected items (VideoSelectFragment, whose confirm goes on) stands in
        // for the hidden next button in music-album mode; otherwise localSelectedBottomLayout stays null.
        if (fromMv) {
            localSelectedViewStub = findViewById(R.id.local_selected_bootom_layout);
            localSelectedBottomLayout = localSelectedViewStub.inflate();
        }
        viewPager = findViewById(R.id.tabs_viewpager);
        // Page 0 is the video list and page 1 the photo list; onPageSelected, setupTabViews and
        // the tab extra all rely on this order.
        LocalFragmentAdapter adapter = new LocalFragmentAdapter(getSupportFragmentManager());
        adapter.addPage(localVideoListFragment, getString(R.string.local_video_title));
        adapter.addPage(photoLocalFragment, getString(R.string.local_photo_title));
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Switching to photos hides the tip and refreshes the photo grid, while switching
                // back reloads the video list; each time the two title colors are swapped.
                if (position == 1) {
                    tipView.setVisibility(View.GONE);
                    photoLocalFragment.refreshAdapter();
                    CustomTabView videoTabView = (CustomTabView) tabLayout.getTabAt(0).getCustomView();
                    CustomTabView photoTabView = (CustomTabView) tabLayout.getTabAt(1).getCustomView();
                    videoTabView.setTitleTextColor(unselectedTabColor);
                    videoTabView.setTitleTypeface(Typeface.SANS_SERIF, true);
                    photoTabView.setTitleTextColor(selectedTabColor);
                    photoTabView.setTitleTypeface(Typeface.SANS_SERIF, true);
                } else {
                    localVideoListFragment.reloadLocalVideos();
                    CustomTabView videoTabView = (CustomTabView) tabLayout.getTabAt(0).getCustomView();
                    CustomTabView photoTabView = (CustomTabView) tabLayout.getTabAt(1).getCustomView();
                    videoTabView.setTitleTextColor(selectedTabColor);
                    videoTabView.setTitleTypeface(Typeface.SANS_SERIF, true);
                    photoTabView.setTitleTextColor(unselectedTabColor);
                    photoTabView.setTitleTypeface(Typeface.SANS_SERIF, true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // This builds the tabs from the adapter's titles, so it has to run before setupTabViews
        // puts custom views on them.
        tabLayout.setupWithViewPager(viewPager);

        titleRightText = findViewById(R.id.titlebar_right);
        titleBarLeft = findViewById(R.id.titlebar_left);
        nextClickArea.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(View v) {
                onNextClicked();
            }
        });
        titleBarLeft.setOnClickListener(this::onTitleLeftClick);


        // Each change of the selection recolors and relabels the next button.
        multiClipViewModel.getSelectedListLiveData().observe(this, this::onSelectedListChanged);
        tipView = findViewById(R.id.tip_view);
        tipImage = findViewById(R.id.tip_image);
        goItButton = findViewById(R.id.go_it);
        // The flag is written back as false right after the tip is shown, so a later read of that
        // preference would hide the tip.
        if (showPhotoTips) {
            tipView.setVisibility(View.VISIBLE);
            CompatPref.instance().put("show_photo_tips", Boolean.FALSE);
        }
        goItButton.setOnClickListener(this::onTipGotItClick);
        setupTabViews(tabLayout);
        updateNextButton();

        // tab is already clamped to 0 or 1 on a fresh start; the check also guards the injected
        // value after a restore.
        if (this.tab == 0 || this.tab == 1) {
            viewPager.setCurrentItem(this.tab);
        }

        // Reports an open event carrying the draft id and "2" in music-album mode or "1"
        // otherwise.
        Property property = new Property();
        property.putString("key1", "" + CameraModel.getInstance().getDraftId());
        property.putString("key2", multiClipViewModel.isFromMv() ? "2" : "1");
        HiidoSDK.instance().reportTimesEvent(AppContext.getContext(), "14111", "0002", property);
    }

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        MLog.info(TAG, " Save VideoInfo: " + videoInfo);
        outState.putParcelable("key_video_info", videoInfo);

        long draftId = CameraModel.getInstance().getDraftId();
        if (draftId > 0) {
            outState.putLong("key_draft_id", draftId);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The draft is checked again on every start, so a draft deleted while the screen was in
        // the background sends the user back to recording.
        checkDraftValid();
    }

    /**
     * Returns false when no stored draft matches CameraModel's id; it then starts RecordActivity
     * with a cleared task and finishes this screen.
     */
    private boolean checkDraftValid() {
        if (new DraftDao().queryDraft(CameraModel.getInstance().getDraftId()) == null) {
            ToastHelper.showToastResource(R.string.record_invalid_draft);
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.setClass(this, RecordActivity.class);
            intent.putExtra("source_from", "99");
            startActivity(intent);
            finish();

            MLog.warn(TAG, " invalid draft record, GO recordActivity! ");
            return false;
        }
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Done on gaining focus because the tab and the tip image have been measured by then.
        if (showPhotoTips && hasFocus) {
            InheritedTabLayout.Tab tab = tabLayout.getTabAt(1);
            if (tab != null && tab.getCustomView() != null) {
                View photoTabView = tab.getCustomView();
                int location[] = new int[2];
                photoTabView.getLocationOnScreen(location);
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) tipImage.getLayoutParams();
                // Centers the tip image under the photo tab; for example, a tab at x=540 that is
                // 200 wide with a 40-wide image gives 540 + 100 - 20 = 620.
                marginLayoutParams.leftMargin = location[0] + photoTabView.getMeasuredWidth() / 2 - tipImage.getMeasuredWidth() / 2;
                tipImage.setLayoutParams(marginLayoutParams);
            }
        }
    }

    /**
     * Public entry point that hides the editor instead of removing it, so later back presses or
     * next taps find it attached, and both lists return to the top.
     */
    public void hideEditAndRefresh() {
        if (localVideoEditFragment != null && localVideoEditFragment.isAdded()) {
            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            t.hide(localVideoEditFragment).commitAllowingStateLoss();
        }
        if (photoLocalFragment != null) {
            photoLocalFragment.refreshAndScrollToTop();
        }
        if (localVideoListFragment != null) {
            localVideoListFragment.reloadAndScrollToTop();
        }
        updateNextButton();
    }

    private void onTitleLeftClick(View v) {
        onBackPressed();
    }

    private void recoverDraftId(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        long draftId = savedInstanceState.getLong("key_draft_id", -1);
        // Restores only when a saved id is positive and CameraModel holds none; for example, a
        // saved 42 with a current -1 sets 42, while a current id of 7 is kept.
        if (draftId > 0 && CameraModel.getInstance().getDraftId() < 0) {
            CameraModel.getInstance().setDraftId(draftId);

            MLog.info(TAG, " Recover draftId: " + draftId);
        }
    }

    private void initVideoInfo(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            videoInfo = savedInstanceState.getParcelable("key_video_info");

            MLog.info(TAG, " Recover VideoInfo: " + videoInfo);
        }
        // Runs when there was no saved state or the bundle held no info, so a brand-new video info
        // is always available afterwards.
        if (videoInfo == null) {
            MLog.info(TAG, " Init VideoInfo: ");

            videoInfo = VideoInfoManager.getInstance().createVideoInfo();
            videoInfo.resourceType = "0";
            videoInfo.videoType = "4";
        }
        // Registered on both paths so that VideoInfoManager always holds the same instance this
        // screen saves.
        VideoInfoManager.getInstance().setVideoInfo(videoInfo);
    }

    /**
     * The video tab starts in the selected color, matching the pager's default page 0; the null
     * checks cover an adapter that produced fewer tabs.
     */
    private void setupTabViews(InheritedTabLayout tabLayout) {
        CustomTabView customTabView = new CustomTabView(this);
        customTabView.setTitleText(getString(R.string.local_video_title));
        customTabView.setTitleTextColor(selectedTabColor);
        customTabView.setTitleTypeface(Typeface.SANS_SERIF, true);
        customTabView.setRedDotVisible(View.GONE);


        CustomTabView photoCustomTabView = new CustomTabView(this);
        photoCustomTabView.setTitleText(getString(R.string.local_photo_title));
        photoCustomTabView.setTitleTextColor(unselectedTabColor);
        photoCustomTabView.setTitleTypeface(Typeface.SANS_SERIF, true);
        photoCustomTabView.setRedDotVisible(View.GONE);

        if (tabLayout.getTabAt(0) != null) {
            tabLayout.getTabAt(0).setCustomView(customTabView);
        }
        if (tabLayout.getTabAt(1) != null) {
            tabLayout.getTabAt(1).setCustomView(photoCustomTabView);
        }

    }

    private void parseIntentExtras() {
        // Prefers the nested record bundle and falls back to the intent's top-level extras.
        Bundle extras = getIntent().getBundleExtra("key_record_extras");
        if (extras == null)
            extras = getIntent().getExtras();
        if (extras != null) {
            recordModel.musicHashTag = extras.getString("musicTagId");
            // hashTag defaults to 0 when absent and is copied back to the field, so it replaces
            // the injected value.
            recordModel.materialHashTag = extras.getLong("hashTag", 0L);
            hashTag = recordModel.materialHashTag;
            if (draftManager != null) {
                draftManager.updateDraft();
            }
            tab = extras.getInt("tab", 0);
            // Any value other than 0 or 1 becomes 0; for example, an extra of 5 opens the video
            // tab.
            if (tab != 1 && tab != 0) {
                tab = 0;
            }
            // Defaults to false when the key is missing; true hides the next button in
            // initViews.
            fromMv = extras.getBoolean("key_from_mv", false);
        }
        // StickerStore receives sourceFrom whenever the intent carries source_from.
        if (getIntent().getExtras() != null && getIntent().hasExtra("source_from")) {
            String value = getIntent().getStringExtra("source_from");
            if (TextUtils.isEmpty(value)) {
                sourceFrom = value;
            }
            StickerStore.instance.setCurrentValue(sourceFrom);
        }
    }

    @MessageBinding
    public void onFinishAcitivty(MaterialSelectedEvent message) {
        MLog.info(TAG, "Finish VideoLocalActivity!");
        YYTaskExecutor.postToMainThread(this::finishActivity, 1000);
    }

    private void finishActivity() {
        finish();
    }

    /**
     * Pager adapter with a fixed list. addPage() appends a page and its title at the same index and must
     * be called before setAdapter.
     */
    public static class LocalFragmentAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments = new ArrayList();
        private List<String> titles = new ArrayList();

        public LocalFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addPage(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance for the position, not a new fragment.
            return fragments.get(position);
        }

        @androidx.annotation.Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AxisService.factory.getService(IHiidoStatisticCore.class).sendEventStatistic(AppContext.getUid(), "20401", "0006");
        // Runs on every resume, including the return from the music album editor or from other
        // screens.
        onBackFromEdit();
    }

    /*
     * Resets the draft stage to 0 if it is at stage 32 and reports which case applied.
     */
    private void onBackFromEdit() {
        DraftDao draftDao = new DraftDao();
        long draftId = CameraModel.getInstance().getDraftId();
        MLog.info(TAG, "onBackFromEdit draftId %s", draftId);
        LocalVideo localVideo = draftDao.getLocalVideo(draftId);
        if (localVideo != null && localVideo.stage == 32) {
            MLog.info(TAG, "onBackFromEdit");
            draftDao.updateStage(draftId, 0);
            Map<String, String> params = new HashMap<>(2);
            params.put("key1", "2");
            params.put("key2", "" + CameraModel.getInstance().getDraftId());
            HiidoReporter.INSTANCE.reportEventWithParams("14101", "0021", params);
        } else {
            Map<String, String> params = new HashMap<>(2);
            params.put("key1", "1");
            params.put("key2", "" + CameraModel.getInstance().getDraftId());
            HiidoReporter.INSTANCE.reportEventWithParams("14101", "0021", params);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * False when the dialog was never built or is not attached; onClipProgress uses this to skip
     * updates.
     */
    private boolean isTimeDialogVisible() {
        if (saveProgressDialog != null && saveProgressDialog.isAdded()) {
            return saveProgressDialog.isVisible();
        }
        return false;
    }

    /**
     * Emits a tick every 100 ms off the main thread, maps it with toClipProgressCurve and feeds
     * updateSaveProgress on the main thread; the caller must dispose the result.
     */
    private Disposable startProgressTimer() {
        return Flowable.interval(100, TimeUnit.MILLISECONDS).onBackpressureDrop()
                .map(VideoLocalActivity::toClipProgressCurve)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updateSaveProgress, Throwable::printStackTrace);
    }

    /**
     * Ticks come every 100 ms, so v/100 grows by 1 about every 10 s; the slope drops in steps so
     * progress slows down: 0.5 at 0.5, 0.7 at 0.9, 0.9 at 1.9, 0.95 at 2.4 and 0.99 at 6.4. For
     * example, v=120 gives 0.7 + 0.3 × 0.2 = 0.76.
     */
    private static Float toClipProgressCurve(Long v) throws Exception {
        float value = 0.01f * v;
        if (value >= 0.5f && value < 0.9f) {
            value = 0.5f + (value - 0.5f) * 0.5f;
        } else if (value >= 0.9f && value < 1.9f) {
            value = 0.7f + (value - 0.9f) * 0.2f;
        } else if (value >= 1.9f && value < 2.4f) {
            value = 0.9f + (value - 1.9f) * 0.1f;
        } else if (value >= 2.4f && value < 6.4f) {
            value = 0.95f + (value - 2.4f) * 0.01f;
        }
        // Held at 0.99, so the fake timer alone never reports completion.
        return value >= 0.99f ? 0.99f : value;
    }

    /**
     * Slower curve for the search phase; for example, v=35 gives 0.1 + 0.25 × 0.2 = 0.15, and 0.3
     * is reached at v=160.
     */
    private static Float toResizeProgressCurve(Long v) throws Exception {
        float value = 0.01f * v;
        if (value >= 0.1f && value <= 0.6f){
            value = 0.1f + (value - 0.1f) * 0.2f;
        } else if (value > 0.6f){
            value = 0.2f + (value - 0.6f) * 0.1f;
        }
        // The 0.3 cap equals the offset that updateSaveProgress adds when the view model has
        // pre-progress.
        return value >= 0.3f ? 0.3f : value;
    }

    private void onMaterialsLoaded(Disposable c, ArrayList<ResizeMediaInfo> arrayList,
                                   MediaResizeConfig config, SearchMaterialsult resp) throws Exception {
        // Stops the search-phase timer before either branch, because each branch may start its
        // own.
        c.dispose();
        multiClipViewModel.setSearchFinished(true);
        Logger.warn(TAG, "网络请求成功，返回数据为：" + resp.toString());
        // No data or a total count of zero falls back to the plain clip flow, just as a failed
        // request does.
        if (resp.getData() == null || resp.getData().getTotalCount() == 0) {
            Logger.warn(TAG, "匹配素材为空，走原有逻辑，走原先裁剪页面逻辑");
            startClipFlow();
        } else {
            Logger.warn(TAG, "匹配素材不为空，开始多线程图片压缩任务");
            resizeAndOpenMusicAlbum(arrayList, config, resp.getData().getList(), resp.getData().getTotalPageCount());
        }
    }

    /**
     * A failed search is not shown to the user; it only falls back to clipping.
     */
    private void onMaterialsError(Disposable c, Throwable t) throws Exception {
        multiClipViewModel.setSearchFinished(true);
        Logger.warn(TAG, "网络请求失败，走原有逻辑，走原先裁剪页面逻辑, error = " + t.toString());
        c.dispose();
        t.printStackTrace();
        startClipFlow();
    }

    /*
     * 图片输出大小计算完成
     * */
    private void onOutputSizeCalculated(Disposable c, MediaResizeConfig config,
                                        ArrayList<ResizeMediaInfo> arrayList) {
        Logger.warn(TAG, "图片输出宽高计算结束，开始网络请求");
        // Searches from the first page; success and failure both end the timer and clear the
        // search-in-progress flag.
        SearchMaterialClient.instance.searchMaterials(MsResizeConverter.toMsResizeMediaInfoList(arrayList), 1)
                .subscribe(resp -> onMaterialsLoaded(c, arrayList, config, resp),
                        t -> onMaterialsError(c, t));
    }

    private void resizeAndOpenMusicAlbum(ArrayList<ResizeMediaInfo> list, MediaResizeConfig config,
                                         ArrayList<MaterialItem> materials, int totalPages) {
        // A second timer, on the clip curve, runs during the resize, while resizeProgress also
        // pushes real fractions; updateSaveProgress keeps the larger value.
        Disposable progressDisposable = startProgressTimer();
        new ResizeTask(config).startResize(list, new ResizeTask.IResizeListener() {
            @Override
            public void resizeStart() {

            }

            @Override
            public void resizeEnd(@NotNull ArrayList<ResizeMediaInfo> arrayList) {
                Logger.warn(TAG, "压缩成功，压缩信息如下:");
                for (ResizeMediaInfo info : arrayList) {
                    Logger.warn(TAG, info.toString());
                }
                // Tells the view model the resize is done before the timer stops and the editor
                // opens.
                multiClipViewModel.onResizeFinished();
                progressDisposable.dispose();
                Logger.warn(TAG, "跳转音乐相册页面");
                hideSaveProgress();
                // Passes the resized media, the found materials, their page count and the hashtag
                // on to the music photo album editor.
                MusicPhotoAlbumEditActivity.Launcher.start(VideoLocalActivity.this,
                        (ArrayList) MsResizeConverter.toMsResizeMediaInfoList(arrayList), materials, totalPages, hashTag);
            }

            @Override
            public void resizeProgress(int current, int total) {
                // Real progress as a fraction; for example, 3 of 4 gives 0.75, which
                // updateSaveProgress then keeps only if it is above the current value.
                updateSaveProgress(current / (float) total * (float) 1);
                Logger.warn(TAG, "压缩进度，当前:" + current + " ,总共:" + total);
            }

            @Override
            public void resizeFailure(@Nullable Integer type, @Nullable String errMsg) {
                if (type != null) {
                    Logger.warn(TAG, "压缩失败，is video = " + (type == 2));
                }
                Logger.warn(TAG, "压缩失败, 原因: " + errMsg + ", 走原先裁剪页面逻辑");
                // On failure the timer and dialog are cleared before the clip flow starts again on
                // the same selection.
                progressDisposable.dispose();
                hideSaveProgress();
                startClipFlow();
            }
        });
    }

    private float progressValue;

    /**
     * Counts the selected items plus the intent items by type and needs at least one video or
     * three images to go on; for example, zero videos and two photos stops here with a toast.
     */
    private void startClipFlow() {
        ArrayList<LocalInfo> videos = multiClipViewModel.getIntentItems().getValue();
        int countVideos = getSelectedVideoCount();
        int countImages = getSelectedPhotoCount();
        if (!videos.isEmpty()) {
            for (LocalInfo info : videos) {
                if (info.getType() == 1) {
                    countImages++;
                } else if (info.getType() == 2) {
                    countVideos++;
                }
            }
        }
        if (countVideos < 1 && countImages < 3) {
            hideSaveProgress();
            ToastHelper.showToastResource(R.string.local_video_min_msg);
            return;
        }

        // The dialog is opened here only when photos are selected; for a video-only selection
        // updateSaveProgress finds no attached dialog and does nothing.
        if (!multiClipViewModel.getSelectedPhotos().getValue().isEmpty()) {
            showSaveProgressDialog();
        }
        Disposable progressDisposable = startProgressTimer();

        // Progress, failure and completion of the clip job are handled on the main thread; the
        // timer is passed on so both end paths can dispose it.
        multiClipViewModel.startClip()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onClipProgress, e -> onClipError(progressDisposable, e), () -> onClipFinished(progressDisposable));
    }

    /**
     * Failure hides the dialog and clears the clip task, leaving the user on the picker.
     */
    private void onClipError(Disposable progressDisposable, Throwable e) throws Exception {
        MLog.error(TAG, "onNextStep", e);
        progressDisposable.dispose();
        hideSaveProgress();
        multiClipViewModel.clearClipTask();
    }

    /**
     * The job reports whole percent, turned into a fraction; for example, 40 gives 0.4.
     */
    private void onClipProgress(Integer progress) throws Exception {
        if (isTimeDialogVisible()) {
            updateSaveProgress(progress / 100.f);
        }
    }

    /**
     * Clears the clip task only after enterEditMode has read the edit data.
     */
    private void onClipFinished(Disposable progressDisposable) throws Exception {
        progressDisposable.dispose();
        hideSaveProgress();
        enterEditMode();
        multiClipViewModel.clearClipTask();
    }

    /**
     * Progress only rises: each value is kept only if it beats progressValue. With pre-progress it
     * is scaled into 0.3–1.0; for example, 0.5 shows 0.3 + 0.5 × 0.7 = 0.65.
     */
    private void updateSaveProgress(float progress) {
        if (saveProgressDialog == null || !saveProgressDialog.isAdded()) {
            return;
        }
        MLog.warn(TAG, "progress = %s", progress);
        if (multiClipViewModel.hasPreProgress()) {
            this.progressValue = Math.max(progressValue, progress);
            saveProgressDialog.setProgress(0.3f + this.progressValue * 0.7f);
            saveProgressDialog.setMessage(getString(R.string.str_tips_processing));
        } else {
            this.progressValue = Math.max(progressValue, progress);
            saveProgressDialog.setProgress(this.progressValue);
            saveProgressDialog.setMessage(getString(R.string.str_tips_processing));
        }
    }

    private void hideSaveProgress() {
        if (saveProgressDialog != null && saveProgressDialog.isAdded()) {
            MLog.info(TAG, "hideSaveProgress");
            // Resets the dialog's bar but not progressValue, which only onNextClicked sets back to
            // zero.
            saveProgressDialog.setProgress(0);
            saveProgressDialog.hide();
        }
    }

    public void showTip(String tip) {
        ToastHelper.showToast(tip);
    }

    private void showBackConfirmDialog() {
        String content = getString(R.string.local_vodeo_back_content);
        String rightBtn = getString(R.string.cancel);
        String leftBtn = getString(R.string.confirm);
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder();
        ConfirmDialog confirmDialog = builder
                .title(content)
                .cancelText(rightBtn)
                .confirmText(leftBtn)
                .confirmListener(new ConfirmDialog.Builder.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Only confirm closes the screen; cancel just closes the dialog, and a
                        // touch outside does not cancel it.
                        if (!isFinishing()) {
                            finish();
                        }
                    }
                })
                .canceledOnTouchOutside(false)
                .build();
        confirmDialog.show(this);
    }

    /**
     * Reuses the field, then a fragment found by the tag "localEdit", then a new one, so a
     * fragment restored by the fragment manager is not added twice.
     */
    private void showEditFragment() {
        MLog.info(TAG, "showEditFragment");
        if (localVideoEditFragment == null) {
            localVideoEditFragment = (LocalVideoEditFragment) getSupportFragmentManager()
                    .findFragmentByTag("localEdit");
        }
        if (localVideoEditFragment == null) {
            localVideoEditFragment = LocalVideoEditFragment.newInstance();
        }
        // Adds only when the fragment is neither attached nor registered under the tag; in every
        // other case it is just shown.
        if (!localVideoEditFragment.isAdded() && getSupportFragmentManager()
                .findFragmentByTag("localEdit") == null) {
            try {
                FragmentTransaction t = getSupportFragmentManager()
                        .beginTransaction();
                t.add(R.id.video_fragment_container, localVideoEditFragment, "localEdit")
                        .commitAllowingStateLoss();
            } catch (Exception e) {
                MLog.error(TAG, "showEditFragment ", e);
            }
        } else {
            FragmentTransaction t = getSupportFragmentManager()
                    .beginTransaction();
            t.show(localVideoEditFragment).commitAllowingStateLoss();
        }
    }

    private void showSaveProgressDialog() {
        // Built once with cancel turned off, so the dialog only closes through hideSaveProgress or
        // its own dismiss.
        if (saveProgressDialog == null) {
            saveProgressDialog = new ProgressLoadingDialog.Builder()
                    .text(getString(R.string.loading))
                    .width((int) DimenUtils.dp2px(150, getActivityContext()))
                    .height((int) DimenUtils.dp2px(100, getActivityContext()))
                    .cancelable(false)
                    .build();
            saveProgressDialog.setDialogListener(new ProgressLoadingDialog.DialogListener() {
                @Override
                public void onDismiss() {
                    MLog.debug(TAG, "onDismiss");
                    // Any dismiss also resets the shown bar to zero.
                    saveProgressDialog.setProgress(0);
                }

                @Override
                public void onCancel() {
                    MLog.debug(TAG, "onCancel");
                }
            });
        }
        saveProgressDialog.showLoading(this, "MusicEditFragment_download");
    }

    /**
     * The list passed in is ignored; the counts are read from the view model again.
     */
    private void onSelectedListChanged(ArrayList<LocalInfo> localInfos) {
        updateNextButton();
    }

    /**
     * The label shows only the user's picks, while its color follows checkSelectionValid, which
     * also counts intent items.
     */
    private void updateNextButton() {
        int count = getTotalSelectedCount();
        titleRightText.setTextColor(checkSelectionValid(false) ?
                getResources().getColor(R.color.video_selected_color) :
                getResources().getColor(R.color.black_0_4_apha));
        titleRightText.setText(getResources().getString(R.string.local_video_clip_next_d, count));
    }

    /**
     * Counts intent items by type on top of the picks and requires at least one item of either
     * kind; the toast is shown only when isClick is true.
     */
    private boolean checkSelectionValid(boolean isClick) {
        ArrayList<LocalInfo> intentInfos = multiClipViewModel.getIntentItems().getValue();
        int countVideos = getSelectedVideoCount();
        int countImages = getSelectedPhotoCount();
        if (!intentInfos.isEmpty()) {
            for (LocalInfo info : intentInfos) {
                if (info.getType() == 1) {
                    countImages++;
                } else if (info.getType() == 2) {
                    countVideos++;
                }
            }
        }
        if (countVideos < 1 && countImages < 1) {
            if (isClick)
                ToastHelper.showToastResource(R.string.local_video_min_msg);
            return false;
        }
        return true;
    }

    private void onTipGotItClick(View v) {
        tipView.setVisibility(View.GONE);
    }

    /**
     * True whenever the editor is attached, even while it is hidden.
     */
    public boolean isEditFragmentShown() {
        return localVideoEditFragment != null && localVideoEditFragment.isAdded();
    }

    /**
     * Stops with a retry toast when no edit data was produced; otherwise it opens the editor and
     * hides the tip.
     */
    private void enterEditMode() {
        if (multiClipViewModel.getEditData() == null) {
            ToastHelper.showToastResource(R.string.ms_loaded_fail_and_retry);
            return;
        }
        // Edit data is only initialized on the first entry, so returning to an attached editor
        // keeps its earlier state.
        if (!isEditFragmentShown()) {
            multiClipViewModel.initEditData();
        }
        multiClipViewModel.setEditing(true);
        multiClipViewModel.prepareEdit();
        showEditFragment();
        tipView.setVisibility(View.GONE);
    }
}
