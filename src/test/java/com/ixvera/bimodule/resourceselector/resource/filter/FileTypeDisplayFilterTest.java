package com.ixvera.bimodule.resourceselector.resource.filter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixvera.bimodule.resourceselector.resource.loader.LocalResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileTypeDisplayFilterTest {

    /** Mode 1 lists only the given types, in any letter case; a file without a path is not one. */
    @Test
    public void listsOnlyTheGivenTypes() {
        FileTypeDisplayFilter onlyVideos = new FileTypeDisplayFilter(1, "mp4", "mov");
        assertTrue(onlyVideos.display(at("/dcim/a.MP4")));
        assertTrue(onlyVideos.display(at("/dcim/b.mov")));
        assertFalse(onlyVideos.display(at("/dcim/c.jpg")));
        assertFalse(onlyVideos.display(at(null)));
    }

    private static LocalResource at(String path) {
        LocalResource resource = new LocalResource();
        resource.path = path;
        return resource;
    }
}
