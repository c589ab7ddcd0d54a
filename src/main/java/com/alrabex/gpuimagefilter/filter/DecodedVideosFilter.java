/*
 * Combines each incoming frame with frames decoded from a list of video files, passing all of them
 * to an OrangeFilter effect as input textures and rendering the result into the filter's own
 * texture. init must run first, because it creates the drawer, the frame data and the wrapper list
 * that the other methods use directly. updateParams reads each parameter entry and, depending on
 * bits in mOPType, loads the effect, rebuilds the video decoders or updates face, audio-related
 * and size settings. processMediaSample then works per frame: slot 0 of inputTextures holds the
 * sample's texture, and slots 1 onward hold one decoded video frame each. Every sample is passed
 * downstream, whether or not the effect ran.
 */
package com.alrabex.gpuimagefilter.filter;

import android.annotation.TargetApi;
import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Build;

import com.orangefilter.OrangeFilter;
import com.alrabex.gpuimagefilter.param.DecodedVideoFilterParameter;
import com.alrabex.gpuimagefilter.utils.DecodeVideoWrapper;
import com.alrabex.toolbox.gles.utils.GlesBuffers;
import com.alrabex.toolbox.gles.utils.GlesTrace;
import com.alrabex.toolbox.log.LogHelper;
import com.alrabex.ymrmodel.YYMediaSample;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import render.TextureDrawer;

/**
 * 将解码后的视频帧作为额外的输入纹理，交给 OrangeFilter 特效合成。
 */
public class DecodedVideosFilter extends BaseFilter {
    private static final String TAG = "DecodedVideosFilter";


    /**
     * One wrapper for each video that initialised successfully, in list order; the wrapper at
     * position i feeds inputTextures[i + 1].
     */
    private List<DecodeVideoWrapper> videoWrappers;

    /**
     * Slot 0 is the incoming sample; the remaining slots are for decoded videos. The array is
     * resized whenever the video list is rebuilt.
     */
    OrangeFilter.OF_Texture[] inputTextures = null;
    OrangeFilter.OF_Texture[] outputTextures = null;
    private TextureDrawer textureDrawer = null;
    /**
     * Becomes true only after an effect file loads successfully; while false, processMediaSample
     * skips the effect and only forwards the sample.
     */
    private boolean effectReady = false;

    /**
     * Kept across frames: face data is set in updateParams, and audio data is replaced only when a
     * sample carries some, so older audio persists.
     */
    private OrangeFilter.OF_FrameData frameData = null;
    private int lastFrameMode = 0; //在视频播放完后是否保留最后一帧 0 不保留 1 保留


    /**
     * The decoder is initialised even if the extractor failed, because initVideoDecoder() sits on
     * the left of &&. A wrapper that fails is destroyed and never added, so it takes no texture
     * slot.
     */
    private boolean initSingleVideoPlayer(DecodedVideoFilterParameter.VideoInfo videoInfo) {
        boolean inited;

        LogHelper.info(TAG, "initVideoPlayer videoPath:" + videoInfo.videoPath);

        DecodeVideoWrapper decodeVideoWrapper = new DecodeVideoWrapper(mUseForPlayer);
        decodeVideoWrapper.mStartTime2Background = videoInfo.startTime;
        decodeVideoWrapper.mLoop = videoInfo.loop;
        inited = decodeVideoWrapper.initVideoExtractor(videoInfo.videoPath);
        inited = decodeVideoWrapper.initVideoDecoder() && inited;
        decodeVideoWrapper.initVideoTexture();

        if (inited) {
            LogHelper.info(TAG, "initVideoPlayer success:" + videoInfo.videoPath);
            decodeVideoWrapper.mInited.set(true);
            videoWrappers.add(decodeVideoWrapper);
        } else {
            LogHelper.error(TAG, "initVideoPlayer error:" + videoInfo.videoPath);
            decodeVideoWrapper.mInited.set(false);
            decodeVideoWrapper.destroy();
        }
        return inited;
    }

