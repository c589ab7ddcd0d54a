package texture;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * One GL texture: allocated empty at a size, or uploaded from a bitmap.
 */
public class GlTexture {
    private final int target;
    private int textureId;
    private int width;
    private int height;

    public GlTexture(int target) {
        this.target = target;
    }

    private void bindNew(int wrapMode) {
        if (textureId == 0) {
            int[] ids = new int[1];
            GLES20.glGenTextures(1, ids, 0);
            textureId = ids[0];
        }
        GLES20.glBindTexture(target, textureId);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, wrapMode);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, wrapMode);
    }

    public void allocate(int width, int height, int format, int wrapMode) {
        bindNew(wrapMode);
        GLES20.glTexImage2D(target, 0, format, width, height, 0, format, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glBindTexture(target, 0);
        this.width = width;
        this.height = height;
    }

    /** A null bitmap leaves the texture empty. */
    public void loadBitmap(Bitmap bitmap, int wrapMode) {
        if (bitmap == null) return;
        bindNew(wrapMode);
        GLUtils.texImage2D(target, 0, bitmap, 0);
        GLES20.glBindTexture(target, 0);
        width = bitmap.getWidth();
        height = bitmap.getHeight();
    }

    public void release() {
        if (textureId != 0) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = 0;
        }
    }

    public int getTarget() {
        return target;
    }

    public int getTextureId() {
        return textureId;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
