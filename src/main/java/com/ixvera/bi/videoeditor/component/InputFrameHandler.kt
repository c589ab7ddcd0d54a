/*
 * Fills a component's sequence-frame resources from the user's selection on a background thread,
 * then returns control to the chain on the UI thread through proceed. doHandle checks the input
 * bean, its SequenceFrameCfg and the selected resources, and proceeds at once if any of them is
 * missing. If the first selection ends in .mp4, every selected path goes through processFrameList,
 * which spreads the paths over the frames. Otherwise only the first resource goes through
 * processSourceFile and replaceFrameImages, which put one image into every frame. When cfg.venus
 * is not -1, each frame also gets a companion _mask.png made by applyVenusEffect.
 */
package com.ixvera.bi.videoeditor.component

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import com.ixtebex.lang.utils.TaskExecutor
import com.ixvera.bi.videoeditor.bean.VideoEditOptions
import com.ixvera.bi.videoeditor.interfaces.VideoEditorServices
import com.ixvera.bi.videoeditor.pojo.SequenceFrameCfg
import logging.Logger
import tv.athena.util.common.FileUtils
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.util.ArrayList
import java.util.Locale

/**
 * 视频帧序列的handler
 */
class InputFrameHandler(ctx: Context, inputResPath: String) : InputHandleStep<InputFrameComponent>() {

    private val TAG = "InputFrameHandler"

