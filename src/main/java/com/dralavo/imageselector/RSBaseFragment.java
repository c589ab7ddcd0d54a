package com.dralavo.imageselector;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixvera.bimodule.resourceselector.resource.loader.LocalResource;

import java.util.ArrayList;

/**
 * Base of the selector's pages: the presenter starts loading once the page's views and activity
 * are ready, and the result goes to the hosting activity through RSCallback.
 */
public abstract class RSBaseFragment extends Fragment {

    /** Implemented by the activity that hosts a selector page. */
    public interface RSCallback {
        void onReturnResult(ArrayList<LocalResource> selected);
    }

    abstract void initPresenter();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initPresenter();
    }
}
