package com.dralavo.imageselector;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixvera.bimodule.resourceselector.resource.ResourceConfig;
import com.ixvera.bimodule.resourceselector.resource.ResourceImageCropActivity;
import com.ixvera.bimodule.resourceselector.resource.loader.LocalResource;

import java.io.File;
import java.util.ArrayList;

import selectorutil.CropFormats;

/**
 * Crops the config's input image with its aspect and output size, and returns the cropped file
 * under "select_result" as a one-item list; a cancelled crop returns RESULT_CANCELED.
 */
public class ResourceCropFragment extends Fragment {
    private ResourceConfig config;
    private File cropFile;

    public static ResourceCropFragment newInstance(ResourceConfig config) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("CONFIG", config);
        ResourceCropFragment fragment = new ResourceCropFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = (ResourceConfig) getArguments().getSerializable("CONFIG");
        if (savedInstanceState != null) {
            String cropUri = savedInstanceState.getString("CROP_URI");
            if (cropUri != null) {
                cropFile = new File(cropUri);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        ResourceImageCropActivity.CropOption option = new ResourceImageCropActivity.CropOption();
        if (!config.isAutoAspect() && (config.getCropAspectX() > 0 || config.getCropAspectY() > 0)) {
            option.aspectX = config.getCropAspectX();
            option.aspectY = config.getCropAspectY();
        }
        option.outputX = config.getCropOutputX();
        option.outputY = config.getCropOutputY();
        option.outputFormat = CropFormats.toOutputFormat(config.getCropOutputFormat());
        cropFile = CropFormats.createOutputFile(getContext(), option.outputFormat);
        ResourceImageCropActivity.start(this, Uri.fromFile(new File(config.getCropInputImagePath())),
                Uri.fromFile(cropFile), option, 2311);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity activity = getActivity();
        if (requestCode != 2311 || activity == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            ArrayList<LocalResource> resources = new ArrayList<>();
            resources.add(LocalResource.createImageTypeLocalResource(cropFile));
            Intent intent = new Intent();
            intent.putExtra("select_result", resources);
            activity.setResult(Activity.RESULT_OK, intent);
        } else {
            activity.setResult(Activity.RESULT_CANCELED);
        }
        activity.finish();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cropFile != null) {
            outState.putString("CROP_URI", cropFile.getAbsolutePath());
        }
    }
}
