/*
 * Holds the shared state of a file request (tag, sequence, priority, listeners, cancel flag, last
 * response) and delivers progress and responses through the owning FileProcessor. When the
 * processor has a Handler, delivery is posted to it; when the Handler is null, delivery runs at
 * once on the calling thread. Each delivery runnable checks the cancel flag first, and a cancelled
 * or final response calls finish, which removes the request from the processor.
 * setRequestProcessor must be called before any post method, or nothing is delivered.
 */
package com.yy.mobile.file;

import android.os.Handler;

import com.yy.mobile.util.log.MLog;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseFileRequest<T> implements FileRequest<T> {
    protected Object mTag;
    protected Integer mSequence;
    protected FileProcessor mRequestProcessor;
    protected Priority mPriority = Priority.NORMAL;
    protected boolean mResponseDelivered = false;
    protected FileResponse<T> mResponse;
    protected FileProgressListener mProgressListener;
    protected FileResponseListener mSuccessListener;
    protected FileResponseErrorListener mErrorListener;
    /**
     * Atomic so that a cancel from any thread is seen by a delivery runnable running on the
     * Handler's thread.
     */
    protected AtomicBoolean mCanceled = new AtomicBoolean(false);

    @Override
    public void cancel() {
        mCanceled.set(true);
    }

    /**
     * The reason is ignored; this only unregisters the request from its processor, and does
     * nothing if no processor is set.
     */
    @Override
    public void finish(String reason) {
        if (mRequestProcessor != null) {
            mRequestProcessor.finish(this);
        }
    }

    public FileResponseErrorListener getErrorListener() {
        return mErrorListener;
    }

    public Priority getPriority() {
        return mPriority;
    }

    public FileProgressListener getProgressListener() {
        return mProgressListener;
    }

    public FileProcessor getRequestProcessor() {
        return mRequestProcessor;
    }

    public FileResponse<T> getResponse() {
        return mResponse;
    }

    /**
     * Unboxes mSequence, so setSequence must have been called first or this throws
     * NullPointerException.
     */
    public int getSequence() {
        return mSequence;
    }

    public FileResponseListener getSuccessListener() {
        return mSuccessListener;
    }

    public Object getTag() {
        return mTag;
    }

    public boolean hasHadResponseDelivered() {
        return mResponseDelivered;
    }

    public boolean isCanceled() {
        return mCanceled.get();
    }

    public void markDelivered() {
        mResponseDelivered = true;
    }

    /**
     * Wraps the exception in an error response and sends it down the same delivery path as a
     * success.
     */
    public void postError(FileRequestException e) {
        this.mResponse = FileResponse.error(e);
        postResponse();
    }

    /**
     * With no processor the progress is dropped; the listener is captured now, so a later
     * setProgressListener does not affect this delivery.
     */
    public void postProgress(FileProgressInfo info) {
        if (mRequestProcessor != null) {
            Handler handler = mRequestProcessor.getHandler();
            if (handler == null) {
                new ProgressDeliveryRunnable(this, mProgressListener, info).run();
            } else {
                handler.post(new ProgressDeliveryRunnable(this, mProgressListener, info));
            }
        }
    }

    public void postResponse() {
        postResponse(null);
    }

    /**
     * The optional runnable runs after the listener and finish, and only if the request was not
     * cancelled.
     */
    public void postResponse(Runnable run) {
        if (mRequestProcessor != null) {
            Handler handler = mRequestProcessor.getHandler();
            if (handler == null) {
                new ResponseDeliveryRunnable(this, getResponse(), run).run();
            } else {
                handler.post(new ResponseDeliveryRunnable(this, getResponse(), run));
            }
        }
    }

    public void setErrorListener(FileResponseErrorListener listener) {
        this.mErrorListener = listener;
    }

    public void setPriority(Priority priority) {
        this.mPriority = priority;
    }

    public void setProgressListener(FileProgressListener listener) {
        this.mProgressListener = listener;
    }

    public void setRequestProcessor(FileProcessor processor) {
        this.mRequestProcessor = processor;
    }

    public void setSequence(int sequential) {
        this.mSequence = sequential;
    }

    public void setSuccessListener(FileResponseListener listener) {
        this.mSuccessListener = listener;
    }

    public void setTag(Object tag) {
        this.mTag = tag;
    }

    public String toString() {
        return getClass().getName() + "mUrl='" + getKey() + "'}";
    }

    /**
     * Higher priority ordinal sorts first: left ordinal 2 against right 1 gives 1 - 2 = -1, so
     * this request comes first. Equal priorities fall back to sequence, e.g. 3 against 5 gives -2,
     * so earlier-added requests come first.
     */
    public int compareTo(FileRequest<T> other) {
        FileRequest.Priority left = getPriority();
        FileRequest.Priority right = other.getPriority();
        return left == right ? getSequence() - other.getSequence() : right.ordinal() - left.ordinal();
    }

    private class ResponseDeliveryRunnable implements Runnable {
        private final FileRequest mRequest;
        private final FileResponse mResponse;
        private final Runnable mRunnable;

        public ResponseDeliveryRunnable(FileRequest request, FileResponse response, Runnable runnable) {
            this.mRequest = request;
            this.mRunnable = runnable;
            this.mResponse = response;
        }

        /**
         * A cancelled request is finished without calling any listener.
         */
        public void run() {
            if (this.mRequest.isCanceled()) {
                this.mRequest.finish("canceled-at-delivery");
            } else {
                // A response counts as success when it has no exception, so the success listener
                // may receive a null result.
                if (this.mResponse.isSuccess()) {
                    if (this.mRequest.getSuccessListener() != null) {
                        this.mRequest.getSuccessListener().onResponse(this.mResponse.result);
                    }
                } else if (this.mRequest.getErrorListener() != null) {
                    this.mRequest.getErrorListener().onErrorResponse(this.mResponse.exception);
                }

                // An intermediate response leaves the request registered so that later responses
                // can still be delivered; only a final one calls finish.
                if (this.mResponse.intermediate) {
                    if (!MLog.isLogLevelAboveVerbose()) {
                        MLog.verbose("FileRequest", "intermediate-response");
                    }
                } else {
                    this.mRequest.finish("done");
                }

                if (this.mRunnable != null) {
                    this.mRunnable.run();
                }

            }
        }
    }

    protected class ProgressDeliveryRunnable implements Runnable {
        private final FileRequest mRequest;
        private final FileProgressInfo mInfo;
        private final FileProgressListener mListener;

        public ProgressDeliveryRunnable(FileRequest request, FileProgressListener listener, FileProgressInfo info) {
            this.mRequest = request;
            this.mListener = listener;
            this.mInfo = info;
        }

        /**
         * A cancelled request is finished here as well, so a progress post can end the request
         * before its response arrives.
         */
        public void run() {
            if (this.mRequest.isCanceled()) {
                this.mRequest.finish("Canceled in delivery runnable");
            } else {
                if (this.mListener != null) {
                    if (!MLog.isLogLevelAboveDebug()) {
                        MLog.debug("FileRequest", "On progress delivery " + this.mInfo);
                    }
                    this.mListener.onProgress(this.mInfo);
                }

            }
        }
    }
}
