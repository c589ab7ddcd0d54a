/*
 * GLSurfaceView that is its own renderer and shows an input image animated by FlowImageProcessor,
 * fitted and centered in the view. Setters called from the UI side only store bitmaps and mark
 * them dirty; onDrawFrame, on the GL thread, uploads dirty bitmaps, steps the processor into an
 * output texture sized like the input, and draws it letterboxed. In when-dirty render mode a frame
 * is drawn only when rendering is requested or the surface changes.
 */
package com.ixvera.flowimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.ixvera.flowimage.data.TextureInfo;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import texture.GlTexture;

public class FlowImageView  extends GLSurfaceView implements GLSurfaceView.Renderer {

    private FlowImageProcessor processor;

    static {
        System.loadLibrary("flowimagesdk");
    }

    /**
     * 构造函数
     * @param context  上下文
     */
    public FlowImageView(Context context) {
        super(context);
        init();
    }

    /**
     * 构造函数
     * @param context  上下文
     * @param attrs    属性
     */
    public FlowImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The client version must be set before setRenderer, because it fixes the EGL context that
        // the GLES20 calls run in.
        setEGLContextClientVersion(2);
        setRenderer(this);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        processor = new FlowImageProcessor();
    }

    public  FlowImageProcessor getProcessor() {
        return processor;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {

    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        viewWidth = width;
        viewHeight = height;
        // Frames are skipped until the first size arrives, because the fit-and-center viewport
        // needs the view size.
        ready = true;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (!ready) {
            return;
        }
        if (inputImage == null) {
            return;
        }

        // The output texture is reallocated at the new image's size whenever the input changes,
        // and on the first frame.
        if (inputDirty || this.outputTexture == null) {
            createInputTexture();
        }
        if (inputDirty) {
            processor.uploadImage(inputImage, GLES20.GL_CLAMP_TO_EDGE);
            inputDirty = false;
        }
        if (maskDirty) {
            // The mask repeats with GL_REPEAT, while the image clamps to its edges.
            processor.uploadMask(maskImage, GLES20.GL_REPEAT);
            maskDirty = false;
        }

        // Only the RGB of clearColor is used and alpha is forced to 1, so the letterbox bars are
        // opaque.
        GLES20.glClearColor(Color.red(clearColor)/255f, Color.green(clearColor)/255f, Color.blue(clearColor)/255f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        // Wall-clock seconds, so the animation phase follows real time rather than the number of
        // drawn frames.
        double currentTime = System.currentTimeMillis() / 1000.0;
        processor.stepFrame(currentTime, outputTexture, true);

        // 渲染FBO到屏幕
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        // 按比例居中显示
        float scale = Math.min(viewWidth / (float)outputTexture.width, viewHeight / (float)outputTexture.height);
        // Example: a 1000x500 image in a 1080x1920 view gives scale min(1.08, 3.84) = 1.08, so it
        // draws at 1080x540 with posX 0 and posY (1920 - 540) / 2 = 690.
        float dw = outputTexture.width * scale;
        float dh = outputTexture.height * scale;

        int posX = (int) ((viewWidth - dw) / 2.0F);
        int posY = (int) ((viewHeight - dh) / 2.0F);
        
        GLES20.glViewport(posX, posY, (int) dw, (int) dh);

        processor.drawTexture(outputTexture, false);
    }

    private int viewWidth;
    private int viewHeight;
    private boolean ready;

    public void setInputImage(Bitmap inputImage) {
        if (this.inputImage == inputImage) {
            return;
        }
        // sameAs compares dimensions, config and pixels, so a bitmap with equal content doesn't
        // trigger a re-upload; a null argument fails sameAs and is stored.
        if (this.inputImage != null && this.inputImage.sameAs(inputImage)) {
            return;
        }
        this.inputImage = inputImage;
        inputDirty = true;
    }
    private boolean inputDirty;
    private Bitmap inputImage;

    public void setMaskImage(Bitmap maskImage) {
        if (this.maskImage == maskImage) {
            return;
        }
        if (this.maskImage != null && this.maskImage.sameAs(maskImage)) {
            return;
        }
        this.maskImage = maskImage;
        maskDirty = true;
    }
    private boolean maskDirty;
    private Bitmap maskImage;
    private GlTexture imageUploader;

    /**
     * The texture is only allocated here, not filled; it is the render target that stepFrame
     * writes into and drawTexture shows.
     */
    private void createInputTexture() {
        if (inputImage != null) {
            if (imageUploader != null) {
                GLES20.glDeleteTextures(1, new int[]{imageUploader.getTextureId()}, 0);
            }
            imageUploader = new GlTexture(GLES20.GL_TEXTURE_2D);
            imageUploader.allocate(inputImage.getWidth(), inputImage.getHeight(), GLES20.GL_RGBA, GLES20.GL_CLAMP_TO_EDGE);
            outputTexture = new TextureInfo();
            outputTexture.target = imageUploader.getTarget();
            outputTexture.textureID = imageUploader.getTextureId();
            outputTexture.format = GLES20.GL_RGBA;
            outputTexture.width = imageUploader.getWidth();
            outputTexture. height = imageUploader.getHeight();
        }
    }
    private TextureInfo outputTexture;
    private int clearColor = 0xffffffff;

    public void setClearColor(int clearColor) {
        this.clearColor = clearColor;
    }
    public void setCycleTime(double cycleTime) {
        processor.setCycleTime(cycleTime);
    }
}
