/*
 * Turns FilePutRequest into a put whose bytes come from a subclass hook: performRequest calls
 * getCustomData to fill mData just before the inherited write runs. Files are named by the raw key
 * instead of a hashed name.
 */
package com.yy.mobile.file.data;

import android.content.Context;

import com.yy.mobile.file.FileRequestException;
import com.yy.mobile.file.FileResponseData;
import com.yy.mobile.util.log.MLog;

import java.io.File;

public abstract class CustomDataFilePutRequest extends FilePutRequest {

    public CustomDataFilePutRequest(Context context, FileDataParam config) throws FileRequestException {
        // The body is null because mData is filled only when performRequest runs.
        super(context, config, null);
    }

    public abstract byte[] getCustomData();

    @Override
    public FileResponseData performRequest() throws FileRequestException {

        try {
            // Any exception from the hook is wrapped as FileRequestException. mDataFile is set
            // only by the inherited write, so on a first run the log shows a null path.
            mData = getCustomData();
        } catch (Exception e) {
            MLog.error("FileRequest", "Put photo file error path = "
                    + (mDataFile != null ? mDataFile.getAbsolutePath() : null), e);
            throw new FileRequestException(e);
        }

        return super.performRequest();
    }

    @Override
    protected File makeFilename(File cacheDir, String key) {
        return new File(cacheDir, key);
    }

    @Override
    public String toString() {
        return "CustomDataFilePutRequest{" +
                "mDataFile=" + mDataFile +
                '}';
    }
}
