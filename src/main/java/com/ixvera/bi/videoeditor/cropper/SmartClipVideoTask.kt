/*
 * Cuts a list of videos and images into short clips whose lengths come from a SmartClipConfig.
 * clipVideos probes each input and sorts the inputs. It then shares the requested durations among
 * them through distributeClipDurations, picks a random start inside each input, and runs the clips
 * one at a time through createClipObservable. Videos are trimmed either by transcoding or by a
 * muxer copy. Images become video either through ImageToVideoConverter or, when an image effect is
 * chosen, by writing the image into an effect resource folder and rendering it over a trimmed
 * background video. Every effect clip shares that folder's background video, so it is backed up
 * before each such clip and restored after it.
 */
package com.ixvera.bi.videoeditor.cropper

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.os.Environment
import com.alrabex.api.config.ImageItem
import com.alrabex.api.process.ImageToVideoConverter
import com.alrabex.api.process.IMediaListener
import com.alrabex.api.process.VideoProcessor
import com.ixvera.bi.videoeditor.interfaces.VideoEditorServices as VeServices
import com.ixvera.bi.videoeditor.pojo.InputBean
import com.ixvera.bi.videoeditor.util.EffectParser
import com.ixvera.bi.videoeditor.util.MediaTranscoder
import com.ixvera.bi.videoeditor.util.MuxerClipper
import com.ixvera.bi.videoeditor.utils.BitmapUtils
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import logging.Logger
import flags.FeatureFlags
import tv.athena.util.common.FileUtils
import tv.athena.util.common.ImageUtils
import java.io.File
import java.io.IOException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicInteger

/**
 * Keeps the application context for building the converter and the renderer, plus a fixed output
 * folder. It holds no per-call state, so each call to clipVideos works on its own fresh lists.
 */
class SmartClipVideoTask(context: Context) {

    /** 应用程序上下文 */
    private val appContext: Context = context

    /** 视频裁剪目录 */
    private val clipDirectory = Environment.getExternalStorageDirectory().toString() + "/biugo/.clipvideo";

    /**
     * Kind of input as decided by probeMediaInfo. Images always get duration 0 and a clip starting
     * at 0, while videos get a random start inside a window.
     */
    enum class InputMediaType {
        /**
         * 视频类型
         */
        TYPE_VIDEO,
        /**
         * 图片类型
         */
        TYPE_IMAGE,
    }

