/*
 * Declares calls to initialize, query status, tear down and get a process name, plus a back-press
 * exit flag and its duration; the nested class is empty.
 */
package com.vi.basesdk.laucher;

public interface IInitializeService {

    void onDestroy();

    boolean initialize();

    boolean isInitialized();

    boolean isInitializeFinished();

    String getProcessName();

    boolean isBackPressedExit();

    void setBackPressedExit(boolean exit);

    long getBackPressedExitDuration();

    class InitializeServiceMarker {

    }
}
