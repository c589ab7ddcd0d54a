/*
 * Shared engine behind the filter strips. It loads the filter list from FilterModel, tracks the
 * current item and its neighbour, and turns swipes on VideoFilterLayout into a two-LUT blend that
 * subclasses push to their session. A drag calls scrollToLeft or scrollToRight, which pick the
 * wrapped neighbour and call setLuts with both paths. On release, toNextFilter posts nextStepTask
 * or prevStepTask, which step scrollProgress every 50 ms and pass each blend to applyBlend until
 * it reaches 1, committing the neighbour, or 0, keeping the current item.
 */
package com.vi.minivideo.main.camera.filter;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.alrabex.gpuimagefilter.utils.FilterIdHolder;
import com.vi.minivideo.main.camera.edit.model.LocalEffectItem;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import logging.Logger;

public abstract class VideoFilterPresenter<SessionType> implements IVideoFilterPresenter {

    /**
     * Drives the 50 ms animation ticks and the 2 s label hide; release sets it to null.
     */
    private Handler handler = new Handler();
    /**
     * Guarded by its own monitor; the list callback replaces its contents and the swipe code reads
     * from it by index.
     */
    private final List<LocalEffectItem> filterItems = new ArrayList<>();
    private VideoFilterLayout filterLayout;
    private boolean fastScrolling = false;
    /**
     * Session handle used by RecordFilterPresenter; DEFAULT_FILTERID means no filter is in the
     * session.
     */
    protected int filterId = FilterIdHolder.DEFAULT_FILTERID;
    protected Map<Integer, Object> paramMap = new androidx.collection.ArrayMap<>();
    protected Map<String, Object> stringParamMap = new androidx.collection.ArrayMap<>();
    /**
     * Index 0 holds the left LUT and index 1 the right; null in slot 1 means a single LUT.
     * Subclasses put this array itself into their parameter maps.
     */
    protected String[] lutPaths = new String[2];
    private String pendingFilterName;
    protected String leftPath;
    protected String rightPath;
    /**
     * Weight between the two LUTs; the single-LUT paths use 1, which shows the left one only.
     */
    protected float mixRatio = 1f;
    protected boolean lutMirrored = false;
    /**
     * Kept within 0 to 1 by applyIntensity's clamping; 0 makes the subclasses remove their filter.
     */
    protected float intensity = 1f;
    /**
     * 当前特效
     */
    private int currentIndex = 0;
    /**
     * 当前特效
     */
    private LocalEffectItem currentEffect;

    /**
     * 下一特效
     */
    private int nextIndex = 0;
    /**
     * 下一特效
     */
    private LocalEffectItem nextEffect;
    /**
     * 待应用的特效
     */
    protected LocalEffectItem pendingEffect;
    /**
     * 左特效名
     */
    protected String leftFilterName;
    /**
     * 右特效
     */
    protected String rightFilterName;
    private boolean lutReversed = false;
    /**
     * Swipe position from 0 to 1; applyBlend receives it directly on right swipes and as 1 minus
     * it on left swipes.
     */
    private float scrollProgress;
    /**
     * 是否向右移动
     */
    private boolean scrollRight = false;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    private Runnable hideLabelTask = new Runnable() {
        @Override
        public void run() {
            if (filterLayout != null) {
                filterLayout.setVisible(false);
            }
        }
    };
    private final FilterModel.GetFilterListCallback filterListCallback = new FilterModel.GetFilterListCallback() {
        @Override
        public void onReceiveFilterList(List<LocalEffectItem> localEffectItems) {
            MLog.debug("VideoFilterPresenter", "onReceiveFilterList mFilterItems=" + localEffectItems);
            synchronized (filterItems) {
                filterItems.clear();
                filterItems.addAll(localEffectItems);
            }
            if (filterLayout != null) {
                // Points are added by a delayed post to the layout, which runs on the UI thread.
                filterLayout.postDelayed(updateIndicatorTask, 100L);
            }
            // A name set through setPendingFilterName wins over the default; if the name is not in
            // the list, it stays set and no default is applied.
            if (!TextUtils.isEmpty(pendingFilterName)) {
                LocalEffectItem localEffectItem = findEffectByName(pendingFilterName);
                if (localEffectItem != null) {
                    Logger.infoFormat("VideoFilterPresenter", "onReceiveFilterList->findEffect, LocalEffectItem = %s", localEffectItem.toString());
                    String filterName = pendingFilterName;
                    setFilter(localEffectItem);
                    pendingFilterName = "";
                } else {

                    Logger.infoFormat("VideoFilterPresenter", "onReceiveFilterList->findEffect, LocalEffectItem = null, filterName = %s", pendingFilterName);
                }
            } else if (getCurrentFilter() == null) {
                Logger.info("VideoFilterPresenter", "onReceiveFilterList->mFilterName is empty or null, and getCurrentFilter() == null");
                if (filterItems.size() > 0) {
                    // Passes the first two items as front and back defaults, or the only item
                    // twice when the list has one entry.
                    applyDefaultFilter(filterItems.get(0), filterItems.size() > 1 ? filterItems.get(1) : filterItems.get(0));
                }
            } else {
                Logger.info("VideoFilterPresenter", "onReceiveFilterList->mFilterName is empty or null, and getCurrentFilter() != null");
            }
        }
    };

