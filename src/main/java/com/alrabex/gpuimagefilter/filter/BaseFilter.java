package com.alrabex.gpuimagefilter.filter;

import android.content.Context;
import android.opengl.GLES20;

import com.alrabex.gpuimagefilter.param.BaseFilterParameter;
import com.alrabex.toolbox.log.LogHelper;
import com.alrabex.ymrmodel.YYMediaSample;
import com.orangefilter.OrangeFilter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import texture.GlTexture;

/**
 * A filter of a filter session: it owns an output texture and frame buffer of the output size,
 * takes its parameters from the session (filterParams by filter id) and hands each sample on to
 * the next filter.
 */
public class BaseFilter {
    protected Context mContext;
    protected int mOutputWidth;
    protected int mOutputHeight;
    protected int mFilterId = -1;
    protected int mOPType;
    protected int mOFContext;
    protected boolean mUseForPlayer = true;
    protected boolean mFlipY;
    protected Object mFilterMessageCallbackRef;
    protected String mUIConf;
    protected final FilterInfo mFilterInfo = new FilterInfo();
    protected FrameBuffer[] mFrameBuffers;
    protected GlTexture mTexture;
    private BaseFilter mDownStream;
    private final List<String> mPendingMessages = new ArrayList<>();

    public static class FilterInfo {
        public final Map<Integer, BaseFilterParameter> filterParams = new LinkedHashMap<>();
    }

    /** A GL frame buffer with one colour texture. */
    public static class FrameBuffer {
        private final int[] frameBufferId = new int[1];
        private final GlTexture colorTexture = new GlTexture(GLES20.GL_TEXTURE_2D);

        public FrameBuffer(int width, int height) {
            colorTexture.allocate(width, height, GLES20.GL_RGBA, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glGenFramebuffers(1, frameBufferId, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId[0]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, colorTexture.getTextureId(), 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }

        public void bind() {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId[0]);
        }

        public void unbind() {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }

        public int getFrameBufferId() {
            return frameBufferId[0];
        }

        public int getColorTextureId() {
            return colorTexture.getTextureId();
        }

        public void release() {
            GLES20.glDeleteFramebuffers(1, frameBufferId, 0);
            colorTexture.release();
        }
    }

    public void init(Context context, int outputWidth, int outputHeight, boolean needOESPort, int oFContext) {
        mContext = context;
        mOFContext = oFContext;
        changeSize(outputWidth, outputHeight);
    }

    protected void changeSize(int width, int height) {
        deInit();
        mOutputWidth = width;
        mOutputHeight = height;
        mTexture = new GlTexture(GLES20.GL_TEXTURE_2D);
        mTexture.allocate(width, height, GLES20.GL_RGBA, GLES20.GL_CLAMP_TO_EDGE);
        mFrameBuffers = new FrameBuffer[]{new FrameBuffer(width, height)};
    }

    public void deInit() {
        if (mFrameBuffers != null) {
            for (FrameBuffer frameBuffer : mFrameBuffers) frameBuffer.release();
            mFrameBuffers = null;
        }
        if (mTexture != null) {
            mTexture.release();
            mTexture = null;
        }
    }

    public void destroy() {
        deInit();
        mDownStream = null;
    }

    /** Takes the session's parameter of this filter and applies it. */
    void setFilterParameter(int filterId, BaseFilterParameter parameter) {
        mFilterId = filterId;
        mFilterInfo.filterParams.clear();
        mFilterInfo.filterParams.put(filterId, parameter);
        updateParams();
    }

    void setDownStream(BaseFilter downStream) {
        mDownStream = downStream;
    }

    protected void updateParams() {
        for (BaseFilterParameter parameter : mFilterInfo.filterParams.values()) {
            mOPType = parameter.mOPType;
        }
    }

    public boolean processMediaSample(YYMediaSample sample, Object outputParams) {
        deliverToDownStream(sample);
        return true;
    }

    protected void deliverToDownStream(YYMediaSample sample) {
        if (mDownStream != null) {
            mDownStream.processMediaSample(sample, null);
        }
    }

    /** The sample now names this filter's frame buffer and its colour texture. */
    protected void drawToFrameBuffer(YYMediaSample sample) {
        mFrameBuffers[0].bind();
        sample.mTextureId = mFrameBuffers[0].getColorTextureId();
        sample.mFrameBufferId = mFrameBuffers[0].getFrameBufferId();
        mFrameBuffers[0].unbind();
    }

    public void setFlipY(boolean flipY) {
        mFlipY = flipY;
    }

    protected void registerOFCallbackMsg() {
        LogHelper.info(getFilterName(), "register effect messages of filter " + mFilterId);
    }

    protected void cacheFilterMessageInfo(List<String> messages) {
        mPendingMessages.addAll(messages);
        messages.clear();
    }

    /** Sends the cached messages to the effect at the sample's time. */
    protected void processSendMessage(long timestampMs) {
        for (String message : mPendingMessages) {
            OrangeFilter.sendEffectMessage(mOFContext, mFilterId, message, timestampMs);
        }
        mPendingMessages.clear();
    }

    protected void setFilterUIConf(String uiConf) {
        mUIConf = uiConf;
    }

    public String getFilterName() {
        return getClass().getSimpleName();
    }
}
