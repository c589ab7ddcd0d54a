package render;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * Draws a texture (2D or external OES) as a quad with a GLES2 program: vertex and texture
 * coordinates from buffers, an MVP and a texture matrix.
 */
public class TextureDrawer {
    private static final String VERTEX = "uniform mat4 uMVPMatrix;\nuniform mat4 uTexMatrix;\n"
            + "attribute vec4 aPosition;\nattribute vec4 aTextureCoord;\nvarying vec2 vTextureCoord;\n"
            + "void main() {\n  gl_Position = uMVPMatrix * aPosition;\n"
            + "  vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n}\n";
    private static final String FRAGMENT_2D = "precision mediump float;\nvarying vec2 vTextureCoord;\n"
            + "uniform sampler2D sTexture;\nvoid main() {\n  gl_FragColor = texture2D(sTexture, vTextureCoord);\n}\n";
    private static final String FRAGMENT_OES = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\nvarying vec2 vTextureCoord;\nuniform samplerExternalOES sTexture;\n"
            + "void main() {\n  gl_FragColor = texture2D(sTexture, vTextureCoord);\n}\n";

    private int textureTarget = GLES20.GL_TEXTURE_2D;
    private int program;

    public void setTextureTarget(int target) {
        if (target != textureTarget) {
            release();
            textureTarget = target;
        }
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    private void ensureProgram() {
        if (program != 0) return;
        program = GLES20.glCreateProgram();
        int vertexShader = compile(GLES20.GL_VERTEX_SHADER, VERTEX);
        int fragmentShader = compile(GLES20.GL_FRAGMENT_SHADER,
                textureTarget == GLES11Ext.GL_TEXTURE_EXTERNAL_OES ? FRAGMENT_OES : FRAGMENT_2D);
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
    }

    /** Draws the texture with the quad given (coordsPerVertex values a vertex, 4 vertices as a strip). */
    public void drawTexture(int textureId, FloatBuffer vertices, int coordsPerVertex, FloatBuffer texCoords,
                            int coordsPerTexCoord, float[] mvpMatrix, float[] texMatrix, boolean flipY) {
        ensureProgram();
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(textureTarget, textureId);
        float[] tex = texMatrix.clone();
        if (flipY) {
            android.opengl.Matrix.translateM(tex, 0, 0, 1, 0);
            android.opengl.Matrix.scaleM(tex, 0, 1, -1, 1);
        }
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMVPMatrix"), 1, false, mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false, tex, 0);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(program, "aTextureCoord");
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(position, coordsPerVertex, GLES20.GL_FLOAT, false, coordsPerVertex * 4, vertices);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glVertexAttribPointer(texCoord, coordsPerTexCoord, GLES20.GL_FLOAT, false, coordsPerTexCoord * 4, texCoords);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);
        GLES20.glBindTexture(textureTarget, 0);
        GLES20.glUseProgram(0);
    }

    public void release() {
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }
}
