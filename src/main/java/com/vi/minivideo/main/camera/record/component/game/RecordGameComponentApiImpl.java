/*
 * Implements the game entry button API by forwarding to the ExpressionEntryComponent owned by a
 * RecordGameComponent. Each method first fetches and caches that component on demand, because it
 * exists only after the owner's setView. While it is still missing, the call logs a warning and
 * does nothing.
 */
package com.vi.minivideo.main.camera.record.component.game;

import com.vi.minivideo.main.camera.record.game.compoent.ExpressionEntryComponent;
import com.yy.mobile.util.log.MLog;

public class RecordGameComponentApiImpl implements IRecordGameComponentApi {
    private RecordGameComponent gameComponent;
    /**
     * Cached by the first call that finds it non-null and never refreshed after that.
     */
    private ExpressionEntryComponent expressionEntryComponent;

    public RecordGameComponentApiImpl(RecordGameComponent gameComponent) {
        this.gameComponent = gameComponent;
    }

    @Override
    public void disableExpressionBtn() {
        if (expressionEntryComponent == null) {
            expressionEntryComponent = gameComponent.getExpressionEntryComponent();
            if (expressionEntryComponent == null) {
                MLog.warn("RecordGameComponentApiImpl", "disableExpressionBtn mExpressionEntryView is null!");
                return;
            }
        }
        // Disabled look: icon and text dimmed to 40% opacity and made unclickable;
        // enableExpressionBtn restores 1.0 and clickability.
        expressionEntryComponent.setIconAndTextAlpha(0.4f);
        expressionEntryComponent.setIconAndTextClickable(false);
    }

    @Override
    public void enableExpressionBtn() {
        if (expressionEntryComponent == null) {
            expressionEntryComponent = gameComponent.getExpressionEntryComponent();
            if (expressionEntryComponent == null) {
                MLog.warn("RecordGameComponentApiImpl", "disableExpressionBtn mExpressionEntryView is null!");
                return;
            }
        }
        expressionEntryComponent.setIconAndTextAlpha(1f);
        expressionEntryComponent.setIconAndTextClickable(true);
    }

    @Override
    public void setExpressionVisible(int visible) {
        if (expressionEntryComponent == null) {
            expressionEntryComponent = gameComponent.getExpressionEntryComponent();
            if (expressionEntryComponent == null) {
                MLog.warn("RecordGameComponentApiImpl", "disableExpressionBtn mExpressionEntryView is null!");
                return;
            }
        }
        // Takes a View visibility constant, for example View.VISIBLE from onResetCaptureUI.
        expressionEntryComponent.setIconAndTextVisibility(visible);
    }
}
