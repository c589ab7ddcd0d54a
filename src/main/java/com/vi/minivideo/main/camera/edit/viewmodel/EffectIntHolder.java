/*
 * Wraps one int value, fixed at construction and readable through a getter.
 */
package com.vi.minivideo.main.camera.edit.viewmodel;

public class EffectIntHolder {
    private int value;

    public EffectIntHolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
