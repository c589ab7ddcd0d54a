/*
 * Full-screen preview of photos, with a checkbox that selects the photo on screen and a finish
 * button that is enabled while something is selected. Photos come from the intent extras. If none
 * are passed, PhotoLoader loads one bucket or all photos, and the list arrives in onPhotoInfos,
 * which sets up the pager the same way. With touchSort the selection is an ordered list of paths
 * returned as the result; otherwise the selected flag on each PhotoInfo is toggled.
 * ImagePagerFragment reports page changes through onImageChange, which keeps currentPosition and
 * the checkbox in step.
 */
package com.vi.minivideo.main.camera.localvideo.photopick;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.vi.baseui.basecomponent.BaseActivity;
import com.vi.minivideo.main.R;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PhotoPickPreviewActivity extends BaseActivity
        implements IPhotoPickCallback, ImagePagerFragment.OnImageChangeListener
        , CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    private ImagePagerFragment pagerFragment;
    private ArrayList<PhotoInfo> photos;
    private CheckBox checkBox;
    private ImageView backView;
    private Button finishButton;
    private int maxCount;

    /**
     * Index into photos and into the pager pages; -1 until read from the extras.
     */
    private int currentPosition = -1;
    /**
     * Compared with File.length(), so it is a byte limit; with the default only files over
     * Integer.MAX_VALUE bytes fail.
     */
    private int maxSize = Integer.MAX_VALUE;

    /**
     * The URLs keep the order of photos, so pager page i shows photos.get(i). The change listener
     * is set before the commit, so it is already present when the fragment builds its pager.
     */
    private void setupGallery() {
        ArrayList<String> urls = new ArrayList<String>(photos.size());
        for (PhotoInfo info : photos) {
            urls.add(info.image);
        }
        pagerFragment = ImagePagerFragment.newInstance(urls, currentPosition);
        pagerFragment.setImageChangeListener(this);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.photo_pick_preview_gallery, pagerFragment).commitAllowingStateLoss();
    }

    /**
     * Returns a new list holding the same PhotoInfo objects whose flag is set, in order; it is
     * empty when photos is null.
     */
    public ArrayList<PhotoInfo> getSelectedPhotos() {
        ArrayList<PhotoInfo> photos = new ArrayList<PhotoInfo>();
        if (this.photos == null) {
            return photos;
        }
        for (PhotoInfo photo : this.photos) {
            if (photo.selected) {
                photos.add(photo);
            }
        }
        return photos;
    }

    private boolean touchSort;
    /**
     * In touchSort mode, the chosen paths in the order they were picked; seeded from
     * params_selected_paths and returned as the result.
     */
    private ArrayList<String> selectedPaths = new ArrayList<>();
    /**
     * Number of paths passed in at start; counted against maxCount only outside touchSort mode.
     */
    private int selectedCount;

    /**
     * Shown before its window content is replaced, since AlertDialog installs its own layout when
     * first shown; b sets whether back or an outside touch cancels it.
     */
    public void showTipDialog(String title, String content, boolean b) {
        AlertDialog builder = new AlertDialog.Builder(this).create();
        final Dialog alertDialog = builder;
        builder.show();
        alertDialog.setCancelable(b);
        alertDialog.setCanceledOnTouchOutside(b);
        Window window = alertDialog.getWindow();

        window.setContentView(R.layout.layout_known_dialog_big_tip);
        TextView messageTv = window.findViewById(R.id.message);
        if(!TextUtils.isEmpty(title)){
            messageTv.setText(title);
        }
        TextView messageContentTv = window.findViewById(R.id.message_content);
        if(!TextUtils.isEmpty(content)){
            messageContentTv.setText(content);
        }
        TextView okTv = window.findViewById(R.id.btn_ok);
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();

            }
        });
    }
    /**
     * The result is set before super so that it goes with the finish; only touchSort mode adds the
     * path list.
     */
    @Override
    public void onBackPressed() {
        Intent result = new Intent();
        if (touchSort) {
            result.putStringArrayListExtra("params_preview_choice_photos", selectedPaths);
        }
        setResult(RESULT_OK, result);

        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.photo_pick_preview);
        Bundle bundle = getIntent().getExtras();

        checkBox = findViewById(R.id.photo_pick_preview_check);
        backView = findViewById(R.id.photo_pick_preview_back);
        finishButton = findViewById(R.id.photo_pick_preview_finish);

        touchSort = bundle.getBoolean("params_touch_sort", false);

        currentPosition = bundle.getInt("params_preview_position");
        photos = bundle.getParcelableArrayList("params_preview_photos");
        // The checkbox is preset only for a valid index, and the listener is attached afterwards
        // so this preset does not count as a user toggle.
        if (photos != null && !photos.isEmpty() && currentPosition >= 0 && currentPosition < photos.size()) {
            checkBox.setChecked(photos.get(currentPosition).selected);
        }
        checkBox.setOnCheckedChangeListener(this);

        backView.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        // Uses the PhotoInfo flags in both modes; when photos are loaded instead, onPhotoInfos
        // recomputes this per mode.
        finishButton.setEnabled((getSelectedPhotos().size() > 0));

        // A missing amount gives 0, and with a limit of 0 every check is rejected.
        maxCount = bundle.getInt("params_picture_amount", 0);
        maxSize = bundle.getInt("params_picture_max_size", Integer.MAX_VALUE);

        ArrayList<String> paths = bundle.getStringArrayList("params_selected_paths");
        if (!FP.empty(paths)) {
            selectedCount = paths.size();
            selectedPaths.addAll(paths);
        }

        if (photos != null && !photos.isEmpty()) {//照片已传入,不需要再加载
            setupGallery();
        } else {//否则重新加载
            String bucketId = bundle.getString("params_bucket_id");
            if (!TextUtils.isEmpty(bucketId)) {
                PhotoLoader.getInstance().loadBucketPhotos(this, bucketId, this);
            } else {
                PhotoLoader.getInstance().loadAllPhotos(this, this);
            }
        }
    }

    @Override
    public void onImageChange(int position, int count, String imageUrl) {
        currentPosition = position;
        // Detaching the listener keeps this programmatic setChecked from running onCheckedChanged,
        // which would add or remove a selection or show a limit dialog.
        checkBox.setOnCheckedChangeListener(null);
        // In touchSort mode the box shows whether the path is in selectedPaths; otherwise it shows
        // the photo's own flag.
        checkBox.setChecked(touchSort ? selectedPaths.contains(photos.get(position).image) : photos.get(position).selected);
        checkBox.setOnCheckedChangeListener(this);
    }

    @Override
    public void onNextRequest() {

    }

    @Override
    public void onPrevRequest() {

    }

    @Override
    public void onAlbumInfos(List<AlbumInfo> albums) {
    }

    @Override
    public void onPhotoInfos(List<PhotoInfo> photos) {
        // The list is copied and each flag is reset from selectedPaths, so photos chosen before
        // opening show as checked.
        this.photos = new ArrayList<>(photos);
        for (PhotoInfo info : this.photos) {
            info.selected = selectedPaths.contains(info.image);
        }

        if (touchSort) {
            finishButton.setEnabled((selectedPaths.size() > 0));
        } else {
            finishButton.setEnabled((getSelectedPhotos().size() > 0));
        }

        // currentPosition still holds the index from the extras, so the pager opens there.
        setupGallery();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (photos == null || photos.isEmpty()) {
            return;
        }
        if (currentPosition < 0 || currentPosition >= photos.size()) {
            MLog.error("PhotoPickPreviewActivity", "onCheckedChanged IndexOutOfBounds size=" + photos.size() + "mCurrentPosition=" + currentPosition);
            return;
        }
        PhotoInfo info = photos.get(currentPosition);
        if (touchSort) {
            if (isChecked) {
                // Same as size >= maxCount: with maxCount 9 and 9 paths, 9 + 1 > 9 rejects the
                // tenth.
                if (selectedPaths.size() + 1 > maxCount) {
                    // Unchecking fires this listener again with false; the path was never added,
                    // so the removal loop finds nothing.
                    buttonView.setChecked(false);
                    showTipDialog(getString(R.string.str_photos_dialog_limit_title)
                            , String.format(getString(R.string.str_photos_selected_limit), maxCount)
                            , true);
                    return;
                } else if (!FP.empty(info.image)) {
                    // File.length() is 0 for a missing file, so a missing file passes the size
                    // check.
                    if (new File(info.image).length() > maxSize) {
                        buttonView.setChecked(false);
                        showTipDialog(getString(R.string.str_photos_dialog_limit_title)
                                , String.format(getString(R.string.str_photos_selected_size_limit), FP.formatSize(maxSize))
                                , true);
                        return;
                    }
                }
                selectedPaths.add(photos.get(currentPosition).image);
            } else {
                // Removes every entry equal to the path, including duplicates from the seeded
                // list.
                Iterator<String> iterator = selectedPaths.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().equals(photos.get(currentPosition).image)) {
                        iterator.remove();
                    }
                }
            }
            finishButton.setEnabled((selectedPaths.size() > 0));
        } else {
            // Counts the paths passed in plus the flagged photos before this one. With maxCount 9,
            // selectedCount 3 and 6 flagged, 9 >= 9 rejects; with 5 flagged the photo is accepted,
            // reaching 9.
            if (isChecked && selectedCount + getSelectedPhotos().size() >= maxCount) {
                // The reset fires this listener again with false, which falls to the last branch
                // and clears the flag.
                buttonView.setChecked(false);
                showTipDialog(getString(R.string.str_photos_dialog_limit_title)
                        , String.format(getString(R.string.str_photos_selected_limit), maxCount)
                        , true);
            } else if (isChecked && !FP.empty(info.image) && new File(info.image).length() > maxSize) {
                buttonView.setChecked(false);
                showTipDialog(getString(R.string.str_photos_dialog_limit_title)
                        , String.format(getString(R.string.str_photos_selected_size_limit), FP.formatSize(maxSize))
                        , true);
            } else {
                photos.get(currentPosition).selected = isChecked;
            }
            finishButton.setEnabled((getSelectedPhotos().size() > 0));
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons return RESULT_OK; only finish adds result_preview_finish_pick, and only
        // touchSort mode adds the path list.
        int id = v.getId();
        if (id == R.id.photo_pick_preview_back) {
            Intent result = new Intent();
            if (touchSort) {
                result.putStringArrayListExtra("params_preview_choice_photos", selectedPaths);
            }
            setResult(RESULT_OK, result);
            finish();
        } else if (id == R.id.photo_pick_preview_finish) {
            Intent result = new Intent();
            if (touchSort) {
                result.putStringArrayListExtra("params_preview_choice_photos", selectedPaths);
            }
            result.putExtra("result_preview_finish_pick", true);
            setResult(RESULT_OK, result);
            finish();
        }
    }

}
