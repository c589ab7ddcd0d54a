package com.ixvera.bimodule.resourceselector.resource;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixvera.bimodule.resourceselector.resource.loader.LocalResource;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

/**
 * Get a builder for the launching host, then read the selection in that host's onActivityResult
 * via getResult.
 */
public class ResourceSelectorAPI {

    /**
     * select type
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SelectType {
    }


    /**
     * crop output format
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CropOutputFormat {
    }

    /**
     * @param resultCode onActivityResult param resultCode
     * @param data       onActivityResult param data
     * @return list of select result, or null.
     */
    @Nullable
    @SuppressWarnings("unchecked")
    public static ArrayList<LocalResource> getResult(int resultCode, Intent data) {
        // Any result code other than RESULT_OK, or missing data, yields null. The list is read
        // from the "select_result" extra.
        if (resultCode == Activity.RESULT_OK && data != null) {
            return (ArrayList<LocalResource>) data.getSerializableExtra("select_result");
        }
        return null;
    }

    /**
     * create bys activity
     * @param activity for user
     * @return builder
     */
    public static ResourceConfig.Builder activityBuilder(Activity activity) {
        return new ResourceConfig.Builder(activity);
    }

    /**
     * create bys fragment
     * @param fragment for user
     * @return builder
     */
    public static ResourceConfig.Builder fragmentBuilder(Fragment fragment) {
        return new ResourceConfig.Builder(fragment);
    }
}
