/*
 * Drives a loading overlay inflated from a ViewStub in two modes. In mode 1, start records pending
 * material ids, shows the overlay and runs a simulated progress counter on an io thread; download
 * events jump the counter to 94 so it finishes sooner. In mode 2, loadMusic posts a ready music
 * item or shows the overlay and forwards real download progress until 100. bind must run before
 * start or loadMusic, because it creates expressionRecord and musicSource and subscribes to Sly;
 * unbind disposes and unsubscribes. show and hide share isAnimating, hideRequested and shouldHide,
 * so a hide during the fade-in is deferred until that animation ends.
 */
package com.vi.minivideo.main.camera.record.game;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.util.Log;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.ViewStub;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import com.bi.musicstore.music.MusicItem;
import com.vi.baseapi.music.service.IMusicStoreCore;
import com.vi.baseapi.record.entrance.RecordGameParam;
import com.vi.basesdk.util.NetworkUtils2;
import com.vi.basesdk.util.DimenUtils;
import com.vi.baseui.utils.ToastHelper;
import com.vi.baseui.widget.progressbar.HorizontalProgressbarWithProgress;
import com.vi.minivideo.main.R;
import com.vi.minivideo.main.camera.record.game.entry.ExpressionRecord;
import com.vi.minivideo.main.camera.record.game.entry.MusicRecordLoader;
import com.vi.minivideo.main.camera.record.game.entry.MusicDownloadProgress;
import com.vi.minivideo.main.camera.record.game.preload.ExpressionRecordPresenter;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import app.axis.AxisService;
import expressionevent.DownloadCompleteEvent;
import expressionevent.DownloadErrEvent;
import expressionevent.DownloadStartEvent;
import expressionevent.HideLoadingEvent;
import expressionevent.MusicErrorEvent;
import expressionevent.MusicResultEvent;
import expressionevent.MusicStoreInfoEvent;
import expressionevent.NoneSelectEvent;
import expressionevent.PreloadHideEvent;
import expressionevent.PreloadShowEvent;
import expressionevent.EffectRemovedEvent;
import expressionevent.ShowLoadingEvent;
import logging.Logger;

import tv.athena.core.sly.Sly;
import tv.athena.annotation.MessageBinding;

public class PreloadComponent {
    private View rootView;
    private ViewStub viewStub;
    private View downloadView;
    private View backgroundView;
    private ImageView closeView;
    private HorizontalProgressbarWithProgress progressBar;
    private ExpressionRecord expressionRecord;
    private MusicRecordLoader musicSource;
    private ExpressionRecordPresenter presenter;