    public VideoFilterPresenter(VideoFilterLayout filterLayout) {
        this.filterLayout = filterLayout;
        FilterModel.getInstance().requestFilterList(filterListCallback);
        this.filterLayout.setDoubleColorListener(doubleColorListener);
    }

    /**
     * Stops any running step animation and label hide, so a new drag starts from the ratio it is
     * given; the null check covers calls after release.
     */
    private void cancelScrollCallbacks() {
        if (handler != null) {
            handler.removeCallbacks(prevStepTask);
            handler.removeCallbacks(nextStepTask);
            handler.removeCallbacks(hideLabelDelayedTask);
        }
        if (filterLayout != null) {
            filterLayout.removeCallbacks(updateIndicatorTask);
        }
    }

    private Runnable hideLabelDelayedTask = new Runnable() {
        @Override
        public void run() {
            filterLayout.setVisible(false);
        }
    };

    private Runnable nextStepTask = new Runnable() {
        @Override
        public void run() {
            if (fastScrolling) {
                // Fast mode ends quickly: from 0.3, 0.3 + 0.8 = 1.1 is clamped to 1 on the first
                // tick.
                scrollProgress += 0.8f;
            } else {
                scrollProgress += 0.1f;
            }
            if (scrollProgress >= 1) {
                // Clamping to exactly 1 makes the final applyBlend receive exactly 1 or 0, the
                // values the subclasses compare against with ==.
                scrollProgress = 1.f;
                // finish playing next filter
                currentIndex = nextIndex;
                synchronized (filterItems) {
                    if (filterItems.size() > currentIndex) {
                        // If the index is out of range, currentIndex still moves but currentEffect
                        // and the label keep their old values.
                        currentEffect = filterItems.get(currentIndex);
                        updateCheckedState(currentEffect);
                        filterLayout.setText(currentEffect.info.name);
                        filterLayout.setPosition(currentIndex);
                        handler.postDelayed(hideLabelDelayedTask, 2000);
                    }
                }
            } else {
                handler.postDelayed(nextStepTask, 50);
            }
            // Runs after the end-point state update, so on the final tick applyBlend sees the
            // committed currentEffect.
            applyBlend(scrollRight ? scrollProgress : 1f - scrollProgress);
        }
    };

    private Runnable prevStepTask = new Runnable() {
        @Override
        public void run() {
            if (fastScrolling) {
                scrollProgress -= 0.8f;
            } else {
                scrollProgress -= 0.1f;
            }
            // Reaching 0 restores the original item: blend 1 on a left swipe, 0 on a right swipe,
            // with the indices unchanged.
            if (scrollProgress <= 0.f) {
                scrollProgress = 0.f;
                handler.postDelayed(hideLabelDelayedTask, 2000);
            } else {
                handler.postDelayed(prevStepTask, 50);
            }
            applyBlend(scrollRight ? scrollProgress : 1f - scrollProgress);
        }
    };

