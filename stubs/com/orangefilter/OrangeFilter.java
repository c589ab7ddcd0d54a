package com.orangefilter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the native OrangeFilter effect renderer (com.orangefilter.OrangeFilter). No effect
 * engine here: an effect created from an existing effect file gets an id and remembers its file
 * and animation time; applying it leaves the output texture as it is.
 */
public class OrangeFilter {
    private static final Map<Integer, String> effects = new HashMap<>();
    private static final Map<Integer, Integer> animationTimes = new HashMap<>();
    private static final Set<Integer> destroyed = new HashSet<>();
    private static int lastEffectId = 0;

    public static class OF_Texture {
        public int textureID;
        public int target;
        public int format;
        public int width;
        public int height;
    }

    public static class OF_FaceFrameData {
        public float[] facePoints;
        public boolean isMouthOpen;
        public boolean isEyeBlink;
        public boolean isHeadYaw;
        public boolean isHeadPitch;
        public boolean isBrowJump;
    }

    public static class OF_AudioFrameData {
        public float microphoneVolume;
        public float[] audioData;
    }

    public static class OF_FrameData {
        public byte[] imageData;
        public int width;
        public int height;
        public OF_FaceFrameData[] faceFrameDataArr;
        public OF_AudioFrameData audioFrameData;
    }

    /** Id (> 0) of the effect, or 0 when the effect file does not exist. */
    public static synchronized int createEffectFromFile(int context, String effectPath, String resDir) {
        if (effectPath == null || !new java.io.File(effectPath).exists()) return 0;
        effects.put(++lastEffectId, effectPath);
        return lastEffectId;
    }

    public static synchronized boolean updateEffectFromFile(int context, int effectId, String effectPath, String resDir) {
        if (!effects.containsKey(effectId) || effectPath == null || !new java.io.File(effectPath).exists()) return false;
        effects.put(effectId, effectPath);
        return true;
    }

    public static synchronized void destroyEffect(int context, int effectId) {
        if (effects.remove(effectId) != null) destroyed.add(effectId);
        animationTimes.remove(effectId);
    }

    public static synchronized void seekEffectAnimation(int context, int effectId, int timeMs) {
        if (effects.containsKey(effectId)) animationTimes.put(effectId, timeMs);
    }

    public static synchronized void sendEffectMessage(int context, int effectId, String message, long timestampMs) {
    }

    public static void prepareFrameData(int context, int width, int height, OF_FrameData frameData) {
        frameData.width = width;
        frameData.height = height;
    }

    /** True when the effect exists; the output textures are left unchanged. */
    public static synchronized boolean applyFrame(int context, int effectId, OF_Texture[] inputs, OF_Texture[] outputs) {
        return effects.containsKey(effectId);
    }
}
