/*
 * Groups media entries under one directory, identified by name and path together; the loader uses
 * ALL_MEDIA_PATH for the folder that holds every item. The loader also replaces or appends to the
 * public resourceList directly.
 */
package com.ixvera.bimodule.resourceselector.resource.loader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LocalResourceFolder implements Serializable {
    private String path;

    private String name;

    public ArrayList<LocalResource> resourceList = new ArrayList<>();

    public static final String ALL_MEDIA_PATH = "com.media.all";

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof LocalResourceFolder)) {
            return false;
        }

        LocalResourceFolder before = (LocalResourceFolder) other;
        // Both name and path must be non-null and match; a folder with either one null equals only
        // itself.
        return (name != null && name.equals(before.name) &&
                (path != null && path.equals(before.path)));
    }

    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (path != null ? path.hashCode() : 0);
        return result;
    }

    /**
     * Appends to this folder's own list; null or empty input leaves it unchanged.
     */
    public void addResourceList(List<LocalResource> localResources) {
        if (localResources == null || localResources.size() == 0) {
            return;
        }

        resourceList.addAll(localResources);
    }

    /**
     * Counts every entry, videos included.
     */
    public int getImageNum() {
        return resourceList.size();
    }


    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<LocalResource> getResourceList() {
        return resourceList;
    }

    /**
     * When the list was filled from the loader's date-descending cursor, the first entry is the
     * newest.
     */
    public String getCoverPath() {
        if (resourceList != null && resourceList.size() > 0) {
            return resourceList.get(0).path;
        }
        return null;
    }
}
