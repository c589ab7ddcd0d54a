package com.vi.minivideo.upload;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ResultReceiver;

import com.vi.minivideo.expose.CallbackBridge;
import com.vi.minivideo.upload.data.OssUploadParams;
import com.vi.minivideo.upload.oss.OssUploadProcessor;
import com.yy.mobile.util.log.MLog;

import java.io.File;

/**
 * Uploads the files of an OssUploadParams one after the other (the cover first, then the video)
 * and reports to the receiver: progress over all their bytes, then status 36 with the cover and
 * video urls and the time taken, or 35 with the error code of the failed file.
 */
public class UploadService extends Service {
    private static final String TAG = "UploadService";
    private static final String KEY_RECEIVER = "key_receiver";
    private static final String KEY_PARAMS = "key_params";

    public static void start(Context context, ResultReceiver receiver, OssUploadParams params) {
        Intent intent = new Intent(context, UploadService.class);
        intent.putExtra(KEY_RECEIVER, receiver);
        intent.putExtra(KEY_PARAMS, params);
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ResultReceiver receiver = intent.getParcelableExtra(KEY_RECEIVER);
        OssUploadParams params = (OssUploadParams) intent.getSerializableExtra(KEY_PARAMS);
        new Upload(receiver, params, startId).next();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private class Upload implements UploadCallback<Object, Object> {
        private final ResultReceiver receiver;
        private final OssUploadParams params;
        private final int startId;
        private final IUploadProcessor processor;
        private final long startTime = System.currentTimeMillis();
        private long totalBytes;
        private long doneBytes;
        private int index;

        Upload(ResultReceiver receiver, OssUploadParams params, int startId) {
            this.receiver = receiver;
            this.params = params;
            this.startId = startId;
            this.processor = new OssUploadProcessor(UploadService.this, params);
            for (String path : params.filePathList) {
                totalBytes += new File(path).length();
            }
        }

        void next() {
            String path = params.filePathList.get(index);
            MLog.info(TAG, "upload %s to %s", path, params.fileNameList.get(index));
            processor.uploadData(UploadService.this, params.bucket, params.fileNameList.get(index), path, this);
        }

        @Override
        public void onProgress(Object request, long currentSize, long totalSize) {
            Bundle data = new Bundle();
            data.putInt(CallbackBridge.VALUE_PROGRESS, (int) ((doneBytes + currentSize) * 100 / Math.max(totalBytes, 1)));
            receiver.send(CallbackBridge.RESULT_PROGRESS, data);
        }

        @Override
        public void onSuccess(Object request, Object result) {
            doneBytes += new File(params.filePathList.get(index)).length();
            if (++index < params.filePathList.size()) {
                next();
                return;
            }
            Bundle extras = new Bundle();
            extras.putString("key_cover_url", params.urlList.get(0));
            extras.putString("key_video_url", params.urlList.get(1));
            extras.putLong("key_bs2_upload", System.currentTimeMillis() - startTime);
            sendStatus(36, extras);
        }

        @Override
        public void onFailure(Object request, int errorCode) {
            Bundle extras = new Bundle();
            extras.putInt("code", errorCode);
            sendStatus(35, extras);
        }

        private void sendStatus(int status, Bundle extras) {
            Bundle data = new Bundle();
            data.putInt(CallbackBridge.VALUE_STATUS, status);
            data.putBundle(CallbackBridge.VALUE_EXTRAS, extras);
            receiver.send(CallbackBridge.RESULT_STATUS, data);
            stopSelf(startId);
        }
    }
}
