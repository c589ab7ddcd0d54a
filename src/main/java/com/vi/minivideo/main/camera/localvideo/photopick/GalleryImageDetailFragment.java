package com.vi.minivideo.main.camera.localvideo.photopick;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

/**
 * One page of the image pager: the image at the given path, fitted to the page. Taps and long
 * presses go to the click listener.
 */
public class GalleryImageDetailFragment extends Fragment {
    private static final String KEY_PATH = "image_path";
    private OnImageClickListener onImageClickListener;

    public interface OnImageClickListener {
        void onImageClick();

        void onImageLongClick();
    }

    public static GalleryImageDetailFragment newInstance(String path) {
        GalleryImageDetailFragment fragment = new GalleryImageDetailFragment();
        Bundle args = new Bundle();
        args.putString(KEY_PATH, path);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnImageClickListener(OnImageClickListener l) {
        onImageClickListener = l;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = new ImageView(inflater.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(v -> {
            if (onImageClickListener != null) {
                onImageClickListener.onImageClick();
            }
        });
        imageView.setOnLongClickListener(v -> {
            if (onImageClickListener != null) {
                onImageClickListener.onImageLongClick();
            }
            return true;
        });
        Glide.with(this).load(requireArguments().getString(KEY_PATH)).into(imageView);
        return imageView;
    }
}
