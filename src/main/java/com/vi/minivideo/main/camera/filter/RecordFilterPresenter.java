/*
 * Drives the camera-preview LUT filter during recording through the FilterSessionWrapper obtained
 * from the record presenter, using the base class's filterId and paramMap. Item selection, swipe
 * blends and intensity changes all end in setLuts, which adds the filter on first
 * nonzero-intensity use, updates paths, ratio, mirror flag and intensity, and removes the filter
 * at intensity 0. The chosen filter's name is kept in RecordModel.mFilterName, which
 * applyDefaultFilter reads to pick between the front and back defaults. Touches on the filter
 * layout go to the focus component.
 */
package com.vi.minivideo.main.camera.filter;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.alrabex.gpuimagefilter.filter.FilterSessionWrapper;
import com.alrabex.gpuimagefilter.utils.FilterIdHolder;
import com.vi.minivideo.main.camera.VideoRecordConstants;
import com.vi.minivideo.main.camera.edit.model.LocalEffectItem;
import com.vi.minivideo.main.camera.record.component.focus.FocusComponent;
import com.vi.minivideo.main.camera.record.model.RecordModel;
import com.vi.minivideo.main.camera.record.presenter.IVideoRecordPresenter;
import com.vi.minivideo.main.camera.statistic.CameraStatistics;
import com.yy.mobile.util.pref.CommonPref;

import logging.Logger;

public class RecordFilterPresenter extends VideoFilterPresenter<FilterSessionWrapper> {
    private VideoFilterLayout filterLayout2;
    /**
     * Mirrors the last enableFilter or disableFilter call; the layout receives the same value.
     */
    public boolean filterEnabled = true;
    private IVideoRecordPresenter recordPresenter;
    private RecordModel recordModel;
    private FilterSessionWrapper filterSession;

