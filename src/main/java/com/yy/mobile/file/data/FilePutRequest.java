/*
 * Writes a caller-supplied byte array to the file named by the config's data key in the data
 * directory, replacing any earlier content. performRequest resolves the file through the base
 * class's naming, writes mData, and returns the key bytes as response data. parseDataToResponse
 * builds a FilePutResult from the config and the saved file. Subclasses reuse mData and mDataFile
 * and may override makeFilename to change where the file lands.
 */
package com.yy.mobile.file.data;

import android.content.Context;

import com.yy.mobile.file.DefaultFileResponseData;
import com.yy.mobile.file.FileRequestException;
import com.yy.mobile.file.FileResponse;
import com.yy.mobile.file.FileResponseData;
import com.yy.mobile.util.log.MLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FilePutRequest extends BaseFileDataRequest<FilePutResult> {

    private static final String TAG = "FilePutRequest";
    protected byte[] mData;
    protected File mDataFile;


    public FilePutRequest(Context context, FileDataParam config, byte[] body) {
        mDataConfig = config;
        mData = body;
    }
    @Override
    public void parseDataToResponse(FileResponseData data) {
         FilePutResult putResult = new FilePutResult();
         putResult.setDataDir(mDataConfig.getDataDir());
         putResult.setDataKey(mDataConfig.getDataKey());
         putResult.setSavedPath(mDataFile);
         mResponse = FileResponse.success(putResult);
    }

    @Override
    public FileResponseData performRequest() throws FileRequestException {

        OutputStream outs = null;
        DefaultFileResponseData data = null;
        try {
            mDataFile = getDataFile(mDataConfig.getDataKey());
            // A failed createNewFile is only logged. The FileOutputStream below creates or
            // truncates the file anyway, so the write still proceeds.
            if (!mDataFile.exists()) {
                if(!mDataFile.createNewFile()) {
                    MLog.error("FileRequest", "Create data file fail: %s", mDataFile.getAbsolutePath());
                }
            }
            outs = new BufferedOutputStream(new FileOutputStream(mDataFile));
            // mData is written whole. A null array throws, and the catch below turns that into a
            // null result.
            outs.write(mData);

            // The response data carries the key's bytes, not the written content.
            data = new DefaultFileResponseData(getKey().getBytes());
        } catch (Exception e) {
            MLog.error("FileRequest", "Put data file error path = " + mDataFile.getAbsolutePath(), e);
            return null;
        } finally {
            // A failure to close the stream makes the request yield null
            if (outs != null) {
                try {
                    outs.close();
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
        return "FilePutRequest{" +
                "mDataFile=" + mDataFile +
                '}';
    }
}
