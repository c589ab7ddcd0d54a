/*
 * Lets the user pick one or more mp4 clips for a form input, shows them as a horizontal thumbnail
 * strip, and supports drag reordering plus cropping or replacing a single entry. Tapping the root
 * view reads a segment time range from a JSON file and then opens the media picker. Picker and
 * cropper results come back through handleActivityResult, keyed by request id (first id for
 * picking, second id for cropping, 1009 for replacing). Each result path updates the shared
 * resources list, refreshes the adapter and calls requestHandle. inflateView must run before
 * bindInput, because bindInput uses the title view, the strip and the adapter created in
 * setupRecyclerView.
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
import com.ixvera.bi.videoeditor.widget.ImagePopWindow;
import com.ixvera.bi.videoeditor.widget.ItemTouchHelperAdapter;
import com.ixvera.bi.videoeditor.widget.SimpleItemTouchHelperCallback;
import com.ixvera.bi.videoeditor.widget.VeCornerImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.athena.util.common.FileUtils;

public class InputSmartVideoComponent extends BaseInputComponent<String> {

    private View rootView;

    private RecyclerView chooseGridView;
    private ImageView chooseIcon;
    private TextView titleView;
    /**
     * Width of one thumbnail, 64dp converted to pixels, used to scroll past every thumbnail after
     * a new selection.
     */
    private int itemWidth = DensityUtils.dpToPx(64.0F);
    /**
     * Start and end of the time range passed to the media picker, in milliseconds, filled by
     * loadSegmentRange.
     */
    protected int segmentStartMs;
    protected int segmentEndMs;
    private ResourceAdapter2 resourceAdapter;
    private List<UriResource> resources;
    /**
     * Slot being cropped or replaced; -1 until an item is tapped, then read when the crop or
     * replace result arrives.
     */
    private int editIndex = -1;
    /**
     * Output file of the current crop, set before the cropper starts and read back when the
     * second-id result returns.
     */
    private String tempCropPath;


    public InputSmartVideoComponent(@NonNull Context context, @NonNull ViewGroup container, int index) {
        super(context, container, index);
    }

    /**
     * Builds one crop option per configured slot and opens the picker with the current selection
     * paths, the segment range and the first request id, so the result lands in the first branch
     * of handleActivityResult.
     */
    private void launchMediaPicker() {
        ArrayList<String> oldPapers = new ArrayList<>();
        for (UriResource o : resources) {
            oldPapers.add(o.getUri().getPath());
        }
        ArrayList<MediaCropOption> options = new ArrayList<>();
        for (InputMultiBean bean : getInputBean().getMultiPath()) {
            MediaCropOption option = new MediaCropOption();

            // A zero on the slot means fall back to the input-level value, e.g. slot width 0 with
            // input width 720 gives aspectX and outputX of 720.
            option.aspectX = bean.width == 0 ? getInputBean().width : bean.width;
            option.aspectY = bean.height == 0 ? getInputBean().height : bean.height;
            option.outputX = bean.width == 0 ? getInputBean().width : bean.width;
            option.outputY = bean.height == 0 ? getInputBean().height : bean.height;
            // The mask is resolved to an absolute resource path only when the slot names a
            // non-empty one.
            if (bean.mask != null && !bean.mask.isEmpty()) {
                option.maskFilePath = VideoEditOptions.getResAbsolutePath(getTag(), bean.mask);
            }
            option.maxLength = bean.maxLength == 0 ? getInputBean().maxLength : bean.maxLength;

            option.aspectRatioType = bean.aspectRatioType;

            options.add(option);
        }

        getMediaPicker().startMediaPickerForResult(getFragment(), segmentStartMs, segmentEndMs,
                new String[]{"mp4"},//suffixes,
                3,
                getFirstId(), // requestId
                true, false,
                1,
                10,
                oldPapers,
                options

        );
    }


    /**
     * Sends mp4 files to the video cropper and anything else to the image cropper, with the same
     * second request id for both; a missing source file only shows a toast and starts nothing.
     */
    private void cropSelectedResource(int width, int height, int maxL, Uri uri, String tmpFilePath) {
        if (!FileUtils.isFileExists(uri.getPath())) {
            VideoEditorServices.getInstance().getToast().text(R.string.video_editor_str_error_for_file_no_exist);
            return;
        }
        if (isVideoPath(uri.getPath())) {

            getMediaPicker().startVideoCropperForResult(getFragment(), uri.getPath(),

                    tmpFilePath, maxL, width, height, 0, 3
                    , false, getSecondId());


        } else {
            VEImageCropperActivity.CropOption option = new VEImageCropperActivity.CropOption();
            // 固定裁剪比例
            option.aspectX = width;
            option.aspectY = height;
            // The output size equals the requested aspect values, so the image is cropped to
            // exactly width by height pixels.
            option.outputX = option.aspectX;
            option.outputY = option.aspectY;
            // The lowercased path is checked, so ".JPG" also selects format 2; every other
            // extension gets format 1.
            if (uri.getPath().toLowerCase().endsWith(".jpg")) {
                option.outputFormat = 2;
            } else {
                option.outputFormat = 1;
            }
            VEImageCropperActivity.start(getFragment(), uri, Uri.fromFile(new File(tmpFilePath)), option, getSecondId());
        }

    }

    /**
     * Backs the thumbnail strip with the outer resources list and receives drag and swipe
     * callbacks once an ItemTouchHelper is attached in bindInput.
     */
    private class ResourceAdapter2 extends RecyclerView.Adapter<MultiResourceViewHolder> implements ItemTouchHelperAdapter {

        /**
         * The first source index and latest target index of the current drag gesture; -1 means no
         * drag is in progress.
         */
        private int dragStart = -1;
        private int dragEnd = -1;

        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            // Only the first move of a gesture records its start, so after many small moves
            // dragStart is still where the item began.
            if (dragStart == -1) {
                dragStart = fromPosition;
            }
            dragEnd = toPosition;
            // Adjacent swaps shift the item one step at a time, e.g. moving 0 to 2 swaps (0,1)
            // then (1,2), so the first item ends at index 2 and the other two each shift left by
            // one.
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
         * Removes the swiped item and animates its removal, but does not call requestHandle.
         */
        @Override
        public void onItemDismiss(int position) {
            resources.remove(position);
            notifyItemRemoved(position);
        }

        @Override
        public void onItemMoveEnded(int actionState, View viewHolder) {
            // If the item ends where it started, nothing is refreshed or reported; otherwise the
            // whole list is rebound so the click positions captured in onBindViewHolder match the
            // new order.
            if (dragStart != dragEnd) {
                notifyDataSetChanged();
                requestHandle();
            }
            dragStart = -1;
            dragEnd = -1;
        }

        @Override
        public void onItemSelected(int actionState, View viewHolder) {
            // ignore
        }

        @NonNull
        @Override
        public MultiResourceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getAppContext());
            return new MultiResourceViewHolder(inflater.inflate(R.layout.video_editor_item_simple_img, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final MultiResourceViewHolder holder, int position) {
            ImageView iv = holder.mImageView;
            // The click listener captures the bind-time position, so it depends on a rebind after
            // any reorder.
            iv.setOnClickListener(view -> {
                onItemClick(position, holder, view);
            });

            Glide.with(iv).load(resources.get(position).getUri()).centerCrop().into(iv);

        }

        private void onItemClick(int position, MultiResourceViewHolder holder, View view) {
            // Opens the picker instead of the popup only when the tapped position equals the list
            // size and the input allows a single path.
            if (position == resources.size() && getInputBean().minPathCount == 1) {
                launchMediaPicker();
                return;
            }
            // The slot is recorded before the popup opens, so whichever result comes back later
            // knows which entry to overwrite.
            editIndex = position;
            new ImagePopWindow(getFragment().getContext(), holder.itemView).setListener(new ImagePopWindow.OnImgPopWindowClickListener() {

                @Override
                public void onCropClick() {
                    Uri uri = resources.get(position).getUri();
                    // Uses the slot's own config when one exists at this position; otherwise it
                    // uses a default bean with zero width, height and length, so the input-level
                    // values apply.
                    InputMultiBean bean = getInputBean().getMultiPath().size() > position ? getInputBean().getMultiPath().get(position) : new InputMultiBean(uri.getPath(), 0, 0, true, null, false, "", 0, 3, "");

                    // The file name includes the URI hash and the position, giving each slot and
                    // source its own temp output.
                    tempCropPath = VideoEditOptions.getResAbsolutePath(getTag(), "/tmp_img_abc_ttt_" + uri.hashCode() + "_" + position + ".mp4");

                    cropSelectedResource(
                            bean.width == 0 ? getInputBean().width : bean.width,
                            bean.height == 0 ? getInputBean().height : bean.height, bean.maxLength == 0 ? getInputBean().maxLength : bean.maxLength
                            , uri, tempCropPath);

                }

                @Override
                public void onReplaceClick() {
                    // The replacement picker reports under request id 1009, and that result
                    // overwrites the entry at editIndex.
                    launchImagePicker();
                }

            });
        }

        @Override
        public int getItemCount() {
            return resources.size();
        }
    }

    private static class MultiResourceViewHolder extends BaseViewHolder {

        public MultiResourceViewHolder(View root) {
            super(root);
            mImageView = root.findViewById(R.id.img);
            mImgEditTip = root.findViewById(R.id.image_edit_tip_iv);
        }

        VeCornerImageView mImageView;
        ImageView mImgEditTip;
    }


    /**
     * Creates an empty resource list and a horizontal layout for the strip; it runs from
     * inflateView, so resources is null until then.
     */
    private void setupRecyclerView() {
        resources = new ArrayList<>();
        resourceAdapter = new ResourceAdapter2();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getAppContext());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        chooseGridView.setLayoutManager(linearLayoutManager);
        chooseGridView.setAdapter(resourceAdapter);
    }

    /**
     * Reloads the segment range on each tap, so an updated segment file is picked up before every
     * launch.
     */
    private void onChooseClicked(View view) {
        loadSegmentRange();
        launchMediaPicker();
    }

    /**
     * Takes the smallest and largest numbers in the "segments" array as the range, e.g. [1.5, 0.2,
     * 3.0] gives a start of 200 and an end of 3000 ms; if the file is absent, the range is left
     * unchanged.
     */
    private void loadSegmentRange() {
        String segmentFile = VideoEditOptions.getResAbsolutePath(getTag(), getInputBean().segmentRelativePath);
        if (FileUtils.isFileExists(segmentFile)) {
            JSONObject jsonSegmentInfo = readJsonFile(segmentFile);
            JSONArray segments = jsonSegmentInfo == null ? null : jsonSegmentInfo.optJSONArray("segments");
            // When the segment file cannot be read or its array is missing or empty, the previous
            // start and end values are kept.
            if (segments == null || segments.length() == 0) {
                return;
            }
            double minTime = Double.MAX_VALUE;
            double maxTime = 0;
            for (int i = 0; i < segments.length(); i++) {
                double t = segments.optDouble(i);
                if (t < minTime) minTime = t;
                if (t > maxTime) maxTime = t;
            }
            segmentStartMs =  (int)(minTime * 1000);
            segmentEndMs = (int)(maxTime * 1000);
        }
    }

    /**
     * Reads the whole file in chunks of 1024 characters and parses it; any read or parse failure
     * is printed and yields null, and the finally block closes the reader if it is still open.
     */
    private JSONObject readJsonFile(String filename) {
        FileReader fileReader = null;
        try {
            fileReader = new FileReader(filename);
            StringBuilder content = new StringBuilder();
            char[] cbuf = new char[1024];
            int read;
            while ((read = fileReader.read(cbuf)) > 0) {
                content.append(cbuf, 0, read);
            }
            String contentStr = content.toString();
            fileReader.close();
            // Clearing the reference after closing keeps the finally block from closing the reader
            // a second time.
            fileReader = null;
            return new JSONObject(contentStr);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    @Override
    public boolean validate(boolean showTips) {
        if (resources != null && resources.size() != 0 || getInputBean().ignoreValid) {
            return true;
        }

        if (this.getInputBean() != null && showTips) {
            VideoEditorServices.getInstance().getToast().error(getInputBean().tips);
        }

        return false;
    }

    @Override
    void bindInput(@NonNull InputBean inputBean) {
        // A title containing %d gets the slot count, e.g. "Pick %d clips" with 3 slots reads "Pick
        // 3 clips".
        if (inputBean.title.contains("%d")) {
            titleView.setText(String.format(inputBean.title, inputBean.getMultiPath().size()));
        } else {
            titleView.setText(inputBean.title);
        }

        // With a single slot, the strip is aligned to the parent's end, sized to its content and
        // pushed 12dp past the right edge, and no drag helper is attached, so reordering is only
        // possible with multiple slots.
        if (inputBean.getMultiPath().size() == 1) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) chooseGridView.getLayoutParams();
            params.topMargin = 0;
            params.leftMargin = 0;
            params.rightMargin = -DensityUtils.dipToPx(12.0F);

            params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            params.addRule(RelativeLayout.ALIGN_PARENT_END);
        } else {

            final ItemTouchHelper.Callback callback =
                    new SimpleItemTouchHelperCallback(resourceAdapter);
            final ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
            itemTouchHelper.attachToRecyclerView(chooseGridView);
        }
        segmentStartMs = inputBean.maxLength;
    }

    @Override
    void setupListeners(@NonNull Context context) {
        rootView.setOnClickListener((it) -> onChooseClicked(it));
    }

    @Override
    void inflateView(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup container) {
        rootView = layoutInflater.inflate(R.layout.video_editor_input_resource, container, false);
        titleView = rootView.findViewById(R.id.title_tv);
        chooseIcon = rootView.findViewById(R.id.choose_tv);
        chooseGridView = rootView.findViewById(R.id.choose_gridview);
        setupRecyclerView();
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return false;
        }
        if (requestCode == getFirstId()) {
            List<UriResource> uriResources = getMediaPicker().parseVideoResults(requestCode, resultCode, data);

            // A null parse leaves the previous selection in place; any non-null list replaces it
            // entirely, even an empty one.
            if (uriResources == null) {
                return false;
            }
            resources = uriResources;
            // Shows the choose icon when the list is empty and the strip otherwise.
            if (uriResources.size() > 0) {
                chooseIcon.setVisibility(View.GONE);
                chooseGridView.setVisibility(View.VISIBLE);
            } else {
                chooseIcon.setVisibility(View.VISIBLE);
                chooseGridView.setVisibility(View.GONE);
            }
            if (resourceAdapter != null) {
                resourceAdapter.notifyDataSetChanged();
                // The scroll is posted 100 ms later so the adapter has laid out the new items;
                // scrolling by count times item width moves the strip toward its last thumbnail.
                chooseGridView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        chooseGridView.scrollBy(resources.size() * itemWidth, 0);
                    }
                }, 100);
            }

            if (getInputBean().getMultiPath().size() > 1) {
                titleView.setText(R.string.video_editor_multi_video_title);
            }
            requestHandle();
        } else if (requestCode == getSecondId()) {
            // The cropper output is read from tempCropPath and stored as a new resource with a
            // duration of 10000L in the slot chosen before cropping.
            Uri uri = Uri.fromFile(new File(tempCropPath));
            resources.set(editIndex, new UriResource(uri, 10000L));
            resourceAdapter.notifyDataSetChanged();
            requestHandle();
        } else if (requestCode == 1009) {
            List<UriResource> uriResources = getMediaPicker().parseImageResults(requestCode, resultCode, data);

            if (uriResources == null || uriResources.isEmpty()) {
                return false;
            }
            // Only the first picked item is used to overwrite the slot being edited.
            resources.set(editIndex, uriResources.get(0));
            resourceAdapter.notifyDataSetChanged();
            requestHandle();
            return true;
        } else {
            return false;
        }
        return true;
    }

    private boolean isVideoPath(String path) {
        // Matches on a lowercase ".mp4" suffix, and a null path counts as not a video.
        return path != null && path.toLowerCase().endsWith(".mp4");
    }

    private void launchImagePicker() {
        // Opens the single-selection picker for mp4 files under request id 1009, which
        // handleActivityResult treats as a replacement of the slot at editIndex.
        getMediaPicker().startMediaPickerForResult(getFragment(),
                0, new String[]{"mp4",}, // suffixes
                3,
                1009, // requestId
                false
        );

    }

    public List<UriResource> getResourceList() {
        // Returns the list field itself, which the adapter, drag swaps and results all mutate, so
        // callers see later changes.
        return resources;
    }


    @Override
    public boolean interceptTouch(MotionEvent event) {
        return resources.size() > 0;
    }

    @Override
    public View getRootView() {
        return rootView;
    }
}
