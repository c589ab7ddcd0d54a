/*
 * Copies the selected dropdown item's resources over the input's own files under the resource
 * directory, then passes the component on to the next step. Two copies run in order: first the
 * uiinfo file, where a failure is only printed, then the main media file, where a failure is
 * logged and sent to the listener. proceed is called from a finally block, so the chain continues
 * even after a reported copy error.
 */
package com.ixvera.bi.videoeditor.component;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dralavo.commonutil.util.MediaTypeUtil;
import com.ixvera.bi.videoeditor.R;
import com.ixvera.bi.videoeditor.VideoEditException;
import com.ixvera.bi.videoeditor.bean.VideoEditOptions;
import com.ixvera.bi.videoeditor.interfaces.VideoEditorServices;
import com.ixvera.bi.videoeditor.pojo.InputBean;
import com.ixvera.bi.videoeditor.utils.FileUtils2;

import java.io.File;
import java.io.IOException;

public class CopyVideoComponentHandler extends InputHandleStep<InputEffectComponent> {
    private Context appContext;
    private String resourceDir;

    public CopyVideoComponentHandler(Context context, String resourceDir) {
        // Keeps only the application context, so the handler holds no Activity reference; it is
        // used just to look up error message strings.
        this.appContext = context.getApplicationContext();
        this.resourceDir = resourceDir;
    }

    @Override
    void doHandle(@NonNull InputEffectComponent inputEffectComponent, OnHandleListener onHandleListener) {
        InputBean inputBean = inputEffectComponent.getInputBean();
        InputBean.Dropdown selectedItem = inputEffectComponent.getSelectedItem();
        // With no selection the method returns without calling proceed or onError.
        if (selectedItem == null) {
            return;
        }
        try {
            // A failure copying the uiinfo file is swallowed here: nothing goes to the listener,
            // and the media copy below still runs.
            File source = new File(VideoEditOptions.getResAbsolutePath(this.resourceDir, selectedItem.uiinfoPath));
            File target = new File(VideoEditOptions.getResAbsolutePath(this.resourceDir, inputBean.uiinfoPath));
            MediaTypeUtil.prepareFile(target);
            FileUtils2.copyFile(source, target);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            File source = new File(VideoEditOptions.getResAbsolutePath(this.resourceDir, selectedItem.path));
            File target = new File(VideoEditOptions.getResAbsolutePath(this.resourceDir, inputBean.path));
            MediaTypeUtil.prepareFile(target);
            FileUtils2.copyFile(source, target);
        } catch (IOException e) {
            VideoEditorServices.getInstance().getReport().logException(e);
            onHandleListener.onError(inputEffectComponent, new VideoEditException(this.appContext.getString(R.string.video_editor_video_exception_copy_fail1), e));
        } catch (Exception e) {
            VideoEditorServices.getInstance().getReport().logException(e);
            onHandleListener.onError(inputEffectComponent, new VideoEditException(this.appContext.getString(R.string.video_editor_video_exception_copy_fail2), e));
        } finally {
            // proceed runs after onError as well, so a failed copy does not stop the chain.
            proceed(inputEffectComponent, onHandleListener);
        }
    }
}
