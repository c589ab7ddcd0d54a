/*
 * Manages an ordered set of picked media for one input slot: a horizontal strip of thumbnails,
 * plus a trailing add cell while slots remain, where each item can be cropped, replaced, dragged
 * to a new place or swiped away. Clicking the root opens the media picker, and results return
 * through handleActivityResult, keyed by the first id (whole set), the second id (crop of one
 * item) or 1009 (replacement of one item). The item popup sets selectedPosition and tempPath
 * before a cropper or picker starts, and the matching result reads them back. Picks, crops,
 * replacements, removals and net drags end in requestHandle, while restoring saved resources at
 * bind time does not.
 */
package com.ixvera.bi.videoeditor.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvera.ailove.view.DensityUtils;
import com.ixvera.bi.videoeditor.R;
import com.ixvera.bi.videoeditor.bean.VideoEditOptions;
import com.ixvera.bi.videoeditor.cropper.VEImageCropperActivity;
import com.ixvera.bi.videoeditor.interfaces.VideoEditorServices;
import com.ixvera.bi.videoeditor.mediapicker.MediaCropOption;
import com.ixvera.bi.videoeditor.mediapicker.UriResource;
import com.ixvera.bi.videoeditor.pojo.InputBean;
import com.ixvera.bi.videoeditor.pojo.InputMultiBean;
import com.ixvera.bi.videoeditor.utils.UriResourceUtils;
import com.ixvera.bi.videoeditor.widget.ImagePopWindow;
import com.ixvera.bi.videoeditor.widget.ItemTouchHelperAdapter;
import com.ixvera.bi.videoeditor.widget.SimpleItemTouchHelperCallback;
import com.ixvera.bi.videoeditor.widget.VeCornerImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Input component whose value is the list held in resources, shown through ResourceAdapter2.
 */
public class InputMultiVideoComponent extends BaseInputComponent<ArrayList> {


    private View rootView;
    private TextView titleText;
    private ImageView emptyImage;
    private RecyclerView recyclerView;
    private ResourceAdapter2 adapter;
    /**
     * Current items in display order; setResources swaps in a new list, and the adapter reads this
     * field directly, so it always shows the latest list.
     */
    private List<UriResource> resources;
    /**
     * Width of one thumbnail, used to scroll the strip to its end after the list is reset.
     */
    private int itemWidth = DensityUtils.dpToPx(64);
    /**
     * Index of the item whose popup was last opened; -1 until then, and read when a crop or
     * replace result returns.
     */
    private int selectedPosition = -1;
    /**
     * Output file of the last crop started from the popup; the second-id result wraps this path as
     * the new item.
     */
    private String tempPath;

    /**
     * Limits passed to the multi-item picker; maxLength is copied from the input in bindInput.
     */
    protected int maxLength;
    protected int minLength;


    public InputMultiVideoComponent(@NonNull Context appContext, @NonNull ViewGroup parent, int fistId) {
        super(appContext, parent, fistId);

    }

    /**
     * With more than one slot, opens the multi picker with the current item paths preselected and
     * one crop option per slot; otherwise opens the single picker. A slot's zero width, height or
     * maxLength falls back to the input's value, e.g. slot width 0 with input width 720 gives
     * aspectX and outputX of 720.
     */
    private void pickMultiResources() {
        if (getInputBean().getMultiPath() != null && getInputBean().getMultiPath().size() > 1) {
            ArrayList<String> startList = new ArrayList<>();
            for (UriResource res : resources) {
                startList.add(res.getUri().getPath());
            }

            ArrayList<MediaCropOption> optionList = new ArrayList<>();
            for (InputMultiBean bean : getInputBean().getMultiPath()) {
                MediaCropOption cropOption = new MediaCropOption();
                cropOption.aspectX = bean.width != 0 ? bean.width : getInputBean().width;
                cropOption.aspectY = bean.height != 0 ? bean.height : getInputBean().height;
                cropOption.outputX = bean.width != 0 ? bean.width : getInputBean().width;
                cropOption.outputY = bean.height != 0 ? bean.height : getInputBean().height;
                if (bean.mask != null && !bean.mask.isEmpty()) {
                    cropOption.maskFilePath = VideoEditOptions.getResAbsolutePath(getTag(), bean.mask);
                }
                cropOption.maxLength = bean.maxLength != 0 ? bean.maxLength : getInputBean().maxLength;
                cropOption.aspectRatioType = bean.aspectRatioType;
                optionList.add(cropOption);
            }
            // The boolean after the preselect flag is true only when minPathCount equals the slot
            // count, e.g. 3 of 3.
            getMediaPicker().startMediaPickerForResult(getFragment(), maxLength, minLength,
                    new String[]{"mp4"}, 3, getFirstId(), true,
                    getInputBean().minPathCount == getInputBean().getMultiPath().size(), getInputBean().minPathCount,
                    getInputBean().getMultiPath().size(), startList, optionList);
        } else {
            // The single-slot path uses the input's own maxLength, not the maxLength field.
            getMediaPicker().startMediaPickerForResult(getFragment(), getInputBean().maxLength, new String[]{"mp4"}, 3, getFirstId(), false);

        }
    }

