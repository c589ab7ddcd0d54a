/*
 * Lets the user lay timed video effects over a clip by pressing on the preview area. A press that
 * passes the checks in handleTouchAction creates an effect through the filter wrapper, plays the
 * video while the finger is held, and on release commitRunnable fixes the start and end range,
 * pushes the EffectSession onto effectStack and writes it into the edit draft. Effect items come
 * from a view model, grouped into tabs. Picking an item that is ready either starts a centred
 * preview or, for a global effect, commits it at once. Each time the panel is shown, effectStack
 * is copied into savedStack; undo, cancel and confirm all work against that copy, with
 * removedStack holding undone sessions that belonged to it.
 */
package com.vi.minivideo.main.camera.edit;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.collect.Sets;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.alrabex.gpuimagefilter.filter.VideoFilterWrapper;
import com.alrabex.gpuimagefilter.utils.PlayItem;
import com.vi.baseui.dialog.ArcProgressView;
import com.vi.baseui.dialog.ConfirmDialog;
import com.vi.baseui.utils.PromptUtil;
import com.vi.baseui.videoseekbar.VideoFrameSeekBar;
import com.vi.minivideo.data.statistic.StatisticReporter;
import com.vi.minivideo.main.R;
import com.vi.minivideo.main.camera.component.DynamicBaseComponent;
import com.vi.minivideo.main.camera.component.WebIcon;
import com.vi.minivideo.main.camera.edit.effect.EffectApplierFragment;
import com.vi.minivideo.main.camera.edit.effect.EffectHolder;
import com.vi.minivideo.main.camera.edit.helper.EffectMemCheckHelper;
import com.vi.minivideo.main.camera.edit.model.EffectCategory;
import com.vi.minivideo.main.camera.edit.model.LocalEffectCategory;
import com.vi.minivideo.main.camera.edit.model.LocalEffectItem;
import com.vi.minivideo.main.camera.edit.model.RecoverEffectSession;
import com.vi.minivideo.main.camera.edit.model.StickerGroupExpandJson;
import com.vi.minivideo.main.camera.edit.model.EffectSession;
import com.vi.minivideo.main.camera.edit.utils.EffectAudioPathParser;
import com.vi.minivideo.main.camera.edit.view.ModStack;
import com.vi.minivideo.main.camera.edit.viewmodel.ActionResult;
import com.vi.minivideo.main.camera.edit.viewmodel.EffectBrushViewModel;
import com.vi.minivideo.main.camera.record.draft.RecordDraftController;
import com.vi.minivideo.main.camera.statistic.CameraStatistics;
import com.vi.minivideo.ofdebug.OfDebugCmdLiveData;
import com.vi.minivideo.ofdebug.OfDebugEvent;
import com.vi.minivideo.opt.RecordPrivate;
import com.vi.minivideo.widget.ScrollControlLinearLayoutManager;
import com.ixvera.bi.videoeditor.orangefilter.OFEventCallBackManager;
import com.ixvera.bi.videoeditor.orangefilter.OFEventCallback;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;

import design.widget.TabLayoutEx;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.TimeUnit;

import yang.brickfw.BrickInfo;
import yang.brickfw.BrickRecyclerView;
import yang.brickfw.OnBrickEvent;
import yang.brickfw.OnBrickItemClick;

