/*
 * Exports an edited video through one RxJava chain started by export. On io threads it adds
 * official watermark effects to the filter session and lets the caller process audio. It can then
 * trim the source with FFmpeg, captures the session's filter config and removes the watermark
 * effects. Next it runs a MediaProcessor that blocks its thread on an ExportVideoDisposable latch
 * until the encoder ends, fails or is cancelled. The bean's dstPath then reaches the caller's
 * ExportObserver on the main thread. Each in-flight export sits in a CompositeDisposable so
 * cancelAll can stop it.
 */
package com.ixvera.bi.videoeditor.export;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alrabex.api.process.IMediaListener;
import com.alrabex.api.process.MediaProcessor;
import com.alrabex.api.videorecord.IMediaInfoRequireListener;
import com.alrabex.audio.FFTProcessor;
import com.alrabex.audio.AudioFilePlayer;
import com.alrabex.gpuimagefilter.filter.FilterSession;
import com.alrabex.mediaprocess.AudioMixConfig;
import com.alrabex.toolbox.common.FP;
import com.alrabex.ymrmodel.MediaSampleExtraInfo;
import com.ixvera.bi.videoeditor.bean.VideoEditBean;
import com.ixvera.bi.videoeditor.bean.VideoExportBean;
import com.ixvera.bi.videoeditor.interfaces.VideoEditorServices;
import com.ixvera.bi.videoeditor.util.FFmpegHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import logging.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tv.athena.util.common.FileUtils;

public class ExportVideoHandler {

    private final Context context;
    private boolean exporting = false;
    /**
     * clear in cancelAll disposes every tracked export. remove, called on success or failure, also
     * disposes the removed export, which runs its dispose and frees its processor.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    public ExportVideoHandler(Context context) {
        // Only the application context is kept, so the handler does not hold on to the caller's
        // activity.
        this.context = context.getApplicationContext();
    }


    private Observable<VideoExportBean> prepareExport(final FilterSession filterSession, final VideoExportBean videoExportBean) {
        // The session is picked up on the main thread, and the watermark work runs on io.
        return Observable.just(filterSession)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .map(new Function<FilterSession, VideoExportBean>() {
                    @Override
                    public VideoExportBean apply(FilterSession playerFilterSessionWrapper) throws Exception {
                        return addWatermarks(videoExportBean, playerFilterSessionWrapper);
                    }

                });
    }

    /**
     * Effect IDs are stored only when watermark is 1 and the service returns a non-empty list.
     * Otherwise the bean's existing watermarkEffectIds stays as it is. The same bean instance is
     * returned, so later steps see the change.
     */
    private static VideoExportBean addWatermarks(VideoExportBean videoExportBean, FilterSession playerFilterSessionWrapper) throws Exception {
        List<Integer> watermarkEffectIds = null;
        if (videoExportBean.watermark == 1) {
            watermarkEffectIds = VideoEditorServices.getInstance()
                    .getWatermark()
                    .addOfficialWatermarkByYMR(playerFilterSessionWrapper, videoExportBean.videoDuration);
        }
        if (watermarkEffectIds != null && watermarkEffectIds.size() > 0) {
            videoExportBean.watermarkEffectIds = new ArrayList<>(watermarkEffectIds);
        }
        return videoExportBean;
    }


