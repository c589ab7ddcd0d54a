package com.vi.minivideo.main.camera.localvideo.photopick;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.vi.baseui.basecomponent.BaseFragment;
import com.vi.minivideo.main.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The album browser of PhotoPickActivity: the albums, then the photos of the chosen one. A photo
 * opens PhotoPickPreviewActivity, where photos are checked; its finish button ends the pick with
 * the checked paths under "portrait_clip_key" (a String[]), as TakePhotoController returns them.
 */
public class PhotoPickFragment extends BaseFragment implements IPhotoPickCallback {
    private static final int REQUEST_PREVIEW = 1;
    private ListView albumList;
    private GridView photoGrid;
    private final List<PhotoInfo> photos = new ArrayList<>();
    private final ArrayList<String> selectedPaths = new ArrayList<>();
    private String bucketId;

    public static PhotoPickFragment newInstance(Bundle args) {
        PhotoPickFragment fragment = new PhotoPickFragment();
        fragment.setArguments(args == null ? new Bundle() : args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_photo_pick_fragment, container, false);
        albumList = v.findViewById(R.id.photo_pick_album_list);
        photoGrid = v.findViewById(R.id.photo_pick_photo_grid);
        albumList.setOnItemClickListener((parent, view, position, id) -> {
            bucketId = ((AlbumInfo) parent.getItemAtPosition(position)).bucketId;
            PhotoLoader.getInstance().loadBucketPhotos(getActivity(), bucketId, this);
        });
        photoGrid.setAdapter(photoAdapter);
        photoGrid.setOnItemClickListener((parent, view, position, id) -> openPreview(position));
        PhotoLoader.getInstance().loadAlbums(getActivity(), this);
        return v;
    }

    @Override
    public void onAlbumInfos(List<AlbumInfo> albums) {
        if (getActivity() == null) {
            return;
        }
        albumList.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, albums));
    }

    @Override
    public void onPhotoInfos(List<PhotoInfo> photos) {
        if (getActivity() == null) {
            return;
        }
        this.photos.clear();
        this.photos.addAll(photos);
        photoAdapter.notifyDataSetChanged();
        albumList.setVisibility(View.GONE);
        photoGrid.setVisibility(View.VISIBLE);
    }

    /** The preview loads the same album itself, in the same order, so the position indexes it. */
    private void openPreview(int position) {
        Bundle args = getArguments();
        Intent intent = new Intent(getActivity(), PhotoPickPreviewActivity.class);
        intent.putExtra("params_bucket_id", bucketId);
        intent.putExtra("params_preview_position", position);
        intent.putExtra("params_touch_sort", true);
        intent.putStringArrayListExtra("params_selected_paths", selectedPaths);
        intent.putExtra("params_picture_amount", args.getInt("params_picture_amount", 1));
        intent.putExtra("params_picture_max_size", args.getInt("params_picture_max_size", Integer.MAX_VALUE));
        // Started from the activity: PhotoPickActivity hands its results on to this fragment.
        getActivity().startActivityForResult(intent, REQUEST_PREVIEW);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PREVIEW || data == null) {
            return;
        }
        ArrayList<String> chosen = data.getStringArrayListExtra("params_preview_choice_photos");
        if (chosen != null) {
            selectedPaths.clear();
            selectedPaths.addAll(chosen);
            photoAdapter.notifyDataSetChanged();
        }
        if (data.getBooleanExtra("result_preview_finish_pick", false) && !selectedPaths.isEmpty()) {
            Intent result = new Intent();
            result.putExtra("portrait_clip_key", selectedPaths.toArray(new String[0]));
            getActivity().setResult(Activity.RESULT_OK, result);
            getActivity().finish();
        }
    }

    public void onNavBackClick() {
        handleBackPressed();
    }

    /** From an album's photos back to the albums; from the albums out of the pick, unpicked. */
    public void handleBackPressed() {
        if (photoGrid != null && photoGrid.getVisibility() == View.VISIBLE) {
            photoGrid.setVisibility(View.GONE);
            albumList.setVisibility(View.VISIBLE);
            return;
        }
        getActivity().setResult(Activity.RESULT_CANCELED);
        getActivity().finish();
    }

    private final BaseAdapter photoAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView view = (ImageView) convertView;
            if (view == null) {
                view = (ImageView) LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_photo_pick_item, parent, false);
            }
            PhotoInfo info = photos.get(position);
            // A checked photo shows dimmed.
            view.setAlpha(selectedPaths.contains(info.image) ? 0.5f : 1f);
            Glide.with(PhotoPickFragment.this).load(info.thumb).into(view);
            return view;
        }
    };
}
