/*
 * Record-screen component that drives the speed selector bar: when its view is bound it restores
 * the bar's visibility from the saved "pref_camera_speed_state" flag and reapplies the model's
 * speed index. Each selection on the bar goes through one listener, which writes the index and
 * speed into the shared model, pushes both speed values to the presenter, and tells the game
 * component which game index to show. Other components show or hide the bar and set its index
 * through the public methods; onRestore reapplies the model's index.
 */
package com.vi.minivideo.main.camera.record.component.speedbar;

import android.view.View;

import com.vi.baseui.utils.ToastHelper;
import com.vi.minivideo.main.R;
import com.vi.minivideo.main.camera.record.component.RecordComponent;
import com.vi.minivideo.main.camera.record.component.game.RecordGameComponent;
import com.vi.minivideo.main.camera.record.speedbar.SpeedSelectorBar;
import com.vi.minivideo.main.expression.IExpressionCore;
import com.yy.mobile.util.pref.CommonPref;

import java.util.ArrayList;

import app.axis.AxisService;
import logging.Logger;

public class SpeedBarComponent extends RecordComponent {

    private SpeedSelectorBar speedSelectorBar;

    /**
     * Single listener for bar selections; all speed state on the model and presenter is updated
     * here and nowhere else in this class.
     */
    private SpeedSelectorBar.OnSpeedChange speedChangeListener = new SpeedSelectorBar.OnSpeedChange() {
        @Override
        public void onSpeedChange(int index, boolean showTip, String tip, float speed, float recordSpeed, int gameShowIndex) {
            // The bar can still call back once the component is torn down, so a null presenter
            // means the event is dropped with a warning.
            if (presenter == null) {
                Logger.warn("SpeedBar", "may invoke after destroy");
                return;
            }

            // The tip is toasted only when asked for, when the index actually changes, and when a
            // tip text exists; the comparison must run before mSpeedMode is overwritten below.
            if (showTip && model.mSpeedMode != index && tip != null) {
                ToastHelper.showToast(String.format(activity.getString(R.string.speed_change_tip), tip));
            }
            model.mSpeedMode = index;
            presenter.setRecordSpeed(recordSpeed);
            presenter.setRecordSpeedValue(speed);
            model.mSpeed = speed;
            // Callers null-check the lookup because the game component may not be registered.
            if (SpeedBarComponent.this.getRecordGameComponent() != null) {
                SpeedBarComponent.this.getRecordGameComponent().onGameExpressionSelected(gameShowIndex);
            }
        }
    };

    /**
     * Reads the flag with a default of false, so on first run the bar starts hidden; needs
     * speedSelectorBar to be assigned already.
     */
    private void restoreSpeedVisibility() {
        model.isSpeedOn = CommonPref.instance().getBoolean("pref_camera_speed_state", false);
        if (model.isSpeedOn) {
            showSpeedBar();
        } else {
            hideSpeedBar();
        }
        applySpeedMode(model.mSpeedMode);
    }

    @Override
    public void setView(View view) {
        super.setView(view);
        speedSelectorBar = view.findViewById(R.id.speedBar);
        speedSelectorBar.setOnSpeedChange(speedChangeListener);
        // Must come after the bar is found and the listener is attached, or the restore would
        // dereference a null bar.
        restoreSpeedVisibility();
    }

    @Override
    public void onPreStartRecord() {
        super.onPreStartRecord();
        // While a game expression is in use the speed bar is hidden before recording starts.
        if (AxisService.factory.getService(IExpressionCore.class).isUsingGameExpression()) {
            hideSpeedBar();
        }
    }

    /**
     * Looks the component up by its registered name and casts it.
     */
    private RecordGameComponent getRecordGameComponent() {
        return (RecordGameComponent) componentManager.getComponent("RecordGameComponent");
    }

    @Override
    public String getComponentName() {
        return "SpeedBarComponent";
    }

    public void resetSpeedBar() {
        speedSelectorBar.lockToStandard();
    }

    public void setSpeedOptions(ArrayList<Integer> optionalSpeeds) {
        speedSelectorBar.disableSpeeds(optionalSpeeds);
    }

    public void hideSpeedOptions() {
        speedSelectorBar.enableAllSpeeds();
    }

    public void clearSpeedOptions() {
        speedSelectorBar.resetSpeedAlpha();
    }

    public void hideSpeedBar() {
        speedSelectorBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onRestore() {
        applySpeedMode(model.mSpeedMode);
    }

    public void applySpeedMode(int speedModePos) {
        speedSelectorBar.setSpeedMode(speedModePos);
    }

    public void showSpeedBar() {
        speedSelectorBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void showRecordHomeFragment() {
        // Index 2 is the same mode TopBarComponent.resetSpeedState pairs with a speed of 1.0.
        applySpeedMode(2);
    }
}
