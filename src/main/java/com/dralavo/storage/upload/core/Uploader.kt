/*
 * Contract for uploading a local file path and emitting UploadProgress values as an RxJava
 * Observable.
 */
package com.dralavo.storage.upload.core

import upload.UploadProgress
import io.reactivex.Observable

interface Uploader {

    fun uploadFileWithProgress(filePath: String): Observable<UploadProgress>

    fun uploadFile(filePath: String): Observable<UploadProgress>
}
