/*
 * Runs a video export as an RxJava chain over a FilterSession and an ExportSetting. The chain adds
 * watermark effects on an io thread, notifies the audio callback, captures the session's filter
 * config and removes those watermark effects, then builds a VideoExportProcessor and blocks its io
 * thread until the processor ends, fails or is cancelled. Results reach the caller's observer on
 * the main thread through an ExportVideoDisposable, which stays in a CompositeDisposable while
 * running so cancelExports can stop every active export. The exporting flag is set on subscribe
 * and cleared on success or failure.
 */
package com.ixvera.flowimage.videocompose.export;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.alrabex.api.process.VideoExportProcessor;
import com.alrabex.api.videorecord.IMediaInfoRequireListener;
import com.alrabex.audio.AudioFilePlayer;
import com.alrabex.audio.FFTProcessor;
import com.alrabex.gpuimagefilter.filter.FilterSession;
import com.alrabex.mediaprocess.AudioPack;
import com.alrabex.toolbox.common.FP;
import com.alrabex.ymrmodel.MediaSampleExtraInfo;
import com.ixvera.flowimage.util.MaskUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ExportVideoHandler {

    private final CompositeDisposable disposables = new CompositeDisposable();

    private final Context appContext;

    private boolean exporting = false;

    public ExportVideoHandler(Context context) {
        appContext = context.getApplicationContext();
    }


    /************************************************************************
     * methods
     ************************************************************************/

    public void exportVideo(final FilterSession filterSession, final ExportSetting videoExportBean,
                            final ExportObserver<String> observer, final ProcessAudioFileCallback callback, final OnUpdateFilterConfCallback onUpdateFilterConfCallback) {

        // Wraps the caller's observer; it serves both as the processor's media listener and as the
        // Disposable the caller receives.
        final ExportVideoDisposable generateVideoObserver = new ExportVideoDisposable(observer);

        ExportObserver<String> exportObserver = new ExportObserver<String>() {
            @Override
            public void onFailure(Throwable e) {
                Log.e("ExportVideoHandler", "save onFailure", e);
                exporting = false;
                generateVideoObserver.onFailure(e);
                // In RxJava 2, CompositeDisposable.remove also disposes the item, which stops the
                // processor and drops the downstream observer; the failure is forwarded first so
                // it still reaches the caller.
                removeDisposable(generateVideoObserver);
            }

            @Override
            public void onProgress(int progress) {
                super.onProgress(progress);
                generateVideoObserver.onProgress(progress);
            }

            @Override
            public void onSubscribe(Disposable d) {
                exporting = true;
                // Stores the chain's own Disposable so that disposing the wrapper cancels the
                // whole chain.
                generateVideoObserver.setSubscription(d);
                addDisposable(generateVideoObserver);
                // Passes the wrapper rather than d, so a caller disposing it also opens the latch
                // and stops the processor.
                generateVideoObserver.onSubscribe(generateVideoObserver);
            }

            @Override
            public void onSuccess(String o) {
                exporting = false;
                // Reports the configured output path rather than the emitted value; they are the
                // same string, because finishExport returns that field.
                generateVideoObserver.onSuccess(videoExportBean.outputVideoPath);
                removeDisposable(generateVideoObserver);
            }
        };

        // Thread path: just() is subscribed on the main thread, watermarking and the audio
        // callback run on io, the export pipeline runs and blocks on io, and results are observed
        // on the main thread.
        prepareSetting(filterSession, videoExportBean)
                .observeOn(Schedulers.io())
                .doOnNext(exportSetting -> notifyProcessAudioFile(callback, videoExportBean, exportSetting))
                .flatMap(exportSetting -> exportAfterWatermark(filterSession, videoExportBean, generateVideoObserver, onUpdateFilterConfCallback, exportSetting))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(exportObserver);
    }

    /**
     * step 1
     */
    private Observable<ExportSetting> prepareSetting(final FilterSession filterSession, final ExportSetting videoExportBean) {
        // Starts on the main thread, then applies the watermark on Schedulers.io().
        return Observable.just(filterSession)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .map(wrapper -> applyWatermark(videoExportBean, wrapper));
    }

    /**
     * step 2
     */
    private ObservableSource<String> exportAfterWatermark(final FilterSession filterSession, final ExportSetting exportSetting,
                                                          final ExportVideoDisposable generateVideoObserver,
                                                          final OnUpdateFilterConfCallback onUpdateFilterConfCallback, ExportSetting exportSetting1)
            throws Exception {
        // The emitted setting is the same object as exportSetting, since applyWatermark returns
        // its argument, so the original reference is used.
        return buildExportPipeline(filterSession, exportSetting, generateVideoObserver, onUpdateFilterConfCallback);
    }

    /**
     * Emits one "export" token that drives two blocking steps on io, filter capture and then the
     * processor run; map turns the token into the output path.
     */
    private Observable<String> buildExportPipeline(final FilterSession filterSession, final ExportSetting videoExportBean,
                                                   @NonNull final ExportVideoDisposable generateVideoObserver,
                                                   final OnUpdateFilterConfCallback onUpdateFilterConfCallback) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) {
                e.onNext("export");
            }
        })
                .observeOn(Schedulers.io())
                .doOnNext(s -> applyFilterConfig(filterSession, videoExportBean, s))
                .observeOn(Schedulers.io())
                .doOnNext(s -> runExport(videoExportBean, onUpdateFilterConfCallback, generateVideoObserver, s))
                .map(s -> finishExport(videoExportBean, s));
    }

    /**
     * The callback receives the original setting; the emitted one is the same object.
     */
    private static void notifyProcessAudioFile(ProcessAudioFileCallback callback, ExportSetting oriExportSetting, ExportSetting exportSetting1) throws Exception {
        if (callback != null) {
            callback.onProcessAudioFile(oriExportSetting);
        }
    }

    private static String finishExport(ExportSetting videoExportBean, String s) throws Exception {
        Log.i("ExportVideoHandler", "end export");
        return videoExportBean.outputVideoPath;
    }

    /**
     * Runs on an io thread and blocks until the processor ends, reports an error, or the task is
     * disposed. It throws when the export fails, unless the task was disposed, in which case it
     * returns without an error.
     */
    private void runExport(ExportSetting videoExportBean, OnUpdateFilterConfCallback onUpdateFilterConfCallback, ExportVideoDisposable generateVideoObserver, String s) throws Exception {
        Log.i("ExportVideoHandler", "start export");
        // 1 check
        if (appContext == null) {
            throw new Exception("mContext is null");
        }
        if (videoExportBean == null) {
            throw new Exception("videoExportBean or videoEditBean is null");
        }

        //原视频路径
        String videoPath = videoExportBean.inputVideoPath;

        String desPath = videoExportBean.outputVideoPath;
        if (TextUtils.isEmpty(videoPath) || TextUtils.isEmpty(desPath)) {
            throw new Exception("srcPath or desPath is empty!");
        }

        // Only the input video is checked; the output file need not exist yet.
        if (!new File(videoPath).exists()) {
            throw new Exception("bg video is no find");
        }

        AudioPack audioPack = new AudioPack(appContext);

        final String bgMusicPath = videoExportBean.bgMusicPath;
        final float bgMusicVol = videoExportBean.bgMusicVolRate;
        final float videoVol = videoExportBean.inputVideoVolRate;
        audioPack.setMusicVolume(bgMusicVol);
        audioPack.setVideoVolume(videoVol);

        String magicAudioFilePath = videoExportBean.magicAudioFilePath;
        // A non-empty magic audio path takes precedence, and in that case the background music is
        // not set on the pack.
        if (FP.isEmpty(magicAudioFilePath)) {
            if (!TextUtils.isEmpty(bgMusicPath)) {
                audioPack.setMusicPath(bgMusicPath);
            }
        } else {
            audioPack.setMagicAudioPath(magicAudioFilePath);
        }

        int encodeBitrate = videoExportBean.outputVideoBitrate;

        // 7 create processor
        File modeP = new File(new File(videoExportBean.inputVideoPath).getParent() + File.separator + "model" + File.separator + "of_face");
        // Face model directory next to the input video, e.g. /a/b.mp4 gives /a/model/of_face; null
        // when that directory does not exist.
        String model = modeP.exists() ? modeP.getPath() : null;

        //视频编码把音频也编码了
        final VideoExportProcessor processor = new VideoExportProcessor(appContext, videoPath, desPath,
                audioPack, true, false, model);

        processor.setEncodeType(21);
        // The setting's bitrate is divided by 1000, e.g. 1200 becomes 1.2f.
        processor.setBitrate(encodeBitrate / 1000.0f);
        FrequencyInfoListener frequencyInfoListener = null;
        if (videoExportBean.needFrequency) {
            frequencyInfoListener = new FrequencyInfoListener(videoExportBean.bgMusicPath);
            processor.setMediaInfoRequireListener(frequencyInfoListener);
        }

        // The filter string was filled from the session in applyFilterConfig; the callback sees
        // the processor's filter after that config is applied.
        if (!TextUtils.isEmpty(videoExportBean.filter)) {
            processor.setFilterConfig(videoExportBean.filter);
            processor.getFilter().setConfig(videoExportBean.filter);
            if (onUpdateFilterConfCallback != null) {
                onUpdateFilterConfCallback.onUpdateConf(processor.getFilter());
            }
        }

        // The listener is attached before export starts so callbacks during the run reach the
        // wrapper, and the processor is registered so dispose can cancel it.
        processor.setMediaListener(generateVideoObserver);
        generateVideoObserver.setMediaProcess(processor);

        Exception exportException = null;
        try {
            processor.export();
        } catch (Exception e) {
            // Releases the latch so the await below cannot hang; the exception is kept and thrown
            // below unless disposed.
            exportException = e;
            generateVideoObserver.getFinishLatch().countDown();
        }

        // 阻塞直到导出结束、出错或被取消
        try {
            generateVideoObserver.getFinishLatch().await();
        } catch (InterruptedException ex) {
            // The interruption is logged and the run falls through to the outcome check below.
            generateVideoObserver.getFinishLatch().countDown();
            Log.e("ExportVideoHandler", "export error ", ex);
        }
        if (frequencyInfoListener != null) {
            frequencyInfoListener.release();
        }
        // Stops and releases the processor on this thread; a later release from dispose finds the
        // field null and does nothing.
        generateVideoObserver.stopMediaProcess();

        // A disposed task counts as cancelled and ends without error; otherwise the listener's
        // error is preferred over the exception thrown by export().
        if (!generateVideoObserver.isSucceeded()
                && !generateVideoObserver.isDisposed()) {
            Exception exception = generateVideoObserver.getError();
            if (exception == null) {
                exception = exportException;
            }
            throw exception == null ? new Exception("export end error") : exception;
        }
    }

    /**
     * Captures the session's current filter config into the setting, then removes the watermark
     * effects from the session. The config is read first, so the exported string still contains
     * the watermark while the session no longer does.
     */
    private static void applyFilterConfig(final FilterSession filterSession, final ExportSetting videoExportBean, final String string) throws Exception {
        Log.i("ExportVideoHandler", "apply export");
        // 1 check
        if (filterSession == null) {
            throw new Exception("playerFilterSessionWrapper is null");
        }
        if (videoExportBean == null) {
            throw new Exception("videoExportBean is null");
        }

        final String filterConfig = filterSession.getFilterConfig();
        Log.i("ExportVideoHandler", "filterConfig=>" + filterConfig);
        videoExportBean.filter = filterConfig;

        // Only the value 1 enables watermarking; the id list is reset afterwards, so a second pass
        // removes nothing.
        if (videoExportBean.needWatermark == 1) {
            if (!videoExportBean.watermarkEffectIds.isEmpty()) {
                for (int id : videoExportBean.watermarkEffectIds) {
                    filterSession.removeEffect(id);
                }
                videoExportBean.watermarkEffectIds = Collections.emptyList();
            }
        }
    }

    /**
     * When needWatermark is 1, adds official watermark segments to the session and stores the
     * returned effect ids; a null or empty result leaves the previous list in place. Returns the
     * same setting object it was given.
     */
    private ExportSetting applyWatermark(final ExportSetting videoExportBean, final FilterSession filterSession) throws Exception {
        List<Integer> watermarkSegments = null;
        if (videoExportBean.needWatermark == 1) {
            watermarkSegments = MaskUtil.getInstance().addOfficialWaterMarkSegments(
                    filterSession, appContext, videoExportBean.userId, videoExportBean.inputVideoDuration,
                    videoExportBean.waterResult, videoExportBean.appName);
        }

        if (watermarkSegments != null && watermarkSegments.size() > 0) {
            videoExportBean.watermarkEffectIds = new ArrayList<>(watermarkSegments);
        }
        return videoExportBean;
    }

    private void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    private void removeDisposable(Disposable disposable) {
        if (disposable != null) {
            disposables.remove(disposable);
        }
    }

    public boolean isExporting() {
        return exporting;
    }

    /**
     * Cancel all running export tasks.
     */
    public void cancelExports() {
        // clear disposes each running task's wrapper, which opens its latch and stops its
        // processor; the composite stays usable for later exports.
        disposables.clear();
    }

    public interface ProcessAudioFileCallback {
        void onProcessAudioFile(ExportSetting videoExportBean);
    }

    /**
     * Supplies background-music spectrum data to the processor during export: it reads the music
     * up to each sample's time, runs an FFT over it, and writes 512 bytes of spectrum into the
     * sample info.
     */
    private static class FrequencyInfoListener implements IMediaInfoRequireListener {

        private FFTProcessor mFFTProcessor;
        private AudioFilePlayer audioPlayer;
        private int position = 0;
        private int callCount = 0;

        public FrequencyInfoListener(String bgmPath) {
            mFFTProcessor = new FFTProcessor();
            int fftSize = 1024;
            // FFT over 1024 points, with normalized output.
            mFFTProcessor.init(fftSize);
            mFFTProcessor.setNormalized(true);
            audioPlayer = new AudioFilePlayer(Integer.MAX_VALUE);
            audioPlayer.open(bgmPath, 0, -1, false);
            audioPlayer.seekTo(0);
        }

        @Override
        public void onRequireMediaInfo(MediaSampleExtraInfo info) {
        }

        @Override
        public void onRequireMediaInfo(MediaSampleExtraInfo info, long deltaMS) {
            Log.i("ExportVideoHandler", "sample deltaMS " + deltaMS);
            // Only odd calls (1st, 3rd, 5th, ...) read audio; the others return at once and leave
            // the info untouched.
            callCount += 1;
            //跳帧
            if (callCount % 2 != 1) {
                return;
            }
            int bufferSize = 3528;
            byte[] data = new byte[bufferSize];
            int frameRate = 20;

            // 按读取到的字节数推算已读的音频时长
            while (position + frameRate < deltaMS) {
                Log.i("ExportVideoHandler", "read start position " + position);
                int realSize = audioPlayer.read(data, bufferSize, position);
                if (realSize <= 0) {
                    break;
                }
                mFFTProcessor.process(data, 0, realSize, 2);
                // Partial reads advance proportionally, e.g. 1764 bytes gives 1764 * 20 / 3528 =
                // 10; a result of 0 ends the loop so it cannot spin.
                int realFrameTime = (int) (1L * realSize * frameRate / bufferSize);
                if (realFrameTime <= 0) {
                    break;
                }
                position += realFrameTime;
            }
            setRhythmFrequencyData(info);
        }

        private void setRhythmFrequencyData(MediaSampleExtraInfo info) {
            if (info != null) {
                float[] fftBuffer = new float[512];
                byte[] datas = new byte[512];
                mFFTProcessor.getSpectrum(fftBuffer, fftBuffer.length);
                for (int i = 0; i < fftBuffer.length; i++) {
                    // Scales each normalized bin to a byte, e.g. 0.4 gives 102.
                    byte num = (byte) (fftBuffer[i] * 255);
                    if (num >= Byte.MIN_VALUE && num <= Byte.MAX_VALUE) {
                        datas[i] = num;
                    }
                }
                Log.d("ExportVideoHandler", "spectrum data " + datas);
                info.setRhythmFrequencyData(datas);
            }
        }

        /**
         * Called by runExport after the latch opens.
         */
        public void release() {
            mFFTProcessor.release();
            audioPlayer.release();
        }
    }
}