public class VideoEffectBrushFragment extends EffectApplierFragment
        implements View.OnTouchListener, MediaCallback, View.OnClickListener {
    private final static String TAG = "VideoEffectBrushFragment";

    /**
     * Bundle keys written by newInstance and read back in onAttach.
     */
    private static final String UED_URL = "UED_URL";
    private static final String ICON_ID = "ICON_ID";

    /**
     * Feeds the item-exposure statistics. When scrolling stops, every completely visible item is
     * reported. The first scroll callback for a type id reports as well, and then turns the helper
     * off for that id so later scroll frames do not report again.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            MLog.info(TAG, "onScrollStateChanged State: %s", newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                MLog.info(TAG, "onScrollStateChanged mTypeId:" + getTypeId());
                reportVisibleItems();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            MLog.info(TAG, "onScrolled:%s", dx);

            if (BrushEffectStatisticHelper.isEnabled(getTypeId())) {
                BrushEffectStatisticHelper.setEnabled(getTypeId(), false);
                MLog.info(TAG, "onScrolled mTypeId:" + getTypeId());
                reportVisibleItems();
            }

        }
    };
    private ImageView playButton;
    private BrickRecyclerView brickRecyclerView;
    @Nullable
    private TabLayoutEx tabLayout;

    @SuppressWarnings("FieldCanBeLocal")
    private View loadingView;
    private View loadingProgress;
    private TextView loadingText;
    private TextView tipsText;
    private View touchArea;
    private LinearLayout progressLayout;

    private View undoView;
    private VideoFrameSeekBar progressBar;
    private ArcProgressView arcProgressView;
    /**
     * The item the user last picked in the list; touch sessions, previews and per-item counts all
     * read it, and it is null until a pick or after onFragmentHide.
     */
    private LocalEffectItem selectedItem;
    /**
     * Press state for the long-press path in onMagicItemTouch; pressing is checked by the delayed
     * onPressHold and onPressTimeout callbacks to see whether the finger is still down.
     */
    boolean pressing = false;
    long pressTime = 0;
    float pressPosition = 0;

    private int iconId;
    private boolean hidden;
    private ScrollControlLinearLayoutManager layoutManager;
    private EffectBrushViewModel viewModel;
    private String uedUrl;
    private PromptUtil tipToast;

    /**
     * Colour, scale and rotation from the config panel, shared by the preview and by every touch
     * session created afterwards until resetEffectState resets it.
     */
    private EffectTransform transform = new EffectTransform();

    /**
     * Committed sessions in the order they were added, newest on top; undo pops from here and its
     * size is capped at 40 in handleTouchAction.
     */
    private ModStack<EffectSession> effectStack = new ModStack<>();

    /**
     * Copy of effectStack taken when the panel is shown or after draft recovery; cancel reverts to
     * it and undo uses it to decide between hiding and destroying a session.
     */
    private Stack<EffectSession> savedStack = new Stack<>();

    /**
     * Sessions undone since the snapshot that were part of savedStack; they are only hidden and
     * muted, so cancel can restore them and confirm can destroy them.
     */
    private Stack<EffectSession> removedStack = new Stack<>();

    /**
     * Uses per effect info id, checked against an item's limitCount on touch-down. It is raised on
     * commit and on recovery, and lowered on undo and revert.
     */
    private Map<Integer, Integer> effectCounts = new HashMap<>();
    /**
     * Config values sent by the item's UI panel; sent to the preview at once and to each new touch
     * session on touch-down, and cleared when another item is picked.
     */
    private Map<String, Object> configMap = new HashMap<>();
    /**
     * Values the panel attaches to its forwarded touches; they are resent to the running session
     * on each move.
     */
    private Map<String, Object> touchParams = new HashMap<>();

    // Ends the running touch session and commits it to the stack and the draft.
    Runnable commitRunnable = new Runnable() {
        @Override
        public void run() {
            EffectHolder effectHolder = getEffectHolder();
            // With no running session, for example an ACTION_UP after a touch-down that was
            // rejected, nothing happens, so calling this twice is harmless.
            if (currentSession != null && effectHolder != null) {
                StatisticReporter.sendEvent("20320", "0003",
                        String.valueOf(getTypeId()), String.valueOf(iconId),
                        String.valueOf(currentSession.effectItem.info.id));
                // A copy of this runnable may already be queued by onArcSweep; removing it here
                // keeps a finished arc from posting a second commit after a release commits first.
                getUiHandler().removeCallbacks(commitRunnable);

                progressBar.setCanTouchSeekBar(true);
                progressBar.hideArcProgress();

                // The effect stops where the finger lifted, so playback is paused and looping,
                // turned off during the press, is turned back on.
                if (effectHolder.isPlaying()) {
                    effectHolder.pause();
                }
                effectHolder.setLoopPlay(true);

                progressBar.showLastStartPoint();
                // The end is read from the bar at release, so a press started at progress 1200 and
                // released at 3400 commits the range 1200 to 3400 in the bar's units.
                currentSession.endPoint = (int) progressBar.getProgress();
                MLog.debug(TAG, "changeEditStickerEffectParam [startPoint:%d][endPoint:%d][paramId:%d][effectId:%d]",
                        currentSession.startPoint, currentSession.endPoint, currentSession.paramId,
                        currentSession.effectId);
                effectHolder.getVideoFilterWrapper().commitEffectRange(currentSession.startPoint,
                        currentSession.endPoint, (long) currentSession.effectItem.fadeoutDuration,
                        currentSession.paramId, currentSession.effectId);

                // The effect's audio started at touch-down and stops at the current video
                // position.
                effectHolder.stopPlayAudio(currentSession.audioId,
                        effectHolder.getCurrentVideoPosition());

                effectStack.push(currentSession);

                // Draft entry, filter config JSON and memory tracking are all updated here so a
                // later undo, which reverses each of them, finds the session everywhere.
                addSessionToDraft(currentSession);
                saveFilterConfig();
                memCheckHelper.addEffect(currentSession);

                // Drops the arc listener so the remaining sweep cannot post another commit.
                arcProgressView.setSweepAngleListener(null);
                currentSession = null;
                undoView.setVisibility(View.VISIBLE);
                undoView.requestLayout();
                // The use is counted under selectedItem's info id; a missing entry counts as 0, so
                // a first commit stores 1.
                if (selectedItem != null && selectedItem.info != null) {
                    int effectId = selectedItem.info.id;
                    int effectCount = 0;
                    if (effectCounts.get(effectId) != null) {
                        effectCount = effectCounts.get(effectId);
                    }
                    effectCounts.put(effectId, effectCount + 1);
                }

            }
        }
    };
    /**
     * Session for the live preview of selectedItem; it is not on effectStack and exists only
     * between startPreview and stopPreview.
     */
    private EffectSession previewSession;
    /**
     * Pending long-press timer from scheduleSelect, null when none is waiting.
     */
    private Disposable delayDisposable;
    /**
     * Time of the last download-failure toast, used to show that toast at most once per 5000 ms.
     */
    private long lastTipTime = 0;
    private EffectMemCheckHelper memCheckHelper;
    private String inputText;
    /**
     * Position of the tab whose items are shown; -1 means none yet, in which case refreshTabData
     * asks the view model to reload instead.
     */
    private int tabIndex = -1;
    /**
     * The session being drawn by a held finger; non-null from a passing touch-down until
     * commitRunnable runs.
     */
    private EffectSession currentSession;


    // Stores game data reported by the effect in the first matching draft session.
    private OFEventCallBackManager.OFEventCallBackListener gameDataListener =
            new OFEventCallBackManager.OFEventCallBackListener() {
        @Override
        public void onEvent(int id, int type, String data) {
            if (type == OFEventCallback.OFEventCallBack_OF_GAME_DATA) {
                List<RecoverEffectSession> addedEffects = getEditDraftController().getEditPrivate().mAddedEffects;
                for (RecoverEffectSession session : addedEffects) {
                    // The callback id is compared with the stored apply id of each draft entry,
                    // and only the first match receives the JSON.
                    if (session.mEffectApplyId == id) {
                        session.resultJson = data;
                        return;
                    }
                }
            }
        }
    };
    /**
     * Main-thread handler for the 150 ms and 100 ms long-press steps of an item press.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Adds the seek bar to the layout, creating one only if setProgressSeekBar supplied none, and
     * sizes it to the video duration. Break points recorded in the draft are rescaled so that the
     * last one lands on the bar's end. Example: max 10000 and points 2000, 5000, 8000 give a
     * multiplier of 1.25 and values 2500, 6250, 10000. Only the inner values, here 6250, are
     * drawn, since the first and last are dropped by subList.
     */
    private void setupProgressBar(ViewGroup progressLayout) {
        if (progressBar == null) {
            MLog.info(TAG, "mVideoProgress == null");
            progressBar = new VideoFrameSeekBar(getContext());
        }
        progressLayout.addView(progressBar);
        progressBar.setFrameSeekBarListener(() -> onTouchUp());
        progressBar.setMax(getEffectHolder().getDuration());
        progressBar.setOnSeekBarChangeListener((progress, fromUser) -> onSeekChanged(progress, fromUser));

        RecordPrivate privateModel = getEditDraftController().getDraftModel()
                .getRecordPrivate(getEditDraftController().getDraftId());
        List<Integer> breakPoints = RecordDraftController.parseIntStack(privateModel != null ? privateModel.mBreakPointTimes : "");
        // With no break points the method returns before the indicator drawable is set.
        if (breakPoints.size() <= 0) {
            return;
        }

        List<Integer> percentStack = new ArrayList<>();

        try {
            float multiplier = (float) progressBar.getMax() / breakPoints.get(breakPoints.size() - 1);
            for (int point : breakPoints) {
                percentStack.add((int) (point * multiplier));
            }
        } catch (Exception e) {
            MLog.error(TAG, "cal percent error:", e);
        }


        // Fewer than three values leave no inner point to draw.
        if (percentStack.size() > 2) {
            progressBar.setBreakPoint(percentStack.subList(1, percentStack.size() - 1));
        }
        progressBar.setBreakPointIndicatorDrawable(getResources()
                .getDrawable(R.drawable.edit_ico_break_point, getActivity().getTheme()));
    }

    private void onTouchUp() {
        MLog.info(TAG, "onTouchUp:");
        StatisticReporter.sendEvent("20320", "0009",
                String.valueOf(getTypeId()), String.valueOf(iconId));
        StatisticReporter.sendEvent("20320", "0012",
                String.valueOf(getTypeId()), String.valueOf(iconId));
    }

    /**
     * Only drags by the user move the video; progress set from playback in onProgress also reaches
     * here with fromUser false and is ignored, which avoids a seek loop.
     */
    private void onSeekChanged(long progress, boolean fromUser) {
        if (fromUser && getEffectHolder() != null) {
            getEffectHolder().seekTo(progress);
            if (getEffectHolder().isPlaying()) {
                getEffectHolder().pause();
            }
        }
    }

    /**
     * Static so item views are reused between fragment instances: the first view's pool is kept,
     * later views borrow it, and onDestroy clears and drops it so the next setup takes a fresh
     * one.
     */
    private static RecyclerView.RecycledViewPool recycledViewPool = null;

    private void setupRecyclerView(View root) {
        brickRecyclerView = root.findViewById(R.id.brush_recyclerview);
        layoutManager = new ScrollControlLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        brickRecyclerView.setLayoutManager(layoutManager);
        brickRecyclerView.setEventHandler(this);
        brickRecyclerView.setDefaultAnimator(false);
        brickRecyclerView.setItemViewCacheSize(2);
        brickRecyclerView.setHasFixedSize(true);
        if (recycledViewPool == null)
            recycledViewPool = brickRecyclerView.getRecycledViewPool();
        else
            brickRecyclerView.setRecycledViewPool(recycledViewPool);
        brickRecyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * tabIndex is set to 0 before selecting, so the onTabSelected that follows sees the same index
     * and skips saving a scroll state for a list that was never shown.
     */
    private void selectFirstTab(List<LocalEffectCategory> brushDatas) {
        tabIndex = 0;
        tabLayout.selectTab(0);
    }

    /**
     * Switching tabs saves the old list's scroll position under the old index before tabIndex
     * changes, then loads the new tab's items and its saved position.
     */
    private void setupTabs(View root) {
        tabLayout = root.findViewById(R.id.edit_brush_tab);
        tipsText = root.findViewById(R.id.edit_brush_tips);
        tabLayout.setNeedIndicator(false);
        tabLayout.addOnTabSelectedListener(
                new TabLayoutEx.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayoutEx.Tab tab) {
                        if (tabIndex >= 0 && tabIndex != tab.getPosition()) {
                            saveScrollState();
                        }
                        tabIndex = tab.getPosition();
                        refreshTabData();
                        if (!TextUtils.isEmpty(tab.getTips())) {
                            tipsText.setText(tab.getTips());
                        }
                        reportTabSelected();
                        StatisticReporter.sendEvent("20320", "0001",
                                String.valueOf(getTypeId()), String.valueOf(iconId));
                    }

                    @Override
                    public void onTabUnselected(TabLayoutEx.Tab tab) {
                    }

                    @Override
                    public void onTabReselected(TabLayoutEx.Tab tab) {
                    }
                }
        );
    }

    /**
     * Rolls back to the savedStack snapshot. The sessions of Sets.difference of the two sets are
     * destroyed and dropped from the draft, the stack and effectCounts. Then each undone session
     * in removedStack is handled in turn: one that belongs to the snapshot is made visible again,
     * restored to full volume and written back to the draft; any other is destroyed. Last,
     * effectStack is rebuilt from savedStack.
     */
    private void revertChanges(HashSet<EffectSession> oldSet, HashSet<EffectSession> newSet) {
        // oldSet holds the current stack and newSet the snapshot, so this yields the sessions
        // added since the snapshot. Example: snapshot {A, B}, stack {A, C} with B undone gives
        // {C}; C is destroyed, and B, found in removedStack and in savedStack, is shown again.
        Set<EffectSession> diffSet = Sets.difference(oldSet, newSet);
        for (EffectSession item : diffSet) {
            removeEffect(item);
            removeSessionFromDraft(item);

            // This gives back one use of the effect id.
            adjustEffectCount(item, -1);

            effectStack.remove(item);
        }

        // Clears the marker left from the last touch-down, since the sessions are about to change.
        progressBar.clearLastStartPoint();
        if (getEffectHolder() == null) {
            MLog.error(TAG, "showBackDialog effectHolder == null");
            return;
        }

        for (EffectSession session : removedStack) {
            if (savedStack.contains(session)) {
                getEffectHolder().getVideoFilterWrapper().setEffectVisible(session.effectId, true);
                progressBar.setMaskVisible(session.sessionId, true);
                getEffectHolder().setAudioVolume(session.audioId, 1f);
                addSessionToDraft(session);
                adjustEffectCount(session, 1);
            } else {
                removeEffect(session);
                removeSessionFromDraft(session);
            }
        }
        // effectStack takes the snapshot's order, which matches the order sessions had when the
        // panel was shown.
        effectStack.clear();
        effectStack.addAll(savedStack);

        saveFilterConfig();
        if (!effectStack.isEmpty()) {
            undoView.setVisibility(View.VISIBLE);
        }

        getEditActivity().hideGuideViews();
        getEditActivity().setComponentPanelVisible(false);
        saveScrollState();
        getEditActivity().changeMode(EditActivity.MODE_COMMON);

    }

    /**
     * A missing entry is treated as 0, so a count of 2 with delta -1 becomes 1, and a missing
     * entry with delta -1 becomes -1. Sessions without an item or info are skipped.
     */
    private void adjustEffectCount(EffectSession session, int delta) {
        if (session.effectItem == null || session.effectItem.info == null) {
            return;
        }
        int id = session.effectItem.info.id;
        Integer count = effectCounts.get(id);
        effectCounts.put(id, (count != null ? count : 0) + delta);
    }

    /**
     * Example: width 1080 and x 270 give 270 * 2 / 1080 - 1 = -0.5; the centre, x 540, gives 0.
     */
    private float toGlX(float x, float touchWidth) {
        // [0, width] -> [-1, 1]
        return x * 2 / touchWidth - 1;
    }

    /**
     * Screen y grows downward while the result grows upward: height 1920 and y 480 give 1 - 0.5 =
     * 0.5, and y 1920 gives -1.
     */
    private float toGlY(float y, float touchHeight) {
        // [0, height] -> [1, -1]
        return 1 - y * 2 / touchHeight;
    }

    @Override
    public void onFragmentShow() {
        super.onFragmentShow();
        refreshTabData();
        BrushEffectStatisticHelper.reset();
        reportTabSelected();

    }

    @Override
    public void onFragmentHide() {
        // Leaving the panel detaches the touch and undo listeners and drops the selection and
        // preview, so presses do nothing until setTouchArea and setUndoView are called again. The
        // exposure statistics gathered while shown are reported here, and any pending long-press
        // timer is cancelled.
        super.onFragmentHide();
        stopPreview();
        touchArea.setOnTouchListener(null);
        undoView.setOnClickListener(null);
        undoView.setVisibility(View.INVISIBLE);
        if (getEditActivity() != null) {
            getEditActivity().clearPanels();
        }

        deselectItem();
        selectedItem = null;
        BrushEffectStatisticHelper.reportShowStatistics();
        BrushEffectStatisticHelper.reset();

        cancelScheduledSelect();
    }

    /**
     * Both values are read back in onAttach, before onCreate needs them to fetch the view model.
     */
    public static VideoEffectBrushFragment newInstance(String uedUrl, int iconId) {
        VideoEffectBrushFragment fragment = new VideoEffectBrushFragment();
        Bundle bundle = new Bundle();
        bundle.putString(UED_URL, uedUrl);
        bundle.putInt(ICON_ID, iconId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        MLog.debug(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        iconId = getArguments().getInt(ICON_ID);
        uedUrl = getArguments().getString(UED_URL);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.edit_play_btn) {
            if (getEffectHolder() == null) {
                MLog.error(TAG, "onClick effectHolder == null");
                return;
            }
            MLog.info(TAG, "play");
            if (getEffectHolder().isPlaying()) {
                StatisticReporter.sendEvent("20320", "0011",
                        String.valueOf(getTypeId()), String.valueOf(iconId));
                getEffectHolder().pause();
                playButton.setImageResource(R.drawable.edit_ico_play);
            } else {
                StatisticReporter.sendEvent("20320", "0010",
                        String.valueOf(getTypeId()), String.valueOf(iconId));
                getEffectHolder().resume();
                playButton.setImageResource(R.drawable.edit_ico_pause);
            }
        } else if (v.getId() == R.id.edit_undo) {
            StatisticReporter.sendEvent("20320", "0006",
                    String.valueOf(getTypeId()), String.valueOf(iconId));
            undoEffect();
        } else if (v.getId() == R.id.icon_cancel) {
            StatisticReporter.sendEvent("20320", "0007",
                    String.valueOf(getTypeId()), String.valueOf(iconId));
            cancelEdits();

        } else if (v.getId() == R.id.icon_confirm) {
            StatisticReporter.sendEvent("20320", "0008",
                    String.valueOf(getTypeId()), String.valueOf(iconId));
            // finishEffect runs first so reportEffectIds reads the stack after removedStack has
            // been cleaned.
            finishEffect();
            reportEffectIds();
            if (getEditActivity() == null || getEditActivity().isDestroyed()) {
                return;
            }
            getEditActivity().setComponentPanelVisible(false);
            getEditActivity().hideGuideViews();
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = getEditActivity().getEffectBrushModel(iconId, uedUrl);
        viewModel.getSelectedItemLiveData().observe(this, effectItem -> onEffectPrepareResult(effectItem));

        viewModel.getLoadStateLiveData().observe(this, brushData -> onBrushDataResult(brushData));

        memCheckHelper = new EffectMemCheckHelper(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        MLog.debug(TAG, "onCreateView");
        return inflater.inflate(R.layout.fragment_video_effect_brush, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressLayout = view.findViewById(R.id.edit_progress_layout);
        setupProgressBar(progressLayout);
        setupTabs(view);
        playButton = view.findViewById(R.id.edit_play_btn);
        playButton.setOnClickListener(this);
        view.findViewById(R.id.icon_confirm).setOnClickListener(this);
        view.findViewById(R.id.icon_cancel).setOnClickListener(this);
        setupRecyclerView(view);
        loadingView = view.findViewById(R.id.brush_loading);
        loadingText = view.findViewById(R.id.content);
        loadingProgress = view.findViewById(R.id.loading_progress);
        viewModel.reloadEffectData();
        MLog.debug(TAG, "begin getBrushDataResult");
        observeDebugCommand();
        recoverEffects();
        getEffectHolder().addVideoListener(this);
        getEffectHolder().pause();
        getEffectHolder().seekTo(0L);
        registerFilterListener();
        // Clicks on the root are swallowed so they do not reach views behind the panel.
        view.setOnClickListener(v -> onNoOpClick(v));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (recycledViewPool != null) {
            recycledViewPool.clear();
            recycledViewPool = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getEffectHolder() != null) {
            getEffectHolder().removeVideoListener(this);
            MLog.error(TAG, "onDestroyView effectHolder == null");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        MLog.info(TAG, "hidden " + hidden);
        if (!hidden) {

            if (getEffectHolder() != null) {
                getEffectHolder().pause();
                getEffectHolder().seekTo(0);
            }
            progressBar.setProgress(0);

            this.effectStack.markMod();
            savedStack.clear();
            savedStack.addAll(this.effectStack);
            removedStack.clear();

            registerFilterListener();
            StatisticReporter.sendEvent("20320", "0001",
                    String.valueOf(getTypeId()), String.valueOf(iconId));
            memCheckHelper.onShow();
        } else {
            memCheckHelper.onHide();
        }
    }

    @Override
    public void onPrepared() {
    }

    @Override
    public void onRenderStart() {
    }

    @Override
    public void onProgress(long currentPosition, long duration) {
        this.progressBar.setProgress(currentPosition);

        if (currentSession != null) {
            currentSession.endPoint = (int) currentPosition;

            if (!TextUtils.isEmpty(currentSession.effectItem.signIconPath)) {
                int showTCCur = !TextUtils.equals(currentSession.effectItem.exclusiveTag, "-1") ? 1 : 0;
                progressBar.loadMaskBitmap(currentSession.sessionId, currentSession.startPoint,
                        currentSession.endPoint, currentSession.effectItem.signIconPath, showTCCur);
            } else {
                int showTCCur = !TextUtils.equals(currentSession.effectItem.exclusiveTag, "-1") ? 1 : 0;
                progressBar.addColorMask(currentSession.sessionId, currentSession.startPoint,
                        currentSession.endPoint, currentSession.effectItem.signColor, showTCCur);
            }

        }
    }

    @Override
    public void onStopPlay() {
        playButton.setImageResource(R.drawable.edit_ico_play);
    }

    @Override
    public void onStartPlay() {
        playButton.setImageResource(R.drawable.edit_ico_pause);
        stopPreview();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (touchArea == null) {
            MLog.error(TAG, "onTouch touchArea == null");
            return false;
        }
        if (getEffectHolder() == null) {
            MLog.error(TAG, "effectHolder == null");
            return false;
        }

        float x;
        float y;
        if (event.getX() < 0) {
            x = 0;
        } else if (event.getX() > touchArea.getMeasuredWidth()) {
            x = touchArea.getMeasuredWidth();
        } else {
            x = event.getX();
        }

        if (event.getY() < 0) {
            y = 0;
        } else if (event.getY() > touchArea.getMeasuredHeight()) {
            y = touchArea.getMeasuredHeight();
        } else {
            y = event.getY();
        }


        float translateX = toGlX(x, touchArea.getMeasuredWidth());
        float translateY = toGlY(y, touchArea.getMeasuredHeight());
        MLog.debug(TAG, "onTouch [%f,%f][translate %f,%f]", event.getX(), event.getY(), translateX, translateY);

        return handleTouchAction(event.getAction(), translateX, translateY);
    }

    /**
     * Runs the touch state machine for the preview area, for panel-forwarded touches and for
     * long-pressed items. Touch-down starts a session only when every check passes, move updates
     * it, and up or cancel commits it through commitRunnable. The return value is whether a
     * session is running after the event, except that rejected touch-downs return true at once.
     */
    private boolean handleTouchAction(int action, float glX, float glY) {
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // The long-press timer starts before any check, so it also runs for presses that
                // are rejected below.
                scheduleSelect();
                if (selectedItem == null) {
                    if (iconId == 1) {
                        showShortToastRes(R.string.edit_video_select_effect_tip);
                    } else if (iconId == 2) {
                        showShortToastRes(R.string.edit_video_select_brush_tip);
                    } else if (iconId == 4) {
                        showShortToastRes(R.string.edit_video_select_text_effect);
                    }
                    MLog.warn(TAG, "no effect selected");
                    return true;
                }
                // Only an item with state 5 can be applied; any other state shows the downloading
                // toast.
                if (selectedItem.state != 5) {
                    showShortToastRes(R.string.edit_video_effect_file_is_downloading);
                    MLog.warn(TAG, "effect had not prepared");
                    return true;
                }

                if (TextUtils.isEmpty(selectedItem.effectPath)) {
                    showShortToastRes(R.string.edit_video_effect_file_not_found);
                    MLog.warn(TAG, "effect path empty");
                    return true;
                }

                // A press at the very end has no room left to draw, so it is refused.
                if (progressBar.getProgress() == progressBar.getMax()) {
                    showShortToastRes(R.string.edit_video_effect_end_tip);
                    MLog.warn(TAG, "video end");
                    return true;
                }

                // A limitCount of 0 means no limit, and an item with no recorded uses passes.
                // Example: limitCount 3 with 3 uses is refused, with 2 it is allowed.
                if (selectedItem.limitCount != 0 && effectCounts.get(selectedItem.info.id) != null) {
                    int effectCount = effectCounts.get(selectedItem.info.id);
                    if (effectCount >= selectedItem.limitCount) {
                        showShortToast(getString(R.string.edit_video_effect_limit_warn, selectedItem.limitCount));
                        MLog.warn(TAG, "reach limit");
                        return true;
                    }
                }

                // At most 40 sessions may be on the stack at once, whatever their items.
                if (effectStack.size() >= 40) {
                    showToastMessage(getString(R.string.edit_video_add_reach_limit), 40);
                    MLog.warn(TAG, "reach account limit");
                    return true;
                }

                if (!memCheckHelper.hasEnoughMemory()) {
                    
                    if (iconId == 1) {
                        showShortToastRes(R.string.edit_video_effect_memory_lack);
                    } else if (iconId == 2) {
                        showShortToastRes(R.string.edit_video_graffiti_memory_lack);
                    } else if (iconId == 4) {
                        showShortToastRes(R.string.edit_video_text_effect_memory_lack);
                    }
                    MLog.warn(TAG, "reach memory limit");
                    return true;
                }

                // The panel's speed applies only while the finger is held; up and cancel set it
                // back to 1.
                getEffectHolder().setSpeed(selectedItem.currentSpeed);
                currentSession = new EffectSession();
                currentSession.iconId = iconId;
                currentSession.tabPosition = tabLayout.getSelectedTabPosition();
                currentSession.effectItem = selectedItem;
                currentSession.startPoint = (int) progressBar.getProgress();
                memCheckHelper.markEffectStart();

                VideoFilterWrapper filterWrapper = getEffectHolder().getVideoFilterWrapper();
                int effectId = filterWrapper.createEffect(selectedItem.exclusiveTag);

                registerOfCallback(effectId);

                // The counter lives in the draft and is raised before use, so ids stay unique
                // across reopened drafts: a stored counter of 7 gives this session id 8.
                getEditDraftController().getEditPrivate().sessionIdCounter++;
                currentSession.sessionId = getEditDraftController().getEditPrivate().sessionIdCounter;
                currentSession.effectId = effectId;
                currentSession.audioId =
                        getEffectHolder().addMagicAudioToPlay(getEffectHolder().getCurrentVideoPosition(),
                                EffectAudioPathParser.parseAudioPaths(selectedItem.effectPath));
                MLog.debug(TAG, "setEditStickerEffectPath [effect_path:%s][effectId:%d]",
                        selectedItem.effectPath, effectId);
                // The effect is placed at the touch point with the panel's current rotation and
                // scale.
                int paramId = filterWrapper.setTouchEffectPath(selectedItem.effectPath,
                        effectId, glX, glY, transform.rotation, transform.scale,
                        false
                );
                currentSession.paramId = paramId;
                applyBrushColor(filterWrapper, paramId, effectId);

                // Seeking is locked during the press so the range cannot jump; commitRunnable
                // unlocks it. Looping is turned off so playback stops at the end instead of
                // wrapping past the start point.
                progressBar.setCanTouchSeekBar(false);
                progressBar.setLastStartPointPos(currentSession.startPoint);


                getEffectHolder().setLoopPlay(false);
                getEffectHolder().resume();
                stopPreview();
                getEditActivity().onEffectTouchDown();
                MLog.debug(TAG, "changeEditStickerEffectParam [x:%f][y:%f][paramId:%d][effectId:%d]",
                        glX, glY, paramId, effectId);

                // Panel config takes precedence: typed text is sent only when no config values
                // have been collected.
                if (configMap != null && configMap.size() > 0) {
                    filterWrapper.sendEffectConfig(currentSession.effectId, configMap);
                } else {
                    if (!StringUtils.isEmpty(inputText)) {
                        String text[] = {inputText};
                        filterWrapper.setEffectTexts(text, currentSession.paramId, currentSession.effectId);
                    }
                }
                notifyEditState(0);
            }
            break;

            case MotionEvent.ACTION_MOVE: {
                // Each move repositions the running session and resends the forwarded touch
                // parameters; without a session, for example after the arc committed it, moves are
                // ignored.
                VideoFilterWrapper filterWrapper = getEffectHolder().getVideoFilterWrapper();
                if (currentSession != null) {
                    MLog.debug(TAG, "changeEditStickerEffectParam [x:%f][y:%f][paramId:%d][effectId:%d][Rotation:%s][Scale:%s]",
                            glX, glY, currentSession.paramId, currentSession.effectId, transform.rotation,
                            transform.scale);
                    filterWrapper.updateEffectTransform(glX, glY, transform.rotation, transform.scale,
                            currentSession.paramId, currentSession.effectId, true
                    );
                    if (touchParams != null && touchParams.size() > 0) {
                        filterWrapper.sendEffectConfig(currentSession.effectId, touchParams);
                    }
                } else {
                    MLog.debug(TAG, "changeEditStickerEffectParam hasAutoStop!!!");
                }
                notifyEditState(2);
            }
            break;

            case MotionEvent.ACTION_UP:
                // Releasing cancels the pending long press, commits the session and restores
                // normal speed.
                MLog.info(TAG, "touch up");
                cancelScheduledSelect();
                commitRunnable.run();
                getEffectHolder().setSpeed(1f);
                notifyEditState(1);
                break;

            // Like ACTION_UP, the running session is committed here and currentSession is cleared.
            case MotionEvent.ACTION_CANCEL:
                MLog.debug(TAG, "touch cancel");
                cancelScheduledSelect();
                commitRunnable.run();
                getEffectHolder().setSpeed(1f);
                notifyEditState(3);
                break;

            default:
        }
        return currentSession != null;
    }

    /**
     * Runs only when the activity was opened with KEY_DATA_VIDEO_FROM equal to 2. For each draft
     * entry whose icon id matches this fragment it redraws the mask, pushes a rebuilt session and
     * counts one use of its effect info id. The result becomes the first savedStack, so cancel
     * keeps recovered effects.
     */
    private void recoverEffects() {
        MLog.info(TAG, "no need to recover");
        if (getEditActivity().getIntent().getIntExtra("KEY_DATA_VIDEO_FROM", 0) != 2) {
            MLog.warn(TAG, "not from draft");
            return;
        }

        List<RecoverEffectSession> effects = getEditDraftController().getEditPrivate().mAddedEffects;

        if (effects == null) {
            MLog.warn(TAG, "no effect to recover");
            return;
        }
        for (RecoverEffectSession sessionProxy : effects) {
            MLog.debug(TAG, "iconId [sessionId:%d][addedEffect:%d][frag:%d]", sessionProxy.mEffectSessionId,
                    sessionProxy.mIconId, iconId);
            if (sessionProxy.mIconId == iconId) {
                MLog.debug(TAG, "recoverAddedEffects [startPoint:%d][endPoint:%d][paramId:%d][sessionId:%d][effectId:%d]",
                        sessionProxy.mStartPoint, sessionProxy.mEndPoint, sessionProxy.mParamId,
                        sessionProxy.mEffectSessionId, sessionProxy.mEffectApplyId);



                if (!TextUtils.isEmpty(sessionProxy.signIconPath)) {
                    int showTCCurrent = !TextUtils.equals(sessionProxy.exclusiveTag, "-1") ? 1 : 0;
                    progressBar.loadMaskBitmap(sessionProxy.mEffectSessionId, sessionProxy.mStartPoint, sessionProxy.mEndPoint, sessionProxy.signIconPath, showTCCurrent);
                } else {
                    int showTCCurrent = !TextUtils.equals(sessionProxy.exclusiveTag, "-1") ? 1 : 0;
                    progressBar.addColorMask(sessionProxy.mEffectSessionId, sessionProxy.mStartPoint, sessionProxy.mEndPoint,sessionProxy.signColor, showTCCurrent);
                }
                effectStack.push(sessionProxy.toEffectSession());
                int effectId = sessionProxy.mEffectInfoId;
                int effectCount = 0;
                if (effectCounts.get(effectId) != null) {
                    effectCount = effectCounts.get(effectId);
                }
                effectCounts.put(effectId, effectCount + 1);
            }
        }
        if (!effects.isEmpty()) {
            undoView.setVisibility(View.VISIBLE);
            undoView.requestLayout();
        }
        savedStack.clear();
        savedStack.addAll(effectStack);
    }

    /**
     * Tears down everything that shows or plays the session: its mask, its filter effect, its
     * audio and its memory tracking. The draft entry is left to removeSessionFromDraft.
     */
    private void removeEffect(EffectSession session) {
        if (getEffectHolder() == null) {
            MLog.error(TAG, "removeEffect effectHolder == null");
            return;
        }
        progressBar.removeMask(session.sessionId);
        getEffectHolder().getVideoFilterWrapper().removeEffect(session.paramId, session.effectId);
        getEffectHolder().removeAudio(session.audioId);
        memCheckHelper.removeEffect(session);
    }

    /**
     * The entry is found with indexOf, which compares with equals against an entry built from the
     * session, so it depends on RecoverEffectSession's equals. Only the first equal entry is
     * removed, and a missing one is logged and ignored.
     */
    private void removeSessionFromDraft(EffectSession session) {
        MLog.info(TAG, "removeEffectFromDraft [id:%d][iconId:%d]", session.sessionId, iconId);
        List<RecoverEffectSession> effects = getEditDraftController().getEditPrivate().mAddedEffects;
        StringBuilder builder = new StringBuilder("[");
        for (RecoverEffectSession item : effects) {
            builder.append("(").append(item.mEffectSessionId).append(" ").append(item.mIconId).append(")").append(",");
        }
        builder.append("]");
        MLog.info(TAG, "removeEffectFromDraft " + builder.toString());
        int toRemove = effects.indexOf(RecoverEffectSession.fromEffectSession(session));
        if (toRemove != -1) {
            effects.remove(toRemove);
        } else {
            MLog.warn(TAG, "removeEffectFromDraft but not exist");
        }
    }

    /**
     * Joins category and info ids of the stacked sessions in stack order, for example "3-10_3-12"
     * for two sessions in category 3. The trailing underscore is cut off, and the result is stored
     * under the field for iconId 1, 2 or 4.
     */
    private void reportEffectIds() {
        if (effectStack.isEmpty())
            return;
        StringBuilder builder = new StringBuilder();
        for (EffectSession effectSession : effectStack) {
            builder.append(effectSession.effectItem.getCategoryId() + "-" + effectSession.effectItem.info.id);
            builder.append("_");
        }
        String result = builder.toString().substring(0, builder.toString().lastIndexOf("_"));
        {
            if (1 == iconId) {
                CameraStatistics.recordStats.videoEffectIds = result;
            }
            if (2 == iconId) {
                CameraStatistics.recordStats.graffitiIds = result;
            }

            if (4 == iconId) {
                CameraStatistics.recordStats.textEffectIds = result;
            }
        }
    }

    /**
     * Shows or hides every committed effect at once; the preview uses it to show its own effect
     * alone.
     */
    private void setEffectsEnabled(boolean enabled) {
        VideoFilterWrapper filterWrapper = getEffectHolder().getVideoFilterWrapper();
        if (filterWrapper == null) {
            return;
        }
        if (effectStack != null && !effectStack.isEmpty()) {
            for (EffectSession session : effectStack) {
                filterWrapper.setEffectVisible(session.effectId, enabled);
            }
        }
    }

    private void selectItem(LocalEffectItem item) {
        item.selected = true;
        refreshItemState(item);
    }

    /**
     * Forwards the arc view to the seek bar if the bar already exists.
     */
    public void setArcProgressView(ArcProgressView arcProgressView) {
        this.arcProgressView = arcProgressView;
        if (progressBar != null) {
            progressBar.setArcProgressView(arcProgressView);
        }
    }

    /**
     * A bar supplied here is used by setupProgressBar instead of creating one.
     */
    public void setProgressSeekBar(VideoFrameSeekBar videoSeekBar) {
        progressBar = videoSeekBar;
    }

    /**
     * Filter info reported by the wrapper goes to onFilterInfo, which sets up the arc timer for
     * the running session.
     */
    private void registerFilterListener() {
        if (getEffectHolder() == null) {
            MLog.error(TAG, "setFilterInfoListener effectHolder == null");
            return;
        }

        getEffectHolder().getVideoFilterWrapper().setFilterInfoListener(
                ((renderIdx, item) -> onFilterInfo(renderIdx, item) ));
    }

    private void deselectItem() {
        if (selectedItem != null && selectedItem.selected) {
            selectedItem.selected = false;
            refreshItemState(selectedItem);
        }
    }

    /**
     * Appends a draft entry built from the session; the log lists the session and icon ids already
     * present.
     */
    private void addSessionToDraft(EffectSession session) {
        MLog.info(TAG, "addEffectToDraft [id:%d][iconId:%d]", session.sessionId, iconId);
        List<RecoverEffectSession> effects = getEditDraftController().getEditPrivate().mAddedEffects;
        StringBuilder builder = new StringBuilder("[");
        for (RecoverEffectSession item : effects) {
            builder.append("(").append(item.mEffectSessionId).append(" ").append(item.mIconId).append(")").append(",");
        }
        builder.append("]");
        MLog.info(TAG, "addEffectToDraft " + builder.toString());
        effects.add(RecoverEffectSession.fromEffectSession(session));
    }

    /**
     * Applies a newly ready item: its UI panel is parsed and wired to the callbacks below, its tip
     * is shown or hidden, and a global item is committed immediately. Nothing happens while the
     * fragment is hidden. The panel is parsed for selectedItem, which the callers have already set
     * to this item.
     */
    private void startOperation(final LocalEffectItem effectItem) {
        if (hidden) {
            return;
        }

        MLog.info(TAG, "addOperation effect_path=" + effectItem.effectPath);
        getEditActivity().getUiConfig().parseUiConfig(selectedItem, new DynamicBaseComponent
                .OnConfigCallback() {
            @Override
            public void onSelected(boolean isSelect,
                    boolean preview,
                    DynamicBaseComponent config,
                    boolean btnClick) {
                final EditActivity editActivity = getEditActivity();
                if (editActivity == null || editActivity.isDestroyed()) {
                    return;
                }

                // Any old preview is stopped first, so a new preview never stacks on top of
                // another.
                if (isSelect) {
                    stopPreview();
                    if (preview) {
                        startPreview();
                    }
                } else {
                    stopPreview();
                }

                if ((config instanceof WebIcon) && isSelect
                        && getEditActivity() != null && !getEditActivity().isDestroyed()) {
                    getEditActivity().setComponentPanelVisible(true);
                    getEditActivity().showFingerGuide(iconId);
                }

                if (selectedItem != null && btnClick) {
                    CameraStatistics
                            .reportEffectConfigClick(String.valueOf(getTypeId()), String.valueOf(getIconId()),
                                    String.valueOf(selectedItem.info.id), config.effectKey);
                }
            }

            @Override
            public void onTouch(MotionEvent ev, HashMap<String, Object> params, float glX, float glY) {
                if (params != null) {
                    touchParams.putAll(params);
                }
                if (getEffectHolder() == null) {
                    MLog.error(TAG, "onTouch effectHolder == null");
                    return;
                }
                VideoEffectBrushFragment.this.handleTouchAction(ev.getAction(), glX, glY);
            }

            @Override
            public void onColor(int color) {
                if (previewSession == null) {
                    return;
                }
                if (getEffectHolder() == null) {
                    MLog.error(TAG, "onColor effectHolder == null");
                    return;
                }
                transform.color = color;
                applyBrushColor(getEffectHolder().getVideoFilterWrapper(), previewSession.paramId,
                        previewSession.effectId);
            }

            @Override
            public void onScale(float scaleX) {
                if (previewSession == null) {
                    return;
                }
                if (getEffectHolder() == null) {
                    MLog.error(TAG, "onScale effectHolder == null");
                    return;
                }
                transform.scale = scaleX;
                float w = toGlX(touchArea.getMeasuredWidth() / 2, touchArea.getMeasuredWidth());
                float h = toGlY(touchArea.getMeasuredHeight() / 2, touchArea.getMeasuredHeight());

                getEffectHolder().getVideoFilterWrapper().updateEffectTransform(w, h, transform.rotation,
                        transform.scale, previewSession.paramId, previewSession.effectId, true);
            }

            @Override
            public void onRotate(int rotate) {
                if (previewSession == null) {
                    return;
                }
                if (getEffectHolder() == null) {
                    MLog.error(TAG, "onRotate effectHolder == null");
                    return;
                }
                transform.rotation = rotate;
                float w = toGlX(touchArea.getMeasuredWidth() / 2, touchArea.getMeasuredWidth());
                float h = toGlY(touchArea.getMeasuredHeight() / 2, touchArea.getMeasuredHeight());

                getEffectHolder().getVideoFilterWrapper().updateEffectTransform(w, h, transform.rotation,
                        transform.scale, previewSession.paramId, previewSession.effectId, true);
            }

            @Override
            public void onSendConfig(HashMap<String, Object> config) {
                configMap.putAll(config);
                MLog.info(TAG, "onSendConfig Data: %s ", config);
                if (previewSession == null) {
                    MLog.error(TAG, "mPreviewEffectSession null");
                    return;
                }
                EffectHolder effectHolder = getEffectHolder();
                if (effectHolder != null) {
                    VideoFilterWrapper filterWrapper = effectHolder.getVideoFilterWrapper();
                    if (filterWrapper != null) {
                        filterWrapper.sendEffectConfig(previewSession.effectId, config);
                    }
                }
            }

            @Override
            public void onText(String text) {
                inputText = text;
            }
            @Override
            public void onParseFinish() {
                final EditActivity editActivity = getEditActivity();
                if (editActivity == null || editActivity.isDestroyed()) {
                    return;
                }

                // For iconId 4, when the activity asks for it, a guide appears after 300 ms; the
                // timer is bound to DESTROY_VIEW so it cannot fire on a dead view.
                if ((iconId == 4) && editActivity.shouldShowCharactorGuide(false)) {
                    io.reactivex.Observable.timer(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                            .compose(VideoEffectBrushFragment.this.bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                            .subscribe(this::onGuideTimer);
                } else {
                    getEditActivity().showFingerGuide(iconId);
                }
            }

            private void onGuideTimer(Long aLong) throws Exception {
                if (getEditActivity() != null && !getEditActivity().isDestroyed()) {
                    getEditActivity().showCharactorGuide();
                }
            }

            @Override
            public void onSpeed(float speed) {
                selectedItem.currentSpeed = speed;
            }

            @Override
            public void onChangeWebResourceFile() {
                if (getEffectHolder() == null) {
                    MLog.error(TAG, "onChangeWebResourceFile effectHolder == null");
                    return;
                }
                getEffectHolder().getVideoFilterWrapper().reloadWebResource();
            }
        });

        if (!TextUtils.isEmpty(selectedItem.info.tip)) {
            showTip(selectedItem.info.tip);
        } else {
            hideTip();
        }

        // A global effect covers the whole video and is committed at once.
        if (selectedItem.globalEffect) {
            if (getEffectHolder() == null) {
                MLog.error(TAG, "addOperation effectHolder == null");
                return;
            }
            currentSession = new EffectSession();
            currentSession.iconId = iconId;
            currentSession.tabPosition = tabLayout.getSelectedTabPosition();
            currentSession.effectItem = selectedItem;

            VideoFilterWrapper filterWrapper = getEffectHolder().getVideoFilterWrapper();
            int effectId = filterWrapper.createEffect(selectedItem.exclusiveTag);

            registerOfCallback(effectId);

            // A global session uses its filter effect id as its session id instead of taking one
            // from the draft counter.
            currentSession.sessionId = effectId;
            currentSession.effectId = effectId;
            currentSession.audioId = getEffectHolder().addMagicAudioToPlay(getEffectHolder().getCurrentVideoPosition(),
                    EffectAudioPathParser.parseAudioPaths(selectedItem.effectPath));
            MLog.debug(TAG, "setEditStickerEffectPath [effect_path:%s][effectId:%d]",
                    selectedItem.effectPath, effectId);
            int paramId = filterWrapper.setEffectPath(selectedItem.effectPath, effectId,
                    true);
            filterWrapper.setEffectRange(-1, -1, paramId, effectId);
            currentSession.paramId = paramId;
            applyBrushColor(filterWrapper, paramId, effectId);

            // The mask spans from 0 to the bar's maximum, and the session is pushed and counted
            // right away, so undo can remove it like a touch session.
            this.progressBar.setEnabled(true);
            getEffectHolder().setLoopPlay(true);

            if (currentSession != null) {
                currentSession.endPoint = (int) this.progressBar.getMax();
                if (!TextUtils.isEmpty(currentSession.effectItem.signIconPath)) {
                    int showTCCur = !TextUtils.equals(currentSession.effectItem.exclusiveTag, "-1") ? 1 : 0;
                    progressBar.loadMaskBitmap(currentSession.sessionId, 0, currentSession.endPoint,
                            currentSession.effectItem.signIconPath, showTCCur);
                } else {
                    int showTCCur = !TextUtils.equals(currentSession.effectItem.exclusiveTag, "-1") ? 1 : 0;
                    progressBar.addColorMask(currentSession.sessionId, 0, currentSession.endPoint,
                            currentSession.effectItem.signColor, showTCCur);
                }
            }
            effectStack.push(currentSession);
            currentSession = null;

            undoView.setVisibility(View.VISIBLE);
            undoView.requestLayout();
            int effectCount = 0;
            int effectId2 = selectedItem.info.id;
            if (effectCounts.get(effectId2) != null) {
                effectCount = effectCounts.get(effectId2);
            }
            effectCounts.put(effectId2, effectCount + 1);
        }
    }

    /**
     * A colour of -1 means none has been chosen. Otherwise each channel is scaled into 0..1; for
     * example, red 255, green 128 and blue 64 become 1.0, 0.502 and 0.251.
     */
    private void applyBrushColor(VideoFilterWrapper filterWrapper, int paramId, int effectId) {
        if (transform.color != -1) {
            float r = Color.red(transform.color) / 255f;
            float g = Color.green(transform.color) / 255f;
            float b = Color.blue(transform.color) / 255f;
            filterWrapper.setEffectColor(effectId, paramId,
                    r, g, b);
        }
    }

    /**
     * Brush settings from the panel; reset restores no colour, scale 1 and rotation 0.
     */
    class EffectTransform {
        int color = -1;
        float scale = 1.0f;
        int rotation = 0;

        public void reset() {
            color = -1;
            scale = 1.0f;
            rotation = 0;
        }
    }

    /**
     * Pops the newest session and moves playback and the bar back to its start. A session added
     * since the snapshot is destroyed outright. One from the snapshot is only hidden and muted and
     * kept in removedStack, so cancel can bring it back and confirm can destroy it. Either way its
     * draft entry is removed, the filter config saved and its use count lowered. Example: snapshot
     * {A}, stack A then B: undo destroys B, and a second undo hides A.
     */
    public void undoEffect() {
        MLog.info(TAG, "undo effect");
        if (effectStack.isEmpty()) {
            MLog.info(TAG, "undo but no session");
            undoView.setVisibility(View.INVISIBLE);
            return;
        }
        if (getEffectHolder() == null) {
            MLog.error(TAG, "undo effectHolder == null");
            return;
        }

        getEffectHolder().pause();
        EffectSession session = effectStack.pop();
        getEffectHolder().seekTo(session.startPoint);


        progressBar.clearLastStartPoint();
        progressBar.setProgress(session.startPoint);

        progressBar.setMaskVisible(session.sessionId, false);
        boolean needRemove = !savedStack.contains(session);
        if (needRemove) {
            getEffectHolder().getVideoFilterWrapper().removeEffect(session.paramId, session.effectId);
            memCheckHelper.removeEffect(session);
            getEffectHolder().removeAudio(session.audioId);
        } else {
            getEffectHolder().getVideoFilterWrapper().setEffectVisible(session.effectId, false);
            getEffectHolder().setAudioVolume(session.audioId, 0f);
            removedStack.push(session);
        }
        MLog.info(TAG, "EffectSession: %s NeedRemove: %s ", session.effectId, needRemove);
        // With playback paused, the last frame is rendered again so the removed or hidden effect
        // disappears from the picture.
        getEffectHolder().renderLastFrame();
        removeSessionFromDraft(session);

        saveFilterConfig();

        if (effectStack.isEmpty()) {
            undoView.setVisibility(View.INVISIBLE);
        }

        if (session.effectItem != null) {
            int id = session.effectItem.info.id;
            int count = 0;
            if (effectCounts.get(id) != null) {
                count = effectCounts.get(id);
            }
            effectCounts.put(id, count - 1);
        }

    }

    private Handler uiHandler;

    /**
     * Created lazily on the main looper; commitRunnable is posted and removed on this handler, not
     * on mainHandler.
     */
    private Handler getUiHandler() {
        if (uiHandler == null) {
            uiHandler = new Handler(Looper.getMainLooper());
        }

        return uiHandler;
    }

    /**
     * Sets.union and Sets.intersection are taken over the current stack and the snapshot. When their sizes match,
     * the panel closes without asking. Otherwise a discard dialog runs revertChanges on confirm.
     */
    private void cancelEdits() {
        MLog.info(TAG, "back effect");
        HashSet<EffectSession> oldSet = Sets.newHashSet(effectStack);
        HashSet<EffectSession> newSet = Sets.newHashSet(savedStack);
        Set<EffectSession> diffSet = Sets.union(oldSet, newSet);
        Set<EffectSession> intersectSet = Sets.intersection(oldSet, newSet);
        // Equal sizes mean the two sets are equal. Example: stack {A, B} and snapshot {A, B} give
        // 2 and 2, so the panel closes; stack {A} and snapshot {A, B} give 2 and 1, so the dialog
        // appears. The lambda keeps the sets as they were at this moment.
        if (diffSet.size() == intersectSet.size()) {
            saveScrollState();
            if (getEditActivity() == null) {
                return;
            }
            getEditActivity().changeMode(EditActivity.MODE_COMMON);
            getEditActivity().hideGuideViews();
            getEditActivity().setComponentPanelVisible(false);

        } else {
            showDiscardDialog(() -> revertChanges(oldSet, newSet));
        }
    }

    /**
     * Saves the list position under the current tab index so refreshTabData can restore it later.
     */
    private void saveScrollState() {
        if (tabIndex >= 0) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) brickRecyclerView.getLayoutManager();
            viewModel.saveTabState(tabIndex, layoutManager.onSaveInstanceState());
        }
    }

    /**
     * Makes the undos final: sessions hidden by undo are destroyed now. Their draft entries were
     * already removed in undoEffect.
     */
    public void finishEffect() {
        MLog.info(TAG, "finish effect");
        for (EffectSession session : removedStack) {
            removeEffect(session);
            effectStack.remove(session);
        }
        removedStack.clear();

        saveScrollState();
        getEditActivity().changeMode(EditActivity.MODE_COMMON);
    }


    /**
     * Outside taps do not dismiss the dialog; cancel keeps the user editing and confirm runs the
     * given action.
     */
    private void showDiscardDialog(Runnable confirmRun) {
        new ConfirmDialog.Builder()
                .title(getString(R.string.edit_video_discard_current_changes))
                .cancelText(getString(R.string.edit_video_back_confirm_stay))
                .confirmText(getString(R.string.edit_video_back_confirm_back))
                .canceledOnTouchOutside(false)
                .confirmListener(new ConfirmDialog.Builder.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        confirmRun.run();
                    }
                })
                .showFullScreen(true)
                .build().show(getActivity());
    }

    /**
     * Always returns false; cancelEdits itself closes the panel or asks first.
     */
    public boolean onBackPressed() {
        cancelEdits();
        return false;
    }

    public int getIconId() {
        return iconId;
    }

    public TabLayoutEx.Tab getSelectedTab() {
        TabLayoutEx tabLayout = this.tabLayout;
        if (tabLayout == null) {
            return null;
        }
        return this.tabLayout.getTabAt(tabLayout.getSelectedTabPosition());
    }

    /**
     * The tab tag holds the category id, which may arrive as Double, Long or Integer, for example
     * 12.0 becomes 12. A tag of any other type fails the Integer cast. Without a tab or a tag the
     * result is 0.
     */
    public int getTypeId() {
        TabLayoutEx.Tab selectedTab = getSelectedTab();
        if (selectedTab == null) {
            return 0;
        }

        Object id = selectedTab.getTag();
        if (id == null) {
            return 0;
        }

        if (id instanceof Double) {
            return ((Double) id).intValue();
        } else if (id instanceof Long) {
            return ((Long) id).intValue();
        } else {
            return ((Integer) id).intValue();
        }
    }

    /**
     * Tapping the error view retries loading.
     */
    private void onLoadingClick(View v) {
        viewModel.reloadEffectData();
    }

    private static void onNoOpClick(View v) {
        // Consumes clicks on the root view.
    }

    /**
     * A full sweep, 360 degrees or more, commits the running session on the UI handler without
     * waiting for the finger to lift.
     */
    private void onArcSweep(float angle) {
        if (angle >= 360) {
            getUiHandler().post(commitRunnable);
        }
    }

    private void observeDebugCommand() {
        OfDebugCmdLiveData.INSTANCE.observe(this, event -> onOfDebugCommand(event));
    }

    /**
     * When a debug command arrives, undone sessions are destroyed first, and only if the stack is
     * not empty. The pending item is then set to state 3 and prepared again, and a toast is shown.
     */
    private void onOfDebugCommand(OfDebugEvent event) {
        if (pendingItem != null) {

            if (!effectStack.isEmpty()) {
                for (EffectSession session : removedStack) {
                    removeEffect(session);
                    removeSessionFromDraft(session);
                    effectStack.remove(session);
                }
                removedStack.clear();
            }
            pendingItem.state = 3;
            viewModel.prepareLocalEffect(pendingItem);
            showShortToast("已更新调试素材");
        }
    }

    private LocalEffectItem pendingItem;

    /**
     * Shows the items of the current tab and restores its saved position, or scrolls to the start.
     * With no tab chosen yet the data is reloaded instead, and its result later builds the tabs.
     */
    private void refreshTabData() {
        if (tabIndex >= 0) {
            brickRecyclerView.setSingleTypeData("magicItem", viewModel.getEffectItems(tabIndex));
            Parcelable savedState = viewModel.getSavedState(tabIndex);
            if (savedState != null) {
                brickRecyclerView.getLayoutManager().onRestoreInstanceState(savedState);
            } else {
                brickRecyclerView.getLayoutManager().scrollToPosition(0);
            }
        } else {
            if (viewModel != null) {
                viewModel.reloadEffectData();
            }
            MLog.info(TAG, " Cur Tab Index %s ", tabIndex);
        }
    }

    /**
     * State 4 rebuilds all tabs from the view model's categories and hides the loading view. State
     * 5 shows an error with a tap to retry, using the result's tips as a string resource when
     * positive. State 1 shows the loading text and spinner.
     */
    private void onBrushDataResult(ActionResult actionResult) {
        if (actionResult == null) {
            return;
        }
        MLog.info(TAG, "getBrushDataResult [result:%s]", actionResult);
        if (actionResult.getState() == 4L) {
            MLog.info(TAG, "getBrushDataResult() ");
            tabLayout.removeAllTabs();
            updateBrushData(viewModel.getCategories());
            loadingView.setVisibility(View.GONE);
        } else if (actionResult.getState() == 5L) {
            loadingView.setVisibility(View.VISIBLE);
            if (actionResult.getTips() > 0) {
                loadingText.setText(actionResult.getTips());
            } else {
                loadingText.setText(R.string.load_failed_biugo);
            }
            loadingProgress.setVisibility(View.GONE);
            loadingView.setOnClickListener(v -> onLoadingClick(v));
        } else if (actionResult.getState() == 1L) {
            loadingView.setVisibility(View.VISIBLE);
            loadingText.setText(R.string.loading);
            loadingProgress.setVisibility(View.VISIBLE);
        }
    }


    private void onEffectPrepareResult(LocalEffectItem effectItem) {
        if (effectItem == null) {
            return;
        }
        MLog.info(TAG, "mEffectPrepareResult Success set Item : MD5: %s State: %s",
                effectItem.info.md5, effectItem.state);

        if (effectItem.state == 6) {
            // Failure toasts are spaced at least 5000 ms apart: failures at 0, 3 and 6 seconds
            // show toasts at 0 and 6 only.
            if ((System.currentTimeMillis() - lastTipTime) > 5000) {
                showShortToast(getResources().getString(R.string.edit_video_no_network_download_material_failed));
                lastTipTime = System.currentTimeMillis();
            }
        } else if (effectItem.state == 5) {
            // A ready item starts only if it is still the selected one; the row is refreshed in
            // every case.
            if (selectedItem == effectItem) {
                onItemPrepared(effectItem);
            }
        }
        refreshItemState(effectItem);
    }

    /**
     * Prepare results can arrive after the user picked another item or deselected, so the item
     * must still be selected, marked selected and in state 5.
     */
    private void onItemPrepared(LocalEffectItem effectItem) {
        MLog.info(TAG, "onPrepared Selected Effect %s ", effectItem.info.md5);
        if (effectItem == selectedItem && selectedItem.selected && selectedItem.state == 5) {
            startOperation(selectedItem);
        } else {
            MLog.info(TAG, "Some thing wrong with prepared Effect %s ", effectItem.info.md5);
        }
    }

    @OnBrickEvent(eventType = 0, value = "magicItem")
    void onPrepareEffect(BrickInfo brickInfo, Object... params) {
        LocalEffectItem effectItem = (LocalEffectItem) brickInfo.getExtra();
        viewModel.prepareLocalEffect(effectItem);
        MLog.debug(TAG, "onPrepareEffect effectItem.zipPath=" + effectItem.info.md5);
    }

    @OnBrickItemClick("magicItem")
    void onMagicItemClick(BrickInfo brickInfo, View v) {
        LocalEffectItem effectItem = (LocalEffectItem) brickInfo.getExtra();
        MLog.info(TAG, "OnMagicItemClick View: %s  Item MD5:%s  ", v.hashCode(), effectItem.info.md5);
        if (effectItem.state == 0 || effectItem.state == 6
                || effectItem.state == 1) {
            viewModel.prepareLocalEffect(effectItem);
        }
        if (v.isSelected()) {
            return;
        }
        StatisticReporter.sendEvent("20320", "0002",
                String.valueOf(getTypeId()),
                String.valueOf(iconId),
                String.valueOf(effectItem.info.id), String.valueOf(getEditDraftController().getDraftId()),
                "");
        resetEffectState();
        selectItem(effectItem);
        selectedItem = effectItem;

        if (selectedItem.state == 5) {
            onItemPrepared(effectItem);
        } else {
            MLog.info(TAG, "Cur Item Not Prepared! Please Wait");
        }
        if (iconId == 4 && getEditActivity().needShowFingerGuide()) {
            getEditActivity().showFingerGuide(iconId);
            getEditActivity().setComponentPanelVisible(false);
        }
    }

    @OnBrickEvent(eventType = 2, value = "magicItem")
    void onMagicItemTouch(BrickInfo brickInfo, Object... params) {
        MotionEvent ev = (MotionEvent) params[0];
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            pressing = true;
            pressTime = System.currentTimeMillis();
            pressPosition = ev.getX() + ev.getY();

            mainHandler.postDelayed(() -> onPressHold(params, brickInfo),150);
        }

        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            pressing = false;
            layoutManager.setScrollEnabled(true);

            handleTouchAction(MotionEvent.ACTION_UP, 0, 0);
        }

        if (ev.getAction() == MotionEvent.ACTION_MOVE && pressing) {
            Math.abs(pressPosition - (ev.getX() + ev.getY()));
        }
    }

    // A long press on an item selects it and starts applying the effect.
    private void onPressHold(Object[] params, BrickInfo brickInfo) {
        // If still pressed, the item is picked and, 100 ms later, drawing starts.
        if (pressing) {
            onMagicItemClick(brickInfo, (View) params[1]);
            mainHandler.postDelayed(() -> onPressTimeout(),100);
        }
    }

    private void onPressTimeout() {
        // List scrolling is locked so the held finger does not scroll the list. The synthetic down
        // and move at 0, 0 place the effect at the centre.
        if (pressing) {
            layoutManager.setScrollEnabled(false);
            handleTouchAction(MotionEvent.ACTION_DOWN, 0, 0);
            handleTouchAction(MotionEvent.ACTION_MOVE, 0, 0);
        }
    }

    /**
     * Only categories with at least one icon and of type GRAFFITI become tabs; then the first tab
     * is selected, which loads its items.
     */
    private void updateBrushData(List<LocalEffectCategory> brushDatas) {
        MLog.info(TAG, "updateBrushData() dynamic addBrickListView");

        for (LocalEffectCategory brushData : brushDatas) {
            if (brushData == null) {
                continue;
            }
            if (brushData.icons == null || brushData.icons.size() == 0) {
                continue;
            }
            if (brushData.category.getExtendObj().type == StickerGroupExpandJson.StickerType.GRAFFITI) {
                addCategoryTab(brushData.category);
            }
        }
        selectFirstTab(brushDatas);
    }

    /**
     * The tag holds the category id read by getTypeId, and the tab is added without being
     * selected.
     */
    private void addCategoryTab(EffectCategory category) {
        TabLayoutEx.Tab tab = tabLayout.newTab();
        tab.setTag(category.id);
        tab.setText(category.name);
        tab.setTips(category.getGrafitTagTips());
        tabLayout.addTab(tab, false);
    }

    /**
     * Each effect gets its own callback manager bound to its id but sharing gameDataListener,
     * handed to the wrapper under key 16.
     */
    private void registerOfCallback(int effectID) {
        OFEventCallBackManager ofEventCallBackManager = new OFEventCallBackManager();
        ofEventCallBackManager.setEffectID(effectID);
        ofEventCallBackManager.setListener(gameDataListener);
        VideoFilterWrapper filterWrapper = getEffectHolder().getVideoFilterWrapper();

        Map<Integer, Object> objMap = new HashMap<>();
        objMap.put(16, ofEventCallBackManager);
        filterWrapper.setEffectObjects(effectID, objMap);
    }

    /**
     * The prompt helper is created on first use and reused for later tips.
     */
    private void showTip(String tip) {
        if (tipToast == null) {
            tipToast = new PromptUtil();
        }
        tipToast.showTipMessage(getActivity(), tip);
    }

    private void hideTip() {
        if (tipToast == null) {
            return;
        }
        tipToast.dismissTip();
    }

    /**
     * Clears everything tied to the previous item before a new pick: panel config, touch params,
     * text, preview, transform, selection and the activity's panels.
     */
    private void resetEffectState() {
        configMap.clear();
        touchParams.clear();
        inputText = null;
        stopPreview();
        transform.reset();
        deselectItem();
        EditActivity activity = getEditActivity();
        if (activity != null) {
            activity.clearPanels();
        }
    }

    /**
     * Rows are matched by identity of their info object, and only the first match is redrawn; if
     * none matches, a warning is logged.
     */
    private void refreshItemState(LocalEffectItem effectItem) {
        List<BrickInfo> list = brickRecyclerView.getCompletedBrickInfoList();
        for (int i = 0; i < list.size(); i++) {

            if (((LocalEffectItem) list.get(i).getExtra()).info == effectItem.info) {
                brickRecyclerView.updateItem(i, 1);
                MLog.debug(TAG, "Update Item State! MD5: %s State: %s  Attach:%s", effectItem.info.md5,
                        effectItem.state, brickRecyclerView.isAttachedToWindow());
                return;
            }
        }
        MLog.warn(TAG, "Update Item State Failed! Not Found Item MD5: %s State: %s ", effectItem.info.md5,
                effectItem.state);
    }

    /**
     * Builds a preview of selectedItem at the centre of the touch area with the current colour,
     * transform, config and audio. The video is paused and rendered repeatedly, and committed
     * effects are hidden so only the preview is seen.
     */
    private void startPreview() {
        if (selectedItem == null) {
            return;
        }
        VideoFilterWrapper filterWrapper = getEffectHolder().getVideoFilterWrapper();
        int effectId = filterWrapper.createPreviewEffect();

        registerOfCallback(effectId);

        previewSession = new EffectSession();
        previewSession.sessionId = effectId;
        previewSession.effectId = effectId;
        previewSession.effectItem = selectedItem;
        previewSession.audioId = getEffectHolder().addMagicAudioToPlay(getEffectHolder().getCurrentVideoPosition(),
                EffectAudioPathParser.parseAudioPaths(selectedItem.effectPath));
        int paramId =
                filterWrapper.setEffectPath(selectedItem.effectPath, effectId, true);
        previewSession.paramId = paramId;
        applyBrushColor(filterWrapper, paramId, effectId);
        if (configMap != null && configMap.size() > 0) {
            filterWrapper.sendEffectConfig(previewSession.effectId, configMap);
        }

        float w = toGlX(touchArea.getMeasuredWidth() / 2, touchArea.getMeasuredWidth());
        float h = toGlY(touchArea.getMeasuredHeight() / 2, touchArea.getMeasuredHeight());
        filterWrapper.updateEffectTransform(w, h, transform.rotation, transform.scale,
                paramId, effectId, true);

        getEffectHolder().pause();
        getEffectHolder().startRepeatRender();
        getEditActivity().hideGuideViews();

        setEffectsEnabled(false);
    }

    /**
     * Reports the info ids of all completely visible rows under the current type id. With no
     * completely visible row the positions are -1 and the loop stops at once.
     */
    private void reportVisibleItems() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) brickRecyclerView.getLayoutManager();
        int firstVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();
        int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();

        while (firstVisibleItem <= lastVisibleItem) {
            int itemCount = brickRecyclerView.getAdapter().getItemCount();
            if (firstVisibleItem < 0 || firstVisibleItem >= itemCount) {
                break;
            }

            BrickInfo brickInfo = brickRecyclerView.getBrickInfo(firstVisibleItem);
            if (brickInfo != null) {
                LocalEffectItem localEffectItem = (LocalEffectItem) brickInfo.getExtra();
                if (localEffectItem != null) {
                    BrushEffectStatisticHelper.addId(getTypeId(), localEffectItem.info.id);
                }
            } else {
                MLog.warn(TAG, "brickInfo is null");
            }

            ++firstVisibleItem;
        }
    }

    private void reportTabSelected() {
        BrushEffectStatisticHelper.addTypeId(getTypeId());
    }

    /**
     * At most one timer runs at a time, and only when the activity allows long press; after 500 ms
     * it calls onSelectTimeout.
     */
    private void scheduleSelect() {
        if (delayDisposable != null) {
            return;
        }
        EditActivity activity = getEditActivity();
        if (activity == null) {
            return;
        }
        if (!activity.isLongPressEnabled()) {
            return;
        }
        delayDisposable = io.reactivex.Observable.timer(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(this::onSelectTimeout);
    }

    /**
     * Stops a pending timer so a short press or a release does not fire the long-press action.
     */
    private void cancelScheduledSelect() {
        if (delayDisposable == null) {
            return;
        }

        if (!delayDisposable.isDisposed()) {
            delayDisposable.dispose();
        }

        delayDisposable = null;
    }

    /**
     * The reference is cleared first so a later press can schedule a new timer.
     */
    private void onSelectTimeout(Long aLong) throws Exception {
        delayDisposable = null;
        getEditActivity().onEffectLongPress(iconId);
    }

    /**
     * Undoes startPreview: committed effects reappear, repeat rendering stops, the preview effect
     * and its audio are removed and the last frame is drawn again.
     */
    private void stopPreview() {
        if (previewSession == null) {
            return;
        }
        if (getEffectHolder() == null) {
            MLog.error(TAG, "stopPreviewEffect EffectHolder null");
        }
        setEffectsEnabled(true);
        getEffectHolder().stopRepeatRender();
        VideoFilterWrapper filterWrapper = getEffectHolder().getVideoFilterWrapper();
        filterWrapper.removeEffect(previewSession.paramId, previewSession.effectId);
        getEffectHolder().removeAudio(previewSession.audioId);
        getEffectHolder().renderLastFrame();
        previewSession = null;
    }


    /**
     * Moves the work onto the main looper before touching the session and views.
     */
    private void onFilterInfo(int renderIdx, PlayItem item) {
        MLog.debug(TAG, "setFilterInfoListener " + renderIdx);
        getUiHandler().post(() -> onFilterDuration(item));
    }

    /**
     * Only a running session with a selected item gets an arc. Its length comes from the item's
     * durationMS when positive, otherwise from the play item, for example 0 and 2000 give 2000. A
     * length of 0 shows no arc, so the session ends only when the finger lifts.
     */
    private void onFilterDuration(PlayItem item) {
        if (currentSession == null) {
            return;
        }
        if (selectedItem == null) {
            return;
        }
        float durationMS = selectedItem.durationMS;
        int duration;
        if (durationMS > 0) {
            duration = (int) durationMS;
        } else {
            duration = item.effectInfo.duration;
        }
        MLog.debug(TAG, "getDuration " + duration);
        if (duration != 0) {
            if (progressBar != null) {
                progressBar.showArcProgress(duration);
            }
            if (arcProgressView != null) {
                arcProgressView.setSweepAngleListener(angle -> onArcSweep(angle));
            }
        }
    }

    /**
     * Only iconId 4 passes the touch phase to the text panel: 0 on down, 2 on move, 1 on up and 3
     * on cancel.
     */
    private void notifyEditState(int state) {
        if (iconId == 4) {
            getEditActivity().getUiConfig().updateFontEditText(state);
        }
    }

    /**
     * Called again after each onFragmentHide, which detaches the listener.
     */
    public void setTouchArea(View touchArea) {
        MLog.info(TAG, "setTouchArea");
        this.touchArea = touchArea;
        touchArea.setOnTouchListener(this);
    }

    /**
     * The undo view is shown at once when sessions already exist.
     */
    public void setUndoView(View undoView) {
        this.undoView = undoView;
        undoView.setOnClickListener(this);
        if (!effectStack.isEmpty()) {
            this.undoView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Writes the wrapper's current filter config JSON into the draft and saves it; an empty config
     * leaves the draft unchanged.
     */
    private void saveFilterConfig() {
        MLog.info(TAG, "updateFilterConfig");
        if (getEffectHolder() == null) {
            MLog.error(TAG, "updateFilterConfig effectHolder == null");
            return;
        }
        String config = getEffectHolder().getVideoFilterWrapper().getFilterConfigJson();
        if (!TextUtils.isEmpty(config)) {
            getEditDraftController().getEditPrivate().mEffectConfigJson = config;
            getEditDraftController().updateDraft(true);
        }

    }
}
