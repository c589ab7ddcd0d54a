/*
 * Private singleton, using the holder-class idiom, that keeps a ratio range of 0.4 to 7.5.
 */
package com.vi.utils;

public class EffectConfig {
    private EffectConfig() {
    }

    private static class InstanceHolder {
        private static final EffectConfig instance = new EffectConfig();
    }

    private float ratioMin = 0.4f;
    private float ratioMax = 7.5f;


}
