package com.alrabex.common;

/** Stand-in for the media SDK's face detection (Venus) settings of the player and recorder. */
public class VenusDetectConfig {
    private static final VenusDetectConfig INSTANCE = new VenusDetectConfig();

    private boolean detectFlag;
    private String[] modelFiles = new String[0];

    public static VenusDetectConfig getInstance() {
        return INSTANCE;
    }

    public void setDetectFlag(boolean detectFlag) {
        this.detectFlag = detectFlag;
    }

    public void setModelFiles(String[] modelFiles) {
        this.modelFiles = modelFiles == null ? new String[0] : modelFiles;
    }
}
