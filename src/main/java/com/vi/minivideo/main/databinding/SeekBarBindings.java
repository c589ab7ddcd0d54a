package com.vi.minivideo.main.databinding;

import android.widget.SeekBar;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

/**
 * The two-way binding of a seek bar's progress to a LiveData value, as the layouts' "@={...}" asks.
 */
final class SeekBarBindings {

    private SeekBarBindings() {
    }

    static void bindProgress(SeekBar seekBar, MutableLiveData<Integer> value, LifecycleOwner owner) {
        if (owner != null) {
            value.observe(owner, progress -> {
                if (progress != null && progress != seekBar.getProgress()) {
                    seekBar.setProgress(progress);
                }
            });
        } else if (value.getValue() != null) {
            seekBar.setProgress(value.getValue());
        }
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser) {
                    value.setValue(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }
}