    private VideoFilterLayout.DoubleColorTableListener doubleColorListener = new VideoFilterLayout.DoubleColorTableListener() {
        @Override
        public void toNextFilter(boolean toNext) {
            // Only a forward commit counts as a filter change for onFilterChanged.
            if (toNext) {
                handler.postDelayed(nextStepTask, 50);
                onFilterChanged();
            } else {
                handler.postDelayed(prevStepTask, 50);
            }
        }

        @Override
        public void fastToNextFilter() {
            // Stays set until the next scrollToLeft or scrollToRight resets it.
            fastScrolling = true;
            toNextFilter(true);
        }

        @Override
        public void scrollToLeft(float ratio) {
            fastScrolling = false;
            cancelScrollCallbacks();
            // A left swipe targets the following item, wrapping from the last item to index 0.
            computeNextIndex(false);
            scrollRight = false;
            scrollProgress = ratio;
            synchronized (filterItems) {
                if (filterItems.size() > currentIndex && filterItems.size() > nextIndex) {
                    currentEffect = filterItems.get(currentIndex);
                    nextEffect = filterItems.get(nextIndex);

                    // Current item on the left at weight 1 - ratio and next item on the right, so
                    // ratio 0 shows only the current item and a final blend of 0 shows only the
                    // next one.
                    setLuts(currentEffect.effectPath, nextEffect.effectPath,
                            1.f - ratio, lutReversed);
                    setFilterNames(currentEffect.info.name, nextEffect.info.name);

                    if (filterLayout != null) {
                        filterLayout.setText(currentEffect.info.name);
                        filterLayout.setPosition(currentIndex);
                        filterLayout.setVisible(true);
                    }
                }
            }
        }

        @Override
        public void scrollToRight(float ratio) {
            fastScrolling = false;
            cancelScrollCallbacks();
            // A right swipe targets the preceding item, wrapping from index 0 to the last item.
            computeNextIndex(true);
            scrollRight = true;
            scrollProgress = ratio;
            synchronized (filterItems) {
                if (filterItems.size() > currentIndex && filterItems.size() > nextIndex) {
                    currentEffect = filterItems.get(currentIndex);
                    nextEffect = filterItems.get(nextIndex);

                    // Mirrored order: the neighbour goes on the left at weight ratio, so in both
                    // directions the neighbour is fully shown once the blend reaches its end
                    // point.
                    setLuts(nextEffect.effectPath, currentEffect.effectPath,
                            ratio, lutReversed);
                    setFilterNames(nextEffect.info.name, currentEffect.info.name);

                    if (filterLayout != null) {
                        filterLayout.setText(currentEffect.info.name);
                        filterLayout.setPosition(currentIndex);
                        filterLayout.setVisible(true);
                    }
                }
            }
        }
    };

    private Runnable updateIndicatorTask = new Runnable() {
        @Override
        public void run() {
            MLog.debug("VideoFilterPresenter", "mFilterItems.addPoint");
            if (filterLayout != null) {
                // Only adds points; it never removes extra ones when the list shrinks.
                while (filterLayout.getChildCounts() < filterItems.size()) {
                    filterLayout.addPoint();
                }
            }
        }
    };


    /**
     * 计算下个特效下标
     */
    private void computeNextIndex(boolean toPrev) {
        // Example with 5 items: from index 0, toPrev gives 4; from index 4, forward gives 0. An
        // empty list leaves nextIndex unchanged.
        int size = filterItems.size();
        if (size <= 0) {
            return;
        }
        if (toPrev) {
            if (currentIndex == 0) {
                nextIndex = size - 1;
            } else {
                nextIndex = currentIndex - 1;
            }
        } else {
            if (currentIndex == size - 1) {
                nextIndex = 0;
            } else {
                nextIndex = currentIndex + 1;
            }
        }
    }

