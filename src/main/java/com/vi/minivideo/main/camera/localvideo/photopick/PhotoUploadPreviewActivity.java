/*
 * Previews a list of photo paths, all selected at first, with a checkbox that removes or re-adds
 * the path on screen. ImagePagerFragment reports page changes so that currentPosition and the
 * checkbox follow the pager, and tapping an image also ends the preview. System back, an image
 * tap, the sub-navigation back and the finish button all return RESULT_OK with the remaining
 * selection. The preview back button returns RESULT_CANCELED without data.
 */
package com.vi.minivideo.main.camera.localvideo.photopick;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.vi.baseui.basecomponent.BaseActivity;
import com.vi.minivideo.main.R;

import java.util.ArrayList;

public class PhotoUploadPreviewActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener
        , ImagePagerFragment.OnImageChangeListener, GalleryImageDetailFragment.OnImageClickListener,
        View.OnClickListener {
    private ArrayList<String> photoPaths;
    private ArrayList<String> selectedPaths;
    private int currentPosition;

    private CheckBox checkBox;

    private ImagePagerFragment pagerFragment;
    private View subNavBack;

    /**
     * Re-added paths are appended, so untouched paths keep their original order and reselected
     * ones come last.
     */
    private void finishWithResult() {
        Intent result = new Intent();
        result.putStringArrayListExtra("result_preview_photos", selectedPaths);
        setResult(RESULT_OK, result);
        finish();
    }

    private void setupGallery() {
        pagerFragment = ImagePagerFragment.newInstance(photoPaths, currentPosition);
        pagerFragment.setImageChangeListener(this);
        pagerFragment.setImageClickListener(this);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.photo_pick_preview_gallery, pagerFragment).commitAllowingStateLoss();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // remove drops only the first matching entry.
        String path = photoPaths.get(currentPosition);
        if (isChecked) {
            selectedPaths.add(path);
        } else {
            selectedPaths.remove(path);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.sub_nav_back) {
            finishWithResult();
        } else if (id == R.id.photo_pick_preview_back) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (id == R.id.photo_pick_preview_finish) {
            Intent result = new Intent();
            result.putStringArrayListExtra("result_preview_photos", selectedPaths);
            setResult(RESULT_OK, result);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.photo_upload_preview);
        Bundle bundle = savedInstanceState;
        // Saved state is used only when it carries the photo list; otherwise the intent extras are
        // read.
        if (bundle == null || !bundle.containsKey("params_preview_photos")) {
            bundle = getIntent().getExtras();
        }

        checkBox = findViewById(R.id.photo_pick_preview_check);
        subNavBack = findViewById(R.id.sub_nav_back);
        subNavBack.setVisibility(bundle.getBoolean("params_with_back_nav", false) ? View.VISIBLE : View.GONE);
        subNavBack.setOnClickListener(this);

        photoPaths = bundle.getStringArrayList("params_preview_photos");
        // Every path starts selected.
        selectedPaths = new ArrayList<>(photoPaths);
        currentPosition = bundle.getInt("params_preview_position");

        // The listener is attached after the preset, so opening does not toggle the selection.
        checkBox.setChecked(selectedPaths.contains(photoPaths.get(currentPosition)));
        checkBox.setOnCheckedChangeListener(this);

        setupGallery();
    }

    @Override
    public void onImageChange(int position, int count, String imageUrl) {
        // Detached so the programmatic setChecked does not add or remove a path.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(selectedPaths.contains(photoPaths.get(position)));
        checkBox.setOnCheckedChangeListener(this);
        currentPosition = position;
    }

    @Override
    public void onNextRequest() {

    }

    @Override
    public void onPrevRequest() {

    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    @Override
    public void onImageClick() {
        finishWithResult();
    }

    @Override
    public void onImageLongClick() {

    }
}
