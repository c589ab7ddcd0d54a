/*
 * Hosts the filter picker of the video editor and keeps it in step with the beauty panel's shared
 * view model. onViewCreated finds the VideoFilterLayout. onActivityCreated, which runs after it,
 * marks the draft's status, builds an EditFilterPresenter over that layout, starts observing the
 * activity-scoped BottomBeautyMainViewModel, and restores any filter saved in the draft's
 * EditPrivate. Changes made through the view model reach the presenter through the observers.
 * syncBeautyValues pushes the presenter's current filter and intensity back the other way.
 */
package com.vi.minivideo.main.camera.edit;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import app.draft.edit.DraftEditController;

import com.alrabex.gpuimagefilter.utils.FilterConstants;
import com.vi.minivideo.data.statistic.StatisticReporter;
import com.vi.minivideo.draft.DraftDao;
import com.vi.minivideo.main.R;
import com.vi.minivideo.main.camera.VideoRecordConstants;
import com.vi.minivideo.main.camera.edit.effect.EffectApplierFragment;
import com.vi.minivideo.main.camera.edit.model.LocalEffectItem;
import com.vi.minivideo.main.camera.filter.EditFilterPresenter;
import com.vi.minivideo.main.camera.filter.VideoFilterLayout;
import com.vi.minivideo.main.camera.record.beauty.viewmodel.BottomBeautyMainViewModel;
import com.vi.minivideo.opt.EditPrivate;
import com.yy.mobile.util.log.MLog;

public class VideoFilterFragment extends EffectApplierFragment implements VideoFilterLayout.StatisticHelperListener {

    private EditFilterPresenter filterController;

    private VideoFilterLayout filterLayout;

    Handler handler = new Handler();

    private BottomBeautyMainViewModel beautyViewModel;

    private void observeBeautyModel() {
        if (getActivity() != null) {
            // Activity scope means other fragments of the same activity read and write this same
            // filter and intensity.
            beautyViewModel = ViewModelProviders.of(getActivity()).get(BottomBeautyMainViewModel.class);
        }
        if (beautyViewModel != null) {
            // The view model holds intensity as a whole percent and the presenter holds it as a
            // fraction, so 75 becomes 0.75f. Null values are ignored.
            beautyViewModel.getFilterIntensity().observe(this, new Observer<Integer>() {
                @Override
                public void onChanged(@Nullable Integer intensity) {
                    if (intensity != null) {
                        filterController.applyIntensity((float) intensity / 100);
                    }
                }
            });
            beautyViewModel.getSelectedLocalEffectItem().observe(this, new Observer<LocalEffectItem>() {
                @Override
                public void onChanged(@Nullable LocalEffectItem localEffectItem) {
                    if (localEffectItem != null) {
                        filterController.setFilter(localEffectItem);
                    }
                }
            });
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Depends on onViewCreated having run first, because the presenter below is built from
        // filterLayout.
        DraftEditController editDraftController = getEditDraftController();
        long mDraftId = editDraftController.getDraftId();
        DraftDao draftDao = editDraftController.getDraftModel();
        if (draftDao != null) {
            // Status 1 is written for the current draft id; when the controller has no draft
            // model, only an error is logged.
            draftDao.setDraftStatus(mDraftId, 1);
        } else {
            MLog.error("VideoFilterFragment", "onActivityCreated null == draftModel");
        }
        filterController = new EditFilterPresenter(filterLayout, this);
        observeBeautyModel();
        EditPrivate editPrivate = editDraftController.getEditPrivate();
        if (editPrivate != null) {
            // An empty saved name falls back to VideoRecordConstants.sourcePath before it is used
            // for the lookup below.
            if (TextUtils.isEmpty(editPrivate.effectName)) {
                editPrivate.effectName = VideoRecordConstants.sourcePath;
            }
            // A saved NO_FILTER_ID restores nothing and leaves the presenter as constructed.
            if (editPrivate.mEditFilterId != FilterConstants.NO_FILTER_ID) {
                filterController.setFilterId(editPrivate.mEditFilterId);
                filterController.setIntensity(editPrivate.filterIntensity);
                MLog.error("VideoFilterFragment", "recover filter %s", editPrivate.mEditFilterId);
                LocalEffectItem effectItem = filterController.findEffectByName(editPrivate.effectName);
                // A found effect is applied at once through its LUT path and marked checked;
                // otherwise only the name is stored with setPendingFilterName.
                if (effectItem != null) {
                    filterController.setLuts(effectItem.effectPath, null, 1, false);
                    filterController.updateCheckedState(effectItem);
                    filterController.setFilterNames(editPrivate.effectName, "");
                } else {
                    filterController.setPendingFilterName(editPrivate.effectName);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes any pending hideFilterRunnable so it cannot reach filterLayout after
        // destruction, then releases the presenter and nulls it so later calls see no presenter.
        if (handler != null) {
            handler.removeCallbacks(hideFilterRunnable);
        }
        if (filterController != null) {
            filterController.release();
            filterController = null;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        filterLayout = view.findViewById(R.id.filter_container);
        filterLayout.setStatisticHelperListener(this);
    }

    private Runnable hideFilterRunnable = new Runnable() {
        @Override
        public void run() {
            filterLayout.setVisible(false);
        }
    };

    public void syncBeautyValues() {
        if (beautyViewModel != null) {
            beautyViewModel.selectLocalEffect(filterController.getCurrentFilter());
            // The fraction is scaled back to a truncated percent, so 0.756 becomes 75. It is
            // written only when the model holds no value or a different one, so an unchanged value
            // does not notify observers again, including this fragment's own intensity observer.
            if (beautyViewModel.getFilterIntensity().getValue() == null ||
                    ((int) (filterController.getIntensity() * 100)) != beautyViewModel.getFilterIntensity().getValue()) {
                beautyViewModel.getFilterIntensity().setValue((int) (filterController.getIntensity() * 100));
            }
        }
    }

    @Override
    public void toNextFilter() {
        StatisticReporter.sendEvent("20311", "0013");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_edit_filter_selector, container, false);
    }

    /**
     * Null until onViewCreated has run.
     */
    public VideoFilterLayout getFilterLayout() {
        return filterLayout;
    }
}