    /**
     * 执行视频裁剪
     *
     * @param smartClipConfig 裁剪配置
     */
    fun clipVideos(smartClipConfig: SmartClipConfig, inputBean: InputBean?, outputFrames: String?): Observable<ArrayList<ClipVideoInfo>>? {
        // All the work runs inside this one source on an io thread and blocks that thread while
        // clips finish, so a subscriber receives a single list and then completion.
        return Observable.create(ObservableOnSubscribe<ArrayList<ClipVideoInfo>> { emitter: ObservableEmitter<ArrayList<ClipVideoInfo>> ->
            /** 输入视频列表 */
            val inputVideoList: ArrayList<InputVideoInfo> = ArrayList<InputVideoInfo>()
            // Inputs that fail to probe come back as null and are dropped here, so they never
            // receive any clip durations.
            for (inputMedia in smartClipConfig.inputList) {
                /** 资源媒体信息 */
                val inputVideoInfo = probeMediaInfo(inputMedia, smartClipConfig)
                if (inputVideoInfo != null) {
                    inputVideoList.add(inputVideoInfo)
                }
            }
            // Sorts with InputVideoInfo's own ordering. distributeClipDurations expects the inputs
            // from shortest to longest, and it hands whatever is left over to the last one.
            inputVideoList.sort()
            for (inputVideoInfo in inputVideoList) {
                Logger.warn(TAG, "duration = $inputVideoInfo.duration")
            }

            // 生成目录
            FileUtils.createOrExistsDir(clipDirectory)

            // 裁剪任务列表
            val clipVideoList: ArrayList<ClipVideoInfo> = ArrayList<ClipVideoInfo>()
            // 为每个输入媒体分配裁剪时长
            distributeClipDurations(inputVideoList, smartClipConfig.clipList)

            // Running count of clips across all inputs. The number set here is replaced later,
            // when the clips are renumbered in request order.
            var globalIndex = 0
            // 对每段视频内部再拆分切片
            for (videoInfo in inputVideoList) {
                // 输入视频内部总时长
                var totalInnerDuration: Long = 0
                // Sum of the durations given to this input. It turns each duration into its share
                // of the input's length.
                for (duration in videoInfo.clipList) {
                    totalInnerDuration += duration
                }

                // Fraction of the input already used by earlier clips of the same input. Each
                // clip's window starts at this point, so in the windowed case the clips of one
                // input do not overlap.
                var totalInnerPreStart = 0.0f
                for (duration in videoInfo.clipList) {
                    // 内部百分比总时长
                    val clippartPercent = duration.toFloat() / totalInnerDuration
                    // 按裁剪百分比比例计算最终应该裁剪的区间
                    /** 原始视频中的 固定最小时间 */
                    val min: Int
                    /** 原始视频中的 固定最大时间 */
                    val max: Int
                    // Images have no timeline, so their clip always covers 0 up to the clip
                    // duration.
                    if (videoInfo.type == InputMediaType.TYPE_IMAGE) {
                        min = 0
                        max = 0
                    } else if (totalInnerDuration < videoInfo.duration) {
                        // 视频时长大于累计时长时, 有一个可移动的窗口
                        min = (videoInfo.duration * totalInnerPreStart).toInt()
                        // Latest start that still ends inside this clip's share. Example: a 10000
                        // ms video given durations 2000 and 3000 (total 5000). The first clip has
                        // share 0.4 and window 0..2000, so it ends by 4000. The second has share
                        // 0.6 and window 4000..7000, so it ends by 10000.
                        max = ((totalInnerPreStart + clippartPercent) * videoInfo.duration - duration).toInt()
                    } else {
                        min = 0
                        // When the durations add up to at least the video length, each clip may
                        // start anywhere the video allows and can overlap others. A clip longer
                        // than the video gets max 0 and starts at 0.
                        max = (videoInfo.duration - duration).toInt().coerceAtLeast(0)
                    }
                    val start = randomInRange(min, max)
                    // The range is in milliseconds, from the chosen start to start plus duration.
                    // Its length is what later matches the clip back to its requested duration.
                    val clipRange = Pair(start.toLong(), start.toLong() + duration)
                    var imageEffect: InputBean.ImageEffect? = null
                    if (videoInfo.type == InputMediaType.TYPE_IMAGE) {
                        // 随机选取一个图片特效
                        if (inputBean?.imageEffect != null) {
                            // Picks an effect with equal chance. With an empty effect list this is
                            // randomInRange(0, -1), which returns 0; getOrNull(0) then gives null,
                            // so the image is converted without an effect.
                            val random = randomInRange(0, inputBean.imageEffect.size - 1)
                            imageEffect = inputBean.imageEffect.getOrNull(random)
                        }
                    }
                    // 裁剪目标文件
                    val outputPath = clipDirectory + File.separator + randomInRange(0, Short.MAX_VALUE.toInt()) + System.currentTimeMillis() + ".mp4"
                    // total is the number of requested durations, not the number of clips built
                    // here. resPath carries outputFrames, which processClipTask uses as the prefix
                    // of every effect resource path.
                    clipVideoList.add(ClipVideoInfo(
                        videoInfo,
                        clipRange,
                        outputPath,
                        imageEffect,
                        resPath = outputFrames,
                        total = smartClipConfig.clipList.size,
                        index = ++globalIndex
                    ))
                    // 下一个初始位置
                    totalInnerPreStart += clippartPercent
                }
            }

            // Clips that finished, in the order of the requested durations.
            val clipInfos = ArrayList<ClipVideoInfo>()
            val index = AtomicInteger()

            // Runs clips in the order of smartClipConfig.clipList. For each requested duration,
            // the first pending clip of exactly that length is run and then removed, so a duration
            // listed twice picks two different clips. A duration with no matching clip is skipped.
            for (clipTime in smartClipConfig.clipList) {
                var toRemoveIndex = -1
                for (clipInfo in clipVideoList) {
                    if (clipTime == clipInfo.clipRange.second - clipInfo.clipRange.first) {
                        // Blocks this io thread until the clip succeeds or fails. That way clips
                        // run one at a time, and clipInfos is complete before it is emitted.
                        val latch = CountDownLatch(1)
                        clipInfo.index = index.incrementAndGet()
                        createClipObservable(clipInfo, smartClipConfig)
                            .subscribe(Consumer {
                                clipInfos.add(it)
                                latch.countDown()
                            }, Consumer {
                                Logger.errorFormat(TAG, "clip fail", it.localizedMessage)
                                latch.countDown()
                            })
                        try {
                            latch.await()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        toRemoveIndex = clipVideoList.indexOf(clipInfo)
                        break
                    }
                }
                if (toRemoveIndex >= 0) clipVideoList.removeAt(toRemoveIndex)
            }

            // The list is emitted even when every clip failed, in which case it is empty.
            emitter.onNext(clipInfos)
            emitter.onComplete()
        })
            .subscribeOn(Schedulers.io())
    }


    /**
     * 创建视频裁剪观察者
     *
     * @param clipVideoInfo 裁剪信息
     * @return 包含裁剪信息的观察者
     */
    private fun createClipObservable(clipVideoInfo: ClipVideoInfo, smartClipConfig: SmartClipConfig): Observable<ClipVideoInfo> {
        // Each clip runs on an io thread and reports its result on the main thread. The clipVideos
        // loop waits for that result through its latch.
        return Observable.create(ObservableOnSubscribe<ClipVideoInfo> { emitter ->
            /** 目标文件目录 */
            val outputDirectory = File(clipVideoInfo.outputPath).parentFile
            // Makes sure the folder exists even if it was removed after clipVideos created it.
            if (!outputDirectory.exists()) {
                outputDirectory.mkdirs()
            }
            Logger.warn(TAG, clipVideoInfo.toString())
            /** 是否 硬解 */
            if (clipVideoInfo.inputInfo.type == InputMediaType.TYPE_IMAGE) {
                // Images never go through the trimmers. processClipTask builds their video from
                // the still picture and reports through the same emitter.
                processClipTask(clipVideoInfo, smartClipConfig, emitter)
            } else if (clipVideoInfo.inputInfo.enableDecorder) {
                // The transcoder takes seconds: a range of 4000..7000 ms becomes a start of 4.0
                // and a length of 3.0. Audio is dropped when removeAudio is set.
                MediaTranscoder.TranscodeHelperBuilder.create()
                    .setTrim(clipVideoInfo.clipRange.first.toFloat() / 1000, clipVideoInfo.clipRange.second.toFloat().minus(clipVideoInfo.clipRange.first) / 1000)
                    .setPaths(clipVideoInfo.inputInfo.path, clipVideoInfo.outputPath)
                    .setAudioMuted(clipVideoInfo.inputInfo.removeAudio)
                    .build()
                    .transcode()
                    .subscribe(Consumer {
                        // A false result from the transcoder becomes an error, so clipVideos logs
                        // it and leaves the clip out.
                        if (it!!) {
                            emitter.onNext(clipVideoInfo)
                            emitter.onComplete()
                        } else {
                            emitter.onError(Throwable("clip fail"))
                        }
                    }, object : Consumer<Throwable> {
                        override fun accept(t: Throwable?) {
                            emitter.onError(t ?: Throwable("clip fail"))

                        }
                    })
            } else {
                try {
                    // MuxerClipper takes the start and end in milliseconds plus the emitter. Once
                    // it returns without an IOException, the clip counts as done.
                    MuxerClipper.clip(
                        clipVideoInfo.inputInfo.path,
                        clipVideoInfo.outputPath,
                        clipVideoInfo.clipRange.first.toInt(),
                        clipVideoInfo.clipRange.second.toInt(),
                        !clipVideoInfo.inputInfo.removeAudio,
                        true,
                        emitter,
                    )
                    emitter.onNext(clipVideoInfo)
                    emitter.onComplete()
                } catch (e: IOException) {
                    // Only IOException is caught here, and the error passed on carries just its
                    // message.
                    emitter.onError(Throwable(e.message))
                    e.printStackTrace()
                }
            }
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 计算出每个输入媒体文件需要裁剪的时长分配
     *
     * @param inputVideoList 媒体文件列表; 应该先按照每个文件时长从短到长排序
     * @param durationList   总共需要裁的时长
     */
    private fun distributeClipDurations(inputVideoList: ArrayList<InputVideoInfo>, durationList: List<Long>) {
        // 先拷贝一份副本, 防止修改用户配置数据源
        val tempClipList = ArrayList<Long>()
        tempClipList.addAll(durationList)

        // 计算总时长
        var totalDuration: Long = 0
        // Images add 0 here, so only video lengths set the range of the random draw below.
        for (inputInfo in inputVideoList) {
            totalDuration += inputInfo.duration
        }

        for ((index, videoInfo) in inputVideoList.withIndex()) {

            // Every input except the last draws durations at random; the last takes all that
            // remain. When there is at least one input, every requested duration therefore ends up
            // with some input.
            if (index + 1 != inputVideoList.size) {

                // 分配算法: 随机数不大于当前媒体时长时, 将该时长分配给当前媒体
                for ((timeListIndex, clipPartTime) in tempClipList.withIndex().reversed()) {
                    // An image that is not the last input takes the last remaining duration and
                    // stops, so it gets at most one clip; with nothing left it gets none.
                    if (videoInfo.type == InputMediaType.TYPE_IMAGE) {
                        videoInfo.clipList.add(tempClipList.removeAt(timeListIndex))
                        break
                    }
                    // A video can only take durations no longer than itself. Durations are scanned
                    // from the end, so removing one never shifts the indexes still to be visited.
                    if (videoInfo.duration >= clipPartTime) {
                        // 上限为所有媒体的总时长
                        val max = (totalDuration).toInt()
                        // 生成 0 到总时长之间的随机数
                        val randomTime = randomInRange(0, max)

                        Logger.warn(TAG, "i = $timeListIndex, 随机数min = 0, max = $max, random = $randomTime, duration = ${videoInfo.duration}")

                        // Keeps a duration with a chance of about this video's length over the
                        // total. With videos of 3000 and 9000 ms, the draw runs over 0..12000, and
                        // the 3000 ms video keeps each fitting duration about one time in four.
                        if (randomTime <= videoInfo.duration) {
                            // 将时长从待分配列表中移除，加入当前片段完成分配
                            videoInfo.clipList.add(tempClipList.removeAt(timeListIndex))
                        }
                    }
                }

            } else {
                // 最后一个直接加入待分配列表所有时长
                videoInfo.clipList.addAll(tempClipList)
            }
        }
    }

    /**
     * 获取媒体文件信息
     *
     * @param inputMediaFile          媒体文件
     * @param smartClipConfig 裁剪配置
     * @return @see InputVideoInfo
     */
    private fun probeMediaInfo(inputMediaFile: String, smartClipConfig: SmartClipConfig): InputVideoInfo? {
        // Images and videos are probed differently. Any exception gives null, which clipVideos
        // drops.
        return if (ImageUtils.isImage(inputMediaFile)) {
            try {
                val outOptions = BitmapFactory.Options()
                // Only the header is decoded, so width and height are read without loading the
                // pixels; the returned bitmap is not used.
                outOptions.inJustDecodeBounds = true
                BitmapFactory.decodeFile(inputMediaFile, outOptions)
                // Images get duration 0, so they add nothing to the total that
                // distributeClipDurations draws against.
                InputVideoInfo(inputMediaFile, smartClipConfig.enableDecorder, smartClipConfig.removeAudio, 0, outOptions.outWidth, outOptions.outHeight, InputMediaType.TYPE_IMAGE)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        } else {
            var mediaMetadataRetriever: MediaMetadataRetriever? = null
            try {
                mediaMetadataRetriever = MediaMetadataRetriever()
                // Any duration, size or rotation key the file lacks becomes 0 instead of failing.
                // A value that is not a number throws, and the input is dropped.
                mediaMetadataRetriever.setDataSource(inputMediaFile)

                // 播放时长
                val duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong() ?: 0
                // 视频宽度
                val width = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toInt() ?: 0
                // 视频高度
                val height = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toInt() ?: 0
                // 视频旋转方向
                val orientation = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)?.toInt() ?: 0

                // 查看是否翻转视频宽高
                val shouldSwap = orientation == 90 || orientation == 270
                // A rotation of 90 or 270 swaps the sizes to match the upright picture. For
                // example, a 1920x1080 stream with rotation 90 is reported as 1080x1920.
                val flippedW = if (shouldSwap) height else width
                val flippedH = if (shouldSwap) width else height

                InputVideoInfo(inputMediaFile, smartClipConfig.enableDecorder, smartClipConfig.removeAudio, duration, flippedW, flippedH, InputMediaType.TYPE_VIDEO)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            } finally {
                // Runs on every path, including failures, because the retriever holds native
                // resources.
                mediaMetadataRetriever?.release()
            }
        }
    }

    /**
     * 生成一个min，max之间的随机数
     *
     * @param min 随机数最小值
     * @param max 随机数最大值
     * @return 生成的随机数
     */
    private fun randomInRange(min: Int, max: Int): Int {
        // Both ends are included. With min 0 and max 2, Math.random() is scaled into [0, 3), and
        // truncation yields 0, 1 or 2 with equal chance.
        return min + (Math.random() * (max - min + 1)).toInt()
    }

    /**
     * 处理裁剪任务：图片转换为视频，添加特效，生成裁剪后的视频或帧。
     *
     * @param clipInfo 裁剪任务的信息
     * @param config 输入视频的配置信息
     * @param emitter 用于通知裁剪任务状态的上下文
     */
    private fun processClipTask(clipInfo: ClipVideoInfo, config: SmartClipConfig, emitter: ObservableEmitter<ClipVideoInfo>) {
        Logger.warn(TAG, "imageToVideo")

        // 获取图片效果信息
        val imageEffect = clipInfo.imageEffect
        // Without an effect, the image is turned straight into a video. With one, the image is
        // written into the effect folder, the shared background video is trimmed to the clip
        // length, and addVideoEffect renders the effect over it.
        if (imageEffect == null) {
            // 获取工作目录和输入图片的格式
            val workDir = VeServices.getInstance().cache.tempCacheDir.absolutePath
            val format = BitmapUtils.getImageFormat(clipInfo.inputInfo.path)

            // 生成临时路径
            val tempPath = workDir + File.separator + System.currentTimeMillis()

            // 输出路径
            val targetPath: String = when (format) {
                // Only PNG keeps its own scaler; every other format is written as a JPEG copy in
                // the cache folder.
                Bitmap.CompressFormat.PNG -> {
                    // 对于 PNG 格式，进行缩放操作
                    val success = BitmapUtils.scalePngWithOption(
                        clipInfo.inputInfo.path,
                        "$tempPath.png",
                        1000,
                        true
                    )
                    // If scaling fails, the original file is used instead, and it is then not
                    // deleted when the conversion ends.
                    if (success) "$tempPath.png" else clipInfo.inputInfo.path
                }
                else -> {
                    // 其他格式（默认为 JPG），进行缩放操作
                    val success = BitmapUtils.scaleJpegWithOption(
                        clipInfo.inputInfo.path,
                        "$tempPath.jpg",
                        1000,
                        true
                    )
                    if (success) "$tempPath.jpg" else clipInfo.inputInfo.path
                }
            }

            // 获取压缩后图片的媒体信息
            val clipVideo = probeMediaInfo(targetPath, config)
            // The scaled copy is probed again so that the video size matches it. If probing fails,
            // the original clip info is used, along with its original size.
            val nextClipVideo = if (clipVideo != null) {
                ClipVideoInfo(
                    clipVideo, clipInfo.clipRange, clipInfo.outputPath, clipInfo.imageEffect, clipInfo.resPath,
                    index = clipInfo.index, total = clipInfo.total
                )
            } else clipInfo

            // 创建 ImageToVideoConverter 实例，用于转换图片为视频
            val imageToVideo = ImageToVideoConverter(appContext)
            imageToVideo.setFrameRate(30.0f)
            imageToVideo.setMediaListener(object : IMediaListener {
                override fun onProgress(p0: Float) {}

                override fun onEnd() {
                    Logger.warn(TAG, "image to video finish.")
                    // Deletes only the temporary copy and never the source image. The emitted
                    // value is the clip info that was passed in.
                    if (targetPath != clipInfo.inputInfo.path) FileUtils.delete(targetPath)
                    // 通知裁剪完成，并继续处理下一个任务
                    emitter.onNext(clipInfo)
                    emitter.onComplete()
                }

                override fun onError(p0: Int, p1: String?) {
                    Logger.warn(TAG, "image to video failure. p0 = $p0, p1 = $p1")
                    // The converter's message becomes the error. The onComplete after it has no
                    // effect, because onError has already ended the stream.
                    emitter.onError(Throwable(p1))
                    emitter.onComplete()
                }

                override fun onExtraInfo(p0: Int, p1: String?) {}
            })
            Logger.warn(TAG, "使用压缩后的图片" + nextClipVideo + " 进行裁剪")
            // The image stays on screen for clipRange.second seconds. Image ranges start at 0, so
            // (0, 3000) gives 3.0 seconds at 30 frames per second.
            imageToVideo.setImageList(listOf(ImageItem(nextClipVideo.inputInfo.path, nextClipVideo.clipRange.second.toFloat() / 1000f)))
            imageToVideo.setOutputSize(nextClipVideo.inputInfo.width, nextClipVideo.inputInfo.height)
            imageToVideo.setOutputPath(nextClipVideo.outputPath)
            imageToVideo.start()
        } else {
            // Copies the shared background first, because the trim below overwrites it in place
            // and restoreBackground needs the copy.
            backupBackground(clipInfo)
            // 获取替换图片路径
            val originalPath = clipInfo.resPath + imageEffect.imagePath
            // The format of the existing replacement image is read before that file is deleted
            // below.
            val format = BitmapUtils.getImageFormat(originalPath)
            // 图片路径
            /** 替换的图片地址 */
            val replaceImage: String = originalPath
            Logger.warn(TAG, "replaceImage = $replaceImage")
            FileUtils.delete(replaceImage)
            // 输入图片的格式
            val inputFormat = BitmapUtils.getImageFormat(clipInfo.inputInfo.path)
            // 解析特效文件路径
            /** 特效文件地址 */
            val effectPath: String = clipInfo.resPath + imageEffect.effectPath
            /** 特效编辑文件 */
            val locusKeyframe: String = clipInfo.resPath + imageEffect.locusKeyframe
            Logger.warn(TAG, "effectPath = $effectPath")
            // The size passed to the scalers comes from the first frame of the effect file. When
            // the file has no frames, the input width is used instead.
            val array = EffectParser.parseFrames(effectPath).getOrNull(0)?.time?.toInt() ?: clipInfo.inputInfo.width
            // If the input already has the format that the replacement file name ends with, it is
            // scaled in that format. Otherwise the old replacement image's format decides, with
            // JPEG as the fallback.
            if (inputFormat == Bitmap.CompressFormat.PNG && replaceImage.endsWith(".png")) {
                BitmapUtils.scalePng(clipInfo.inputInfo.path, replaceImage, array)
            } else if (inputFormat == Bitmap.CompressFormat.JPEG && (replaceImage.endsWith(".jpg") || replaceImage.endsWith(".jpeg"))) {
                BitmapUtils.scaleJpeg(clipInfo.inputInfo.path, replaceImage, array)
            } else if (format == Bitmap.CompressFormat.PNG) {
                Logger.warn(TAG, "输出图片类型为png，开始图片转换, src = ${clipInfo.inputInfo.path}, dest = $replaceImage")
                BitmapUtils.scalePng(clipInfo.inputInfo.path, replaceImage, array)
            } else {
                Logger.warn(TAG, "输出图片类型为jpg，开始图片转换, src = ${clipInfo.inputInfo.path}, dest = $replaceImage")
                BitmapUtils.scaleJpeg(clipInfo.inputInfo.path, replaceImage, array)
            }

            // 更新特效时长
            val duration = clipInfo.clipRange.second - clipInfo.clipRange.first
            // The effect and keyframe files are rewritten to the clip length in milliseconds
            // before the background is trimmed to the same length.
            EffectParser.updateEffectDuration(effectPath, locusKeyframe, duration.toInt())

            // 获取背景视频路径、截取视频片段
            /** 背景视频地址 */
            val backgroundPath: String = clipInfo.resPath + imageEffect.backgroundPath
            Logger.warn(TAG, "backgroundPath = $backgroundPath")

            /** 裁剪下来的背景视频路径 */
            val decodeBackgroundPath: String = clipInfo.resPath + "cliptime_" + duration + ".mp4"
            Logger.warn(TAG, "start clip background video, clip time = " + duration)
            // The transcoder trims from 0 for the clip length. The muxer path uses the clip range
            // itself, which for images also starts at 0, so both give the same span.
            if (clipInfo.inputInfo.enableDecorder) {
                MediaTranscoder.TranscodeHelperBuilder.create()
                    .setTrim(0f, duration.toFloat() / 1000)
                    .setPaths(backgroundPath, decodeBackgroundPath)
                    .build()
                    .transcode()
                    .subscribe(Consumer {
                        Logger.warn(TAG, "clip background video : $it")
                        if (it!!) {
                            // The trimmed copy replaces the background at its own path, and that
                            // path is the one addVideoEffect reads.
                            FileUtils.delete(backgroundPath)
                            FileUtils.move(decodeBackgroundPath, backgroundPath)
                            addVideoEffect(clipInfo, emitter)
                        } else {
                            // On failure, the backup is moved back before the error is reported,
                            // so the next effect clip starts from the full background.
                            restoreBackground(clipInfo)
                            emitter.onError(Throwable("clip fail"))
                            emitter.onComplete()
                        }
                    }, Consumer {
                        restoreBackground(clipInfo)
                        emitter.onError(it)
                    })
            } else {
                Logger.warn(TAG, "clip background video start. using muxer clip")
                try {
                    MuxerClipper.clip(
                        backgroundPath,
                        decodeBackgroundPath,
                        clipInfo.clipRange.first.toInt(),
                        clipInfo.clipRange.second.toInt(),
                        true,
                        true,
                        emitter,
                    )
                    Logger.warn(TAG, "clip background video finish.")
                    // Same swap as on the transcoder path: the trimmed file takes the background's
                    // place before rendering starts.
                    FileUtils.delete(backgroundPath)
                    FileUtils.move(decodeBackgroundPath, backgroundPath)
                    addVideoEffect(clipInfo, emitter)
                } catch (e: IOException) {
                    Logger.warn(TAG, "clip with excetion, msssage = " + e.message)
                    e.printStackTrace()
                    // Restores the background before reporting, just as the transcoder path does
                    // on failure.
                    restoreBackground(clipInfo)
                    emitter.onError(Throwable(e.message))
                    emitter.onComplete()
                }
            }
        }
    }

    /**
     * 添加视频效果到裁剪后的视频中。
     *
     * @param clipInfo 裁剪任务的信息
     * @param emitter 用于通知裁剪任务状态的上下文
     */
    private fun addVideoEffect(clipInfo: ClipVideoInfo, emitter: ObservableEmitter<ClipVideoInfo>) {
        Logger.warn(TAG, "video add effect")
        FeatureFlags.init()
        val imageEffect = clipInfo.imageEffect
        // Reads the trimmed background from the effect folder and writes the finished clip to the
        // clip's output path.
        val editor = VideoProcessor(
            appContext.applicationContext,
            clipInfo.resPath + imageEffect?.backgroundPath,
            clipInfo.outputPath,
            null
        )
        FeatureFlags.setSoftwareMode(false)
        editor.setCodecType(22)
        editor.setScale(2500 / 1000f)
        // A single filter is created, and its only parameter is the effect file path.
        val filter = editor.effectFilter
        val stickerId = filter.createFilter(8, "-1")

        val effectsParams: MutableMap<Int, Any> = HashMap()
        effectsParams[1] = clipInfo.resPath + imageEffect?.effectPath
        filter.setParams(stickerId, effectsParams)
        editor.setMediaListener(object : IMediaListener {
            override fun onProgress(progress: Float) {
                Logger.warn(TAG, "progress: $progress")
            }

            override fun onError(code: Int, msg: String?) {
                Logger.warn(
                    TAG,
                    "video add effect error, code = $code, msaage = $msg"
                )
                // On error, the processor is released and the background restored before the
                // stream ends, so a later effect clip does not read the trimmed file.
                editor.release()
                restoreBackground(clipInfo)
                emitter.onError(Throwable(msg))
                emitter.onComplete()
            }

            // Success also restores the background. The effect folder then looks as it did before
            // this clip, and the next clip trims the full-length video again.
            override fun onEnd() {
                Logger.warn(TAG, "video add effect end")
                editor.release()
                restoreBackground(clipInfo)
                emitter.onNext(clipInfo)
                emitter.onComplete()
            }

            override fun onExtraInfo(code: Int, extra: String?) {}
        })
        editor.start()
    }

    /**
     * 还原背景视频，将备份的视频文件恢复至原始路径。
     *
     * @param clipInfo 裁剪任务的信息
     */
    private fun restoreBackground(clipInfo: ClipVideoInfo) {
        // Uses the same backup name that backupBackground writes. Moving it over the trimmed file
        // puts the original background back.
        val replaceImage: String = clipInfo.resPath + File.separator + "backupvideo.mp4"
        val newBackgroundPath: String = clipInfo.resPath + clipInfo.imageEffect?.backgroundPath
        FileUtils.delete(newBackgroundPath)
        // The move result is only logged; a restore that fails is not reported to the emitter.
        Logger.warn(TAG, "move file success = " + FileUtils.move(replaceImage, newBackgroundPath))
    }

    /**
     * 对原始背景视频进行备份，防止在处理过程中修改原有数据。
     *
     * @param clipInfo 裁剪任务的信息
     */
    private fun backupBackground(clipInfo: ClipVideoInfo) {
        /** 备份背景视频路径 */
        val backupBackgroundPath: String = clipInfo.resPath + File.separator + "backupvideo.mp4"
        /** 背景视频路径 */
        val backgroundPath: String = clipInfo.resPath + clipInfo.imageEffect?.backgroundPath
        // Must run before any trim, since the trim and this copy both use the same backgroundPath.
        FileUtils.copy(backgroundPath, backupBackgroundPath)
    }
}

/** 日志标签 */
private const val TAG = "SmartClipVideoTask"
