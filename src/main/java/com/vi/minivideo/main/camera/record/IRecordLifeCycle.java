/*
 * Callback set for a recording screen: showing and hiding the home fragment, each step of
 * starting, stopping, deleting and finishing a recording, and host lifecycle events.
 */
package com.vi.minivideo.main.camera.record;

public interface IRecordLifeCycle {
    void showRecordHomeFragment();
    void hideRecordHomeFragment();
    void onComponentsReady();
    void onPreStartRecord();
    void onRecordStart();
    void onPreStopRecord();
    void onRecordStop();
    void onResetCaptureUI();
    void onDeleteSegment();
    void onRecordFinish();

    void onResume();
    void onPause();
    void onDestroy();

    void onStop();
    void onRestore();
    void onUIReady();
}