    /**
     * 关闭IO流
     */
    private fun closeQuietly(stream: InputStream?) {
        // A null stream is ignored, and close failures are printed instead of thrown, so callers
        // can use this in cleanup paths.
        if (stream == null) {
            return
        }
        try {
            stream!!.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * 部分特效(美发，天空)，使用单张用户上传的图片，复制到所有的序列帧图
     */
    private fun replaceFrameImages(file: File, inputComponent: InputFrameComponent, cfg: SequenceFrameCfg) {
        // With no frames listed, nothing is written and the caller still proceeds afterwards.
        val framePathList = cfg.framePathList
        if (framePathList == null || framePathList.isEmpty()) {
            return
        }
        // With venus at -1 no mask is needed, so the copied file is duplicated byte for byte to
        // each frame path resolved under the component's tag. Paths that resolve to null or empty
        // are skipped.
        if (cfg.venus == -1) {
            //直接把源图复制到每个序列帧路径
            for (srcPath in framePathList) {
                val dstPath = VideoEditOptions.getResAbsolutePath(inputComponent.getTag(), srcPath)
                if (dstPath != null && !dstPath.isEmpty()) {
                    FileUtils.copyFile(file.absolutePath, dstPath)
                }
            }
            return
        }

        // Otherwise the image is decoded once. A detached fragment or a missing resolver ends the
        // method with nothing written.
        val fragment = inputComponent.fragment
        val activity = fragment.activity ?: return
        val resolver = activity.contentResolver ?: return
        var ins: InputStream? = resolver!!.openInputStream(Uri.fromFile(file))
        if (ins == null) {
            return
        }
        val srcBitmap = BitmapFactory.decodeStream(ins)
        if (srcBitmap == null) {
            closeQuietly(ins)
            return
        }
        // First pass: the one decoded bitmap is re-encoded at quality 100 into every frame path.
        // It is written as PNG when the source file name ends in .png and as JPEG otherwise. A
        // frame that fails is logged and reported, and the loop goes on to the next frame.
        for (srcPath in framePathList) {
            val dstPath = VideoEditOptions.getResAbsolutePath(inputComponent.getTag(), srcPath)
            var outputStream: FileOutputStream? = null
            try {
                outputStream = FileOutputStream(dstPath)
                if (file.getAbsolutePath().endsWith(".png")) {
                    srcBitmap!!.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
                } else {
                    srcBitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                }
                outputStream.flush()
                outputStream.close()
            } catch (t: Exception) {
                Logger.log(TAG, "img Replace failed")
                VideoEditorServices.getInstance().getReport().logException(t)
            } finally {
                try {
                    outputStream?.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        }
        // The effect runs once on the shared bitmap, so every frame receives the same mask.
        // srcBitmap is recycled only after this call because applyVenusEffect reads it.
        val dstBitmap: Bitmap?
        dstBitmap = applyVenusEffect(cfg.venus, srcBitmap)
        if (!srcBitmap!!.isRecycled) {
            srcBitmap.recycle()
        }
        if (dstBitmap == null) {
            closeQuietly(ins)
            return
        }
        // Second pass: each frame gets a sibling mask named by buildMaskFile, resolved under the
        // tag and always written as PNG. For example, frame a/b/f1.jpg gets a/b/f1_mask.png.
        for (srcPath in framePathList) {
            var outputStream: FileOutputStream? = null
            try {
                var maskFile = buildMaskFile(File(srcPath))
                val dstMaskFile = VideoEditOptions.getResAbsolutePath(inputComponent.getTag(), maskFile.getAbsolutePath())
                outputStream = FileOutputStream(dstMaskFile)
                dstBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
                outputStream.flush()
                outputStream.close()
            } catch (t: Exception) {
                Logger.log(TAG, "replaceHairFile failed")
                VideoEditorServices.getInstance().getReport().logException(t)
            } finally {
                try {
                    outputStream?.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        }
        // The input stream stays open through both passes and is closed only here.
        closeQuietly(ins)
        if (!dstBitmap.isRecycled()) {
            dstBitmap.recycle()
        }
    }

    /**
     * 根据原文件名，创建mask文件名
     */
    private fun buildMaskFile(targetFile: File): File {
        // Example: f01.jpg becomes f01_mask.png in the same parent. A name whose only dot is at
        // index 0, such as .cfg, keeps that dot and becomes .cfg_mask.png.
        var targetFileName = targetFile.getName()
        val indexOfLastDot = targetFileName.lastIndexOf(".")
        if (indexOfLastDot > 0) {
            targetFileName = targetFileName.substring(0, indexOfLastDot)
        }
        targetFileName += "_mask.png"
        return File(targetFile.getParentFile(), targetFileName)
    }

    /**
     * 在组件资源目录下为用户上传的图片创建一个目标文件
     * 输出文件名规则：tmp_img_abc_ttt_{firstId}_{secondId}{原文件名}.png
     */
    private fun createTempImageFile(inputPath: String, inputComponent: InputFrameComponent): File {
        // Example: input /sd/photo.jpg with firstId 3 and secondId 7 gives
        // /tmp_img_abc_ttt_3_7photo.png, resolved under the component's tag. The .png suffix is
        // applied whatever the source format, and processSourceFile copies the bytes as they are.
        val inputFile = File(inputPath)
        var fileName = inputFile.getName()
        val indexOfLastDot = fileName.lastIndexOf(".")
        if (indexOfLastDot > 0) {
            fileName = fileName.substring(0, indexOfLastDot)
        }
        fileName += ".png"
        fileName = "/tmp_img_abc_ttt_" + inputComponent.firstId.toInt() + "_" + inputComponent.secondId.toInt() + fileName
        return File(VideoEditOptions.getResAbsolutePath(inputComponent.tag, fileName))
    }

    /**
     * 对图片应用venus效果
     */
    private fun applyVenusEffect(venus: Int, srcBitmap: Bitmap?): Bitmap? {
        // Maps cfg.venus to one call on the venus service, passing false each time: 3 calls
        // fetchSky, 1 fetchSegmentMask, 4 fetchClothes and 2 fetchHair. Any other value, including
        // -1, returns null, and callers then write no mask.
        if (venus == 3) {
            return VideoEditorServices.getInstance().getVenus().fetchSky(srcBitmap, false)
        } else if (venus == 1) {
            return VideoEditorServices.getInstance().getVenus().fetchSegmentMask(srcBitmap, false)
        } else if (venus == 4) {
            return VideoEditorServices.getInstance().getVenus().fetchClothes(srcBitmap, false)
        } else if (venus == 2) {
            return VideoEditorServices.getInstance().getVenus().fetchHair(srcBitmap, false)
        }
        return null
    }

    /**
     * Runs on a TaskExecutor thread. It copies the chosen image into a temporary file under the
     * component's resources and rewrites the frames from that copy.
     */
    private fun processSourceFile(
        s: String,
        component: InputFrameComponent,
        cfg: SequenceFrameCfg,
        listener: OnHandleListener?
    ) {
        //用户上传的源文件
        val file = createTempImageFile(s, component)
        // The chain proceeds after replacement finishes. A failed copy, or an exception
        // thrown during replacement, still proceeds.
        if (!FileUtils.copyFile(s, file.absolutePath)) {
            completeOnMainThread(component, listener)
            return
        }
        try {
            replaceFrameImages(file, component, cfg)
            completeOnMainThread(component, listener)
        } catch (e: Exception) {
            e.printStackTrace()
            completeOnMainThread(component, listener)
        }

    }

    /**
     * Runs on a TaskExecutor thread. Frame i takes fileList[i % fileList.size], so with 5 frames
     * and 2 files the files are used in the order 0, 1, 0, 1, 0. An empty fileList makes the
     * modulo throw ArithmeticException, and the caller's catch turns that into completion.
     */
    private fun processFrameList(
        component: InputFrameComponent,
        cfg: SequenceFrameCfg,
        fileList: List<String>,
        listener: OnHandleListener?
    ) {
        val srcFrameList = cfg.framePathList
        if (srcFrameList == null || srcFrameList.isEmpty()) {
            completeOnMainThread(component, listener)
            return
        }


        // Per-frame processing: each selected image is decoded, re-encoded into its frame and
        // given its own mask. This differs from replaceFrameImages, which shares one mask across
        // all frames.
        if (cfg.venus != -1) {

            var srcPath: String//目标序列帧地址
            var dstPath: String//源地址
            var srcFile: File

            val copyCount = srcFrameList!!.size
            val totalCount = fileList.size
            for (i in 0..copyCount - 1) {
                srcPath = srcFrameList[i]
                dstPath = fileList[i % totalCount]
                // An empty frame path completes the step at once, and the frames after it are left
                // as they were.
                if (srcPath.isEmpty()) {
                    completeOnMainThread(component, listener)
                    return
                }
                Logger.log(TAG, "src:$dstPath,dst:$srcPath")
                srcFile = File(dstPath)
                val fragment = component.fragment
                // break leaves the loop but still reaches completeOnMainThread after it, while the
                // return paths complete directly.
                val activity = fragment.activity ?: break
                val resolver = activity.contentResolver ?: break
                var inputStream: InputStream? = resolver!!.openInputStream(Uri.fromFile(srcFile))
                if (inputStream == null) {
                    completeOnMainThread(component, listener)
                    return
                }
                //要处理的原图
                val srcBitmap = BitmapFactory.decodeStream(inputStream)
                if (srcBitmap == null) {
                    closeQuietly(inputStream)
                    break
                }
                val dstFile = VideoEditOptions.getResAbsolutePath(component.getTag(), srcPath)

                val outputStream = FileOutputStream(dstFile)
                // Here the format follows the frame path's extension, whereas replaceFrameImages
                // uses the source file's extension.
                if (srcPath.endsWith(".png")) {
                    srcBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
                } else {
                    srcBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                }
                try {
                    outputStream.flush()
                    outputStream.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                //将srcBitmap做处理，得到一个mask
                //处理后的图
                val dstBitmap = applyVenusEffect(cfg.venus, srcBitmap)
                // srcBitmap is recycled only after the effect has read it. A null result stops the
                // loop, which leaves later frames without masks, and the step then completes.
                if (!srcBitmap.isRecycled) {
                    srcBitmap.recycle()
                }
                if (dstBitmap == null) {
                    closeQuietly(inputStream)
                    break
                }
                var maskFile = buildMaskFile(File(srcPath))
                val dstMaskFile = VideoEditOptions.getResAbsolutePath(component.getTag(), maskFile.getAbsolutePath())

                val maskOutputStream = FileOutputStream(dstMaskFile)
                dstBitmap!!.compress(Bitmap.CompressFormat.PNG, 100, maskOutputStream)
                try {
                    inputStream.close()
                    maskOutputStream.close()
                    inputStream.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                if (!dstBitmap.isRecycled()) {
                    dstBitmap.recycle()
                }
            }
            completeOnMainThread(component, listener)
        } else {

            var srcPath: String?
            var dstPath: String?

            val copyCount = srcFrameList!!.size - 1
            val totalCount = fileList.size
            // Plain copy: each selected file is copied to its frame's resolved path. Empty
            // selection entries are skipped, so that frame keeps its existing content.
            for (i in 0..copyCount) {
                srcPath = VideoEditOptions.getResAbsolutePath(component.getTag(), srcFrameList[i])
                dstPath = fileList[i % totalCount]
                if (dstPath!!.isEmpty()) {
                    continue
                }
                FileUtils.copyFile(dstPath, srcPath)
            }
            completeOnMainThread(component, listener)
        }
    }

    /**
     * The UI thread returns as soon as the background work is queued, and the chain resumes later
     * through completeOnMainThread.
     */
    override fun doHandle(component: InputFrameComponent, listener: OnHandleListener?) {
        val inputBean = component.inputBean
        // selectData is used only to check that a non-blank first path exists and whether it ends
        // in .mp4. The paths that are actually processed come from selectResourses.
        val fileList = inputBean?.selectData as? List<String>
        if (fileList == null || fileList.isEmpty()) {
            proceed(component, listener)
            return
        }
        val firstPath = fileList[0]
        if (firstPath.isBlank()) {
            proceed(component, listener)
            return
        }
        //检查cfg
        val cfg = component.inputBean?.sequenceFrameCfg
        if (cfg == null) {
            proceed(component, listener)
            return
        }
        // With no selected resources the chain proceeds, like the earlier checks.
        val uriResources = component!!.selectResourses
        if (uriResources == null || uriResources!!.isEmpty()) {
            proceed(component, listener)
            return
        }
        // Only the first selection's extension picks the branch. For example, [a.MP4, b.jpg] takes
        // the frame-list branch because the check lower-cases with Locale.US.
        if (isMp4Path(firstPath)) {
            val paths = ArrayList<String>()
            // Resources whose uri path is null are dropped, so the indices in paths may not line
            // up with selectResourses.
            for (uriRes in uriResources) {
                val p = uriRes.uri.path
                if (p != null) {
                    paths.add(p)
                }
            }
            TaskExecutor.execute(Runnable {
                //逐帧拷贝或处理所选的图片
                try {
                    // An exception thrown while processing still completes the step on the UI
                    // thread.
                    processFrameList(component, cfg, paths, listener)
                } catch (e: Exception) {
                    e.printStackTrace()
                    completeOnMainThread(component, listener)
                }
            })
        } else {
            TaskExecutor.execute(Runnable {
                //只处理第一个元素
                val res = uriResources!![0]
                val srcPath = res.uri?.path
                if (srcPath != null) {
                    processSourceFile(srcPath, component, cfg, listener)
                }
            })
        }
    }

    private fun completeOnMainThread(component: InputFrameComponent, listener: OnHandleListener?) {
        // proceed runs on the UI thread through TaskExecutor.runOnUiThread, whatever thread called
        // this method.
        TaskExecutor.runOnUiThread(Runnable { proceed(component, listener) })
    }

    /**
     * @return true if input path is a mp4 file
     */
    private fun isMp4Path(path: String?): Boolean {
        // The match ignores case: /x/CLIP.Mp4 matches, but /x/clip.mp4.tmp does not.
        return path != null && path!!.toLowerCase(Locale.US).endsWith(".mp4")
    }
}