    public RecordFilterPresenter(VideoFilterLayout filterLayout, RecordModel model,
                                 IVideoRecordPresenter recordPresenter) {
        super(filterLayout);
        this.filterLayout2 = filterLayout;
        this.recordPresenter = recordPresenter;
        filterSession = getFilterSession();
        // Installs the focus handler, since the override below ignores its argument. recordModel
        // is assigned afterwards, which works because the handler reads it only when a touch
        // arrives.
        setVideoFilterOnTouchListener(null);
        this.recordModel = model;
        applyPendingFilter();
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public void setVideoFilterOnTouchListener(View.OnTouchListener listener) {
        // Whatever listener is passed, touches are routed to onFocusTouch.
        super.setVideoFilterOnTouchListener(this::onFocusTouch);
    }

    /**
     * Returns false, leaving the touch unconsumed, when no FocusComponent is registered.
     */
    private boolean onFocusTouch(View v, MotionEvent event) {
        FocusComponent focusComponent =
                (FocusComponent) recordModel.recordComponentManager.getComponent("FocusComponent");
        if (focusComponent != null) {
            return focusComponent.onFocusTouch(event);
        }
        return false;
    }

    private void applyPendingFilter() {
        if (pendingEffect != null) {
            setFilter(pendingEffect);
        }
    }


    @Override
    void applyBlend(float blend) {
        if (filterSession != null) {
            synchronized (filterSession) {
                // Unlike the edit presenter, every animation step stores its ratio, so a later
                // applyIntensity resends the ratio where the swipe stopped.
                this.mixRatio = blend;
                // With no filter added, for example at intensity 0, only the ratio and name
                // change.
                if (filterId != FilterIdHolder.DEFAULT_FILTERID) {
                    paramMap.put(1, lutPaths);
                    paramMap.put(32, mixRatio);
                    paramMap.put(64, lutMirrored);
                    paramMap.put(2, stringParamMap);
                    filterSession.updateFilterConfig(filterId, paramMap);
                }
                // Only the exact end points name a committed filter; nothing is persisted beyond
                // RecordModel.
                if (blend == 1.0f) {
                    recordModel.mFilterName = leftFilterName;
                } else if (blend == 0f) {
                    recordModel.mFilterName = rightFilterName;
                }
            }
        }
    }

    @Override
    public void applyDefaultFilter(LocalEffectItem frontFilter, LocalEffectItem backFilter) {
        // With a RecordModel, its saved name decides. Without one, a boolean preference that is
        // true when unset picks one of two VideoRecordConstants values. An empty name, or one
        // matching neither constant, falls back to frontFilter; only a case-insensitive match on
        // outputPath chooses backFilter. A null chosen item applies nothing.
        String filterName = recordModel != null ? recordModel.mFilterName : CommonPref.instance().getBoolean("pref_camera_front_state", true) ? VideoRecordConstants.sourcePath : VideoRecordConstants.outputPath;
        if (TextUtils.isEmpty(filterName)) {
            if (frontFilter != null) {
                setFilter(frontFilter);
            }
        } else {
            if (VideoRecordConstants.sourcePath.equalsIgnoreCase(filterName)) {
                if (frontFilter != null) {
                    setFilter(frontFilter);
                }
            } else if (VideoRecordConstants.outputPath.equalsIgnoreCase(filterName)) {
                if (backFilter != null) {
                    setFilter(backFilter);
                }
            } else {
                if (frontFilter != null) {
                    setFilter(frontFilter);
                }
            }
        }
    }

    @Override
    public void setFilter(LocalEffectItem effectItem) {
        LocalEffectItem currentEffect = getCurrentFilter();
        // Same skip rule as the edit presenter: skipped for the same id, or when the current item
        // has no info.
        if (currentEffect != null && (currentEffect.info == null || currentEffect.info.id == effectItem.info.id)) {
            return;
        }
        // Both the session and RecordModel are needed; otherwise the item is parked in
        // pendingEffect with single-LUT state for the constructor to replay.
        if (filterSession != null && recordModel != null) {
            updateCheckedState(effectItem);
            setLuts(effectItem.effectPath, null, 1.0f, false);
            recordModel.mFilterName = effectItem.info.name;
            this.pendingEffect = null;
            Logger.info("RecordFilterPresenter", "setFilter==" + effectItem.info.name);
        } else {
            this.pendingEffect = effectItem;
            lutPaths[0] = effectItem.effectPath;
            lutPaths[1] = null;
            mixRatio = 1.f;
            lutMirrored = false;
        }
    }

    @Override
    public void onFilterChanged() {
        super.onFilterChanged();
        CameraStatistics.reportFilterChange();
    }


    @Override
    public void setLuts(String leftRes, String rightRes, float ratio, boolean mirror) {
        lutPaths[0] = leftRes;
        lutPaths[1] = rightRes;
        mixRatio = ratio;
        lutMirrored = mirror;
        // A null session leaves only the recorded fields, which applyIntensity and
        // reapplyCurrentFilter resend later.
        if (filterSession != null) {
            synchronized (filterSession) {
                // Zero intensity removes the filter and frees its handle; a later nonzero
                // intensity adds a new one.
                if (intensity == 0) {
                    if (filterId != FilterIdHolder.DEFAULT_FILTERID) {
                        filterSession.removeFilter(filterId);
                        filterId = FilterIdHolder.DEFAULT_FILTERID;
                    }
                } else {
                    if (filterId == FilterIdHolder.DEFAULT_FILTERID) {
                        filterId = filterSession.addFilter(10, "-1");
                    }
                    // keys: 1 LUT paths, 32 blend ratio, 64 mirrored, 2 extra params
                    stringParamMap.put("0:Intensity", intensity);
                    paramMap.put(1, lutPaths);
                    paramMap.put(32, mixRatio);
                    paramMap.put(64, lutMirrored);
                    paramMap.put(2, stringParamMap);
                    filterSession.updateFilterConfig(filterId, paramMap);
                }
            }
        }
    }

    /**
     * Same as setFilter but without the already-current check, so it reapplies an item even when
     * that item is current; a null item is ignored.
     */
    public void applyFilter(LocalEffectItem effectItem) {
        if (effectItem == null) {
            return;
        }
        if (filterSession != null && recordModel != null) {
            updateCheckedState(effectItem);
            setLuts(effectItem.effectPath, null, 1.0f, false);
            recordModel.mFilterName = effectItem.info.name;
            this.pendingEffect = null;
            Logger.info("RecordFilterPresenter", "setFilter==" + effectItem.info.name);
        } else {
            this.pendingEffect = effectItem;
            lutPaths[0] = effectItem.effectPath;
            lutPaths[1] = null;
            mixRatio = 1.f;
            lutMirrored = false;
        }
    }

    public void disableFilter(VideoFilterLayout.OnDisableFilterCallback callback) {
        filterEnabled = false;
        filterLayout2.setFilterEnabled(false, callback);
    }

    public void enableFilter() {
        filterEnabled = true;
        filterLayout2.setFilterEnabled(true, RecordFilterPresenter::noOp);
    }

    private static void noOp() {
    }

    FilterSessionWrapper getFilterSession() {
        return (recordPresenter != null) ? recordPresenter.getFilterSessionWrapper() : null;
    }

    /**
     * Removes the filter and resets scroll state, which clears currentEffect. The next setFilter
     * is therefore not skipped, and the next nonzero-intensity setLuts adds a fresh filter.
     */
    public void releaseFilterSession() {
        if (filterId != FilterIdHolder.DEFAULT_FILTERID && filterSession != null) {
            synchronized (filterSession) {
                filterSession.removeFilter(filterId);
                filterId = FilterIdHolder.DEFAULT_FILTERID;
                resetScrollState();
            }
        }
    }

    /**
     * Resends the current item as a single full-ratio LUT; does nothing after
     * releaseFilterSession, which clears the current item.
     */
    public void reapplyCurrentFilter() {
        if (getCurrentFilter() != null) {
            setLuts(getCurrentFilter().effectPath, null, 1, false);
        }
    }

    @Override
    public void applyIntensity(float intensity) {
        // Same clamping as the edit presenter, but nothing is saved; the value lives only in this
        // presenter.
        if (this.intensity == intensity) {
            return;
        }
        if (intensity < 0f) {
            intensity = 0f;
        } else if (intensity > 1f) {
            intensity = 1f;
        }
        this.intensity = intensity;
        setLuts(lutPaths[0], lutPaths[1], mixRatio, lutMirrored);
    }

    @Override
    public float getIntensity() {
        return intensity;
    }
}
