package com.ixvera.bimodule.resourceselector.resource.filter;

import com.ixvera.bimodule.resourceselector.resource.loader.LocalResource;

/**
 * Lists resources by file suffix (case-insensitive): mode 1 lists only the given suffixes, mode 2
 * lists all but them.
 */
public class FileTypeDisplayFilter extends DisplayFilter {
    private final int mode;
    private final String[] suffixes;

    public FileTypeDisplayFilter(int mode, String... suffixes) {
        this.mode = mode;
        this.suffixes = suffixes;
    }

    @Override
    public boolean display(LocalResource resource) {
        boolean matches = false;
        String path = resource.path == null ? "" : resource.path.toLowerCase();
        for (String suffix : suffixes) {
            if (path.endsWith(suffix.toLowerCase())) {
                matches = true;
                break;
            }
        }
        return mode == 1 ? matches : !matches;
    }
}
