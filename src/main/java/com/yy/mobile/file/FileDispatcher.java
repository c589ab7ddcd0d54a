package com.yy.mobile.file;

import com.yy.mobile.util.log.MLog;

import java.util.concurrent.BlockingQueue;

/**
 * A thread that takes requests from the queue in priority order, runs them and posts their
 * response or error. A request canceled before it runs is finished without running.
 */
public class FileDispatcher extends Thread {

    private final BlockingQueue<FileRequest> mQueue;
    private final FileProcessor mProcessor;
    private volatile boolean mQuit = false;

    public FileDispatcher(BlockingQueue<FileRequest> queue, String name, FileProcessor processor) {
        super(name + "Dispatcher");
        mQueue = queue;
        mProcessor = processor;
    }

    public void quit() {
        mQuit = true;
        interrupt();
    }

    @Override
    public void run() {
        while (true) {
            FileRequest request;
            try {
                request = mQueue.take();
            } catch (InterruptedException e) {
                if (mQuit) {
                    return;
                }
                continue;
            }
            if (request.isCanceled()) {
                request.finish("canceled-before-run");
                continue;
            }
            try {
                request.parseDataToResponse(request.performRequest());
                if (request.getResponse() == null) {
                    request.postError(new FileRequestException("no response for " + request.getKey()));
                } else {
                    request.postResponse();
                }
            } catch (FileRequestException e) {
                request.postError(e);
            } catch (Exception e) {
                MLog.error("FileRequest", "Unhandled exception", e);
                request.postError(new FileRequestException(e));
            }
        }
    }
}
