/*
 * Saves a Bitmap to the data file by compressing it in the given format at quality 100, instead of
 * writing a byte array. performRequest replaces the inherited write entirely, so getCustomData and
 * its null result are never consulted. The file is named by the raw data key, as inherited from
 * CustomDataFilePutRequest.
 */
package com.yy.mobile.file.data;

import android.content.Context;
import android.graphics.Bitmap;

import com.yy.mobile.file.DefaultFileResponseData;
import com.yy.mobile.file.FileRequestException;
import com.yy.mobile.file.FileResponseData;
import com.yy.mobile.util.log.MLog;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class SavePhotoRequest extends CustomDataFilePutRequest {

	/**
	 * This field shadows the inherited byte-array mData, so this class's methods see the Bitmap.
	 */
	private Bitmap mData;
	private Bitmap.CompressFormat mType;
    public SavePhotoRequest(Context context, FileDataParam config, Bitmap data, Bitmap.CompressFormat type) throws FileRequestException {
        super(context, config);
        mData = data;
        mType = type;
    }


	@Override
	public byte[] getCustomData() {
		return null;
	}

	@Override
    public FileResponseData performRequest() throws FileRequestException {

        OutputStream outs = null;
        DefaultFileResponseData data = null;
        try {
            mDataFile = getDataFile(mDataConfig.getDataKey());
            if (!mDataFile.exists()) {
                if(!mDataFile.createNewFile()) {
                    MLog.error("FileRequest", "Create data file fail: %s", mDataFile.getAbsolutePath());
                }
            }
            outs = new BufferedOutputStream(new FileOutputStream(mDataFile));
            // compress returns false when the bitmap cannot be encoded. That case becomes an
            // IOException, so the request yields null like any other write failure.
            if (!mData.compress(mType, 100, outs)) {
                throw new IOException("Bitmap compress failed");
            }
            // Closing inside the try lets flush errors count as failures; the close in finally
            // then runs on an already closed stream.
            outs.flush();
            outs.close();

            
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
}
