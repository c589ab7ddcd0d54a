package com.ixvera.bimodule.resourceselector.resource.filter;

import com.ixvera.bimodule.resourceselector.resource.loader.LocalResource;

import java.io.Serializable;

/** Decides which resources the selector lists at all; every filter must accept an item. */
public abstract class DisplayFilter implements Serializable {
    public abstract boolean display(LocalResource resource);
}
