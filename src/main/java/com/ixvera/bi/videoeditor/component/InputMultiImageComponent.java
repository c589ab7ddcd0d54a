/*
 * Form input that collects several images, one per configured slot in the bean's multi-path list.
 * selectedList holds what the user picked, while displayList is that list padded to the slot count
 * by repeating images; getImageList and getPreviewList hand displayList out. Picker results go
 * through applyImages, which first checks faces in slots that require one. Crop results and
 * replace results overwrite the entry at editIndex. The RecyclerView adapter shows selectedList,
 * supports drag reordering when there is more than one slot, and every change rebuilds displayList
 * before calling requestHandle.
 */
package com.ixvera.bi.videoeditor.component;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvera.ailove.view.DensityUtils;
import com.dralavo.commonutil.util.PrefUtil;
import com.ixvera.bi.videoeditor.R;
import com.ixvera.bi.videoeditor.bean.VideoEditOptions;
import com.ixvera.bi.videoeditor.cropper.VEImageCropperActivity;
import com.ixvera.bi.videoeditor.interfaces.VideoEditorServices;
import com.ixvera.bi.videoeditor.mediapicker.MediaCropOption;
import com.ixvera.bi.videoeditor.mediapicker.UriResource;
import com.ixvera.bi.videoeditor.pojo.InputBean;
import com.ixvera.bi.videoeditor.pojo.InputMultiBean;
import com.ixvera.bi.videoeditor.ui.cropper.VEMaskImageCropperActivity;
import com.ixvera.bi.videoeditor.utils.UriBitmapDecoder;
import com.ixvera.bi.videoeditor.utils.UriResourceUtils;
import com.ixvera.bi.videoeditor.widget.ImagePopWindow;
import com.ixvera.bi.videoeditor.widget.ItemTouchHelperAdapter;
import com.ixvera.bi.videoeditor.widget.SimpleItemTouchHelperCallback;
import com.ixvera.bi.videoeditor.widget.VeCornerImageView;
import com.ixvera.bi.videoeditor.widget.VeShadowLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Input component for picking several images.
 */
public class InputMultiImageComponent extends BaseInputComponent {
    private TextView titleView;
    private ImageView chooseImageView;
    private RecyclerView imageRecycler;
    private View tipsView;
    private ImageListAdapter adapter;
    private View rootView;
    /**
     * Output file of the pending crop. It is set when crop is tapped and read back when the
     * getSecondId result arrives.
     */
    private String tempCropPath;
    private List<UriResource> selectedList; //选中的列表 不包括添加按钮
    private List<UriResource> displayList; //显示的列表
    private final int itemSize = DensityUtils.dip2px(64);
    /**
     * Index into selectedList that a crop or replace result overwrites. It is -1 until a thumbnail
     * is tapped and is not reset after a result.
     */
    private int editIndex = -1;

    public InputMultiImageComponent(@NonNull Context context, @NonNull ViewGroup parentView, int position) {
        super(context, parentView, position);
    }

    @Override
    public boolean validate(boolean showError) {
        // Valid once at least one image is shown, or when the bean sets ignoreValid. Otherwise the
        // bean's tips text is shown as an error toast if showError is set.
        if ((displayList != null && displayList.size() != 0) || getInputBean().ignoreValid) {
            return true;
        }

        if (getInputBean() != null && showError) {
            VideoEditorServices.getInstance().getToast().error(getInputBean().tips);
        }

        return false;
    }

