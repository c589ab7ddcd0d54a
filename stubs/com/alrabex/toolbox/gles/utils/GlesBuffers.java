package com.alrabex.toolbox.gles.utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/** Stand-in for the media SDK's shared GL buffers: a full-screen quad and the identity matrix. */
public class GlesBuffers {
    public static final float[] IDENTITY_MATRIX = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
    public static final FloatBuffer VERTEX_BUFFER = buffer(new float[]{-1, -1, 1, -1, -1, 1, 1, 1});
    public static final FloatBuffer TEXTURE_BUFFER = buffer(new float[]{0, 0, 1, 0, 0, 1, 1, 1});

    private static FloatBuffer buffer(float[] values) {
        FloatBuffer b = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        b.put(values).position(0);
        return b;
    }
}
