package com.ixvera.bimodule.resourceselector.resource.filter;

import android.content.Context;

import com.ixvera.bimodule.resourceselector.resource.loader.LocalResource;

import java.io.Serializable;
import java.util.List;

/**
 * Decides which listed resources can be picked: isEnable greys an item out in the grid,
 * selectable is asked on a tap (with the picks so far) and may tell the user why not.
 */
public abstract class SelectableFilter implements Serializable {
    public abstract boolean isEnable(LocalResource resource);

    public abstract boolean selectable(Context context, List<LocalResource> selected, LocalResource resource);
}
