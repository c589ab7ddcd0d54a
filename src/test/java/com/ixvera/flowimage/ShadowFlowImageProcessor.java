package com.ixvera.flowimage;

import com.ixvera.flowimage.data.TextureInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the native flowimagesdk library behind FlowImageProcessor (its JNI methods): a
 * processor keeps its anchors and motion arrows by id and counts the frames it steps; a frame is
 * stepped only when an input texture is set. There is no GL renderer here, so drawing leaves the
 * textures as they are. Installed for every Robolectric run by robolectric.properties.
 */
@Implements(FlowImageProcessor.class)
public class ShadowFlowImageProcessor {

    /** One native processor. */
    public static class Native {
        public final Map<Integer, float[]> anchors = new LinkedHashMap<>();
        public final Map<Integer, float[]> animates = new LinkedHashMap<>();
        public int steppedFrames;
        public double lastTime;
        public boolean destroyed;
        private int lastId;
    }

    private static final Map<Long, Native> processors = new HashMap<>();
    private static long lastHandle;

    /** Every processor created in this run, destroyed ones included. */
    public static synchronized Map<Long, Native> getProcessors() {
        return new HashMap<>(processors);
    }

    @Implementation
    protected static synchronized long createFlowImageProcessor() {
        processors.put(++lastHandle, new Native());
        return lastHandle;
    }

    @Implementation
    protected static synchronized void destroyFlowImageProcessor(long processor) {
        Native p = processors.get(processor);
        if (p != null) p.destroyed = true;
    }

    @Implementation
    protected static synchronized int processorAddAnchor(long processor, float x, float y) {
        Native p = processors.get(processor);
        if (p == null || p.destroyed) return -1;
        p.anchors.put(++p.lastId, new float[]{x, y});
        return p.lastId;
    }

    @Implementation
    protected static synchronized int processorAddAnimate(long processor, float x1, float y1, float x2, float y2) {
        Native p = processors.get(processor);
        if (p == null || p.destroyed) return -1;
        p.animates.put(++p.lastId, new float[]{x1, y1, x2, y2});
        return p.lastId;
    }

    @Implementation
    protected static void processorDrawTexture(long processor, TextureInfo texture, boolean flipY) {
    }

    @Implementation
    protected static synchronized boolean processorRemoveAnchor(long processor, int anchorID) {
        Native p = processors.get(processor);
        return p != null && p.anchors.remove(anchorID) != null;
    }

    @Implementation
    protected static synchronized boolean processorRemoveAnimate(long processor, int animateID) {
        Native p = processors.get(processor);
        return p != null && p.animates.remove(animateID) != null;
    }

    @Implementation
    protected static synchronized boolean processorStepFrame(long processor, TextureInfo mask, TextureInfo input,
                                                             TextureInfo output, double currentTime, double cycleTime,
                                                             boolean loop) {
        Native p = processors.get(processor);
        if (p == null || p.destroyed || input == null) return false;
        p.steppedFrames++;
        p.lastTime = currentTime;
        return true;
    }
}
