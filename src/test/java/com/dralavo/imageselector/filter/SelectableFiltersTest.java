package com.dralavo.imageselector.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ixvera.bimodule.resourceselector.resource.loader.LocalResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The selector's pick rules: by file type, and by the summed size of the picks. */
@RunWith(RobolectricTestRunner.class)
public class SelectableFiltersTest {
    private static final long MB = 1024 * 1024;
    private final Context context = RuntimeEnvironment.getApplication();

    private static LocalResource file(String path, long length) {
        return new LocalResource(LocalResource.TYPE_PIC, path, length, 0, 0, "image/*");
    }

    @Test
    public void fileTypeFilterMatchesSuffixesWithoutCaseAndRefusesWithAMessage() {
        List<LocalResource> none = Collections.emptyList();
        FileTypeSelectableFilter noGif = new FileTypeSelectableFilter(2, "gif");
        assertFalse(noGif.selectable(context, none, file("/dcim/Anim.GIF", 1)));
        assertEquals(context.getString(com.dralavo.imageselector.R.string.rs_select_file_type_not_supported),
                ShadowToast.getTextOfLatestToast());
        assertTrue(noGif.selectable(context, none, file("/dcim/gif/photo.png", 1)));

        FileTypeSelectableFilter videosOnly = new FileTypeSelectableFilter(1, "mp4", "mov");
        assertTrue(videosOnly.isEnable(file("/dcim/clip.MOV", 1)));
        assertFalse(videosOnly.isEnable(file("/dcim/clip.mp4.jpg", 1)));
    }

    @Test
    public void totalLengthFilterCountsThePicksSoFar() {
        TotalFileLengthSelectableFilter cap = new TotalFileLengthSelectableFilter(10 * MB);
        List<LocalResource> picked = Arrays.asList(file("/a.jpg", 4 * MB), file("/b.jpg", 2 * MB));

        assertTrue(cap.selectable(context, picked, file("/c.jpg", 4 * MB)));
        assertFalse(cap.selectable(context, picked, file("/d.jpg", 4 * MB + 1)));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("10M"));
        assertTrue(cap.isEnable(file("/e.jpg", 10 * MB)));
        assertFalse(cap.isEnable(file("/f.jpg", 10 * MB + 1)));
    }
}