    /**
     * The result of this cropper comes back under the second id.
     */
    private void startVideoCropper(int width, int height, int maxLength, Uri uri, String outputPath) {
        getMediaPicker().startVideoCropperForResult(getFragment(), uri.getPath(), outputPath, maxLength, width, height, 0, 3, false, getSecondId());
    }

    /**
     * Aspect and output sizes are equal, so the crop ratio matches the output size; the result
     * comes back under the second id.
     */
    private void startImageCropper(int width, int height, Uri uri, String outputPath) {
        VEImageCropperActivity.CropOption option = new VEImageCropperActivity.CropOption();
        option.aspectX = width;
        option.aspectY = height;
        option.outputX = width;
        option.outputY = height;
        option.outputFormat = 1;
        VEImageCropperActivity.start(getFragment(), uri, Uri.fromFile(new File(outputPath)), option, getSecondId());
    }

    /**
     * Runs from inflateView, so resources is non-null before bindInput, touch checks or validation
     * read it.
     */
    private void initRecyclerView() {
        resources = new ArrayList<>();
        adapter = new ResourceAdapter2();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getAppContext());
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void onRootClick(View v) {
        onContentChanged();
        pickMultiResources();
    }

    /**
     * Replaces the list, shows either the empty placeholder or the strip, and refreshes the
     * adapter. After 100 ms it scrolls right by count times itemWidth, e.g. 3 items scroll by
     * 192dp in pixels, so the last item or add cell is in view. reHandle is false on restore, so
     * only user picks trigger requestHandle.
     */
    private void setResources(List<UriResource> res, Boolean reHandle) {
        resources = res;
        if (resources.size() > 0) {
            emptyImage.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            emptyImage.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recyclerView.scrollBy(resources.size() * itemWidth, 0);
                }
            }, 100);
        }

        //当多图时强制设置title
        if (getInputBean().getMultiPath().size() > 1) {
            titleText.setText(R.string.video_editor_multi_video_title);
        }

        if (reHandle) {
            requestHandle();
        }
    }

    /**
     * Opens the single picker capped at the selected item's max length; code 1009 sends the result
     * to the replace branch of handleActivityResult.
     */
    private void replaceResource() {
        getMediaPicker().startMediaPickerForResult(getFragment(), (int) resources.get(selectedPosition).getMaxLength(), new String[]{"mp4"}, 3, 1009, false);
    }

    /**
     * Restores items built from the input's saved paths; an empty or null result leaves the
     * placeholder shown.
     */
    private void loadSavedResources() {
        List<UriResource> res = UriResourceUtils.buildMultiResources(getInputBean());
        if (res != null && res.size() > 0) {
            setResources(res, false);
        }
    }

    /**
     * An empty list fails unless the input sets ignoreValid, and the error toast shows only when
     * showError is true.
     */
    @Override
    public boolean validate(boolean showError) {
        if (resources == null || resources.size() == 0) {
            if (!getInputBean().ignoreValid) {
                if (getInputBean() != null && showError) {
                    VideoEditorServices.getInstance().getToast().error(getInputBean().tips);
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Depends on inflateView having run, since it uses recyclerView and adapter.
     */
    @Override
    void bindInput(@NonNull InputBean input) {


        // A title such as "Pick %d videos" with 3 slots becomes "Pick 3 videos".
        if (input.title.contains("%d")) {
            titleText.setText(String.format(input.title, input.getMultiPath().size()));
        } else {
            titleText.setText(input.title);
        }

        // A single slot gets no drag helper; its strip is pinned to the parent's end with a
        // negative right margin of 12dp.
        if (input.getMultiPath().size() == 1) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
            layoutParams.topMargin = 0;
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = -DensityUtils.dipToPx(12);
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        } else {
            // Several slots get drag and swipe support, wired back to the adapter's move and
            // dismiss callbacks.
            SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(adapter);
            ItemTouchHelper helper = new ItemTouchHelper(callback);
            helper.attachToRecyclerView(recyclerView);
        }
        maxLength = input.maxLength;
        loadSavedResources();
    }

    @Override
    void setupListeners(@NonNull Context context) {
        View.OnClickListener rootClickListener = v -> onRootClick(v);
        rootView.setOnClickListener(rootClickListener);

    }

    @Override
    void inflateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        rootView = inflater.inflate(R.layout.video_editor_input_resource, parent, false);
        titleText = rootView.findViewById(R.id.title_tv);
        emptyImage = rootView.findViewById(R.id.choose_tv);
        recyclerView = rootView.findViewById(R.id.choose_gridview);
        initRecyclerView();
    }


    /**
     * Returns false for a non-OK result, an unknown code or an unparsed result, so the caller can
     * try other handlers.
     */
    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return false;
        }
        if (requestCode == getFirstId()) {
            List<UriResource> res = getMediaPicker().parseVideoResults(requestCode, resultCode, data);
            if (res == null) {
                return false;
            }
            setResources(res, true);
        } else if (requestCode == getSecondId()) {
            // The cropped file at tempPath replaces the item at selectedPosition.
            Uri uri = Uri.fromFile(new File(tempPath));
            resources.set(selectedPosition, new UriResource(uri, 10000));
            adapter.notifyDataSetChanged();
            requestHandle();
        } else if (requestCode == 1009) {//单张图片替换
            List<UriResource> res = getMediaPicker().parseImageResults(requestCode, resultCode, data);
            if (res == null) {
                return false;
            }
            // Only the first parsed result is used, replacing the item at selectedPosition.
            resources.set(selectedPosition, res.get(0));
            adapter.notifyDataSetChanged();
            requestHandle();
        } else {
            return false;
        }

        return true;
    }

    /**
     * A case-insensitive ".mp4" suffix sends an item to the video cropper; anything else goes to
     * the image cropper.
     */
    private boolean isVideoPath(String path) {
        return path != null && path.toLowerCase().endsWith(".mp4");
    }

    /**
     * Both getters return the live list, so caller changes affect what the adapter shows.
     */
    public List<UriResource> getResources2() {
        return resources;
    }

    public List<UriResource> getResourceList() {
        return resources;
    }

    /**
     * Touches are claimed once at least one item exists.
     */
    @Override
    public boolean interceptTouch(MotionEvent event) {
        if (resources.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Hook run before the picker opens on a root click; it does nothing here.
     */
    protected void onContentChanged() {

    }

    @Override
    public View getRootView() {
        return rootView;
    }

    /**
     * Shows one cell per item plus a trailing add cell while fewer items than slots exist, and
     * applies drag and swipe edits to resources.
     */
    private class ResourceAdapter2 extends RecyclerView.Adapter<MultiResourceViewHolder> implements ItemTouchHelperAdapter {

        /**
         * First source and last target of the current drag; equal values at drag end mean no net
         * move, so nothing is committed.
         */
        private int dragStart = -1;
        private int dragEnd = -1;

        @NonNull
        @Override
        public MultiResourceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getAppContext()).inflate(R.layout.video_editor_item_simple_img, parent, false);
            return new MultiResourceViewHolder(view);
        }

        /**
         * Clicking the add cell with room left reopens the picker. Any other click records the
         * index and shows a crop-or-replace popup, and crop reads the slot config at the same
         * index as the item.
         */
        private void onItemClick(int position, MultiResourceViewHolder holder, View v) {
            if (position == resources.size() && resources.size() < getInputBean().getMultiPath().size()) {
                pickMultiResources();
                return;
            }

            selectedPosition = position;
            new ImagePopWindow(getFragment().getContext(), holder.itemView).setListener(new ImagePopWindow.OnImgPopWindowClickListener() {
                @Override
                public void onCropClick() {
                    InputMultiBean multiBean = getInputBean().getMultiPath().get(position);
                    Uri uri = resources.get(position).getUri();
                    int imgOutputWidth = multiBean.width != 0 ? multiBean.width : getInputBean().width;
                    int imgOutputHeight = multiBean.height != 0 ? multiBean.height : getInputBean().height;
                    int maxLength = multiBean.maxLength != 0 ? multiBean.maxLength : getInputBean().maxLength;
                    if (isVideoPath(uri.getPath())) {
                        // Item hash and index go into the temp name, so different items write to
                        // different crop outputs.
                        tempPath = VideoEditOptions.getResAbsolutePath(getTag(), "/tmp_img_abc_ttt_" + uri.hashCode() + "_" + position + ".mp4");
                        startVideoCropper(imgOutputWidth, imgOutputHeight, maxLength, uri, tempPath);
                    } else {
                        tempPath = VideoEditOptions.getResAbsolutePath(getTag(), "/tmp_img_abc_ttt_" + uri.hashCode() + "_" + position + ".png");
                        startImageCropper(imgOutputWidth, imgOutputHeight, uri, tempPath);
                    }
                }

                @Override
                public void onReplaceClick() {
                    replaceResource();
                }
            });
        }


        @Override
        public void onBindViewHolder(@NonNull MultiResourceViewHolder holder, int position) {

            ImageView mImageView = holder.mImageView;
            mImageView.setOnClickListener(v -> onItemClick(position, holder, v));

            // The cell past the last item is the add cell; when every slot is filled it is blanked
            // instead.
            if (position == resources.size()) {
                //显示加号
                if (getInputBean() != null && getInputBean().getMultiPath().size() == resources.size()) {
                    mImageView.setBackground(null);
                    mImageView.setImageDrawable(null);
                } else {
                    mImageView.setBackground(getAppContext().getResources().getDrawable(R.drawable.video_editor_img_add_normal));
                    Glide.with(mImageView.getContext()).load(getAppContext().getResources().getDrawable(R.drawable.video_editor_ic_choose_img_add)).into(mImageView);
                    holder.mImgEditTip.setVisibility(View.GONE);
                }

            } else {
                // Item cells load the thumbnail center-cropped and show the edit marker.
                Glide.with(mImageView).load(resources.get(position).getUri()).centerCrop().into(mImageView);
                holder.mImgEditTip.setVisibility(View.VISIBLE);
            }

        }

        /**
         * E.g. 2 items and 3 slots give 3 cells; 3 items and 3 slots give 3.
         */
        @Override
        public int getItemCount() {
            if (resources.size() < getInputBean().getMultiPath().size()) {
                return resources.size() + 1;
            } else {
                return resources.size();
            }
        }

        /**
         * Needs a full refresh, because removing an item can bring back the add cell.
         */
        @Override
        public void onItemDismiss(int position) {
            resources.remove(position);
            notifyDataSetChanged();
            requestHandle();
        }

        /**
         * Keeps the target off the add cell, e.g. 2 items and 3 slots with a drop at 2 moves to 1.
         * Adjacent swaps shift every item between the two indexes by one place.
         */
        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            if (resources.size() < getInputBean().getMultiPath().size() && toPosition >= resources.size()) {
                toPosition--;
            }
            if (dragStart == -1) {
                dragStart = fromPosition;
            }
            dragEnd = toPosition;
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(resources, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(resources, i, i - 1);
                }
            }
            notifyItemMoved(fromPosition, toPosition);
        }

        /**
         * Commits and calls requestHandle only after a net move, then clears the drag markers for
         * the next gesture.
         */
        @Override
        public void onItemMoveEnded(int position, View itemView) {
            if (dragStart != dragEnd) {
                notifyDataSetChanged();
                requestHandle();
            }
            dragStart = -1;
            dragEnd = -1;
        }

        @Override
        public void onItemSelected(int position, View itemView) {

        }

    }

    /**
     * Holds the thumbnail and the edit marker that is shown on filled cells and hidden on the add
     * cell.
     */
    private static class MultiResourceViewHolder extends BaseViewHolder {
        ImageView mImgEditTip;
        VeCornerImageView mImageView;

        public MultiResourceViewHolder(View view) {
            super(view);
            mImageView = view.findViewById(R.id.img);
            mImgEditTip = view.findViewById(R.id.image_edit_tip_iv);
        }
    }
}
