package com.dralavo.storage.downloader;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * desc : 请求结果的状态
 */
@Retention(RetentionPolicy.SOURCE)
public @interface RequestStatus {
}