    /**
     * The model directory is the path up to its last '/', e.g. "/a/fx/effect.of" gives "/a/fx". A
     * path with no '/' returns early and leaves effectReady unchanged; a null path disables
     * processing but keeps the existing effect id.
     */
    private void updateEffect(DecodedVideoFilterParameter decodedVideoFilterParameter) {
        if (decodedVideoFilterParameter.mEffectPath != null) {
            LogHelper.info(TAG, "updateParamPath mEffectPath:" + decodedVideoFilterParameter.mEffectPath);
            int modelNamePos = decodedVideoFilterParameter.mEffectPath.lastIndexOf("/");
            if (modelNamePos < 0) {
                LogHelper.error(TAG, "DecodedVideoFilter_backup param is invalid:" + decodedVideoFilterParameter.mEffectPath + ",just return!!!");
                return;
            }

            String modelDirPath = decodedVideoFilterParameter.mEffectPath.substring(0, modelNamePos);

            if (mFilterId <= 0) {
                int filter_id = OrangeFilter.createEffectFromFile(
                        mOFContext, decodedVideoFilterParameter.mEffectPath, modelDirPath);
                // Even a non-positive id is stored, so the next call attempts a fresh create
                // instead of an update.
                mFilterId = filter_id;
                if (filter_id <= 0) {
                    LogHelper.error(TAG, "createEffectFromFile failed.just return");
                    effectReady = false;
                    return;
                }
            } else {
                OrangeFilter.updateEffectFromFile(mOFContext, mFilterId,
                        decodedVideoFilterParameter.mEffectPath, modelDirPath);
            }

            registerOFCallbackMsg();
            effectReady = true;
        } else {
            effectReady = false;
        }
    }

