/*
 * Stand-in for the audio-analysis library's ThresholdFunction (com.badlogic.audio.analysis): the
 * moving average of a series over historySize values around each one, times a multiplier.
 */
package com.badlogic.audio.analysis;

import java.util.ArrayList;
import java.util.List;

public class ThresholdFunction {
    private final int historySize;
    private final float multiplier;

    public ThresholdFunction(int historySize, float multiplier) {
        this.historySize = historySize;
        this.multiplier = multiplier;
    }

    public List<Float> calculate(List<Float> spectralFlux) {
        List<Float> thresholds = new ArrayList<>(spectralFlux.size());
        for (int i = 0; i < spectralFlux.size(); i++) {
            int start = Math.max(0, i - historySize / 2);
            int end = Math.min(spectralFlux.size() - 1, i + historySize / 2);
            float mean = 0;
            for (int j = start; j <= end; j++) {
                mean += spectralFlux.get(j);
            }
            thresholds.add(mean / (end - start + 1) * multiplier);
        }
        return thresholds;
    }
}