    @Override
    void bindInput(@NonNull InputBean inputBean) {
        // The %d is filled with the slot count, e.g. "Pick %d photos" with 3 slots becomes "Pick 3
        // photos".
        if (inputBean.title.contains("%d")) {
            //有占位符，换掉
            titleView.setText(String.format(inputBean.title, inputBean.getMultiPath().size()));
        } else {
            titleView.setText(inputBean.title);
        }

        // A single slot places its thumbnail flush at the row end with no reordering. Several
        // slots attach an ItemTouchHelper, whose callbacks drive the adapter's onItemSelected,
        // onItemMove and onItemMoveEnded.
        if(inputBean.getMultiPath().size()==1){
            RelativeLayout.LayoutParams params= (RelativeLayout.LayoutParams) imageRecycler.getLayoutParams();
            params.topMargin= 0;
            params.leftMargin= 0;
            params.rightMargin= -DensityUtils.dp2px(12);
            params.width= ViewGroup.LayoutParams.WRAP_CONTENT;
            params.addRule(RelativeLayout.ALIGN_PARENT_END);
        }else{
            SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(adapter);
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
            itemTouchHelper.attachToRecyclerView(imageRecycler);
        }
        // Prefilled images are applied without requestHandle, so binding does not report a change.
        loadInitialImages();
    }

    @Override
    void setupListeners(@NonNull final Context context) {
        // Tapping anywhere on the row opens the picker with the current selection.
        rootView.setOnClickListener(this::onAddClick);
    }

    private void loadInitialImages() {
        List<UriResource> list = UriResourceUtils.buildMultiResources(getInputBean());
        if (list != null && list.size() > 0) applyImages(list, false);
    }

    @Override
    void inflateView(@NonNull final LayoutInflater inflater, @NonNull final ViewGroup parentView) {
        rootView = inflater.inflate(R.layout.video_editor_input_multi_img, parentView, false);
        titleView = rootView.findViewById(R.id.title_tv);
        chooseImageView = rootView.findViewById(R.id.choose_tv);
        imageRecycler = rootView.findViewById(R.id.choose_gridview);
        tipsView = rootView.findViewById(R.id.long_press_tips);
        initRecyclerView();
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent intentData) {
        // Cancelled results are not claimed, even for this component's own request ids.
        if (resultCode != Activity.RESULT_OK) {
            return false;
        }

        if (requestCode == getFirstId()) {
            List<UriResource> mediaList = getMediaPicker().parseImageResults(requestCode, resultCode, intentData);
            // A result whose list hashCode equals the current selection's is treated as unchanged
            // and not applied.
            if (mediaList != null && selectedList.hashCode() != mediaList.hashCode()) {
                return applyImages(mediaList, true);
            }
            return false;
        }

        if (requestCode == getSecondId()) {
            if (TextUtils.isEmpty(tempCropPath)) {
                return false;
            }
            Uri resultCropUri = Uri.fromFile(new File(tempCropPath));
            // The cropped file replaces the tapped entry; the padded list and adapter are rebuilt
            // before the change is reported.
            if (resultCropUri != null && editIndex >= 0 && selectedList.size() > 0) {
                long menuId = 10000L;
                selectedList.set(editIndex, new UriResource(resultCropUri, menuId));
                displayList = padToCount(selectedList, getInputBean().getMultiPath().size());
                adapter.notifyDataSetChanged();
                requestHandle();
                return true;
            }
            return false;
        } else if (requestCode == 1001) {
            List<UriResource> mediaList = getMediaPicker().parseImageResults(requestCode, resultCode, intentData);
            if (mediaList != null && editIndex >= 0 && selectedList.size() > 0) {
                selectedList.set(editIndex, mediaList.get(0));
                displayList = padToCount(selectedList, getInputBean().getMultiPath().size());
                adapter.notifyDataSetChanged();
                requestHandle();
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Returns false without applying anything when the face check fails, so the caller reports the
     * result as not handled.
     */
    private boolean applyImages(List<UriResource> mediaList, boolean isNeedRequestHandle) {
        List<UriResource> faceUriResourceList = new ArrayList<>();
        // If a face-required slot got an image without a face, the user is asked to pick again.
        // Confirming reopens the picker preselected with only the images that did contain faces.
        if (collectFaceImages(getInputBean().getMultiPath(), mediaList, faceUriResourceList)) {
            showConfirmDialog(getAppContext().getString(R.string.video_editor_select_a_face_photo),
                    getAppContext().getString(R.string.video_editor_okay),
                    (dialog, which) -> onFaceDialogConfirm(faceUriResourceList, dialog, which));
            return false;
        }

        selectedList = mediaList;
        // Padding fills every slot for preview, e.g. 2 picks for 4 slots display as [a, b, a, b].
        displayList = padToCount(mediaList, getInputBean().getMultiPath().size());

        // With images, the add icon becomes an arrow, the thumbnail row appears and the root's
        // bottom margin is pulled up by 10dp. Without images, the add icon returns and the row is
        // hidden.
        if (mediaList.size() > 0) {
            chooseImageView.setImageDrawable(getAppContext().getResources().getDrawable(R.drawable.video_editor_ic_input_right_arrow));
            imageRecycler.setVisibility(View.VISIBLE);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
            params.bottomMargin= -DensityUtils.dp2px(10);
            rootView.setLayoutParams(params);
        } else {
            chooseImageView.setImageDrawable(getAppContext().getResources().getDrawable(R.drawable.video_editor_bg_add_image));
            imageRecycler.setVisibility(View.GONE);
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
            // The scroll is posted 100 ms later, after the RecyclerView has laid out the new
            // items, so it lands on the last selected image.
            imageRecycler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    imageRecycler.scrollToPosition(Math.max(0, selectedList.size() - 1));
                }
            }, 100);
        }

        if (getInputBean().getMultiPath().size() > 1) {
            titleView.setText(R.string.video_editor_multi_image_title);
        }

        // The long-press reorder tip is shown once, tracked by a preference flag. It appears only
        // with several slots and several picks.
        if (!PrefUtil.getBoolean("SHAREDPREF_SHOWED_REORDER_TIPS", false)
                && getInputBean().getMultiPath().size() != 1
                && selectedList.size() > 1) { //多张片子才有提示
            tipsView.setVisibility(View.VISIBLE);
            PrefUtil.putBoolean("SHAREDPREF_SHOWED_REORDER_TIPS", true);
        }
        if (isNeedRequestHandle) requestHandle();
        return true;
    }

