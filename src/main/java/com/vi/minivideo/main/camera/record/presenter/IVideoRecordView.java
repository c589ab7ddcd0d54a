/*
 * Callbacks a record screen implements so its presenter can report the init result, start, stop,
 * errors and progress, read or refresh the RecordModel and set the shadow bitmap.
 */
package com.vi.minivideo.main.camera.record.presenter;

import android.graphics.Bitmap;

import com.vi.basesdk.mvp.view.BaseView;
import com.vi.minivideo.main.camera.record.model.RecordModel;

public interface IVideoRecordView extends BaseView {

    void onInitVideoRecord(boolean success);

    void onRecordStart();

    void onRecordError(int err);

    void onRecordStop();

    void onRecordProgress(float progress);

    RecordModel getRecordModel();

    void flushRecordModel();

    void setCurrentShadowBitmap(Bitmap bitmap);
}