    /**
     * 通过Effect名字来查找Effect
     */
    public LocalEffectItem findEffectByName(String filterName) {
        // Exact, case-sensitive match on info.name; the first match wins, and a null or empty name
        // returns null.
        if (StringUtils.isNullOrEmpty(filterName)) {
            return null;
        }
        synchronized (filterItems) {
            for (int index = 0; index < filterItems.size(); index++) {
                LocalEffectItem localEffectItem = filterItems.get(index);
                if (localEffectItem == null) {
                    continue;
                }
                if (localEffectItem.info != null && filterName.equals(localEffectItem.info.name)) {
                    return localEffectItem;
                }
            }
        }
        return null;
    }

    public void release() {
        // Callbacks are removed before handler is cleared, because cancelScrollCallbacks skips a
        // null handler. The FilterModel instance that served the list request is released too.
        cancelScrollCallbacks();
        handler = null;
        this.doubleColorListener = null;
        filterLayout.setDoubleColorListener(null);
        filterLayout = null;
        FilterModel.getInstance().release();
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
            compositeDisposable = null;
        }
    }

    public LocalEffectItem getCurrentFilter() {
        return currentEffect;
    }

    public void refreshIndicator() {
        // Only fills an empty indicator; a partly filled one is left to updateIndicatorTask.
        if(filterLayout != null && filterLayout.getChildCounts() == 0){
            while (filterLayout.getChildCounts() < filterItems.size()) {
                filterLayout.addPoint();
            }
        }
    }
    /**
     * Clearing currentEffect makes the next setFilter proceed whatever the item id; LUT paths,
     * ratio and intensity are kept.
     */
    public void resetScrollState(){
        currentIndex = 0;
        nextIndex = 0;
        scrollProgress = 0f;
        currentEffect = null;


    }


    /**
     * Sets currentEffect even when the item is not in the list, in which case currentIndex keeps
     * its old value. Items are matched by info.id, so effectItem.info must be non-null whenever a
     * listed item has info.
     */
    public void updateCheckedState(LocalEffectItem effectItem) {
        synchronized (filterItems) {
            this.currentEffect = effectItem;
            for (int index = 0; index < filterItems.size(); index++) {
                LocalEffectItem localEffectItem = filterItems.get(index);
                if (localEffectItem == null) {
                    continue;
                }
                if (localEffectItem.info != null) {
                    if (currentEffect.info.id == localEffectItem.info.id) {
                        currentIndex = index;
                        if (!currentEffect.isChecked.get()) {
                            currentEffect.isChecked.set(true);
                        }
                    } else {
                        if (localEffectItem.isChecked.get()) {
                            localEffectItem.isChecked.set(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets the names of the left and right filters of the current blend.
     */
    public void setFilterNames(String leftName, String rightName) {
        this.leftFilterName = leftName;
        this.rightFilterName = rightName;
    }

    abstract void applyBlend(float blend);

    /**
     * Hook called when a forward swipe commits; subclasses override it.
     */
    public void onFilterChanged() {
    }

    public abstract void applyDefaultFilter(LocalEffectItem frontFilter, LocalEffectItem backFilter);

    public abstract void setFilter(LocalEffectItem effectItem);

    public abstract void setLuts(String leftRes, String rightRes, float ratio, boolean mirror);

    public abstract float getIntensity();

    /**
     * Read only when a filter list arrives, so a name set after the list has loaded is not applied
     * by this class.
     */
    public void setPendingFilterName(String filterName) {
        pendingFilterName = filterName;
    }

    @Override
    public void setVideoFilterOnTouchListener(View.OnTouchListener listener) {
        if (filterLayout != null) {
            filterLayout.setVideoFilterTouchListener(listener);
        }
    }

    public abstract void applyIntensity(float intensity);

    public int getCurrentIndex() {
        return currentIndex;
    }
}
