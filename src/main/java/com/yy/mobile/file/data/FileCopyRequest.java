/*
 * Copies bytes into a file named by the config's data key inside the config's data directory. The
 * source is an input stream, either opened from a local path or supplied by the caller.
 * performRequest streams the source through buffered streams in chunks, records the target in
 * mDataFile, and returns the key bytes as response data. parseDataToResponse then builds a
 * FilePutResult from the config and mDataFile. The copy consumes and closes the input stream, so
 * each instance performs one copy.
 */
package com.yy.mobile.file.data;

import com.yy.mobile.file.DefaultFileResponseData;
import com.yy.mobile.file.FileRequestException;
import com.yy.mobile.file.FileResponse;
import com.yy.mobile.file.FileResponseData;
import com.yy.mobile.util.log.MLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 使用可从本地文件获取的inputstream，复制文件
 */
public class FileCopyRequest extends BaseFileDataRequest<FilePutResult> {

    protected File mDataFile;

    protected InputStream inputStream;

    protected int bufferSize = 1024;//一次读多少，单位Byte

    /**
     * If the path cannot be opened, the error is only logged and inputStream stays null, which
     * makes performRequest return null instead of throwing.
     */
    public FileCopyRequest(FileDataParam config, String path) {
        mDataConfig = config;
        try {
            File targetFile = new File(path);
            inputStream = new FileInputStream(targetFile);
        } catch (FileNotFoundException e) {
            MLog.error("FileRequest", "create FileInputStream fail!", e);
        }
    }

    public FileCopyRequest(FileDataParam config, InputStream inputStream) {
        mDataConfig = config;
        this.inputStream = inputStream;
    }

    /**
     * Non-positive sizes are ignored so that the fallback chunk size stays usable. Returns this
     * for chaining.
     */
    public FileCopyRequest setBufferSize(int bufferSize) {
        if (bufferSize > 0) {
            this.bufferSize = bufferSize;
        }
        return this;
    }

    /**
     * Chooses the chunk size: the stream's available() estimate when it is positive, otherwise
     * bufferSize. For example, a stream reporting 5000 gets one 5000-byte buffer, while one
     * reporting 0 uses 1024 by default.
     */
    private int getAvailableSize(InputStream is) throws IOException {
        if (is == null) {
            return 0;
        }
        final int available = is.available();
        return available <= 0 ? bufferSize : available;
    }

    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            MLog.error("FileRequest", "close stream fail!", e);
        }
    }

    @Override
    public File getDataFile(String dataKey) throws FileRequestException {
        // Unlike the base class, this skips the storage checks and the hashed naming. The key is
        // appended as-is to the configured directory string, and the directory is not created
        // here.
        return new File(mDataConfig.getDataDir() + File.separator + dataKey);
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
        if (inputStream == null) {
            MLog.error("FileRequest", "FileInputStream is null!");
            return null;
        }

        DefaultFileResponseData data = null;
        BufferedInputStream ins = null;
        BufferedOutputStream outs = null;
        try {
            mDataFile = getDataFile(mDataConfig.getDataKey());
            ins = new BufferedInputStream(inputStream);
            outs = new BufferedOutputStream(new FileOutputStream(mDataFile));
            int availableSize = getAvailableSize(ins);
            byte[] buf = new byte[availableSize];
            int len;
            // Copies until end of stream.
            while ((len = ins.read(buf, 0, buf.length)) != -1) {
                outs.write(buf, 0, len);
            }
            // Closing inside the try lets close failures surface as IOException; the finally block
            // then closes again quietly.
            outs.flush();
            outs.close();
            ins.close();

            // The response data is the key's bytes, not the copied content.
            data = new DefaultFileResponseData(getKey().getBytes());
        } catch (IOException e) {
            MLog.error("FileRequest", "Put data file error path = " + mDataFile.getAbsolutePath(),
                    e);
            // I/O failures are logged and turned into a null result rather than thrown.
            return null;
        } finally {
            closeQuietly(outs);
            closeQuietly(ins);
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
