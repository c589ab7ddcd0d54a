/*
 * Hosts an editor where the user draws motion lines, anchors and a painted mask on a still image,
 * sets a cycle time, previews the result as looping video with background music, and exports it.
 * onCreate binds views, reads the FlowImageOptions extra, decodes the input bitmap, builds
 * services through the options' factory, and restores the saved mode and music. Gesture callbacks
 * from the image view feed animates and anchors into the compose view. operateMode decides which
 * toolbar button is checked, which adjust panel shows and whether playback may continue. Export
 * runs through a storage permission check, an optional ad interceptor, a music load and then
 * compose, with progress shown in one shared loading dialog.
 */
package com.ixvera.flowimage;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.dralavo.commonutil.permission.PermissionHelper;
import com.dralavo.commonutil.permission.PermissionRequest;
import com.ixvera.flowimage.api.ContinueCallback;
import com.ixvera.flowimage.api.FlowImageFactory;
import com.ixvera.flowimage.api.FlowImageOptions;
import com.ixvera.flowimage.api.IAdInterceptor;
import com.ixvera.flowimage.api.ICommonSrv;
import com.ixvera.flowimage.api.IMusicSrc;
import com.ixvera.flowimage.api.ISegment;
import com.ixvera.flowimage.api.IStatSrv;
import com.ixvera.flowimage.api.LogStatSrv;
import com.ixvera.flowimage.util.BitmapUtils;
import com.ixvera.flowimage.util.MaskUtil;
import com.ixvera.flowimage.videocompose.OnComposeListener;
import com.ixvera.flowimage.videocompose.VideoParam;
import com.ixvera.flowimage.widget.ColorCircleView;
import com.ixvera.flowimage.widget.GestureImageView;
import com.ixvera.flowimage.widget.ICallback;
import com.ixvera.flowimage.widget.VideoComposeView;

import dialog.LoadingDialog2;
import dialog.PreviewTipDialog;

import java.io.File;
import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Receives its own button clicks through onClick and the image view's gesture events through
 * ICallback, forwarding animates and anchors to the compose view.
 */
public class FlowImageActivity extends BroadcastFinishActivity implements View.OnClickListener, ICallback {
    private GestureImageView imageView;
    private CheckedTextView addAnimateButton;
    private CheckedTextView addMaskButton;
    private CheckedTextView addLoopButton;
    private CheckedTextView addDelButton;
    private CheckedTextView addAnchorButton;
    private CheckedTextView addMusicButton;
    private TextView nextStepButton;
    private ImageView backButton;
    private ImageView showPreviewVideoButton;
    private ImageButton undoButton;
    private ImageButton redoButton;
    private ViewGroup adjustMaskLayout;
    private Button eraseButton;
    private Button drawButton;
    private Button autoButton;
    private ColorCircleView colorCircleView;
    private SeekBar maskPaintWidthSeekBar;
    private ImageView previewButton;
    private VideoComposeView videoComposeView;
    private LoadingDialog2 loadingDialog;
    private ViewGroup adjustCircleTimeLayout;
    private SeekBar circleTimeSeekBar;

    /**
     * Decoded once in setupEditor; used by the image view, the compose view, the auto mask
     * request, the min-scale step and fitVideoToImage.
     */
    private Bitmap inputBitmap;
    private VenusViewModel viewModel;

    /**
     * Services built by the options' factory in setupEditor; only statSrv has a fallback, so the
     * others may be null.
     */
    private IMusicSrc musicSrc;
    public IStatSrv statSrv;
    private IAdInterceptor adInterceptor;
    private ICommonSrv commonSrv;
    private ISegment segment;
    private FlowImageOptions options;

    /**
     * Remaining playback attempts after a music pick, counted down by the delayed runnable in
     * handleMusicResult.
     */
    private int retryCount;

    /**
     * True until the first playback. showPlayingState clears it and delays that first visibility
     * update by 700 ms, and onAddAnimate uses it to start the preview on the first drawn line.
     */
    private boolean initialPreview = true;
    /**
     * Request code for the PreviewVideoActivity launch in showPreviewIfNeeded; onActivityResult
     * answers it with a tip dialog that can finish this activity.
     */
    private final int previewRequestCode = 100;

    private View previewBgView;
    private ImageView playEventIcon;
    private ImageView motionEventIcon;
    private TextView motionTipBottomView;
    private ImageView anchorEventIcon;
    private TextView anchorTipBottomView;
    private TextView topTipView;


    /**
     * Current tool: 1 from addAnimateButton, 2 from addMaskButton, 4 from addAnchorButton, 6 from
     * addLoopButton and 7 from addDelButton. It is saved and restored across recreation.
     */
    private int operateMode = 1;
    /**
     * False means drawButton is activated and true means eraseButton is; setMaskMode mirrors the
     * value into the image view.
     */
    private boolean maskMode = false;
    /**
     * Set after fitVideoToImage sizes the compose view, so the fit runs only on the first
     * playVideo, by which time the image view has its laid-out size.
     */
    private boolean layoutInitialized = false;
    /**
     * Taken just before doCompose; the completion handler reports the elapsed milliseconds from
     * it.
     */
    private long startTime = 0;

