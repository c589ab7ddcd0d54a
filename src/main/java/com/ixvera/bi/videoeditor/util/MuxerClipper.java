package com.ixvera.bi.videoeditor.util;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import io.reactivex.ObservableEmitter;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * 不重新编码, 用 MediaExtractor/MediaMuxer 截取视频的 [startMs, endMs] 片段
 */
public class MuxerClipper {

    private static final int BUFFER_SIZE = 2 * 1024 * 1024;

    /**
     * 同步执行; emitter 被取消时提前结束
     *
     * @param withAudio 是否保留音轨
     * @param withVideo 是否保留视频轨
     */
    public static void clip(String srcPath, String dstPath, int startMs, int endMs, boolean withAudio,
                            boolean withVideo, ObservableEmitter<?> emitter) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(srcPath);
            muxer = new MediaMuxer(dstPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            Map<Integer, Integer> trackMap = new HashMap<>();
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                boolean keep = mime != null && ((withAudio && mime.startsWith("audio/")) || (withVideo && mime.startsWith("video/")));
                if (keep) {
                    extractor.selectTrack(i);
                    trackMap.put(i, muxer.addTrack(format));
                }
            }
            if (trackMap.isEmpty()) {
                throw new IOException("no track to clip in " + srcPath);
            }
            muxer.start();
            long startUs = startMs * 1000L;
            long endUs = endMs * 1000L;
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            long baseUs = Math.min(startUs, extractor.getSampleTime());
            ByteBuffer buffer = ByteBuffer.allocate(BUFFER_SIZE);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (emitter == null || !emitter.isDisposed()) {
                info.size = extractor.readSampleData(buffer, 0);
                long timeUs = extractor.getSampleTime();
                if (info.size < 0 || timeUs > endUs) {
                    break;
                }
                Integer track = trackMap.get(extractor.getSampleTrackIndex());
                if (track != null && timeUs >= baseUs) {
                    info.offset = 0;
                    info.presentationTimeUs = timeUs - baseUs;
                    info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                            ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                    muxer.writeSampleData(track, buffer, info);
                }
                extractor.advance();
            }
            muxer.stop();
        } catch (IllegalStateException | IllegalArgumentException e) {
            throw new IOException(e);
        } finally {
            extractor.release();
            if (muxer != null) {
                muxer.release();
            }
        }
    }
}