    private int progressValue;
    private int screenWidth = 0;
    private int screenHeight = 0;
    private int centerX;
    /**
     * Reads progressValue when it runs, not when it is posted, so several posts queued before it
     * runs all show the latest value.
     */
    Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            progressBar.setProgress(progressValue);
        }
    };
    private boolean isShowing = false;
    /**
     * In mode 2 while true, animateHide leaves rootView visible and a background click shows a
     * toast; resetClickState clears it.
     */
    private volatile boolean isDownloading = false;
    // 1: 素材预加载显示，2: 音乐下载显示
    private int showType = 1;
    /**
     * Set by hide during the show animation; the update listener in animateShow sees it and ends
     * that animation early.
     */
    private boolean hideRequested = false;
    /**
     * True only between the show animation's start and end; hide checks it to decide whether to
     * defer.
     */
    private boolean isAnimating = false;
    /**
     * Tells the show animation's end listener to call hide again, carrying a deferred hide
     * through.
     */
    private boolean shouldHide = false;
    /**
     * Keys are material ids still waiting for their download to finish; values are only ever set
     * to false and are never read.
     */
    private HashMap<Integer,Boolean> pendingMaterialIds = new HashMap<>();
    /**
     * Written by the io-thread simulation and by the event handlers; both the increment and the
     * jumps to 94 hold the lock on this component, and Math.max keeps a jump from moving the
     * counter backwards.
     */
    private volatile int loadProgress = 0;
    private DisposableObserver<Integer> progressObserver;
    /**
     * Position restored to downloadView on every show after the first, undoing the move applied by
     * animateHide.
     */
    private float resumeX = 0,resumeY = 0;

    /**
     * Only stores the stub and computes screen metrics; views are inflated on the first show.
     */
    public PreloadComponent(ViewStub viewStub){
        this.viewStub = viewStub;
        screenWidth = DimenUtils.getScreenWidth(BasicConfig.getInstance().getAppContext());
        screenHeight = DimenUtils.getScreenHeight(BasicConfig.getInstance().getAppContext());
        centerX = (screenWidth+(int)DimenUtils.dp2px(100,BasicConfig.getInstance().getAppContext())) / 2;
        resumeX = (screenHeight-DimenUtils.dp2px(120,BasicConfig.getInstance().getAppContext())) / 2;
        resumeY = (screenWidth-DimenUtils.dp2px(80,BasicConfig.getInstance().getAppContext())) / 2;
    }

    /**
     * showType is the current mode field at the time of the click.
     * Only mode 2 with a download running shows the toast; other clicks do nothing.
     */
    private void onBackgroundClick(int showType, View v){
        if (showType == 2 && isDownloading) {
            ToastHelper.showToastWithDuration("please waiting download finish！", Toast.LENGTH_SHORT);
        }
    }

    private void onCloseClick(View v){
        isDownloading = true;
        hide();
    }

    /**
     * Every update goes to the bar and out as a MusicResultEvent; only an exact 100 ends the
     * download.
     */
    private void onMusicResult(MusicDownloadProgress result) throws Exception {
        int progress = result.progress;
        MLog.info("PreloadComponent", "musicResult %d", progress);
        setProgress(result.progress);
        Sly.Companion.send(new MusicResultEvent(progress, result.musicItem));
        if (progress == 100) {
            resetClickState();
            // hide returns early when the overlay is not showing, so in that case rootView is
            // hidden directly here.
            if (!isShowing && rootView != null) {
                rootView.setVisibility(View.GONE);
            }
            hide();
            postMusicReady(result.musicItem);
        }
    }

    private void onMusicError(Throwable throwable) throws Exception {
        MLog.error("PreloadComponent", "musicResult ", throwable);
        resetClickState();
        if (!isShowing && rootView != null) {
            rootView.setVisibility(View.GONE);
        }
        hide();
        Sly.Companion.send(new MusicErrorEvent());
        ToastHelper.showToastWithDuration("素材下载失败", Toast.LENGTH_SHORT);
    }
    private void postMusicReady(MusicItem item) {
        MLog.info("PreloadComponent", "musicStoreInfoData:" + item);
        MusicStoreInfoEvent musicStoreInfoEvent = new MusicStoreInfoEvent(item);
        musicStoreInfoEvent.duration = AxisService.factory.get(IMusicStoreCore.class).getDuration(item.musicPath) / 1000;
        Sly.Companion.send(musicStoreInfoEvent);
    }

    /**
     * Clearing isDownloading lets animateHide's end handler set rootView to GONE in mode 2 as
     * well.
     */
    private void resetClickState() {
        if (closeView != null) {
            closeView.setClickable(false);
        }
        isDownloading = false;
    }


    /**
     * Moves downloadView to x 0 in mode 1 or to screenHeight minus 100dp in mode 2, and to y
     * screenWidth minus 52dp, scaling to 0.4 and fading out over 400ms. For example, with
     * screenWidth 1080px at density 3, finalY is 1080 - 156 = 924. The background fades separately
     * over 500ms. Returns without effect before the first inflate.
     */
    private void animateHide()
    {
        if(downloadView == null || backgroundView == null)
            return;
        final int finalY = ((screenWidth - (int) DimenUtils.dp2px(52, BasicConfig.getInstance().getAppContext())));
        MLog.info("PreloadComponent","final Y:"+finalY);
        View view = downloadView;
        final int finalCenter = screenHeight - (int) DimenUtils.dp2px(100, BasicConfig.getInstance().getAppContext());
        AnimatorSet animatorSet = new AnimatorSet();
        int newX = 0;
        if(showType == 2 )
            newX = finalCenter;
        animatorSet.play(ObjectAnimator.ofFloat(view, View.X, newX))
                .with(ObjectAnimator.ofFloat(view, View.Y, finalY))
                .with(ObjectAnimator.ofFloat(view, View.SCALE_X, 0.4f))
                .with(ObjectAnimator.ofFloat(view, View.SCALE_Y, 0.4f))
                .with(ObjectAnimator.ofFloat(view, View.ALPHA, 0f));
        animatorSet.setDuration(400L);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // 隐藏view
                if ((showType == 1 || !isDownloading) && rootView != null)
                {
                    rootView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if ((showType == 1 || !isDownloading) && rootView != null)
                {
                    rootView.setVisibility(View.GONE);
                }
            }
        });
        animatorSet.start();
        //关闭背景动画
        backgroundView.animate().alpha(0).setDuration(500).setListener(null);
    }
    /**
     * Without a network connection it only logs: no overlay is shown and no event is sent.
     */
    private void startMusicDownload(final RecordGameParam param) {
        if (!NetworkUtils2.isNetworkAvailable()) {
            MLog.error("PreloadComponent", " startMusicDownload isNetworkAvailable false");
            return;
        }
        // The overlay is shown before subscribing, so the progress bar exists when the first
        // update arrives.
        show(2);
        Sly.Companion.send(new DownloadStartEvent(null));
        musicSource.prepareMusic(param).observeOn(AndroidSchedulers.mainThread()).
                subscribe(result -> onMusicResult(result), throwable -> onMusicError(throwable));
    }

    /**
     * Fades the background from 0 to 1 over 500ms while downloadView fades in over 100ms; only the
     * 100ms animation drives isAnimating and the deferred hide. Assumes both views were found in
     * the inflated layout.
     */
    private void animateShow()
    {
        //此种方式运动是0-1渐隐显示
        backgroundView.setAlpha(0);
        backgroundView.animate().alpha(1).setDuration(500).setListener(null);

        final ViewPropertyAnimator animation = downloadView.animate().alpha(1).setDuration(100).setListener(null);
        animation.setUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animator)
            {
                if (hideRequested)
                {
                    hideRequested = false;
                    MLog.info("PreloadComponent", "animation.end()");
                    // Ending instead of cancelling makes onAnimationEnd run, which clears
                    // isAnimating and calls the deferred hide.
                    animator.end();
                }
            }
        });
        animation.setListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animator)
            {
                isAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animator)
            {
                isAnimating = false;
                if (shouldHide)
                {
                    MLog.info("PreloadComponent", "onAnimationEnd shouldHide");
                    hide();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator)
            {
            }

            @Override
            public void onAnimationRepeat(Animator animator)
            {
            }
        });

    }
    /**
     * Counts loadProgress from 1 to 100 on an io thread, sleeping 110ms and emitting on multiples
     * of 5, and sleeping 20ms otherwise. An uninterrupted run emits 5, 10 … 95 over about 19×110 +
     * 80×20 = 3690ms, then completes; 100 itself is never emitted. After a jump to 94, the
     * remaining steps 94 to 99 take about 210ms and emit only 95.
     */
    private void startProgressSimulation(){
        Observable<Integer> observable = Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                loadProgress = 1;
                loadProgress = 1;
                // Checking isDisposed lets stopProgress or unbind end the loop by disposing
                // progressObserver.
                while (loadProgress < 100 && !emitter.isDisposed()){
                    if (loadProgress % 5 == 0) {
                        try {
                            Thread.sleep(110);
                        } catch (InterruptedException e) {
                            if(!emitter.isDisposed()){
                                emitter.onError(e);
                            }
                        }
                        emitter.onNext(loadProgress);
                    } else {
                        try {
                            Thread.sleep(20);
                        } catch (InterruptedException e) {
                            if(!emitter.isDisposed()){
                                emitter.onError(e);
                            }
                        }
                    }
                    // Locks the same object as the event handlers' synchronized blocks, so a jump
                    // to 94 cannot be lost between reading and writing the counter.
                    synchronized (PreloadComponent.this) {
                        loadProgress += 1;
                    }
                }
                emitter.onComplete();
            }
        });

        DisposableObserver<Integer> observer = new DisposableObserver<Integer>(){

            @Override
            public void onNext(Integer value) {
                Log.d("BackgroundActivity", "onNext=" + value);
                setProgress(value);

            }
            // Completion and error both end the overlay the same way as music completion: disable
            // close, hide directly if not showing, then hide.
            @Override
            public void onComplete() {
                Log.d("BackgroundActivity", "onComplete");
                resetClickState();
                if (!isShowing && rootView != null) {
                    rootView.setVisibility(View.GONE);
                }
                hide();
            }
            @Override
            public void onError(Throwable e) {
                Log.d("BackgroundActivity", "onError=" + e);
                resetClickState();
                if (!isShowing && rootView != null) {
                    rootView.setVisibility(View.GONE);
                }
                hide();
                ToastHelper.showToastWithDuration("effect loading fail", Toast.LENGTH_SHORT);
            }
        };
        // Kept so stopProgress and unbind can dispose it.
        progressObserver = observer;
        observable.subscribeOn(Schedulers.io())
                .observeOn( AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    private void onMusicRecord(final RecordGameParam param, MusicItem musicItem) throws Exception {
        // Identity comparison: only the EMPTY_MUSIC sentinel instance starts a download; any other
        // item is reported ready without showing the overlay.
        if(musicItem == MusicRecordLoader.EMPTY_MUSIC) {
            startMusicDownload(param);
        }else {
            postMusicReady(musicItem);
        }
    }
    /**
     * A failure to look up the item falls back to downloading the music.
     */
    private void onMusicRecordError(final RecordGameParam param, Throwable throwable) throws Exception {
        MLog.error("PreloadComponent", "musicRecord", throwable);
        startMusicDownload(param);
    }
    //--------------------------------------------接口
    public void loadMusic(final RecordGameParam param) {
        // Requires bind first, since musicSource is created there.
        musicSource.prepareMusicItem(param)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(musicItem -> onMusicRecord(param, musicItem), throwable -> onMusicRecordError(param, throwable));
    }

    /**
     * Stops pending bar updates, the process listener and the simulation, but does not hide the
     * overlay.
     */
    public void stopProgress()
    {
        if(progressBar!= null)
        {
            progressBar.removeCallbacks(progressUpdater);
        }
        if(expressionRecord != null)
        {
            expressionRecord.clearProcessListener();
        }
        if(progressObserver != null)
        {
            progressObserver.dispose();
        }
    }

    public void setProgress(int progress)
    {
        // Before the first show, progressBar is null, so the value is only stored and appears when
        // a later post runs.
        progressValue = progress;
        if(progressBar!= null)
        {
            progressBar.post(progressUpdater );
        }
    }

    /**
     * The first call inflates the stub and wires the views; later calls reset downloadView from
     * the state animateHide left it in (alpha, scale, position) and make close clickable again.
     * The two events are sent even when there is no stub, and in that case isShowing stays false
     * and nothing animates.
     */
    public void show(int showType)
    {
        MLog.info("PreloadComponent", "showWithAnim");
        // 设置显示类型
        this.showType  = showType;
        Sly.Companion.send(new ShowLoadingEvent());
        Sly.Companion.send(new PreloadShowEvent());
        if(viewStub != null)
        {
            if (rootView == null)
            {
                rootView = viewStub.inflate();
                if(downloadView == null)
                {
                    downloadView = rootView.findViewById(R.id.tv_download);
                }
                if(backgroundView == null)
                {
                    backgroundView = rootView.findViewById(R.id.backgroud);
                    backgroundView.setOnClickListener(v -> {
                        // Reads the field at click time, so the toast follows the current mode,
                        // not the mode of the show that wired the listener.
                        onBackgroundClick(this.showType, v);
                    });
                }
                if(closeView == null)
                {
                    closeView = rootView.findViewById(R.id.img_close);
                    closeView.setOnClickListener(v -> {
                        onCloseClick(v);
                    });
                }
                if(progressBar == null)
                {
                    progressBar = rootView.findViewById(R.id.progress);
                }
            }else{
                if(downloadView != null) {
                    downloadView.setAlpha(1);
                    downloadView.setScaleX(1);
                    downloadView.setScaleY(1);
                    downloadView.setX(resumeX);
                    downloadView.setY(resumeY);
                    Logger.info("PreloadComponent","resume anim befroe==="+resumeX+" "+resumeY);
                }
                rootView.setVisibility(View.VISIBLE);
                if(closeView != null) {
                    closeView.setClickable(true);
                }
            }
            isShowing = true;

            //渐变显示
            animateShow();
        }
    }

    @MessageBinding
    public void onDownloadErr(DownloadErrEvent event)
    {
        Log.e("PreloadComponent","onDownloadErr=====event loading error==============");
        // An error only jumps progress when exactly one material is pending; with ids {11, 12}
        // pending, an error leaves both in place and the timer runs on.
        if(pendingMaterialIds.size() == 1)
        {
            pendingMaterialIds.clear();
            synchronized (this) {
                loadProgress = Math.max(loadProgress,94);
            }
        }
    }

    @MessageBinding
    public void onExpressionUnderCarriage(NoneSelectEvent event)
    {
        Logger.info("PreloadComponent", " sticker staonExpressionUnderCarriage");
        // Clears every pending id and jumps progress whatever the count, then tells the user the
        // effect was removed.
        pendingMaterialIds.clear();
        synchronized (this) {
            loadProgress = Math.max(loadProgress,94);
        }
        ToastHelper.showTimedToast(R.string.effect_removed, Toast.LENGTH_SHORT);
        Sly.Companion.send(new EffectRemovedEvent());
    }
    @MessageBinding
    public void onFinishDown(DownloadCompleteEvent event)
    {
        Log.e("PreloadComponent","onFinishDown====="+(event.gameItem != null ? event.gameItem.id : null)+" "+event.message);
        if(event.gameItem != null) {
            // With ids {11, 12} pending, completing 11 leaves one pending and completing 12
            // empties the map and jumps to 94. An unknown or repeated id removes nothing, but once
            // the map is empty, every completion repeats the jump, which Math.max makes harmless.
            pendingMaterialIds.remove(event.gameItem.id);
            if (pendingMaterialIds.size() == 0) {
                synchronized (this) {
                    loadProgress = Math.max(loadProgress, 94);
                }
            }
        }
    }

    //------------------------------Component Interface
    public void bind(ExpressionRecordPresenter p)
    {
        // Subscribing to Sly here is what makes the @MessageBinding handlers receive events;
        // unbind must undo it.
        presenter = p;
        expressionRecord = new ExpressionRecord(presenter,this);
        musicSource = new MusicRecordLoader();
        Sly.Companion.subscribe(this);
    }

    /**
     * Detaches the record, stops the simulation and unsubscribes, but leaves the overlay and the
     * progress bar callbacks as they are.
     */
    public void unbind()
    {
        if(expressionRecord != null)
            expressionRecord.detach();
        if(progressObserver != null)
            progressObserver.dispose();
        Sly.Companion.unsubscribe(this);
    }

    /**
     * The material-id array takes priority over the single materialId. An empty array with
     * materialId above 0 still registers that one id. An empty array with no materialId shows the
     * overlay with nothing pending. With neither set, no overlay is shown, and startExpression
     * still runs. Requires bind first.
     */
    public void start(final RecordGameParam param, ExpressionRecord.ExpressionProcessListener listener) {
        expressionRecord.setProcessListener(listener);
        if(param.materialId > 0 || param.mArrayMaterialIds != null)
        {
            pendingMaterialIds.clear();
            if(param.mArrayMaterialIds != null && param.mArrayMaterialIds.length > 0)
            {
               for(int id : param.mArrayMaterialIds)
               {
                   pendingMaterialIds.put(id,false);
               }
            }
            else if(param.materialId > 0)
            {
                pendingMaterialIds.put(param.materialId,false);
            }
            show(1);
            startProgressSimulation();
        }
        expressionRecord.startExpression(param);
    }

    /**
     * During the show animation it only records the request; the animation's end listener calls
     * hide again. The hide events are sent even when the overlay is not showing.
     */
    public void hide()
    {
        if (isAnimating)
        {
            hideRequested = true;
            shouldHide = true;
            MLog.info("PreloadComponent", "hide isShowAnim:" + isAnimating);
            return;
        }
        shouldHide = false;
        MLog.info("PreloadComponent", "hide");
        Sly.Companion.send(new HideLoadingEvent());
        Sly.Companion.send(new PreloadHideEvent());
        if (!isShowing)
        {
            MLog.info("PreloadComponent", "hide not show return!");
            return;
        }
        animateHide();
        if(progressBar != null) {
            progressBar.removeCallbacks(progressUpdater);
        }
        isShowing = false;
    }
}