    /**
     * Emits a single "export" item, either at once or after an FFmpeg trim. That item drives
     * filter capture, the blocking export and the mapping to dstPath, in that order, on io
     * threads.
     */
    private Observable<String> createExportObservable(final FilterSession filterSession, final VideoExportBean videoExportBean, @NonNull final ExportVideoDisposable disposable) {

        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {

                VideoEditBean videoEditBean = videoExportBean.videoEditBean;
                // The trim runs only for effect-mapped edits with a positive duration. It cuts
                // from 0 to videoDuration, truncated to int.
                if (videoEditBean.useEffectMapping && videoEditBean.videoDuration > 0) {

                    String srcPath = videoEditBean.srcVideoPath;
                    // The trimmed copy goes next to the source, so /a/clip.mp4 gives
                    // /a/clip_1.mp4. Only the last ".mp4" in the path is changed.
                    final String destPath = srcPath.contains(".mp4") ? srcPath.replaceFirst("\\.mp4(?!.*\\.mp4)", "_1.mp4") : srcPath + "_1.mp4";

                    final FFmpegHelper fFmpegHelper = new FFmpegHelper();
                    fFmpegHelper.setMediaListener(new IMediaListener() {
                        @Override
                        public void onError(int i, String s) {
                            Logger.debug("ExportVideoHandler", "ExportVideoHandler.export.onError()," + i + "," + s);
                            fFmpegHelper.release();
                            emitter.onNext("export");
                        }

                        @Override
                        public void onEnd() {
                            Logger.debug("ExportVideoHandler", "ExportVideoHandler.export.onEnd()");
                            fFmpegHelper.release();
                            // The trimmed file is copied over the source, so later steps that read
                            // srcVideoPath get the trimmed video under the same path.
                            FileUtils.copyFile(destPath, srcPath);
                            emitter.onNext("export");
                        }

                        @Override
                        public void onProgress(float v) {

                        }

                        @Override
                        public void onExtraInfo(int i, String s) {

                        }
                    });

                    Logger.debug("ExportVideoHandler", "begin clip video");
                    fFmpegHelper.clipVideo(srcPath, 0, (int) videoExportBean.videoEditBean.videoDuration, destPath);
                    Logger.debug("ExportVideoHandler", "end clip video");

                } else {
                    emitter.onNext("export");
                }
            }
        })

                .observeOn(Schedulers.io())
                .doOnNext(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        ExportVideoHandler.applyFilter(filterSession, videoExportBean, s);
                    }
                })
                .observeOn(Schedulers.io())
                .doOnNext(new Consumer<String>() {
                    @Override
                    public void accept(String exportPath) throws Exception {
                        // This blocks the io thread until the processor ends, fails or is
                        // disposed. Any thrown error ends the chain in onFailure.
                        runExport(videoExportBean, disposable, exportPath);
                    }
                })
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String exportPath) throws Exception {
                        // The emitted token is replaced by the bean's dstPath, which is what
                        // onSuccess reports.
                        return getExportPath(videoExportBean, exportPath);
                    }
                });
    }

    /**
     * The filter config is read while the watermark effects are still in the session, so the
     * exported config includes them. The effects are then removed from the live session, and the
     * ID list is emptied so they are not removed twice.
     */
    private static void applyFilter(FilterSession filterSession, VideoExportBean videoExportBean, String exportPath) throws Exception {
        Logger.info("ExportVideoHandler", "apply export");
        if (filterSession == null) {
            throw new Exception("playerFilterSessionWrapper is null");
        }
        if (videoExportBean == null) {
            throw new Exception("videoExportBean is null");
        }
        // 如果有滤镜 记录下需要应用的滤镜ID
        String filterConfig = filterSession.getFilterConfig();
        Logger.info("ExportVideoHandler", "filterConfig=>"+filterConfig);
        videoExportBean.filter = filterConfig;

        if (videoExportBean.watermark == 1 && !videoExportBean.watermarkEffectIds.isEmpty()) {
            for (Integer effectId : videoExportBean.watermarkEffectIds) {
                filterSession.removeFilter(effectId);
            }
            videoExportBean.watermarkEffectIds = Collections.emptyList();
        }
    }

    private void runExport(VideoExportBean videoExportBean, ExportVideoDisposable disposable, String exportPath) throws Exception {

        Logger.info("ExportVideoHandler", "start export");
        if (context == null) {
            throw new Exception("mContext is null");
        }
        if (videoExportBean == null || videoExportBean.videoEditBean == null) {
            throw new Exception("videoExportBean or videoEditBean is null");
        }

        String outPath = videoExportBean.dstPath;
        String bgVideoPath = videoExportBean.videoEditBean.srcVideoPath;

        // Empty paths or a missing source file throw, and the caller then gets onFailure.
        if (TextUtils.isEmpty(bgVideoPath) ||
                TextUtils.isEmpty(outPath)) {
            throw new Exception("srcPath or desPath is empty!");
        }
        if (!new File(bgVideoPath).exists()) {
            throw new Exception("bg video is no find");
        }

        AudioMixConfig audioMixConfig = new AudioMixConfig(context);
        String bgMusicPath = videoExportBean.videoEditBean.bgMusicPath;
        float bgVideoVolRate = videoExportBean.videoEditBean.bgVideoVolRate;
        audioMixConfig.setBgMusicVolume(videoExportBean.videoEditBean.bgMusicVolRate);
        audioMixConfig.setBgVideoVolume(bgVideoVolRate);

        // A magic audio file takes the place of the background music. Both volumes are set either
        // way.
        if (!FP.isEmpty(videoExportBean.magicAudioFilePath)) {
            audioMixConfig.setMagicAudioPath(videoExportBean.magicAudioFilePath);
        } else {
            if (!TextUtils.isEmpty(bgMusicPath)) {
                audioMixConfig.setBgMusicPath(bgMusicPath);
            }
        }
        int bitrate = videoExportBean.getVideoBitrate();


        // A face model is used only if it sits next to the source: /a/clip.mp4 looks for
        // /a/model/of_face. Otherwise null is passed.
        File facePath = new File(new File(videoExportBean.videoEditBean.srcVideoPath).getParent() + File.separator + "model" + File.separator + "of_face");
        String modelPath = null;
        if (facePath.exists()) {
            modelPath = facePath.getPath();
        }
        MediaProcessor mediaProcessor = new MediaProcessor(
                context,
                bgVideoPath,
                outPath,
                audioMixConfig,
                true,
                false,
                modelPath);

        mediaProcessor.setColorFormat(21);
        // The bean's bitrate is divided by 1000 before it is passed, so 4000000 becomes 4000.0.
        mediaProcessor.setBitrate(bitrate / 1000f);

        RhythmFrequencyListener rhythmFrequencyListener = null;
        // Rhythm data is always read from bgMusicPath, whichever audio the mix uses. The listener
        // is released after the wait below.
        if (videoExportBean.videoEditBean.needFrequency) {
            rhythmFrequencyListener  = new RhythmFrequencyListener(
                    videoExportBean.videoEditBean.bgMusicPath
            );
            mediaProcessor.setMediaInfoRequireListener(rhythmFrequencyListener);
        }

        if (!TextUtils.isEmpty(videoExportBean.filter)) {
            mediaProcessor.setFilterConfig(videoExportBean.filter);
            // The config is given to both the processor and the processor's own filter session.
            mediaProcessor.getFilterSession().setFilterConfig(videoExportBean.filter);
        }

        // The listener and processor are attached before process is called, so onEnd, onError and
        // a dispose from cancelAll can all reach this run.
        mediaProcessor.setMediaListener(disposable);
        disposable.setMediaProcessor(mediaProcessor);
        try {
            mediaProcessor.process();
        } catch (Exception e) {
            // If process throws, the latch is opened so the wait below does not block, and the run
            // then counts as not completed.
            disposable.getLatch().countDown();
        }

        // await

        try {
            disposable.getLatch().await();
        } catch (InterruptedException e) {
            // An interrupt also opens the latch, and execution falls through to the checks below.
            disposable.getLatch().countDown();
            Logger.errorWithThrowable("ExportVideoHandler", "export error ", e);
        }
        if (rhythmFrequencyListener != null) {
            rhythmFrequencyListener.release();
        }
        // The processor is released here on every path. The dispose task may release it too, and
        // the synchronized null check in releaseProcessor covers both calls.
        disposable.releaseProcessor();
        // A disposed export returns normally instead of throwing, so cancelling does not report a
        // failure. A failure with no recorded error gets a generic exception.
        if (!disposable.isCompleted() && !disposable.isDisposed()) {
            Exception error = disposable.getError();
            if (error == null) {
                error = new Exception("export end error");
            }
            throw error;
        }
    }

    /**
     * Supplies spectrum data from the background music each time the processor asks for sample
     * info, keeping a read position that follows the times it is given.
     */
    private static class RhythmFrequencyListener implements IMediaInfoRequireListener {

        private int position = 0;
        private FFTProcessor fftProcessor;
        private int frameCount = 0;
        private AudioFilePlayer audioReader;

        public RhythmFrequencyListener(String musicPath) {
            fftProcessor = new FFTProcessor();
            fftProcessor.setFftSize(1024);
            fftProcessor.setEnabled(true);
            audioReader = new AudioFilePlayer(Integer.MAX_VALUE);
            audioReader.open(musicPath, 0, -1, false);
            audioReader.seekTo(0);
        }

        @Override
        public void onRequireMediaInfo(MediaSampleExtraInfo mediaSampleExtraInfo, long deltaMS) {

            Logger.info("ExportVideoHandler", "sample deltaMS " + deltaMS);
            frameCount += 1;
            // Only odd-numbered calls (1st, 3rd, 5th) do any work. Even calls return without
            // filling in data.
            if (frameCount % 2 != 1) {
                return;
            }
            byte []result = new byte[3528];
            // The loop reads 3528-byte chunks and advances position by 20 for each full chunk, or
            // proportionally for a short one, until position + 20 reaches deltaMS. With deltaMS
            // 100 it reads at 0, 20, 40 and 60, then stops at 80. A read of zero or less also ends
            // the loop.
            while (position + 20 < deltaMS) {
                Logger.info("ExportVideoHandler","read start position "  + position);
                int readSize = audioReader.read(result, 3528, position);
                if (readSize <= 0) {
                    break;
                }
                fftProcessor.process(result,0,readSize,2);
                position += (int) (readSize * 20L / 3528L);
            }
            fillRhythmData(mediaSampleExtraInfo);
        }

        @Override
        public void onRequireMediaInfo(MediaSampleExtraInfo info) {

        }

        private void fillRhythmData(MediaSampleExtraInfo info) {
            if (info == null) {
                return;
            }
            float []fftData = new float[512];
            byte []rhythmFreData = new byte[512];
            fftProcessor.getFftData(fftData, 512);
            for (int i = 0; i< 512; i++) {
                // Each FFT value is scaled by 255 and narrowed to a byte. So 0.5 gives 127, and
                // 1.0 gives 255, which wraps to -1.
                byte byteValue = (byte) ((fftData[i]) * 255);
                if (byteValue >= -128 && byteValue <= 127) {
                    rhythmFreData[i] = byteValue;
                }
            }
            Logger.debug("ExportVideoHandler", "spectrum data " + rhythmFreData);
            info.setRhythmFrequencyData(rhythmFreData);
        }
        /**
         * runExport calls this once the export wait is over.
         */
        public void release() {
            fftProcessor.release();
            audioReader.release();
        }
    }

    /**
     * Ignores the emitted value and returns the bean's dstPath.
     */
    private static String getExportPath(VideoExportBean videoExportBean, String outputFile) throws Exception {
        Logger.info("ExportVideoHandler", "end export");
        return videoExportBean.dstPath;
    }

    private void removeDisposable(Disposable disposable) {
        if (disposable == null || disposables == null) {
            return;
        }
        disposables.remove(disposable);
    }


    public interface ProcessAudioFileCallback {
        void onProcessAudioFile(VideoExportBean videoExportBean);
    }

    /**
     * Starts an export and returns at once. The observer first gets onSubscribe, then progress,
     * and finally dstPath or the error on the main thread.
     */
    public void export(FilterSession filterSession,
                       final VideoExportBean videoExportBean,
                       final ExportObserver<String> observer,
                       final ProcessAudioFileCallback callback) {

        final ExportVideoDisposable exportVideoDisposable = new ExportVideoDisposable(observer);
        ExportObserver<String> subscriber = new ExportObserver<String>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                // exporting becomes true on subscribe and false only on success or failure.
                exporting = true;
                exportVideoDisposable.setUpstreamDisposable(disposable);
                ExportVideoHandler.this.addDisposable(exportVideoDisposable);
                // The observer receives the ExportVideoDisposable rather than the raw upstream
                // disposable, so disposing it also opens the latch and releases the processor.
                exportVideoDisposable.onSubscribe(exportVideoDisposable);
            }

            @Override
            public void onSuccess(String pathFile) {
                exporting = false;
                // Reports the bean's dstPath rather than the emitted value. Removing the
                // disposable afterwards disposes it, which frees the processor and detaches the
                // observer.
                exportVideoDisposable.onSuccess(videoExportBean.dstPath);
                removeDisposable(exportVideoDisposable);
            }

            @Override
            public void onFailure(Throwable e) {
                Logger.errorWithThrowable("ExportVideoHandler", "save onFailure",e);
                exporting = false;
                exportVideoDisposable.onFailure(e);
                removeDisposable(exportVideoDisposable);
            }

            @Override
            public void onProgressChanged(int percent) {
                super.onProgressChanged(percent);
                exportVideoDisposable.onProgressChanged(percent);
            }
        };

        prepareExport(filterSession, videoExportBean)
                .observeOn(Schedulers.io())
                .doOnNext(new Consumer<VideoExportBean>() {
                    @Override
                    public void accept(VideoExportBean exportBean) throws Exception {
                        // The callback runs on an io thread with the same bean instance
                        // addWatermarks returned, before the export observable is built.
                        notifyProcessAudioFile(callback, videoExportBean);
                    }
                })
                .flatMap(new Function<VideoExportBean, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(VideoExportBean exportBean) throws Exception {
                        return startExport(filterSession, videoExportBean, exportVideoDisposable, exportBean);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);

    }

    /**
     * Disposes every tracked export, which unblocks and releases each running processor, so each
     * blocked runExport returns without throwing.
     */
    public void cancelAll() {
        if (disposables != null) {
            disposables.clear();
        }
    }

    private static void notifyProcessAudioFile(ProcessAudioFileCallback callback, VideoExportBean videoExportBean) throws Exception {
        if (callback != null) {
            callback.onProcessAudioFile(videoExportBean);
        }
    }

    private ObservableSource<String> startExport(FilterSession filterSession, VideoExportBean videoExportBean, ExportVideoDisposable exportVideoDisposable, VideoExportBean exportBean) throws Exception {
        return createExportObservable(filterSession, videoExportBean, exportVideoDisposable);
    }


    private void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    public boolean isExporting() {
        return exporting;
    }
}
