/*
 * Declares the calls other record components use to enable, disable, show or hide the game
 * expression entry button.
 */
package com.vi.minivideo.main.camera.record.component.game;

import com.vi.minivideo.main.camera.record.component.IBaseRecordComponentApi;

public interface IRecordGameComponentApi extends IBaseRecordComponentApi {
    void disableExpressionBtn();

    void enableExpressionBtn();

    void setExpressionVisible(int visible);
}
