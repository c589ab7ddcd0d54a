/*
 * Defines the gallery picker the editor uses. The start methods launch picking or cropping from a
 * Fragment or Activity under a request code. parseImagePickerResult turns the matching activity
 * result back into a String, or null.
 */
package com.dralavo.davinci

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment

/**
 * 相册选取图片
 */
interface ImagePicker {

    fun startImagePickerForResult(
        fragment: Fragment,
        requestCode: Int,
        enableCrop: Boolean,
        maxCount: Int,
        showCamera: Boolean,
        aspectRatio: Float,
        outputSize: Int
    )

    fun startImagePickerForResult(
        activity: Activity,
        requestCode: Int,
        enableCrop: Boolean,
        maxCount: Int,
        showCamera: Boolean,
        aspectRatio: Float,
        outputSize: Int
    )

    fun startImagePickerForResult(
        fragment: Fragment,
        requestCode: Int,
        enableCrop: Boolean,
        maxCount: Int,
        showCamera: Boolean,
        aspectRatio: Float,
        path: String?,
        outputSize: Int
    )

    fun startCropImageForResult(fragment: Fragment, path: String, requestCode: Int)

    fun parseImagePickerResult(requestCode: Int, resultCode: Int, data: Intent?): String?

    object ImagePickerSingleton
}
