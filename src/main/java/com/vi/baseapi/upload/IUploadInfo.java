/*
 * Marker interface declaring only the nested UploadType enum, LOG or FIFE.
 */
package com.vi.baseapi.upload;

/**
 * 上传文件所需要的抽象信息
 */

public interface IUploadInfo {
    enum UploadType{
        LOG, FIFE
    }
}
