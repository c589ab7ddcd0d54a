/*
 * Stands in for the pro editor: launching does nothing, parsing returns null, and only the
 * exporting dialog is real, built as the default progress dialog for the given activity.
 */
package com.ixvera.bi.videoeditor.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ixvera.bi.videoeditor.bean.VideoEditOptions;
import com.ixvera.bi.videoeditor.widget.VeDefaultProgressDialog;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class DefaultProEditorImpl implements IVeProEditor {
    /**
     * No activity is started, so no result for requestCode comes back.
     */
    @Override
    public void startActivityForResult(@NotNull Fragment fragment,
                                       @NotNull VideoEditOptions options,
                                       @NotNull Bundle editUserInputData, int requestCode) {

    }

    @Nullable
    @Override
    public Bundle parseUserInputData(int requestCode, @Nullable Intent data) {
        return null;
    }

    @NotNull
    @Override
    public IVeProgressDialog createExportingDialog(@NotNull Activity activity) {
        return new VeDefaultProgressDialog(activity);
    }
}
