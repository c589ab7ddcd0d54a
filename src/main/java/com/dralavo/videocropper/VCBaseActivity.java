/*
 * Base for the cropper's activities that runs a fixed startup in onCreate. If checkArguments
 * passes, initViews and then initData run; otherwise the activity finishes at once. Two helpers
 * show short toasts.
 */
package com.dralavo.videocropper;

import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;

public abstract class VCBaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // checkArguments receives the saved-state bundle, which is null on a first launch, not the
        // intent extras.
        if (checkArguments(savedInstanceState)) {
            initViews(savedInstanceState);
            initData(savedInstanceState);
        } else {
            finish();
        }
    }

    protected abstract void initViews(@Nullable Bundle savedInstanceState);

    protected abstract void initData(@Nullable Bundle savedInstanceState);

    protected abstract boolean checkArguments(@Nullable Bundle arguments);

    protected void showToastRes(@StringRes int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    protected void showToast(String content) {
        Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
    }

}