    /**
     * Fills faceUriResourceList with the images that passed detection and returns true if any
     * checked image had no face.
     */
    private boolean collectFaceImages(final List<InputMultiBean> configList, final List<UriResource> mediaList, @NonNull List<UriResource> faceUriResourceList) {
        boolean isNoFaceSelected = false;
        // Null or empty inputs return false, so missing data never triggers the face prompt.
        if (mediaList == null || mediaList.size() <= 0 || configList == null || configList.size() <= 0) {
            return isNoFaceSelected;
        }

        // Slots and picks pair by index. Picks beyond the slot count are not checked, and slots
        // without a pick are skipped; e.g. face-required slots [yes, no, yes] with picks [a, b]
        // check only a.
        for (int i = 0; i < configList.size(); i++) {
            InputMultiBean configBean = configList.get(i);
            if (i < mediaList.size()) {
                UriResource uriResource = mediaList.get(i);
                if (configBean.needFaceDetect() && uriResource != null && uriResource.getUri() != null) {
                    boolean hasFace = hasFace2(uriResource.getUri());
                    if (hasFace) {
                        faceUriResourceList.add(uriResource);
                    } else if (!isNoFaceSelected) {
                        isNoFaceSelected = true;
                    }
                }
            }
        }
        return isNoFaceSelected;
    }

    /**
     * Detection runs on a bitmap decoded with 1080x1080 bounds. The finally block recycles it
     * whatever the outcome, and a null decode counts as no face.
     */
    private boolean hasFace2(Uri selectUri) {
        Bitmap result = null;
        try {
            result = UriBitmapDecoder.decodeSampled(getAppContext(), selectUri, 1080, 1080);
            if (result != null) {
                return VideoEditorServices.getInstance().getVenus().hasFace(result);
            }
        } finally {
            if (result != null && !result.isRecycled()) {
                result.recycle();
            }
        }
        return false;
    }

    private void onFaceDialogConfirm(List<UriResource> faceUriResourceList, DialogInterface dialog, int which) {
        launchImagePicker(faceUriResourceList);
    }

