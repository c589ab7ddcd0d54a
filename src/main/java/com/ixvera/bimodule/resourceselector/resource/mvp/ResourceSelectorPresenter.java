package com.ixvera.bimodule.resourceselector.resource.mvp;

import android.content.Context;

import androidx.loader.app.LoaderManager;

import com.ixvera.bimodule.resourceselector.resource.filter.DisplayFilter;
import com.ixvera.bimodule.resourceselector.resource.loader.LocalResourceLoader;

import java.util.ArrayList;

/** Loads the device's folders of images and videos for the selector view. */
public class ResourceSelectorPresenter {
    private final LocalResourceLoader loader;
    private IResourceSelectorView view;

    public ResourceSelectorPresenter(Context context, LoaderManager loaderManager, int loadType,
                                     ArrayList<DisplayFilter> displayFilters) {
        loader = new LocalResourceLoader(context, loaderManager, loadType, displayFilters);
    }

    public void attachView(IResourceSelectorView view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    public void loadFolders() {
        if (view != null) {
            view.showLoadingView();
        }
        loader.startLoad(folders -> {
            if (view != null && !view.isDestroy()) {
                view.hideLoadingView();
                view.showData(folders);
            }
        });
    }

    /** Back on screen: the media may have changed meanwhile, so the folders are read again. */
    public void onResume() {
        loader.restartLoaders();
    }

    public void destroy() {
        loader.destroyLoaders();
    }
}
