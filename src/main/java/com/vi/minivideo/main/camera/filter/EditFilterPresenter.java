/*
 * Connects the shared filter-swipe logic to the video editor. It takes the player's FilterSession
 * from the EffectApplier's effect holder and drives one LUT filter in it, tracked by filterId2
 * with parameters in filterMap. setFilter and swipe blends both go through setLuts, which adds the
 * filter on first use, pushes the paths, ratio, mirror flag and intensity, and removes the filter
 * when intensity is 0. Committed changes reach the draft's EditPrivate through saveConfig, which
 * runs on a YYTaskExecutor task, copies the session's current config JSON and intensity, and then
 * updates the draft.
 */
package com.vi.minivideo.main.camera.filter;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.alrabex.gpuimagefilter.filter.FilterSession;
import com.alrabex.gpuimagefilter.utils.FilterIdHolder;
import com.vi.minivideo.main.camera.edit.effect.EffectApplier;
import com.vi.minivideo.main.camera.edit.model.LocalEffectItem;
import com.vi.minivideo.opt.EditPrivate;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import java.util.Map;

import logging.Logger;

public class EditFilterPresenter extends VideoFilterPresenter<FilterSession> {

    private FilterSession playerFilterSession;
    private EffectApplier effectApplier;
    private EditPrivate editPrivate;
    /**
     * Reused across calls; applyBlend relies on it still holding the entries from the last
     * setLuts.
     */
    private Map<Integer, Object> filterMap = new ArrayMap<>();
    /**
     * Handle of this presenter's LUT filter in the player session, kept apart from the base
     * filterId; DEFAULT_FILTERID means no filter is added.
     */
    private int filterId2 = FilterIdHolder.DEFAULT_FILTERID;

    public EditFilterPresenter(VideoFilterLayout filterLayout, EffectApplier effectApplier) {
        super(filterLayout);
        this.effectApplier = effectApplier;
        this.editPrivate = effectApplier.getEditDraftController().getEditPrivate();
        playerFilterSession = getVideoFilterSession();
        // If the filter list callback ran setFilter before playerFilterSession was assigned, the
        // item is waiting in pendingEffect; replay it now that the session is known.
        applyPendingFilter();
    }

    private void applyPendingFilter() {
        if (pendingEffect != null) {
            setFilter(pendingEffect);
        }
    }

    /**
     * Runs on an executor thread through saveConfigAsync. Nothing is saved when there is no
     * session or the session reports an empty config, so intensity is only persisted together with
     * a non-empty config.
     */
    private void saveConfig() {
        if (playerFilterSession == null) {
            return;
        }
        String currentConfig = playerFilterSession.getFilterConfig();
        if (!TextUtils.isEmpty(currentConfig)) {
            editPrivate.mEffectConfigJson = currentConfig;
            editPrivate.filterIntensity = intensity;
            MLog.debug("EditFilterPresenter",
                    "Save Filter Config mFilterId=%s, Config:%s ", filterId2, currentConfig);
            effectApplier.getEditDraftController().updateDraft(true);
        }
    }


    @Override
    void applyBlend(float blend) {
        // Only the end points of a swipe commit a filter. 1.0 means the left LUT fully shows, 0
        // the right one, and only these update effectName and save. Values in between only change
        // the live preview.
        // filterMap still holds the paths, mirror flag and params from the last setLuts, so the
        // full config is sent again with only the ratio changed.
        if (playerFilterSession != null && filterId2 != FilterIdHolder.DEFAULT_FILTERID) {
            filterMap.put(32, blend);
            playerFilterSession.updateFilterConfig(filterId2, filterMap);
        }
        if (blend == 1.0f) {
            if (editPrivate != null) {
                editPrivate.effectName = leftFilterName;
            }
            // Storing the committed ratio lets a later applyIntensity resend the same blend
            // through setLuts.
            this.mixRatio = blend;
            saveConfigAsync();
        } else if (blend == 0f) {
            if (editPrivate != null) {
                editPrivate.effectName = rightFilterName;
            }
            this.mixRatio = blend;
            saveConfigAsync();
        }
    }

    @Override
    public void applyDefaultFilter(LocalEffectItem effectItem, LocalEffectItem effectItem1) {
        setFilter(effectItem);
        MLog.info("EditFilterPresenter", "directFilterSetLutsFrontOrBack Filter: %s", effectItem);
    }

