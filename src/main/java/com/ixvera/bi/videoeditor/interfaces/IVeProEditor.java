/*
 * Contract for launching the pro editor from a fragment with options and a bundle, reading a
 * bundle back from the result intent, and creating the dialog shown during export.
 */
package com.ixvera.bi.videoeditor.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ixvera.bi.videoeditor.bean.VideoEditOptions;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IVeProEditor {
    void startActivityForResult(@NotNull Fragment fragment, @NotNull VideoEditOptions options,
                                @NotNull Bundle bundle, int requestCode);

    @Nullable
    Bundle parseUserInputData(int requestCode, @Nullable Intent data);

    @NotNull
    IVeProgressDialog createExportingDialog(@NotNull Activity activity);
}