    /**
     * A null list returns false and changes nothing. Otherwise the texture array is sized to one
     * slot per video plus the sample, e.g. 2 videos give 3 slots. Building stops at the first
     * failure, keeping the wrappers already added.
     */
    private boolean initVideoPlayers(List<DecodedVideoFilterParameter.VideoInfo> videoInfoList) {
        if (videoInfoList == null) {
            return false;
        }
        inputTextures = new OrangeFilter.OF_Texture[videoInfoList.size() + 1];
        for (int i = 0; i < videoInfoList.size() + 1; i++) {
            inputTextures[i] = new OrangeFilter.OF_Texture();
        }
        outputTextures = new OrangeFilter.OF_Texture[1];
        outputTextures[0] = new OrangeFilter.OF_Texture();

        if (videoWrappers != null) {
            for (DecodeVideoWrapper wrapper : videoWrappers) {
                wrapper.destroy();
            }
            videoWrappers.clear();
        }

        for (DecodedVideoFilterParameter.VideoInfo videoInfo : videoInfoList) {
            if (!initSingleVideoPlayer(videoInfo)) {
                return false;
            }
        }
        return true;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void destroy() {
        // videoWrappers is iterated without a null check, so this relies on init having run.
        GlesTrace.checkGlError("destroy start");
        super.destroy();
        GlesTrace.checkGlError("destroy end");
        for (DecodeVideoWrapper wrapper : videoWrappers) {
            wrapper.destroy();
        }

        if (textureDrawer != null) {
            textureDrawer.release();
        }

        // The id is reset to -1 so that a repeated destroy does not destroy the effect twice.
        if (mFilterId != -1) {
            OrangeFilter.destroyEffect(mOFContext, mFilterId);
            mFilterId = -1;
        }
        GlesTrace.checkGlError("destroy end");
        LogHelper.info(TAG, "destroy");
    }

    @Override
    public void init(Context context, int width, int height, boolean drawAlpha, int maxDrawAlpha) {
        GlesTrace.checkGlError("init start");
        super.init(context, width, height, drawAlpha, maxDrawAlpha);
        GlesTrace.checkGlError("init end");
        LogHelper.info(TAG, "init outputWidth=" + width + " outputHeight=" + height);

        videoWrappers = new ArrayList<>();

        // The decoder's texture ids are drawn as external OES textures, so the drawer is set to
        // that target.
        textureDrawer = new TextureDrawer();
        textureDrawer.setTextureTarget(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);

        frameData = new OrangeFilter.OF_FrameData();

        // Until a video list is applied, there is only the sample's input slot.
        inputTextures = new OrangeFilter.OF_Texture[1];
        inputTextures[0] = new OrangeFilter.OF_Texture();
        outputTextures = new OrangeFilter.OF_Texture[1];
        outputTextures[0] = new OrangeFilter.OF_Texture();
    }

    @Override
    public boolean processMediaSample(YYMediaSample mediaSample, Object identifytKey) {


        if (effectReady) {

            processSendMessage(mediaSample.mTimestampMs);

            // The assignment shares the sample's audio object, so the microphone volume is written
            // onto that same object.
            if (mediaSample.mAudioFrameData != null ) {
                frameData.audioFrameData = mediaSample.mAudioFrameData;
                frameData.audioFrameData.microphoneVolume = mediaSample.mRecordAudioVolume;
            }

            // Frame data is prepared only when face or audio data is present.
            if (frameData.faceFrameDataArr != null || frameData.audioFrameData != null) {
                OrangeFilter.prepareFrameData(mOFContext, mOutputWidth, mOutputHeight,  frameData);
            }



            inputTextures[0].format = GLES20.GL_RGBA;
            inputTextures[0].width = mediaSample.mWidth;
            inputTextures[0].height = mediaSample.mHeight;
            inputTextures[0].target = GLES20.GL_TEXTURE_2D;
            inputTextures[0].textureID = mediaSample.mTextureId;

            if(videoWrappers.isEmpty()){
                //flush动画的效果
                OrangeFilter.seekEffectAnimation(mOFContext, mFilterId, (int) mediaSample.mTimestampMs);
            }

            // Index starts at 1 because slot 0 holds the incoming sample.
            int index = 1;
            for (DecodeVideoWrapper videoWrapper : videoWrappers) {
                // For synchronously decoded samples, player mode is switched off while decoding
                // here, then restored to mUseForPlayer after the slot is filled.
                if (mediaSample.mSyncDecoded) {
                    videoWrapper.setUseForPlayer(false); // off player decoder
                }
                inputTextures[index].format = GLES20.GL_RGBA;
                inputTextures[index].width = videoWrapper.mVideoWidth;
                inputTextures[index].height = videoWrapper.mVideoHeight;
                // A texture id is assigned below only when a frame is drawn or the last-frame rule
                // applies; otherwise the slot keeps the id it held before.
                inputTextures[index].target = GLES20.GL_TEXTURE_2D;

                //在rotation为90度和270度的时候，视频本身的Width和Height与输入在纹理中的width和height需要调换
                if (videoWrapper.mRotation == 90 || videoWrapper.mRotation == 270) {
                    inputTextures[index].width = videoWrapper.mVideoHeight;
                    inputTextures[index].height = videoWrapper.mVideoWidth;
                }

                // Looping videos always decode; other videos decode only while the timestamp lies
                // in [mStartTime2Background, mEndTime2Background).
                if ((videoWrapper.mLoop ||
                        (mediaSample.mTimestampMs >= videoWrapper.mStartTime2Background && mediaSample.mTimestampMs < videoWrapper.mEndTime2Background))) {

                    // playTime is the start of the current cycle. With start 2000, cycle 3000 and
                    // timestamp 9500, this gives 7500/3000 = 2 cycles, so playTime = 8000 and
                    // diffTime = 1500 into the clip.
                    long playTime = (mediaSample.mTimestampMs - videoWrapper.mStartTime2Background) / (videoWrapper.mVideoDuration / 1000) * (videoWrapper.mVideoDuration / 1000) + videoWrapper.mStartTime2Background;
                    long diffTime = mediaSample.mTimestampMs - playTime;
                    // 第一次调用时解码器时间必须为0
                    long decoderTime = videoWrapper.mBufferInfo.presentationTimeUs / 1000;

                    int seekDecodeTextureId = -1;

                    // On the very first frame diffTime and decoderTime are both 0, so the decode
                    // loop below would not run; seeking to 0 produces the first frame.
                    if (decoderTime == 0 && mediaSample.mTimestampMs == 0) {
                        seekDecodeTextureId = videoWrapper.seekToVideoFrame(0);
                    }
                    //下次的预期时间戳与当前解码器时间相差大于1秒时重新seek
                    if (Math.abs(diffTime - decoderTime) > 1000) {
                        // This covers both backward jumps and large forward jumps; e.g. with the
                        // decoder at 500 and diffTime at 1600, the gap of 1100 triggers a seek.
                        seekDecodeTextureId = videoWrapper.seekToVideoFrame(diffTime);
                        decoderTime = videoWrapper.mBufferInfo.presentationTimeUs / 1000;
                    }

                    // Decodes forward until the decoder reaches the wanted position; a -1 result
                    // ends the loop and skips the redraw below.
                    while (diffTime > decoderTime) {
                        seekDecodeTextureId = videoWrapper.decodeVideoFrame();
                        if (seekDecodeTextureId == -1) {
                            break;
                        }
                        decoderTime = videoWrapper.mBufferInfo.presentationTimeUs / 1000;
                    }
                    OrangeFilter.seekEffectAnimation(mOFContext, mFilterId, (int) mediaSample.mTimestampMs);
                    if (seekDecodeTextureId != -1) {
                        // The decoded frame is copied into the wrapper's frame buffer with the
                        // wrapper's matrix, and the matrix is then reset to identity, so the
                        // transform applies to this draw only.
                        videoWrapper.mVideoFrameBuffer.bind();
                        textureDrawer.drawTexture(seekDecodeTextureId, GlesBuffers.VERTEX_BUFFER,
                                2, GlesBuffers.TEXTURE_BUFFER, 2, GlesBuffers.IDENTITY_MATRIX, videoWrapper.mMatrix, false);
                        System.arraycopy(GlesBuffers.IDENTITY_MATRIX, 0, videoWrapper.mMatrix, 0, videoWrapper.mMatrix.length);
                        videoWrapper.mVideoFrameBuffer.unbind();
                        inputTextures[index].textureID = videoWrapper.mVideoFrameBuffer.getTextureId();
                    }
                } else {
                    // Reached for a non-looping video that lies outside its play window.
                    if (lastFrameMode == 1) {
                        //如果配置为播放结束后保留最后一帧
                        inputTextures[index].textureID = videoWrapper.mVideoFrameBuffer.getTextureId();//复用旧帧
                    } else {
                        //如果配置为播放结束后不保留最后一帧
                        inputTextures[index].textureID = -1;
                    }
                }
                if (mediaSample.mSyncDecoded) {
                    videoWrapper.setUseForPlayer(mUseForPlayer);  // on player decoder
                }
                index++;
            }

            outputTextures[0].format = GLES20.GL_RGBA;
            outputTextures[0].width = mOutputWidth;
            outputTextures[0].height = mOutputHeight;
            outputTextures[0].target = GLES20.GL_TEXTURE_2D;
            // The effect renders into this filter's own texture at output size.
            outputTextures[0].textureID = mTexture.getTextureId();

            OrangeFilter.applyFrame(mOFContext, mFilterId, inputTextures, outputTextures);

            // The sample now describes the effect output, so its size becomes the output size.
            mediaSample.mWidth = mOutputWidth;
            mediaSample.mHeight = mOutputHeight;

            super.drawToFrameBuffer(mediaSample);
        }

        // Runs even when effectReady is false, forwarding the sample untouched.
        deliverToDownStream(mediaSample);
        return true;
    }

    @Override
    protected void updateParams() {

        // Each entry overwrites mOPType, so after the loop the field holds the last entry's value.
        Iterator it = mFilterInfo.filterParams.entrySet().iterator();

        while (it.hasNext()) {
            Map.Entry entity = (Map.Entry) it.next();

            DecodedVideoFilterParameter decodedVideoFilterParameter = (DecodedVideoFilterParameter) entity.getValue();

            mOPType = decodedVideoFilterParameter.mOPType;

            if ((mOPType & 0x10) > 0) { //设置视频贴纸消息回调接口
                mFilterMessageCallbackRef = decodedVideoFilterParameter.mFilterMessageCallbackRef;
            }
            // The effect is handled before the video list, so a value such as 0x41 loads the
            // effect and then rebuilds the decoders.
            if ((mOPType & 1) > 0) { //更新贴纸
                updateEffect(decodedVideoFilterParameter);
            }
            if ((mOPType & 0x40) > 0) { //更新视频列表
                initVideoPlayers(decodedVideoFilterParameter.mVideoInfoList);
            }
            if ((mOPType & 8) > 0) { //更新人脸检测点
                if (decodedVideoFilterParameter.mDataDetectionPointInfo != null) {
                    // Face data is reset to an empty array and replaced only when faceCount > 0.
                    // If the detection info is null, the previous face data stays.
                    frameData.faceFrameDataArr = new OrangeFilter.OF_FaceFrameData[0];
                    if (decodedVideoFilterParameter.mDataDetectionPointInfo != null &&
                            decodedVideoFilterParameter.mDataDetectionPointInfo.frameData != null &&
                            decodedVideoFilterParameter.mDataDetectionPointInfo.faceCount > 0) {
                        frameData.faceFrameDataArr = decodedVideoFilterParameter.mDataDetectionPointInfo.frameData.faceFrameDataArr;
                    }
                }
                if (decodedVideoFilterParameter.mFilterMessages.size() > 0) {
                    cacheFilterMessageInfo(decodedVideoFilterParameter.mFilterMessages);
                }
                Object int_last_frame_mode = decodedVideoFilterParameter.mPrivateConf.get("key_last_frame_mode");
                if (int_last_frame_mode != null) {
                    // The value must be an Integer, or the cast throws. Any value other than 1
                    // clears video slots once a video's window ends.
                    lastFrameMode = (Integer) int_last_frame_mode;
                }

                Object new_output_width = decodedVideoFilterParameter.mPrivateConf.get("key_output_width");
                Object new_output_height = decodedVideoFilterParameter.mPrivateConf.get("key_output_height");
                // The size changes only when both width and height are supplied.
                if (new_output_width != null && new_output_height != null) {
                    changeSize((Integer) new_output_width, (Integer) new_output_height);
                }
            }
            if ((decodedVideoFilterParameter.mOPType & 2) > 0) {//UI配置
                setFilterUIConf(decodedVideoFilterParameter.mUIConf);
            }


            LogHelper.info(TAG, "updateParams mOPType:" + mOPType);
        }
    }
}