    @Override
    public void setFilter(LocalEffectItem effectItem) {
        LocalEffectItem currentEffect = getCurrentFilter();
        // Skips when the same item id is already current, and also whenever the current item has
        // no info. effectItem.info must be non-null, because its id and name are read.
        if (currentEffect != null && (currentEffect.info == null || currentEffect.info.id == effectItem.info.id)) {
            return;
        }
        if (playerFilterSession != null) {
            // A single LUT at ratio 1.0 shows effectItem alone; at intensity 0 this only records
            // the path and the filter stays removed.
            setLuts(effectItem.effectPath, null, 1.0f, false);
            updateCheckedState(effectItem);
            editPrivate.effectName = effectItem.info.name;
            saveConfigAsync();
            this.pendingEffect = null;
            MLog.info("EditFilterPresenter", "directSetLuts Filter: %s", effectItem.info.name);
        } else {
            // No session yet: store the item and the matching single-LUT state. currentEffect is
            // not changed here, so the next setFilter is not skipped.
            this.pendingEffect = effectItem;
            lutPaths[0] = effectItem.effectPath;
            lutPaths[1] = null;
            mixRatio = 1.f;
            lutMirrored = false;
        }
    }

    @Override
    public void onFilterChanged() {
        effectApplier.getEditDraftController().setEdited(true);
    }

    @Override
    public void setLuts(String leftPath, String rightPath, float blendRatio, boolean mirrorRightRatio) {
        MLog.info("EditFilterPresenter", "setLuts leftPath=%s, rightPath=%s", leftPath, rightPath);
        // Fields are recorded before the session check, so a later applyIntensity resends them
        // even when this call could not reach the player.
        this.leftPath = leftPath;
        this.rightPath = rightPath;
        lutPaths[0] = leftPath;
        lutPaths[1] = rightPath;
        this.mixRatio = blendRatio;
        this.lutMirrored = mirrorRightRatio;
        if (playerFilterSession == null) {
            Logger.errorFormat("EditFilterPresenter", "setLuts error null == mPlayerFilterSessionWrapper", "");
            return;
        }
        synchronized (playerFilterSession) {
            // Intensity 0 removes the filter instead of sending a zero strength; the next nonzero
            // intensity adds it again under a new handle.
            if (intensity == 0) {
                if (filterId2 != FilterIdHolder.DEFAULT_FILTERID) {
                    playerFilterSession.removeFilter(filterId2);
                    filterId2 = FilterIdHolder.DEFAULT_FILTERID;
                }
                if (editPrivate != null) {
                    editPrivate.mEditFilterId = filterId2;
                }
            } else {
                if (filterId2 == FilterIdHolder.DEFAULT_FILTERID) {
                    // Added lazily on the first nonzero call; the id is mirrored into EditPrivate
                    // so the draft records which session filter belongs to this presenter.
                    filterId2 = playerFilterSession.addFilter(10, "-1");
                    if (editPrivate != null) {
                        editPrivate.mEditFilterId = filterId2;
                    }
                }
                // keys: 1 LUT paths, 32 blend ratio, 64 mirrored, 2 extra params
                stringParamMap.put("0:Intensity", intensity);
                // The lutPaths array itself goes into the map, so later writes to lutPaths change
                // what this entry refers to.
                filterMap.put(1, lutPaths);
                filterMap.put(32, mixRatio);
                filterMap.put(64, lutMirrored);
                filterMap.put(2, stringParamMap);
                MLog.debug("EditFilterPresenter", "mFilterId=%d, mFilterMap=%s", filterId2, filterMap);
                playerFilterSession.updateFilterConfig(filterId2, filterMap);
            }
        }
    }

    FilterSession getVideoFilterSession() {
        if (effectApplier != null && effectApplier.getEffectHolder() != null) {
            return effectApplier.getEffectHolder().getVideoFilterWrapper();
        }
        return null;
    }


    @Override
    public void applyIntensity(float intensity) {
        // The equality check runs before clamping, so 1.5 is clamped to 1 and reapplied even when
        // intensity is already 1.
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
        // Unlike the record presenter, each intensity change is also persisted to the draft.
        saveConfigAsync();
    }

    private void saveConfigAsync() {
        YYTaskExecutor.execute(this::saveConfig);
    }

    @Override
    public float getIntensity() {
        return intensity;
    }

    /**
     * Adopts an existing session filter handle, so the next setLuts updates it instead of adding a
     * new one; nothing is sent to the session here.
     */
    public void setFilterId(int filterId) {
        this.filterId2 = filterId;
    }

    /**
     * Sets intensity without resending it; the value takes effect at the next setLuts and is
     * written by the next saveConfig.
     */
    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }
}
