/*
 * Java wrapper around a native flow-image processor held as a long handle, together with the GL
 * textures it reads. Callers upload or set an image texture and a mask texture, add anchors and
 * animations by texture coordinate, then call stepFrame to render into an output texture and
 * drawTexture to show it. Every operation passes the handle to a native function, so calls belong
 * between construction and release. Texture uploads and deletes need a current GL context on the
 * calling thread.
 */
package com.ixvera.flowimage;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.ixvera.flowimage.data.TextureInfo;

import texture.GlTexture;

public class FlowImageProcessor {
    static {
        try {
            System.loadLibrary("flowimagesdk");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    private static native long createFlowImageProcessor();
    private static native void destroyFlowImageProcessor(long processor);
    private static native int processorAddAnchor(long processor, float x, float y);
    private static native int processorAddAnimate(long processor, float x1, float y1, float x2, float y2);
    private static native void processorDrawTexture(long processor, TextureInfo texture, boolean flipY);
    private static native boolean processorRemoveAnchor(long processor, int anchorID);
    private static native boolean processorRemoveAnimate(long processor, int animateID);
    private static native boolean processorStepFrame(long processor, TextureInfo mask, TextureInfo input, TextureInfo output, double currentTime, double cycleTime, boolean loop);

    /**
     * Handle returned by the native create call; release resets it to 0.
     */
    private long nativeProcessor = 0;

    /**
     * 构造函数
     */
    public FlowImageProcessor() {
        nativeProcessor = createFlowImageProcessor();
    }

    /**
     * 销毁对象以释放内存资源
     */
    public void release() {
        // The handle is zeroed after destroy so it is not reused, and the GL textures created by
        // the upload methods are deleted; textures passed in through setImageTexture or
        // setMaskTexture are left to their owner.
        destroyFlowImageProcessor(nativeProcessor);
        nativeProcessor = 0;
        deleteUploader(imageUploader);
        imageUploader = null;
        deleteUploader(maskUploader);
        maskUploader = null;
    }

    private static void deleteUploader(GlTexture uploader) {
        // Null-safe, so release and re-uploads work when nothing was uploaded yet.
        if (uploader != null) {
            GLES20.glDeleteTextures(1, new int[]{uploader.getTextureId()}, 0);
        }
    }

    /**
     * 将输入图像上传为纹理
     * @param bitmap              输入图像
     * @param wrapMode            纹理模式
     */
    public void uploadImage(Bitmap bitmap, int wrapMode) {
        // The previous upload is deleted first so repeated uploads don't leave old GL textures
        // alive; the new texture's id and size then replace the image info that stepFrame reads.
        deleteUploader(imageUploader);
        imageUploader = new GlTexture(GLES20.GL_TEXTURE_2D);
        imageUploader.loadBitmap(bitmap, wrapMode);
        setImageTexture(imageUploader.getTextureId(), GLES20.GL_TEXTURE_2D, GLES20.GL_RGBA, imageUploader.getWidth(), imageUploader.getHeight());
    }
    private GlTexture imageUploader;

    /**
     * 设置输入图像纹理信息
     * @param texture             纹理
     */
    public void setImageTexture(int texture, int target, int format, int width, int height) {
        // The same TextureInfo object is reused across calls, so anyone holding imageTexture sees
        // the new values.
        if (imageTexture == null) {
            imageTexture = new TextureInfo();
        }
        imageTexture.textureID = texture;
        imageTexture.target = target;
        imageTexture.format = format;
        imageTexture.width = width;
        imageTexture.height = height;
    }
    public TextureInfo imageTexture;

    /**
     * 将遮罩图像上传为纹理
     * @param bitmap              遮罩图像
     * @param wrapMode            纹理模式
     */
    public void uploadMask(Bitmap bitmap, int wrapMode) {
        // Same replace-then-record steps as uploadImage, but for the mask that stepFrame passes
        // first to the native call.
        deleteUploader(maskUploader);
        maskUploader = new GlTexture(GLES20.GL_TEXTURE_2D);
        maskUploader.loadBitmap(bitmap, wrapMode);
        setMaskTexture(maskUploader.getTextureId(), GLES20.GL_TEXTURE_2D, GLES20.GL_RGBA, maskUploader.getWidth(), maskUploader.getHeight());
    }
    private GlTexture maskUploader;

    /**
     * 设置遮罩纹理信息
     * @param texture             纹理
     */
    public void setMaskTexture(int texture, int target, int format, int width, int height) {
        if (maskTexture == null) {
            maskTexture = new TextureInfo();
        }
        maskTexture.textureID = texture;
        maskTexture.target = target;
        maskTexture.format = format;
        maskTexture.width = width;
        maskTexture.height = height;
    }
    private TextureInfo maskTexture;

    /**
     * 添加锚点
     * @param texcoordX  纹理坐标
     * @param texcoordY  纹理坐标
     * @return           锚点ID
     */
    public int addAnchor(float texcoordX, float texcoordY) {
        return processorAddAnchor(nativeProcessor, texcoordX, texcoordY);
    }

    /**
     * 添加动画
     * @param startTexcoordX  起点纹理坐标
     * @param startTexcoordY  起点纹理坐标
     * @param endTexcoordX    终点纹理坐标
     * @param endTexcoordY    终点纹理坐标
     * @return                动画ID
     */
    public int addAnimate(float startTexcoordX, float startTexcoordY, float endTexcoordX, float endTexcoordY) {
        return processorAddAnimate(nativeProcessor, startTexcoordX, startTexcoordY, endTexcoordX, endTexcoordY);
    }

    /**
     * 绘制texture
     * @param texture  所需绘制的纹理
     */
    public void drawTexture(TextureInfo texture, boolean flipY) {
        processorDrawTexture(nativeProcessor, texture, flipY);
    }

    /**
     * 删除锚点
     * @param anchorID 需要删除的锚点ID
     */
    public boolean removeAnchor(int anchorID) {
        return processorRemoveAnchor(nativeProcessor, anchorID);
    }

    /**
     * 移除动画
     * @param animateID 需要删除的动画ID
     */
    public boolean removeAnimate(int animateID) {
        return processorRemoveAnimate(nativeProcessor, animateID);
    }

    /**
     * 修改流动时间
     */
    public void setCycleTime(double cycleTime) {
        this.cycleTime = cycleTime;
    }
    /**
     * Length of one flow cycle, passed to the native step in the same units as currentTime; 5.0
     * until setCycleTime changes it.
     */
    private double cycleTime = 5.0;

    /**
     * 计算下一帧
     * @param currentTime  当前时间
     * @param output       输出纹理
     */
    public boolean stepFrame(double currentTime, TextureInfo output, boolean onWindow) {
        // The onWindow flag is forwarded as the native loop argument, and maskTexture stays null
        // until a mask is uploaded or set.
        return processorStepFrame(nativeProcessor, maskTexture, imageTexture, output, currentTime, cycleTime, onWindow);
    }

    /**
     * 处理器状态
     */
    public class State {
        String json;
        Bitmap inputImage;
        Bitmap maskImage;
    }
}
