/*
 * Opens the resource selector for images and reads back its result. Each picker overload first
 * builds a MagicPicVenusChecker over segmentTypes and calls prepare, and only its onSuccess
 * callback configures and starts a ResourceSelectorAPI builder. On failure nothing opens and the
 * message only goes to the logs, tagged (1), (2) or (3) by overload. The crop entry skips the
 * check and goes straight to the crop screen, and parseImagePickerResult reads whatever either
 * path delivers back.
 */
package com.ixvera.ailove.biz.tool.davinci

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import com.dralavo.commonutil.util.CommonLogUtil
import com.dralavo.davinci.ImagePicker
import com.ixvera.ailove.biz.tool.MagicPicVenusChecker
import com.ixvera.ailove.utils.ImageSelectorLoader
import com.ixvera.bimodule.resourceselector.resource.ResourceImageCropActivity
import com.ixvera.bimodule.resourceselector.resource.ResourceSelectorAPI
import com.ixvera.bimodule.resourceselector.resource.filter.FileTypeDisplayFilter
import selectorutil.CropFormats
import logging.Logger

class ImagePickerImpl : ImagePicker {
    private val logTag = "ImagePickerImpl"
    /**
     * The names handed to every checker the picker overloads create; preparation must succeed for
     * them before any selector is shown.
     */
    private val segmentTypes: Array<String> = arrayOf("segment", "head")

    /**
     * Opens the crop page straight on the given path, without the Venus check
     * the pickers run first.
     */
    override fun startCropImageForResult(fragment: Fragment, path: String, requestCode: Int) {
        ResourceImageCropActivity.CropOption().apply {
            outputFormat = CropFormats.toOutputFormat(1)
        }
        // startCrop, rather than start, opens the crop step on the given input path with selection
        // fixed to a single item; the result comes back to the fragment under requestCode.
        ResourceSelectorAPI.fragmentBuilder(fragment)
            .setImageLoader(ImageSelectorLoader::class.java)
            .setType(1)
            .setMultiSelect(false)
            .setAutoAspect(true)
            .setSpanCount(4)
            .setCropInputImagePath(path)
            .setRequestCode(requestCode)
            .startCrop()
    }

    /**
     * The only overload that passes selectTip to the builder; otherwise it matches the fragment
     * overload below.
     */
    override fun startImagePickerForResult(
        fragment: Fragment,
        flags: Int,
        multiSelect: Boolean,
        maxNumber: Int,
        autoAspect: Boolean,
        ratio: Float,
        selectTip: String?,
        requestCode: Int,
    ) {
        // The selector is started only from onSuccess, so when preparation fails the caller gets
        // no result at all.
        MagicPicVenusChecker(fragment.activity, segmentTypes).prepare(object : MagicPicVenusChecker.VenusPrepareListener{
            override fun onFail(message: String?) {
                CommonLogUtil.log(message)
                // The "(1)" prefix tells this overload's failures apart from those of the other
                // two in the log.
                Logger.log(logTag, "(1) $message")
            }

            override fun onSuccess() {
                val builder = ResourceSelectorAPI.fragmentBuilder(fragment)
                    .setImageLoader(ImageSelectorLoader::class.java)
                    .setType(1)
                    .setAutoAspect(autoAspect)
                    .setSpanCount(4)
                    .setMaxNumber(if (multiSelect) maxNumber else 1)
                    .setSelectTip(selectTip)
                    .setFreeCrop(true)
                    .setRequestCode(requestCode)
                // Infix and binds tighter than !=, so this tests bit 0x04 of flags: flags 0x05
                // gives 0x04 and adds the filter, flags 0x03 gives 0 and skips it.
                if (0 != flags and 0x04) {
                    builder.setDisplayFilters(FileTypeDisplayFilter(2, "gif"))
                }
                builder.start()
            }
        })
    }

    /**
     * Same flow as the overload above, without a select tip and with failures logged as "(2)".
     */
    override fun startImagePickerForResult(
        fragment: Fragment,
        flags: Int,
        multiSelect: Boolean,
        maxNumber: Int,
        autoAspect: Boolean,
        ratio: Float,
        requestCode: Int
    ) {
        MagicPicVenusChecker(fragment.activity, segmentTypes).prepare(object : MagicPicVenusChecker.VenusPrepareListener{
            override fun onFail(message: String?) {
                CommonLogUtil.log(message)
                Logger.log(logTag, "(2) $message")
            }

            override fun onSuccess() {
                val builder = ResourceSelectorAPI.fragmentBuilder(fragment)
                    .setImageLoader(ImageSelectorLoader::class.java)
                    .setType(1)
                    .setAutoAspect(autoAspect)
                    .setSpanCount(4)
                    .setMaxNumber(if (multiSelect) maxNumber else 1)
                    .setFreeCrop(true)
                    .setRequestCode(requestCode)
                if (0 != flags and 0x04) {
                    builder.setDisplayFilters(FileTypeDisplayFilter(2, "gif"))
                }
                builder.start()
            }
        })
    }

    /**
     * Activity-hosted variant: activityBuilder is used, so the result is delivered to the activity
     * rather than a fragment.
     */
    override fun startImagePickerForResult(
        activity: Activity,
        flags: Int,
        multiSelect: Boolean,
        maxNumber: Int,
        autoAspect: Boolean,
        ratio: Float,
        requestCode: Int
    ) {
        MagicPicVenusChecker(activity, segmentTypes).prepare(object : MagicPicVenusChecker.VenusPrepareListener{
            override fun onFail(message: String?) {
                CommonLogUtil.log(message)
                Logger.log(logTag, "(3) $message")
            }

            override fun onSuccess() {
                val builder = ResourceSelectorAPI.activityBuilder(activity)
                    .setImageLoader(ImageSelectorLoader::class.java)
                    .setType(1)
                    .setAutoAspect(autoAspect)
                    .setSpanCount(4)
                    .setMaxNumber(if (multiSelect) maxNumber else 1)
                    .setFreeCrop(true)
                    .setRequestCode(requestCode)
                if (0 != flags and 0x04) {
                    builder.setDisplayFilters(FileTypeDisplayFilter(2, "gif"))
                }
                builder.start()
            }
        })
    }

    /**
     * Only the first selected item's path is returned; the result is null when getResult yields
     * null or an empty list, since firstOrNull covers both.
     */
    override fun parseImagePickerResult(requestCode: Int, resultCode: Int, data: Intent?): String? {
        val firstRes = ResourceSelectorAPI.getResult(resultCode, data)?.firstOrNull()
        return firstRes?.path
    }
}
