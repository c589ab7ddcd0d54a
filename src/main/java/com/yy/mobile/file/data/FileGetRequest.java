/*
 * Reads the whole file stored under the config's data key into a byte array; the file is found
 * through the base class's hashed naming in the data directory. performRequest loads the bytes
 * through streamToBytes and wraps them as response data. parseDataToResponse then publishes them
 * as a successful response and leaves mResponse unset when the data is null.
 */
package com.yy.mobile.file.data;

import android.content.Context;

import com.yy.mobile.file.DefaultFileResponseData;
import com.yy.mobile.file.FileNotFoundException;
import com.yy.mobile.file.FileRequestException;
import com.yy.mobile.file.FileResponse;
import com.yy.mobile.file.FileResponseData;
import com.yy.mobile.util.log.MLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileGetRequest extends BaseFileDataRequest<byte[]> {

    private static final String TAG = "FileGetRequest";

    private File mDataFile;

    public FileGetRequest(Context context, FileDataParam config) {
        mDataConfig = config;
    }

    @Override
    public void parseDataToResponse(FileResponseData data) {
        if (data != null) {
            mResponse = FileResponse.success(data.getData());
        }
    }

    @Override
    public FileResponseData performRequest() throws FileRequestException {

        InputStream ins = null;
        DefaultFileResponseData data = null;
        try {
            mDataFile = getDataFile(mDataConfig.getDataKey());

            // A missing file becomes a FileRequestException through the catch below, not a null
            // result.
            if (!mDataFile.exists()) {
                throw new FileNotFoundException(mDataFile + " not found.");
            }

            ins = new BufferedInputStream(new FileInputStream(mDataFile));
            if (mDataFile != null && mDataFile.exists()) {
                // The file length is cast to int, and streamToBytes expects exactly that many
                // bytes. A file that shrinks in the meantime therefore fails its length check.
                byte[] file = streamToBytes(ins, (int) mDataFile.length());
                data = new DefaultFileResponseData(file);
            } else {
                if (!MLog.isLogLevelAboveVerbose()) {
                    MLog.verbose("FileRequest", "Can't find file or not exists file=%s", mDataFile);
                }
                return null;
            }

        } catch (Exception e) {
            // Every failure, including storage and length errors, is rethrown wrapped in
            // FileRequestException.
            throw new FileRequestException(e);
        } finally {
            // A failure to close the stream makes the request yield null
            if (ins != null) {
                try {
                    ins.close();
                } catch (IOException e) {
                    return null;
                }
            }
        }

        return data;
    }

    @Override
    public String getKey() {
        return mDataConfig.getDataKey();
    }

    @Override
    public String toString() {
        return "FileGetRequest{" +
                "mDataFile=" + mDataFile +
                '}';
    }
}
