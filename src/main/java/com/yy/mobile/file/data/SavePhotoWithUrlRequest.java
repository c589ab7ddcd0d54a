/*
 * Saves the image at a URL into the data file, named by the raw data key, by handing the URL and
 * target file to ImageLoader.savePhotoSync. Like SavePhotoRequest, it overrides performRequest
 * completely, so getCustomData is never used.
 */
package com.yy.mobile.file.data;

import android.content.Context;

import com.yy.mobile.file.DefaultFileResponseData;
import com.yy.mobile.file.FileRequestException;
import com.yy.mobile.file.FileResponseData;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.util.log.MLog;

public class SavePhotoWithUrlRequest extends CustomDataFilePutRequest {

    private String mUrl;
    public SavePhotoWithUrlRequest(Context context, FileDataParam config, String url) throws FileRequestException {
        super(context, config);
        mUrl = url;
    }

    @Override
    public byte[] getCustomData() {
        return null;
    }

    @Override
    public FileResponseData performRequest() throws FileRequestException {

    	try {
			mDataFile = getDataFile(mDataConfig.getDataKey());
			if (!mDataFile.exists()) {
			    if(!mDataFile.createNewFile()) {
			        MLog.error("FileRequest", "Create data file fail: %s", mDataFile.getAbsolutePath());
			    }
			}
	
			// Any exception from the save is logged below, and the request then returns null
			// instead of the key bytes.
			ImageLoader.savePhotoSync(mUrl, mDataFile);
			
			return new DefaultFileResponseData(getKey().getBytes());
		} catch (Exception e) {
			MLog.error("FileRequest", "Put data file error path = " + mDataFile.getAbsolutePath(), e);
		}
    	return null;
    }
}
