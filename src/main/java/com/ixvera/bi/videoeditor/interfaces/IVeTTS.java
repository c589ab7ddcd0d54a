/*
 * Contract for turning text into speech audio at filePath, with the outcome reported through the
 * listener.
 */
package com.ixvera.bi.videoeditor.interfaces;

public interface IVeTTS {
    void getTTS(String text, String language, int gender_index,
                int pitch, int speed, String filePath, TaskExecuteListener listener);
}
