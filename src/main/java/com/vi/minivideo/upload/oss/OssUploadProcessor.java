/*
 * Uploads local files to Alibaba Cloud OSS through an OSSClient that the constructor builds from
 * the STS credentials and endpoint in OssUploadParams. Callers choose uploadData for a single put
 * request or multipartUploadData for a multipart upload. Both check the object key and the file,
 * set a content type guessed from the path extension, and start an asynchronous SDK call. Two
 * adapters turn SDK callbacks into UploadCallback calls: progress is passed on unchanged, and
 * failures are reduced to an integer code. When a check fails, the method only logs and returns,
 * so the callback is never called.
 */
package com.vi.minivideo.upload.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.common.utils.BinaryUtil;
import com.alibaba.sdk.android.oss.model.MultipartUploadRequest;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.vi.minivideo.upload.IUploadProcessor;
import com.vi.minivideo.upload.UploadCallback;
import com.vi.minivideo.upload.data.OssUploadParams;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.io.IOException;

public class OssUploadProcessor implements IUploadProcessor {
    private static final String TAG = OssUploadParams.class.getSimpleName();
    private OSSClient client ;
    private final Context context;
    private OssUploadParams params;

    public OssUploadProcessor(Context context, OssUploadParams params) {
        this.context = context;
        this.params = params;
        // The client is built only here, so a processor keeps one set of STS credentials and one
        // endpoint for its whole lifetime, and new credentials need a new processor.
        this.client = createOssClient(context, params);
    }

    private OSSClient createOssClient(Context context, OssUploadParams params){
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(params.accessKeyId, params.accessKeySecret, params.securityToken);
        return new OSSClient(context, params.endpoint, credentialProvider, createClientConfiguration());
    }

    /**
     * Every client this class creates uses these settings; the SDK takes the timeouts in
     * milliseconds, so 50000 is 50 seconds.
     */
    public static ClientConfiguration createClientConfiguration() {
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(50000); // 连接超时
        conf.setSocketTimeout(50000); // socket超时
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(3); // 失败后最大重试次数
        return conf;
    }

    /**
     *  ossUpload 工具的 get contentType 函数
     */
    private String getContentType(String filePath) {
        // Matching is exact and case-sensitive on the text after the last dot: "clip.mp4" gives
        // video/mp4 and "photo.jpg" gives image/jpeg, while "clip.MP4" or "photo.jpeg" give null,
        // and the caller then leaves the content type unset.
        String extension = getFileExtension(filePath);
        if (extension == null) {
            return null;
        }
        String contentType = null;
        if ("mp4".equals(extension)) { //mp4
            contentType = "video/mp4";
        }else if ("jpg".equals(extension)) { //jpg
            contentType = "image/jpeg";
        }else
            contentType = null;
        return contentType;
    }

    /**
     * ossUpload 工具的 get FileExtension函数
     */
    private String getFileExtension(String fileName) {
        if (fileName == null) {
            return null;
        }
        // The last dot anywhere in the path is used, so a dot in a directory name counts when the
        // file name has none: "/sd/v1.0/clip" yields "0/clip".
        int extIndex = fileName.lastIndexOf(".");
        if (extIndex >= 0) {
            return fileName.substring(extIndex + 1);
        }else {
            return null;
        }
    }

    @Override
    public void multipartUploadData(final Context context, String bucket, String object,String filePath, final UploadCallback<Object, Object> callback) {
        MLog.info(TAG, "multipartUploadData bucket=%s,fileName=%s,filePath=%s",bucket,object,filePath);
        // A null object throws NullPointerException here; an empty one only logs and returns
        // without calling the callback.
        if (object.isEmpty()) {
            MLog.warn(TAG, " multipartUploadData ObjectNull");
            return;
        }
        File uploadFile = new File(filePath);
        if(!uploadFile.exists()){
            MLog.warn(TAG, " multipartUploadData FileNotExist");
            return;
        }

        MultipartUploadRequest multipartUploadRequest = new MultipartUploadRequest<>(bucket, object, filePath);
        // Asks the SDK to verify CRC64 checksums for the multipart upload; uploadData uses a
        // Content-MD5 header instead.
        multipartUploadRequest.setCRC64(OSSRequest.CRC64Config.YES);
        ObjectMetadata metadata = new ObjectMetadata();// 文件元数据
        String contentType = getContentType(filePath);
        if (contentType != null) {
            metadata.setContentType(contentType);
        }
        multipartUploadRequest.setMetadata(metadata);
        multipartUploadRequest.setProgressCallback(new ProgressCallbackAdapter<>(callback));
        // Returns at once; progress and the final result arrive later through the two adapters.
        client.asyncMultipartUpload(multipartUploadRequest,new CompletedCallbackAdapter<>(callback));
    }

