package com.alrabex.toolbox.gles.utils;

import android.opengl.GLES20;
import android.util.Log;

/** Stand-in for the media SDK's GL error check and trace log. */
public class GlesTrace {
    public static void checkGlError(String op) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            Log.e("GlesTrace", op + ": glError 0x" + Integer.toHexString(error));
        }
    }

    public static void trace(String msg) {
        Log.d("GlesTrace", msg);
    }
}
