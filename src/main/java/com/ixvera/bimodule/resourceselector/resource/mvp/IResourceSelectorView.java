package com.ixvera.bimodule.resourceselector.resource.mvp;

import com.ixvera.bimodule.resourceselector.resource.loader.LocalResourceFolder;

import java.util.List;

/** The selector screen as its presenter sees it. */
public interface IResourceSelectorView {
    void showData(List<LocalResourceFolder> resourceFolders);

    void showLoadingView();

    void hideLoadingView();

    boolean isDestroy();
}