    @Override
    public void uploadData(final Context context, String bucket, String object,final String filePath, final UploadCallback<Object, Object> callback) {
        // Same guards as multipartUploadData: nothing is uploaded and the callback is not called
        // when the key is empty or the file is missing.
        if (object.isEmpty()) {
            MLog.warn(TAG, " uploadData ObjectNull");
            return;
        }
        if (!new File(filePath).exists()) {
            MLog.warn(TAG, " uploadData FileNotExist");
            return;
        }

        PutObjectRequest request = new PutObjectRequest(bucket, object, filePath);
        request.setProgressCallback(new ProgressCallbackAdapter<PutObjectRequest>(callback));
        ObjectMetadata metadata = new ObjectMetadata();// 文件元数据
        String contentType = getContentType(filePath);
        if (contentType != null) {
            metadata.setContentType(contentType);
        }
        try {
            // Hashes the whole file on the calling thread before the request starts; if reading
            // fails, the stack trace is printed and the upload goes ahead without an MD5 header.
            metadata.setContentMD5(BinaryUtil.calculateBase64Md5(filePath));
        } catch (IOException e) {
            e.printStackTrace();
        }
        request.setMetadata(metadata);
        //执行异步上传
        client.asyncPutObject(request, new CompletedCallbackAdapter<>(callback));
    }

    /**
     * Passes each SDK progress report, with the request it belongs to, on to
     * UploadCallback.onProgress; the type parameter lets one adapter serve both put and multipart
     * requests.
     */
    private static class ProgressCallbackAdapter<T> implements OSSProgressCallback<T> {
        UploadCallback<Object, Object> callback;

        ProgressCallbackAdapter(UploadCallback<Object, Object> callback) {
            this.callback = callback;
        }
        @Override
        public void onProgress(T request, long currentSize, long totalSize) {
            MLog.debug(TAG,"onProgress - currentSize=" + currentSize + " totalSize=" + totalSize);
            callback.onProgress(request, currentSize, totalSize);
        }
    }

    private static class CompletedCallbackAdapter<T1 extends OSSRequest, T2 extends OSSResult> implements OSSCompletedCallback<T1, T2> {

        UploadCallback<Object, Object> callback;

        CompletedCallbackAdapter(UploadCallback<Object, Object> callback) {
            this.callback = callback;
        }
        /**
         * 异步上传完成回调
         */
        @Override
        public void onSuccess(T1 request, T2 result) {
            callback.onSuccess(request, result);
        }
        @Override
        public void onFailure(T1 request, ClientException clientException, ServiceException serviceException) {
            MLog.error(TAG, "  upload file failed!! --- e =" + clientException + " "
                    + " or e =" + serviceException);
            // Reduces the two exceptions to one code: 0 if neither is set, -1 for a client-side
            // error, 400 for a service HTTP 400, and -2 for any other service status. The service
            // check runs second, so when both are present a service 500 yields -2, not -1.
            int errValue = 0 ; // 错误码
            if (clientException != null) {
                // 本地异常如网络异常等
                clientException.printStackTrace();
                errValue = -1 ;
            }
            if (serviceException != null) {
                // 服务异常
                serviceException.printStackTrace();
                if (serviceException.getStatusCode() == 400) {
                    errValue = 400 ;
                }else {
                    errValue = -2 ; // 其它错误码
                }
            }
            callback.onFailure(request, errValue);
        }
    }

}