    private void showConfirmDialog(String message, String confirm, DialogInterface.OnClickListener confirmListener) {
        // No dialog is shown once the host activity is gone or finishing, since its window can no
        // longer host one.
        Activity activity = getFragment().getActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Light_Dialog_Alert);
        // The dialog can't be dismissed by back or outside touch. Cancel only closes it and leaves
        // the current selection unchanged.
        builder.setMessage(message)
                .setNegativeButton(R.string.video_editor_cancel, null)
                .setPositiveButton(confirm, confirmListener)
                .setCancelable(false)
                .show();
    }

    /**
     * Any tap dismisses the reorder tip before the picker opens.
     */
    private void onAddClick(View v) {
        if (tipsView.getVisibility()== View.VISIBLE) {
            tipsView.setVisibility(View.GONE);
        }
        launchImagePicker(null);
    }

    private void launchImagePicker(List<UriResource> faceUriResourceList) {
        //批量选择输入
        if (getInputBean().getMultiPath() != null && getInputBean().getMultiPath().size() > 1) {
            ArrayList<String> selectList = new ArrayList<>();
            if (faceUriResourceList != null) {
                for (UriResource resource : faceUriResourceList) {
                    selectList.add(resource.getUri().getPath());
                }
            } else {
                for (UriResource resource : selectedList) {
                    selectList.add(resource.getUri().getPath());
                }
            }
            ArrayList<MediaCropOption> cropOptionList = new ArrayList<>();
            for (InputMultiBean configBean : getInputBean().getMultiPath()) {
                MediaCropOption cropOption = new MediaCropOption();
                cropOption.aspectX = configBean.width;
                cropOption.aspectY = configBean.height;
                cropOption.outputX = configBean.width;
                cropOption.outputY = configBean.height;
                if (configBean.mask != null && !configBean.mask.isEmpty()) {
                    cropOption.maskFilePath = VideoEditOptions.getResAbsolutePath(getTag(), configBean.mask);
                }
                cropOptionList.add(cropOption);
            }
            getMediaPicker().startImagePickerForResult(getFragment(), 11, getFirstId(),
                    true, getInputBean().minPathCount == getInputBean().getMultiPath().size(),
                    1, getInputBean().getMultiPath().size(), selectList,
                    cropOptionList, buildFaceDetectFlags());
        } else {
            // A single slot opens a plain picker with no preselection or per-slot crop options.
            getMediaPicker().startImagePickerForResult(getFragment(), 11, getFirstId(),
                    false, null,
                    false, buildFaceDetectFlags());
        }
    }

    private void initRecyclerView(){
        // Both lists start empty, so size checks elsewhere never see null before images are
        // applied.
        displayList = new ArrayList<>();
        selectedList = new ArrayList<>();
        adapter=new ImageListAdapter();
        LinearLayoutManager layoutManager =  new LinearLayoutManager(getAppContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        imageRecycler.setLayoutManager(layoutManager);
        imageRecycler.setAdapter(adapter);
    }

    private class ImageListAdapter extends RecyclerView.Adapter<MultiImageViewHolder> implements ItemTouchHelperAdapter {
        /**
         * These two hold the first and last positions of one drag gesture and are reset to -1 when
         * it ends.
         */
        private int dragFromPosition= -1; //拖动起始位置
        private int dragToPosition= -1; //拖动结束位置

        @Override
        public void onItemDismiss(int position) {
            // A dismissed item is dropped from the real selection, and the padding is rebuilt from
            // what remains.
            selectedList.remove(position);
            displayList = padToCount(selectedList, getInputBean().getMultiPath().size());
            notifyItemRemoved(position);
        }

        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            //可能刚好在增加按钮上移动 现在交换的是真实的目标位置 手动进位

            if(selectedList.size() < getInputBean().getMultiPath().size() && toPosition >= selectedList.size()){
                //在增加按钮上 超过了可选则范围
                toPosition--;
            }
            //将开始位置的值交换到结束位置
            if(this.dragFromPosition == -1){
                this.dragFromPosition = fromPosition;
            }
            this.dragToPosition = toPosition;
            // Adjacent swaps shift the items in between by one, e.g. moving 0 to 2 turns [a, b, c]
            // into [b, c, a].
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(selectedList, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(selectedList, i, i - 1);
                }
            }
            displayList =padToCount(selectedList, getInputBean().getMultiPath().size());
            notifyItemMoved(fromPosition, toPosition);
        }

        @Override
        public void onItemMoveEnded(int endPosition, View selectedView) {
            //重排结束 取消阴影
            if(tipsView.getVisibility()== View.VISIBLE){
                tipsView.setVisibility(View.GONE);
            }
            VeShadowLayout shadowLayout = selectedView.findViewById(R.id.shadow_view);
            shadowLayout.setDy(0);
            shadowLayout.setCornerRadius(0);
            shadowLayout.setShadowRadius(0);
            shadowLayout.setShadowColor(Color.TRANSPARENT);
            shadowLayout.setInvalidateShadowOnSizeChanged(true);
            shadowLayout.invalidateShadow();

            // Bound click listeners capture their position, so a real reorder needs a full rebind.
            // Only a real reorder is reported through requestHandle.
            if(this.dragFromPosition != this.dragToPosition){
                //如果和一开始的位置不一致，认为调整了顺序
                notifyDataSetChanged();
                requestHandle();
            }
            this.dragFromPosition = -1;
            this.dragToPosition = -1;
        }

        @Override
        public void onItemSelected(int position, View selectedView) {
            //重排开始 加阴影
            VeShadowLayout shadowLayout = selectedView.findViewById(R.id.shadow_view);
            shadowLayout.setDy(DensityUtils.dp2px(4));
            shadowLayout.setCornerRadius(DensityUtils.dp2px(6));
            shadowLayout.setShadowRadius(DensityUtils.dp2px(6));
            shadowLayout.setShadowColor(0x80000000);
            shadowLayout.setInvalidateShadowOnSizeChanged(true);
            shadowLayout.invalidateShadow();
        }

        private void onImageClick(final int position, final MultiImageViewHolder holder, View itemView) {
            if (tipsView.getVisibility() == View.VISIBLE){
                tipsView.setVisibility(View.GONE);
            }
            //列表最后个按钮是加号
            if(position == selectedList.size() && selectedList.size() < getInputBean().getMultiPath().size()){
                launchImagePicker(null);
                return;
            }

            // Records which entry a later crop or replace result overwrites.
            editIndex = position;
            ImagePopWindow imagePopWindow = new ImagePopWindow(getFragment().getContext(), holder.itemView);
            imagePopWindow.setListener(new ImagePopWindow.OnImgPopWindowClickListener() {
                @Override
                public void onCropClick() {
                    // Images beyond the configured slots have no crop settings, so crop does
                    // nothing for them.
                    if (position >= getInputBean().getMultiPath().size()) return;
                    InputMultiBean configBean = getInputBean().getMultiPath().get(position);
                    Uri selectUri = selectedList.get(position).getUri();
                    // The temp file name combines the image URI's hash with the position, giving
                    // each image and slot pair its own output file.
                    tempCropPath = VideoEditOptions.getResAbsolutePath(getTag(), "/tmp_img_abc_ttt_" + selectUri.hashCode() + "_" + position + ".png");
                    // A readable mask file selects the mask cropper. Otherwise a rectangular crop
                    // uses the slot's width and height.
                    if(hasMaskFile(configBean)){
                        startMaskCrop(configBean.mask,configBean.width,configBean.height,selectUri,tempCropPath);
                    }else{
                        startImageCrop(configBean.width, configBean.height, selectUri, tempCropPath);
                    }
                }

                @Override
                public void onReplaceClick() {
                    launchReplacePicker();
                }
            });
        }

        @NonNull
        @Override
        public MultiImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView= LayoutInflater.from(getAppContext()).inflate(R.layout.video_editor_item_simple_img, parent,false);
            return new MultiImageViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull MultiImageViewHolder holder, int position) {
            ImageView imageView = holder.mImageView;
            // This listener keeps the position from bind time, which is why reorders end with
            // notifyDataSetChanged.
            imageView.setOnClickListener(view -> {
                onImageClick(position, holder, view);
            });

            Glide.with(imageView).load(selectedList.get(position).getUri())
                    .centerCrop().into(imageView);

            holder.mImgEditTip.setVisibility(View.VISIBLE);

        }

        @Override
        public int getItemCount() {
            //这里直接用选中的 不需要用显示的
            return selectedList.size();
        }
    }

    /**
     * True only when the slot names a mask and that file exists and is readable.
     */
    private boolean hasMaskFile(InputMultiBean configBean) {
        boolean isHasMaskFile = false;
        String maskPath = configBean.mask;
        if (maskPath != null && maskPath.length() > 0) {
            File maskFile = new File(VideoEditOptions.getResAbsolutePath(getTag(), configBean.mask));
            if (maskFile.exists() && maskFile.canRead()) {
                isHasMaskFile = true;
            }
        }
        return isHasMaskFile;
    }

    private static class MultiImageViewHolder extends BaseViewHolder{
        VeCornerImageView mImageView;
        VeShadowLayout mShadowView;
        ImageView mImgEditTip;
        MultiImageViewHolder(View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.img);
            mShadowView = itemView.findViewById(R.id.shadow_view);
            mImgEditTip=itemView.findViewById(R.id.image_edit_tip_iv);
        }
    }

    /**
     * Rectangular crop using the slot size as both aspect ratio and output size. The file is
     * written to overridePath and returned under getSecondId.
     */
    private void startImageCrop(int width, int height, Uri selectUri, String overridePath) {
        VEImageCropperActivity.CropOption cropOption = new VEImageCropperActivity.CropOption();
        cropOption.aspectX = width;
        cropOption.aspectY = height;
        cropOption.outputX = width;
        cropOption.outputY = height;
        cropOption.outputFormat = 1;
        VEImageCropperActivity.start(getFragment(), selectUri, Uri.fromFile(new File(overridePath)), cropOption, getSecondId());
    }

    /**
     * The mask file is resolved against the tag's resources and the output rectangle is the slot
     * size. The result arrives under getSecondId like the plain crop.
     */
    private void startMaskCrop(String maskName, int width, int height, Uri selectUri, String overridePath) {
        Rect outputRect = new Rect(0, 0, width, height);
        File maskFile = new File(VideoEditOptions.getResAbsolutePath(getTag(), maskName));
        VEMaskImageCropperActivity.startCropper(getFragment(), selectUri, Uri.fromFile(maskFile), outputRect, overridePath, getSecondId());
    }

    /**
     * Single-image picker under request code 1001, which handleActivityResult applies to
     * editIndex.
     */
    private void launchReplacePicker() {
        getMediaPicker().startImagePickerForResult(getFragment(), 11, 1001, false, null, false, buildFaceDetectFlags());
    }

    /**
     * Returns list itself when it is empty or already long enough. Otherwise it returns a copy
     * extended by cycling through the originals, e.g. [a, b] to 5 gives [a, b, a, b, a]. The empty
     * check also keeps the modulo below from dividing by zero.
     */
    private <E> List<E> padToCount(List<E> list, int count) {
        if (list.size() >= count || list.isEmpty()) {
            return list;
        }

        // 重复展示图
        List<E> copy = new ArrayList<>(list);
        int originCount = list.size();

        for (int i= 0, offset= 0, insertCount= count - originCount; i< insertCount; i++, offset= (offset + 1) % originCount) {
            copy.add(list.get(offset));
        }
        return copy;
    }

    /**
     * The padded list. It is the same object as selectedList when no padding was needed.
     */
    public List<UriResource> getImageList(){
        return displayList;
    }

    public List<UriResource> getPreviewList(){
        return displayList;
    }

    @Override
    public boolean interceptTouch(MotionEvent ev) {
        // Touches are intercepted once at least one image is shown.
        return !displayList.isEmpty();
    }

    @Override
    public View getRootView() {
        return rootView;
    }
}