    /**
     * Package-private so TogglePreviewCallback can call it. It chooses between stopping and
     * playing from the compose view's own playing flag.
     */
    final void togglePreview() {
        if (videoComposeView.isPlaying()) pausePlayback();
        else playVideo();
    }

    /** Pause video + switch to edit UI — shared by several call-sites. */
    private void pausePlayback() {
        // Removes messages with what code 0 from mainHandler, which is the code runnables posted
        // by scheduleReplay carry, so a stopped preview does not restart by itself.
        mainHandler.removeMessages(0);
        videoComposeView.stop();
        showEditState();
    }

    /**
     * OPTIONS must be non-null, because setupEditor dereferences it. NEXT_INTENT may be null;
     * compose success then returns RESULT_OK instead of launching it. The result reaches the
     * caller under the options' request code.
     */
    public static void start(Activity activity, @NonNull FlowImageOptions options, @Nullable Intent nextIntent) {
        Intent intent = new Intent(activity, FlowImageActivity.class);
        intent.putExtra("OPTIONS", options);
        intent.putExtra("NEXT_INTENT", nextIntent);
        activity.startActivityForResult(intent, options.getRequestCode());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or the window rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fi_flow_image_activity);
        hideSystemUi();
        // Order matters: views are bound before listeners are attached. setupEditor creates
        // statSrv and musicSrc, which loadInitialMusic and the mode switches use, and it reads the
        // options that showPreviewIfNeeded checks.
        initViews();
        setupListeners();
        setupEditor(savedInstanceState);
        loadInitialMusic();
        showPreviewIfNeeded();
    }

    private void hideSystemUi() {
        if (getSupportActionBar() != null) getSupportActionBar().hide();
        // The status bar is painted black on every level. From API 23 the light-status-bar flag is
        // OR'd into the existing flags, so flags already set stay set.
        int api = android.os.Build.VERSION.SDK_INT;
        getWindow().setStatusBarColor(Color.BLACK);
        if (api >= android.os.Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    private void initViews() {
        imageView = findViewById(R.id.image_view);
        addAnimateButton = findViewById(R.id.btn_add_animate);
        addMaskButton = findViewById(R.id.btn_add_mask);
        addLoopButton = findViewById(R.id.btn_add_loop);
        addDelButton = findViewById(R.id.btn_add_del);
        addAnchorButton = findViewById(R.id.btn_add_anchor);
        addMusicButton = findViewById(R.id.btn_add_music);
        nextStepButton = findViewById(R.id.btn_next_step);
        backButton = findViewById(R.id.btn_back);
        showPreviewVideoButton = findViewById(R.id.btn_show_preview_video);
        undoButton = findViewById(R.id.btn_undo);
        redoButton = findViewById(R.id.btn_redo);
        adjustMaskLayout = findViewById(R.id.adjust_mask_layout);
        eraseButton = findViewById(R.id.btn_erase);
        drawButton = findViewById(R.id.btn_draw);
        autoButton = findViewById(R.id.btn_auto);
        colorCircleView = findViewById(R.id.color_circle_view);
        maskPaintWidthSeekBar = findViewById(R.id.mask_paint_width_seek_bar);
        previewButton = findViewById(R.id.btn_preview);
        videoComposeView = findViewById(R.id.video_compose_view);

        adjustCircleTimeLayout = findViewById(R.id.adjust_circle_time_layout);
        circleTimeSeekBar = findViewById(R.id.circle_time_seek_bar);

        // ViewModelProviders scopes VenusViewModel to this activity, so the same instance and its
        // mask LiveData survive configuration changes.
        viewModel = ViewModelProviders.of(this).get(VenusViewModel.class);


        previewBgView = findViewById(R.id.view_preview_bg);
        playEventIcon = findViewById(R.id.iv_click_event_play);
        motionEventIcon = findViewById(R.id.iv_click_event_motion);
        motionTipBottomView = findViewById(R.id.tv_click_event_tip_bottom_motion);
        anchorEventIcon = findViewById(R.id.iv_click_event_anchor);
        anchorTipBottomView = findViewById(R.id.tv_click_event_tip_bottom_anchor);
        topTipView = findViewById(R.id.tv_click_event_tip_top);
    }

    /**
     * Current background music. It is filled from the first music, from the selector result or
     * from saved state, and passed to setMusicPath before both play and export.
     */
    private int musicDuration;
    private String musicPath;
    private Parcelable musicParcelable;
    private void setupEditor(@Nullable Bundle savedInstanceState) {

        // previewScale is declared further down but is a field initializer, so it already holds
        // 0.5 when onCreate reaches this method.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Max slider value is a third of the screen width
        int defaultStrokePx = (int) (30f * metrics.density);
        // With density 3 and a 1080 px wide screen: max 360, default stroke 90 px, initial
        // progress 90 / 0.5 = 180.
        maskPaintWidthSeekBar.setMax((int) (metrics.widthPixels / 3f));
        maskPaintWidthSeekBar.setProgress((int) (defaultStrokePx / previewScale));
        int defaultColor = ContextCompat.getColor(this, R.color.fi_mask_color);
        // The circle shows only while the width slider is dragged. It has a 2 dp white border
        // around the mask color.
        colorCircleView.setVisibility(View.GONE);
        colorCircleView.setBorderWidth((int) (metrics.density * 2f));
        colorCircleView.setBorderColor(Color.WHITE);
        colorCircleView.setColor(defaultColor);

        // Assumes the OPTIONS extra that start puts in is present; without it the next line
        // throws.
        options = (FlowImageOptions) getIntent().getSerializableExtra("OPTIONS");
        if (!TextUtils.isEmpty(options.getNextBtnText())) {
            nextStepButton.setText(options.getNextBtnText());
        }

        // Target size for both the decoded bitmap and the export. From the screen branch, a 1080
        // px wide screen gives 720 x 1280, while a 600 x 1024 screen keeps 600 x 1024.
        int[] exportScale = new int[]{options.getLimitInputImgWidth(), options.getLimitInputImgHeight()};
        // If no limit is given, derive it from the screen size.
        if (exportScale[0] <= 0 || exportScale[1] <= 0) {
            exportScale[0] = Math.min(metrics.widthPixels, 720);
            exportScale[1] = metrics.widthPixels >= 720 ? 1280 : metrics.heightPixels;
        }
        // Fall back to 720x1280
        if (exportScale[0] <= 0 || exportScale[1] <= 0) {
            exportScale[0] = 720;
            exportScale[1] = 1280;
        }

        Uri inputFileUri;
        // Preview mode 1 edits a bundled sample image instead of the caller's file;
        // showPreviewIfNeeded tests the same flag.
        if (options.getShowPreviewView() == 1) {
            Uri uri = BitmapUtils.resourceToUri(this, R.drawable.fi_img_sample_bg);
            inputFileUri = uri;
        } else {
            inputFileUri = Uri.fromFile(new File(options.getInputImagePath()));
        }
        // exportScale bounds the decode. Later code checks inputBitmap for null before reading its
        // size.
        inputBitmap = BitmapUtils.decodeBitmap(this, inputFileUri, exportScale[0], exportScale[1]);

        imageView.setImageBitmap(inputBitmap);
        imageView.setMaskPaintColor(defaultColor);
        imageView.setICallback(this);
        imageView.setZoomViewBounds((int) (metrics.density * 100), (int) (metrics.density * 120));
        imageView.setZoomViewBgColor(0xFFF4F4F4);
        imageView.setZoomViewStyle(Color.WHITE, 0);
        imageView.setZoomViewShape(0);
        imageView.setZoomViewRadius(metrics.density * 8);
        imageView.setZoomViewAddScale(0f);
        imageView.setZoomViewOffset(0, (int) (metrics.density * 15));
        // Posted so it runs after layout, when the image view has a real size. A portrait 720 x
        // 1280 bitmap in a view 1600 px tall gets min scale 1600 / 1280 = 1.25; a landscape bitmap
        // uses the width ratio instead.
        imageView.post(new Runnable() {
            @Override
            public void run() {
                if (inputBitmap == null) return;
                imageView.setMinScale(
                        inputBitmap.getWidth() > inputBitmap.getHeight()
                                ? 1f * imageView.getWidth() / inputBitmap.getWidth()
                                : 1f * imageView.getHeight() / inputBitmap.getHeight()
                );
            }
        });

        VideoParam videoParam = options.getVideoParam();
        // A default VideoParam is built when the options carry none; in both cases exportScale
        // then overwrites its export size.
        if (videoParam == null)
            videoParam = new VideoParam.Builder().build();
        videoParam.setExportWidth(exportScale[0]);
        videoParam.setExportHeight(exportScale[1]);
        videoComposeView.init(videoParam, options);
        // The cycle time starts at 3, and the slider is set to max - 3 to match it, because that
        // slider runs reversed.
        videoComposeView.setCircleTime(3);
        videoComposeView.setInputBitmap(inputBitmap);
        videoComposeView.setOutputPath(options.getOutputVideoPath());

        circleTimeSeekBar.setProgress(circleTimeSeekBar.getMax() - 3);

        // The factory class from the options is instantiated reflectively. Any exception here,
        // including a failed cast, is rethrown as RuntimeException and stops the activity. Only
        // statSrv falls back, to LogStatSrv; musicSrc, adInterceptor, commonSrv and segment keep
        // whatever the factory returns.
        try {
            FlowImageFactory factory = (FlowImageFactory) options.getFactory().newInstance();
            statSrv = factory.createStatSrv(this);
            if (statSrv == null) {
                statSrv = new LogStatSrv();
            }

            musicSrc = factory.createMusicSrc(this);
            adInterceptor = factory.createAdInterceptor(this);
            commonSrv = factory.createCommonSrv(this);
            segment = factory.createISegment(this);
        } catch (Exception e) {
            throw new RuntimeException("Create FlowImageFactory and is's Srv Failed:" + e);
        }


        // Gesture state and the mode and music fields are restored before setOperateMode and
        // setMaskMode below apply them.
        if (savedInstanceState != null) {
            imageView.restoreState(savedInstanceState);
            restoreState(savedInstanceState);
        }

        // Turned on here and in restoreState; each tool button in onClick turns it off before
        // switching mode.
        imageView.setAdjustWhenViewSizeChanged(true);

        // Must come after the factory block, because setOperateMode reports a stat event through
        // statSrv.
        setOperateMode(operateMode);
        setMaskMode(maskMode);
        // Runs on a plain background thread so onCreate does not wait for it; nothing in this
        // class joins or checks that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                MaskUtil.getInstance().installWaterEffect(FlowImageActivity.this, options.getWaterResult());
            }
        }).start();

        // INVISIBLE rather than GONE, so the button keeps its space in the toolbar layout.
        if (options.getIsHideMusic()) addMusicButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Ratio between brush pixels and slider units: the slider holds stroke / previewScale, and the
     * stroke is progress * previewScale.
     */
    private float previewScale = 0.5f;

    private void setupListeners() {
        backButton.setOnClickListener(this);
        showPreviewVideoButton.setOnClickListener(this);
        undoButton.setOnClickListener(this);
        redoButton.setOnClickListener(this);
        addAnimateButton.setOnClickListener(this);
        addMaskButton.setOnClickListener(this);
        addLoopButton.setOnClickListener(this);
        addDelButton.setOnClickListener(this);
        addAnchorButton.setOnClickListener(this);
        addMusicButton.setOnClickListener(this);
        drawButton.setOnClickListener(this);
        autoButton.setOnClickListener(this);
        eraseButton.setOnClickListener(this);
        previewButton.setOnClickListener(this);
        nextStepButton.setOnClickListener(this);
        previewBgView.setOnClickListener(this);

        // The preview circle's diameter is progress * previewScale plus the border on both sides.
        // Progress 180 with a 6 px border gives 90 + 12 = 102 px. The brush width reaches the
        // image view only on release, in onStopTrackingTouch.
        maskPaintWidthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int borderSize = colorCircleView.getBorderWidth() * 2;
                colorCircleView.getLayoutParams().width = (int) (seekBar.getProgress() * previewScale + borderSize);
                colorCircleView.getLayoutParams().height = (int) (seekBar.getProgress() * previewScale + borderSize);
                colorCircleView.requestLayout();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                int borderSize = colorCircleView.getBorderWidth() * 2;
                colorCircleView.getLayoutParams().width = (int) (seekBar.getProgress() * previewScale + borderSize);
                colorCircleView.getLayoutParams().height = (int) (seekBar.getProgress() * previewScale + borderSize);
                colorCircleView.requestLayout();
                colorCircleView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                colorCircleView.setVisibility(View.GONE);
                imageView.setMaskPaintWidth((int) (seekBar.getProgress() * previewScale));
            }
        });
        // The slider is reversed: time = max - progress, clamped to at least 1. With a max of 10,
        // progress 7 gives 3, and progress 10 gives 0, which becomes 1.
        circleTimeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int time = seekBar.getMax() - seekBar.getProgress();
                videoComposeView.setCircleTime(Math.max(time, 1));
            }
        });
    }

    /**
     * Uses the first music at once when the LiveData already holds it. Otherwise it observes until
     * a ResultInfo arrives and then detaches, so later values don't replace the music. Without
     * musicSrc the music fields stay unset or as restored.
     */
    private void loadInitialMusic() {
        if (musicSrc != null) {
            MutableLiveData<IMusicSrc.ResultInfo> liveData = musicSrc.getFirstMusic(this);
            IMusicSrc.ResultInfo resultInfo = liveData.getValue();
            if (resultInfo == null) {
                liveData.observe(this, new Observer() {
                    @Override
                    public void onChanged(@Nullable Object o) {
                        if (o != null && o instanceof IMusicSrc.ResultInfo) {
                            liveData.removeObserver(this);

                            IMusicSrc.ResultInfo resultInfo = (IMusicSrc.ResultInfo) o;
                            musicPath = resultInfo.musicPath;
                            musicDuration = resultInfo.musicDuration;
                            musicParcelable = resultInfo.musicParcelable;
                        }
                    }
                });
            } else {
                musicPath = resultInfo.musicPath;
                musicDuration = resultInfo.musicDuration;
                musicParcelable = resultInfo.musicParcelable;
            }
        }
    }

    /**
     * Only reached for PICK_FILE_FOR_MUSIC_REQ, which is opened only when musicSrc is non-null. A
     * null ResultInfo leaves the current music and playback untouched.
     */
    private void handleMusicResult(int resultCode, Intent data) {
        IMusicSrc.ResultInfo resultInfo = musicSrc.parseResult(resultCode, data);
        if (resultInfo != null) {
            musicPath = resultInfo.musicPath;
            musicDuration = resultInfo.musicDuration;
            musicParcelable = resultInfo.musicParcelable;
            // Five allows up to five playVideo attempts: the first after 10 ms, then one every 200
            // ms while each failure leaves the counter above zero.
            retryCount = 5;
            // Retry starting playback a few times if it fails
            videoComposeView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        playVideo();
                    } catch (Exception e) {
                        if (--retryCount > 0) {
                            videoComposeView.postDelayed(this, 200L);
                        }
                    }
                }
            }, 10L);
        }
    }


    /**
     * Reached through the cancel listener that showLoading attaches to the loading dialog.
     */
    private void onComposeCancelled(DialogInterface dialog) {
        videoComposeView.cancelCompose();
        Toast.makeText(this, R.string.fi_compositing_is_cancel, Toast.LENGTH_SHORT).show();
    }

    /**
     * Request code for the music selector; onActivityResult routes it to handleMusicResult.
     */
    private final int PICK_FILE_FOR_MUSIC_REQ = 0x01;
    /**
     * Used only for the replay timer, which lets pausePlayback cancel that timer by what code.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Restarts playback after the background music's length, passed to postDelayed as
     * milliseconds. Because playVideo leads back here through onVideoReady, this forms a loop
     * until pausePlayback removes the pending message.
     */
    private void scheduleReplay() {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                System.out.println("replayVideo");
                if (videoComposeView.isPlaying()) {
                    pausePlayback();
                }
                playVideo();
            }
        }, videoComposeView.getBgMusicDuration());
    }

    /**
     * Keys must match onSaveInstanceState exactly, including the trailing space in the music keys.
     * Absent keys keep the current values, except the parcelable, which becomes null.
     */
    private void restoreState(Bundle savedInstanceState) {
        operateMode = savedInstanceState.getInt("CURR_OP_MODE", operateMode);
        maskMode = savedInstanceState.getBoolean("CURR_MASK_MODE", maskMode);
        musicPath = savedInstanceState.getString("KEY_CURR_MUSIC_PATH ", musicPath);
        musicDuration = savedInstanceState.getInt("KEY_CURR_MUSIC_DURATION ", musicDuration);
        musicParcelable = savedInstanceState.getParcelable("KEY_CURR_MUSIC_PARCELABLE ");
        imageView.setAdjustWhenViewSizeChanged(true);
    }

    /**
     * Playing layout: the mask and cycle-time panels are hidden, the compose view is shown and the
     * image view returns to its fit matrix. On the first play, the image visibility update waits
     * 700 ms.
     */
    private void showPlayingState() {
        previewButton.setImageResource(R.drawable.fi_ic_stop_with_text);
        if (initialPreview) {
            initialPreview = false;
            imageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updatePreviewVisibility();
                }
            }, 700L);
        } else {
            updatePreviewVisibility();
        }
        imageView.setImageState(0);
        imageView.restoreFitMatrix();
        adjustMaskLayout.setVisibility(View.GONE);
        adjustCircleTimeLayout.setVisibility(View.GONE);
        videoComposeView.setVisibility(View.VISIBLE);
        // Undo and redo are disabled here only for modes 2 and 6; in modes 1, 4 and 7 they keep
        // their current state.
        if (!canEditMotion()) {
            undoButton.setEnabled(false);
            redoButton.setEnabled(false);
        }
    }

    /**
     * Edit layout: the image is fully opaque, the compose view is hidden, and the mask panel shows
     * only in mode 2. Calling setOperateMode again re-checks the buttons and also re-sends that
     * mode's stat event.
     */
    private void showEditState() {
        previewButton.setImageResource(R.drawable.fi_ic_preview_with_text);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageAlpha(0xff);
        imageView.setImageState(1);
        adjustMaskLayout.setVisibility(operateMode == 2
                ? View.VISIBLE : View.GONE);
        adjustCircleTimeLayout.setVisibility(View.GONE);
        videoComposeView.setVisibility(View.GONE);
        notifyCanUndoRedoStateChanged();
        setOperateMode(operateMode);
    }

    /**
     * In modes 1, 4 and 7 the image view stays visible with zero alpha while the video plays; in
     * modes 2 and 6 it is hidden.
     */
    private void updatePreviewVisibility() {
        if (imageView == null) {
            return;
        }
        if (canEditMotion()) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageAlpha(0);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * The mask is taken from the image view at export time, so the latest strokes are composed.
     * Each listener callback routes its UI work through runOnUiThread.
     */
    private void startCompose() {
        videoComposeView.setMaskBitmap(imageView.getMaskBitmap());
        videoComposeView.setOnComposeListener(new OnComposeListener() {
            @Override
            public void onComposeCompleted() {
                runOnUiThread(() -> {
                    dismissLoading();
                    // Elapsed compose time in milliseconds is sent under key1 with the saveSuccess
                    // event.
                    HashMap<String, String> duration = new HashMap();
                    duration.put("key1", String.valueOf(System.currentTimeMillis() - startTime));
                    statSrv.onEvent("saveSuccess", null, duration);
                    videoComposeView.resetBackground();
                    // Without commonSrv, the activity either launches NEXT_INTENT or returns
                    // RESULT_OK to the start caller and finishes. With commonSrv, the output path
                    // is handed over and this activity stays open.
                    if (commonSrv == null) {
                        Toast.makeText(FlowImageActivity.this,
                                R.string.fi_video_compose_successfully, Toast.LENGTH_SHORT).show();
                        Intent nextIntent = getIntent().getParcelableExtra("NEXT_INTENT");
                        if (nextIntent != null) {
                            startActivity(nextIntent);
                        } else {
                            setResult(RESULT_OK);
                            finish();
                        }
                    } else {
                        commonSrv.exportVideoSuccess(FlowImageActivity.this, options.getOutputVideoPath());
                    }
                });
            }

            @Override
            public void onComposeError(Throwable throwable) {
                runOnUiThread(() -> {
                    dismissLoading();
                    statSrv.onEvent("fi_compose_failed", throwable, options.getExtras());
                    Toast.makeText(FlowImageActivity.this,
                            getString(R.string.fi_video_compose_failed_by, -1),
                            Toast.LENGTH_SHORT).show();
                });
            }

            @Override
            public void onComposeProgress(int percent) {
                // Values of 5 or below are skipped because startExport already shows 5. 100 is
                // shown as 99, so the dialog never reads complete before onComposeCompleted
                // dismisses it.
                if (percent <= 5) {
                    return;
                }
                runOnUiThread(() -> showLoading(percent >= 100 ? 99 : percent));
            }
        });
        // Stops playback and the replay timer and returns to the edit layout before composing.
        pausePlayback();

        startTime = System.currentTimeMillis();
        videoComposeView.doCompose();
    }

    /**
     * Runs once the music is ready: it refreshes the mask, plays, and arms the next replay.
     */
    private void onVideoReady() {
        videoComposeView.setMaskBitmap(imageView.getMaskBitmap());
        dismissLoading();
        videoComposeView.play();
        scheduleReplay();
    }

    /**
     * In preview mode 1, launches PreviewVideoActivity for a result and gives the image view two
     * callbacks. The first toggles playback through TogglePreviewCallback; the second shows the
     * exit tip dialog through ExitDialogCallback.
     */
    private void showPreviewIfNeeded() {
        if (options.getShowPreviewView() == 1) {
            Intent intent = new Intent(this, PreviewVideoActivity.class);
            startActivityForResult(intent, previewRequestCode);

            Function0<Unit> showMotionUi = new TogglePreviewCallback(this);
            Function0<Unit> showAnchorUi = new ExitDialogCallback(this);
            imageView.addPreviewMotionAndAnchor(showMotionUi, showAnchorUi);
        }
    }

    /**
     * Exactly one of eraseButton and drawButton is activated after each call.
     */
    private void setMaskMode(boolean isMaskMode) {
        maskMode = isMaskMode;
        imageView.setMaskMode(isMaskMode);
        if (isMaskMode) {
            eraseButton.setActivated(true);
            drawButton.setActivated(false);
        } else {
            eraseButton.setActivated(false);
            drawButton.setActivated(true);
        }
    }

    /**
     * Each known mode checks its own toolbar button, unchecks the others, sets the panels and
     * reports a stat event, except mode 7, which reports none. Any other value only stores
     * operateMode and skips the switch.
     */
    private void setOperateMode(int mode) {
        this.operateMode = mode;
        switch (mode) {
            case 1: {
                addAnimateButton.setChecked(true);
                addMaskButton.setChecked(false);
                addAnchorButton.setChecked(false);
                addLoopButton.setChecked(false);
                addDelButton.setChecked(false);
                adjustMaskLayout.setVisibility(View.GONE);
                imageView.setOperateMode(1);
                adjustCircleTimeLayout.setVisibility(View.GONE);
                notifyCanUndoRedoStateChanged();
                statSrv.onEvent("AddMotion");
                break;
            }
            case 4: {
                addAnchorButton.setChecked(true);
                addAnimateButton.setChecked(false);
                addMaskButton.setChecked(false);
                addLoopButton.setChecked(false);
                addDelButton.setChecked(false);
                adjustMaskLayout.setVisibility(View.GONE);
                imageView.setOperateMode(4);
                adjustCircleTimeLayout.setVisibility(View.GONE);
                notifyCanUndoRedoStateChanged();
                statSrv.onEvent("AddAnchor");
                break;
            }
            case 2: {
                addMaskButton.setChecked(true);
                addAnimateButton.setChecked(false);
                addAnchorButton.setChecked(false);
                addLoopButton.setChecked(false);
                addDelButton.setChecked(false);
                // The mask panel appears only when nothing is playing; showEditState reveals it
                // later in mode 2.
                adjustMaskLayout.setVisibility(videoComposeView.isPlaying() ? View.GONE : View.VISIBLE);
                imageView.setOperateMode(2);
                adjustCircleTimeLayout.setVisibility(View.GONE);
                notifyCanUndoRedoStateChanged();
                statSrv.onEvent("AddFreeze");
                break;
            }
            case 6: {
                addAnchorButton.setChecked(false);
                addAnimateButton.setChecked(false);
                addMaskButton.setChecked(false);
                addLoopButton.setChecked(true);
                addDelButton.setChecked(false);
                adjustMaskLayout.setVisibility(View.GONE);
                imageView.setOperateMode(6);
                adjustCircleTimeLayout.setVisibility(View.VISIBLE);
                notifyCanUndoRedoStateChanged();
                statSrv.onEvent("ChangeSpeed");
                break;
            }
            case 7: {
                addAnchorButton.setChecked(false);
                addAnimateButton.setChecked(false);
                addMaskButton.setChecked(false);
                addLoopButton.setChecked(false);
                addDelButton.setChecked(true);
                adjustMaskLayout.setVisibility(View.GONE);
                imageView.setOperateMode(7);
                adjustCircleTimeLayout.setVisibility(View.GONE);
                notifyCanUndoRedoStateChanged();
                break;
            }
        }
        // Modes 2 and 6 can't stay active during playback, so the preview stops. Modes 1, 4 and 7
        // keep playing with the image view visible but transparent.
        if (!canEditMotion() && videoComposeView.isPlaying()) {
            pausePlayback();
        }
        if (canEditMotion() && videoComposeView.isPlaying()) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageAlpha(0);
        }
    }

    /**
     * Modes that may stay active while the preview plays.
     */
    private boolean canEditMotion() {
        return operateMode == 1 || operateMode == 4 || operateMode == 7;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("CURR_OP_MODE", operateMode);
        outState.putBoolean("CURR_MASK_MODE", maskMode);
        // The music keys carry a trailing space and must stay identical to the ones restoreState
        // reads.
        outState.putString("KEY_CURR_MUSIC_PATH ", musicPath);
        outState.putInt("KEY_CURR_MUSIC_DURATION ", musicDuration);
        outState.putParcelable("KEY_CURR_MUSIC_PARCELABLE ", musicParcelable);
        imageView.saveState(outState);
    }

    @Override
    public int onAddAnimate(float startPointX, float startPointY, float endPointX, float endPointY) {
        // Outside preview mode 1, the first drawn motion starts the preview once, because
        // initialPreview clears on play. The returned id is the one addAnimate gives for the new
        // animate.
        if (options.getShowPreviewView() != 1) {
            if (initialPreview && !videoComposeView.isPlaying()) {
                togglePreview();
            }
        }
        return videoComposeView.addAnimate(startPointX, startPointY, endPointX, endPointY);
    }

    @Override
    public int addAnchor(float x, float y) {
        return videoComposeView.addAnchor(x, y);
    }

    @Override
    public void removeAnchor(int animateId) {
        videoComposeView.removeAnchor(animateId);
    }

    @Override
    public void onRemoveAnimate(int animateId) {
        videoComposeView.removeAnimate(animateId);
    }

    /**
     * Calls the superclass back handling directly, so the confirmation dialog in onBackPressed
     * does not show again.
     */
    private void confirmExit(DialogInterface dialog, int which) {
        super.onBackPressed();
    }

    /**
     * Back never exits directly; only the dialog's positive button reaches confirmExit.
     */
    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.fi_are_you_sure_to_exit)
                .setNegativeButton(R.string.fi_cancel, null)
                .setPositiveButton(R.string.fi_confirm, (dlg, i) -> confirmExit(dlg, i))
                .create().show();
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            onBackPressed();
        } else if (v == showPreviewVideoButton) {
            Intent intent = new Intent(this, PreviewVideoActivity.class);
            startActivity(intent);
        } else if (v == addAnimateButton) {
            // Each tool button turns off adjust-on-resize in the image view before switching mode.
            imageView.setAdjustWhenViewSizeChanged(false);
            setOperateMode(1);
        } else if (v == addMaskButton) {
            imageView.setAdjustWhenViewSizeChanged(false);
            setOperateMode(2);
        } else if (v == addLoopButton) {
            imageView.setAdjustWhenViewSizeChanged(false);
            setOperateMode(6);
        } else if (v == addDelButton) {
            imageView.setAdjustWhenViewSizeChanged(false);
            setOperateMode(7);
        } else if (v == addAnchorButton) {
            imageView.setAdjustWhenViewSizeChanged(false);
            setOperateMode(4);
        } else if (v == drawButton) {

            setMaskMode(false);

        } else if (v == autoButton) {
            // Shows the loader without setting progress, asks the view model to segment
            // inputBitmap with segment, and takes the first mask emitted, detaching right after.
            statSrv.onEvent("AIFreeze");
            showLoading(-1);
            viewModel.generateMask(inputBitmap, getResources().getColor(R.color.fi_mask_color), segment);
            viewModel.getMaskLiveData().observe(FlowImageActivity.this, new Observer<Bitmap>() {
                @Override
                public void onChanged(Bitmap bitmap) {
                    viewModel.getMaskLiveData().removeObserver(this);
                    imageView.setMaskBitmap(bitmap);
                    dismissLoading();
                }
            });
        } else if (v == eraseButton) {
            statSrv.onEvent("MinusFreeze");
            // Erase acts as a toggle: pressing it while activated switches back to drawing.
            setMaskMode(!eraseButton.isActivated());
        } else if (v == undoButton) {
            // The undo button calls finishEdit and the redo button calls playAnimation; both
            // buttons are then re-synced with canUndo and canRedo.
            imageView.finishEdit();
            notifyCanUndoRedoStateChanged();
        } else if (v == redoButton) {
            imageView.playAnimation();
            notifyCanUndoRedoStateChanged();
        } else if (v == addMusicButton) {
            statSrv.onEvent("MusicClick");
            // Playback stops before the selector opens; the result returns through
            // onActivityResult under PICK_FILE_FOR_MUSIC_REQ.
            if (videoComposeView.isPlaying()) {
                pausePlayback();
            }
            IMusicSrc.RequestInfo requestInfo = new IMusicSrc.RequestInfo();
            requestInfo.musicParcelable = musicParcelable;
            if (musicSrc != null) musicSrc.openMusicSelectorForResult(this, requestInfo, PICK_FILE_FOR_MUSIC_REQ);
        } else if (v == previewButton) {
            statSrv.onEvent("fi_preview_btn_click");
            togglePreview();
        } else if (v == nextStepButton) {
            // Export requires at least one animate; otherwise it only shows a toast.
            if (videoComposeView.hasAnimates()) {
                statSrv.onEvent("SaveVideo");
                permissionHelper.showPermissionForOperateWithCheck(this);
            } else {
                Toast.makeText(this, "You haven't add any motion yet.Try drawing a line on the photo.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows 5%, then waits for the music. A false result just closes the loader. Unlike in
     * playVideo, this observer detaches on its first value, true or false.
     */
    private void startExport() {
        showLoading(5);
        MutableLiveData<Boolean> result = videoComposeView.setMusicPath(musicPath, musicDuration);
        if (result.getValue() != null && result.getValue()) {
            startCompose();
        } else {
            result.observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean ok) {
                    result.removeObserver(this);
                    if (ok) startCompose();
                    else dismissLoading();
                }
            });
        }
    }

    /**
     * Sizes the compose view once, switches to the playing layout, then loads the music.
     * onVideoReady runs at once if the music is already set, otherwise when the LiveData turns
     * true. A false value leaves the loader showing and the observer attached.
     */
    private void playVideo() {
        if (!layoutInitialized) {
            fitVideoToImage();
            layoutInitialized = true;
        }
        showPlayingState();

        showLoading(-1);
        MutableLiveData<Boolean> result = videoComposeView.setMusicPath(musicPath, musicDuration);
        if (result.getValue() != null && result.getValue()) {
            onVideoReady();
        } else {
            result.observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean result2) {
                    if (result2) {
                        result.removeObserver(this);
                        onVideoReady();
                    }
                }
            });
        }
    }

    /**
     * Fits the bitmap inside the image view while keeping its aspect ratio, and centers the
     * compose view at that size. A 1080 x 1600 view and a 720 x 1280 bitmap give ratios 1.5 and
     * 1.25, so the result is 900 x 1600.
     */
    private void fitVideoToImage() {
        if (inputBitmap == null) return;
        float ratio = Math.min((float) imageView.getWidth() / inputBitmap.getWidth(),
                (float) imageView.getHeight() / inputBitmap.getHeight());
        float fittedWidth = ratio * inputBitmap.getWidth();
        float fittedHeight = ratio * inputBitmap.getHeight();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) fittedWidth, (int) fittedHeight);
        params.gravity = Gravity.CENTER;
        videoComposeView.setLayoutParams(params);
        videoComposeView.requestLayout();
    }

    public void dismissLoading() {
        // Does nothing when no dialog has been created or it is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * One dialog is reused for playback loading, auto mask and export. A negative value leaves its
     * progress unchanged. Back and outside touches can't cancel it, yet any cancel that does occur
     * cancels the compose through the listener.
     */
    public void showLoading(int value) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog2(this, R.style.LoadingDialogTheme);
        }
        if (value >= 0) {
            loadingDialog.setProgress(value);
        }
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setOnCancelListener(dialog -> onComposeCancelled(dialog));
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void notifyCanUndoRedoStateChanged() {
        // setEnabled runs only when a button's state differs from the image view's canRedo or
        // canUndo.
        if (redoButton.isEnabled() != imageView.canRedo()) {
            redoButton.setEnabled(imageView.canRedo());
        }
        if (undoButton.isEnabled() != imageView.canUndo()) {
            undoButton.setEnabled(imageView.canUndo());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoComposeView.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops playback and its replay timer.
        if (videoComposeView.isPlaying()) {
            pausePlayback();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Storage permissions checked before export.
     */
    private final String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * allowForOperater runs once the permissions are granted. When an ad interceptor exists, it
     * decides when startExport continues through its ContinueCallback.
     */
    private final PermissionHelper permissionHelper = new PermissionHelper(65296,
            permissions) {
        @Override
        public void allowForOperater(boolean first) {
            if (adInterceptor != null) {
                adInterceptor.saveVideoIntercept(new ContinueCallback() {
                    @Override
                    public void onContinue() {
                        startExport();
                    }
                });
            } else {
                startExport();
            }
        }

        @Override
        public void rationaleForOperater(PermissionRequest request) {
            new AlertDialog.Builder(FlowImageActivity.this)
                    .setTitle("权限申请")
                    .setMessage("外链导入需要访问读写存储权限才可以正常使用")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            request.proceed();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    request.cancel();
                }
            }).create().show();
        }

        // Denial and never-ask-again do nothing, so the export simply doesn't start.
        @Override
        public void neverAskAgainForOperater() {

        }

        @Override
        public void deniedForOperater() {
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so permissionHelper can call allowForOperater or the denial handlers.
        permissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     *
     * @param requestCode The integer request code originally supplied to
     *                    startActivityForResult(), allowing you to identify who this
     *                    result came from.
     * @param resultCode The integer result code returned by the child activity
     *                   through its setResult().
     * @param data An Intent, which can return result data to the caller
     *               (various data can be attached to Intent "extras").
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Music selector results go to handleMusicResult, whatever the result code; it handles a
        // null ResultInfo.
        if (requestCode == PICK_FILE_FOR_MUSIC_REQ) {
            handleMusicResult(resultCode, data);
        }

        // Returning from the preview launched by showPreviewIfNeeded shows a tip dialog whose
        // callback finishes this activity, whatever the result code.
        if (requestCode == previewRequestCode) {
            Function0<Unit> callback = new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    finish();
                    return null;
                }
            };
            new PreviewTipDialog(this, R.style.LoadingDialogTheme, callback).show();
        }
    }

}
