/*
 * Lazily created singleton that owns one common DefaultFileProcessor with a single dispatcher
 * thread and forwards submitted requests to it. init must run before submitFileRequest, since the
 * processor is null until then.
 */
package com.yy.mobile.file;

import android.content.Context;

public class FileRequestManager implements FileRequestPortal {
    private static FileRequestPortal mFactory;

    private FileProcessor mCommonProcessor;

    public static synchronized FileRequestPortal instance() {
        if (mFactory == null) {
            mFactory = new FileRequestManager();
        }
        return mFactory;
    }

    private FileRequestManager() {

    }

    @Override
    public synchronized void init(Context context) {
        mCommonProcessor = new DefaultFileProcessor(1, "File_", context);
        mCommonProcessor.start();
    }

    @Override
    public FileProcessor getCommonProcessor() {
        return mCommonProcessor;
    }

    @Override
    public FileRequest submitFileRequest(FileRequest request) {
        if (request == null) {
            return null;
        }
        mCommonProcessor.add(request);
        return request;
    }

}
