/*
 * Lets the user pick local images and videos from a folder-grouped grid and hands the chosen list
 * back to the host activity as the "select_result" extra. onViewCreated reads the config and
 * request code from the arguments, then builds the views and listeners. onActivityCreated creates
 * the presenter, which loads folders after storage permission is granted and answers through
 * showData and the loading callbacks. Each tap goes through onResourceItemClick. In multi-select
 * it fills the slots of a bottom strip; in single-select it crops or returns at once. Crop, camera
 * and online-picker screens report back to onActivityResult, which depends on the shared fields
 * outputFile and cropResource set just before launch.
 */
package com.ixvera.bimodule.resourceselector.resource;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.ixvera.ailove.view.DensityUtils;
import com.dralavo.videocropper.CropHelper;
import com.alrabex.api.process.VideoInfo;
import com.alrabex.api.process.VideoProcessor;
import com.vi.basesdk.util.FileUtil3;
import com.vi.baseui.imageview.XuanCornerImageView;
import com.vi.baseui.utils.ToastHelper;
import com.vi.utils.PermissionUtils;
import com.vi.utils.HiidoReporter;
import com.ixvera.bi.videoeditor.VideoEditorApi;
import com.ixvera.bi.videoeditor.pojo.InputBean;
import com.ixvera.bi.videoeditor.record.EffectRecordData;
import com.ixvera.bimodule.resourceselector.R;
import com.ixvera.bimodule.resourceselector.resource.adapter.ItemClickListener;
import com.ixvera.bimodule.resourceselector.resource.adapter.ResourceAdapter;
import com.ixvera.bimodule.resourceselector.resource.adapter.ResourceFolderAdapter;
import com.ixvera.bimodule.resourceselector.resource.filter.SelectableFilter;
import com.ixvera.bimodule.resourceselector.resource.loader.LocalResource;
import com.ixvera.bimodule.resourceselector.resource.loader.LocalResourceFolder;
import com.ixvera.bimodule.resourceselector.resource.mvp.IResourceSelectorView;
import com.vi.baseui.recyclerview.GridItemDecoration;
import com.ixvera.framework.util.RequestPermissionHelper;
import com.belvoza.bi.ad.toutiao.TTAlbumADManager;
import com.belvoza.hiidostatis.api.HiidoSDK;
import com.belvoza.hiidostatis.defs.obj.Property;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import selectorutil.CropFormats;
import selectorutil.SelectorStatistics;
import app.AppContext;
import app.axis.AxisService;
import imageloader.ImageLoaderFactory;
import logging.Logger;
import tv.athena.util.common.ImageUtils;
import tv.athena.util.toast.ToastUtils;

public class ResourceSelectorFragment extends Fragment implements IResourceSelectorView {

    /**
     * Request codes that tell onActivityResult which screen is answering. PIC covers both the
     * image cropper and the mask cropper, VIDEO the video cropper, EFFECTRECORD the camera
     * capture, and ONLINE_IMAGE_SELECT the online picker.
     */
    private static final int TONGCHENG_REQUEST_CODE_PIC = 88;
    private static final int TONGCHENG_REQUEST_CODE_VIDEO = 89;
    private static final int TONGCHENG_REQUEST_CODE_EFFECTRECORD_SELECT = 100;
    private static final int TONGCHENG_REQUEST_CODE_ONLINE_IMAGE_SELECT = 102;
    /**
     * Argument keys written by newInstance and read back in onViewCreated.
     */
    private static final String KEY_RESOURCE_CONFIG = "config";
    private static final String KEY_REQUEST_CODE = "request_code";

    private static final String TAG = "ResourceSelector";

    private RecyclerView resRecyclerView;
    private ResourceConfig config;
    private View loadingView;
    private View bottomLayout;
    private TextView confirmTv;
    private TextView selectTipTv;
    private ViewGroup adContainer;

    private ResourceAdapter resourceAdapter;
    private ResourceFolderAdapter folderAdapter;

    /**
     * Ordered chosen resources, returned by confirmSelection and passed to each SelectableFilter.
     * In multi-select, each entry is the same object that a filled ChooseSlot holds, so changing
     * its path changes both.
     */
    private ArrayList<LocalResource> selectedResources = new ArrayList<>();
    /**
     * One slot per allowed item, created by initData. A slot whose resource is null is empty and
     * shows a placeholder in the bottom strip.
     */
    private ArrayList<ChooseSlot> chooseSlots = new ArrayList<>();
    private ChooseListAdapter chooseAdapter;
    private List<SelectableFilter> selectableFilters;
    private RecyclerView folderRecyclerView;
    private RecyclerView chooseGridView;
    private FrameLayout folderLayout;
    private TextView currFolderTv;
    private View folderBgView;
    private ImageView triangle;

    private TextView chooseTipsTv;
    private View albumMask;
    private View btnOnline;
    private LinearLayout selectFolderLayout;
    private com.ixvera.bimodule.resourceselector.resource.mvp.ResourceSelectorPresenter presenter;
    private TextView titleTv;

    /**
     * Request code from the arguments, 0 when absent; initViews only checks it to hide the online
     * button for one value.
     */
    private int requestCode = 0;
    /**
     * Slot that receives the next picked resource, highlighted through its selected flag.
     * findNextEmptySlot leaves it unchanged once every slot is filled.
     */
    private ChooseSlot pendingSlot;

    /**
     * Destination of the latest crop. onActivityResult only accepts a crop result if a file exists
     * at this path.
     */
    private File outputFile;
    private Animator showAnimator;
    private Animator hideAnimator;

    /**
     * The config travels as a Serializable argument together with the request code, and
     * onViewCreated reads both back from getArguments.
     */
    static ResourceSelectorFragment newInstance(ResourceConfig config, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_RESOURCE_CONFIG, config);
        bundle.putInt(KEY_REQUEST_CODE, requestCode);
        ResourceSelectorFragment fragment = new ResourceSelectorFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Must run after initViews, because it uses confirmTv, selectFolderLayout, resourceAdapter and
     * folderAdapter, which are created there.
     */
    private void setupListeners(View view) {

        //返回
        view.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (getActivity() != null) {
                    getActivity().finish();
                }

                Property hiidoInfo = new Property();
                hiidoInfo.putString("key1", "0");
                HiidoSDK.instance().reportTimesEvent(AppContext.getUid()
                        , "13601",
                        "0011",
                        hiidoInfo);
            }
        });

        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSelection();
            }
        });

        selectFolderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Visibility of folderLayout is the open/closed state, so the selector row toggles
                // the panel.
                if (isFolderShowing()) {
                    hideFolderPanel();
                } else {
                    showFolderPanel();
                }
            }
        });

        // folderLayout wraps the dimmed background as well as the list, so a tap outside the list
        // closes the panel.
        folderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideFolderPanel();
            }
        });

        resourceAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View v, int pos, SparseArray<String> mp) {
                 // Position 0 of the resource grid is the camera entry, not a file, where the config has one.
                 if (pos == 0 && config.isSupportCamera()){
                    //打开拍摄
                    openCamera();
                    return;
                }

                //判断图片是否有效
                if (!FileUtil3.exists(resourceAdapter.getResource(pos).path)) {
                    resourceAdapter.remove(pos);
                    return;
                }

                if (pos < 0 || pos >= resourceAdapter.getItemCount()) {
                    return;
                }
                LocalResource resource = resourceAdapter.getResource(pos);
                // mp holds an optional per-position string from the adapter, passed on as "" when
                // absent. onResourceItemClick rejects a resource whose path contains that string.
                onResourceItemClick(resource, pos, !TextUtils.isEmpty(mp.get(pos)) ? mp.get(pos) : "");
            }
        });
        folderAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View v, int pos, SparseArray<String> mp) {
                if (pos < 0 || pos >= folderAdapter.getItemCount()) {
                    return;
                }
                // Switching folders only replaces the grid data. Picks already made stay in
                // selectedResources and the strip.
                LocalResourceFolder newSelectedFolder = folderAdapter.getFolder(pos);
                folderAdapter.setSelectedFolder(newSelectedFolder);
                // 更改后，刷新数据到ResourceAdapter里
                resourceAdapter.setData(newSelectedFolder.getResourceList());
                currFolderTv.setText(newSelectedFolder.getName());
                hideFolderPanel();
            }
        });

        btnOnline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The online picker's result skips this fragment's selection; onActivityResult
                // forwards it and finishes the activity.
                openOnlineImagePicker();

                SelectorStatistics.onOnlineButtonClick();

            }
        });
    }

    /**
     * Public hook for the host to call when the selector is shown again. It redraws the grid and
     * asks the presenter to reload, because files may have changed meanwhile.
     */
    public void onRestart() {
        Logger.info(TAG, "onRestart");
        if (resourceAdapter != null) {
            resourceAdapter.refresh();
        }
        if (presenter != null) {
            // 重进资源选择器时需要刷新数据
            presenter.onResume();
        }
    }

    /**
     * Requires config to be non-null, which onViewCreated checks before calling. Creates both
     * adapters, sets up the slot strip in multi-select mode, and measures the strip after layout.
     */
    private void initViews(View view) {
        titleTv = view.findViewById(R.id.title_tv);
        currFolderTv = view.findViewById(R.id.curr_folder_tv);
        folderBgView = view.findViewById(R.id.folder_bg_view);

        triangle = view.findViewById(R.id.triangle);
        folderLayout = view.findViewById(R.id.folder_layout);
        loadingView = view.findViewById(R.id.loading_pb);

        folderRecyclerView = view.findViewById(R.id.folder_recycler_view);
        btnOnline = view.findViewById(R.id.btn_Online);

        selectFolderLayout = view.findViewById(R.id.select_folder_layout);
        // The online button starts hidden; later branches in this method only hide it again.
        btnOnline.setVisibility(View.GONE);
        // The tips banner appears only when the configured tips URL is an http or https URL. Glide
        // loads it, and the close icon hides it.
        if (URLUtil.isNetworkUrl(config.getPhotoTipsUrl())) {
            View photoTips = view.findViewById((R.id.photo_tips_layout));
            ImageView photoTipsIV = view.findViewById(R.id.photo_tips_iv);
            View close = view.findViewById((R.id.photo_tips_close_iv));
            photoTips.setVisibility(View.VISIBLE);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    photoTips.setVisibility(View.GONE);
                }
            });
            Glide.with(this).load(Uri.parse(config.getPhotoTipsUrl())).into(photoTipsIV);
        }
        bottomLayout = view.findViewById(R.id.bottom_layout_multi_image_layout);
        chooseTipsTv = view.findViewById(R.id.choose_tips);

        chooseGridView = view.findViewById(R.id.choose_gridview);
        confirmTv = view.findViewById(R.id.confirm_tv);
        resRecyclerView = view.findViewById(R.id.res_recycler_iew);

        albumMask = view.findViewById(R.id.album_mask);
        selectTipTv = view.findViewById(R.id.rs_select_tip);
        adContainer = view.findViewById(R.id.ad_container);

        if (config.getSelectTip() != null) {
            //展示提示
            selectTipTv.setVisibility(View.VISIBLE);
            selectTipTv.setText(config.getSelectTip());
        }

        if (config.getFixedNumber())
        {
            chooseGridView.setVisibility(View.VISIBLE);
        }


       // create image loader
        ImageLoader imageLoader = ImageLoaderFactory.create(config.getImageLoader());
        // The factory yields null when the configured loader class cannot be created. The fragment
        // then fails at once with a message naming that class.
        if (imageLoader == null) {
            throw new RuntimeException("Unable to instantiate ImageLoader " + config.getImageLoader() + ": make sure class name exists, is public, and has an empty constructor that is public");
        }

        //过滤器
        selectableFilters = config.getSelectableFilters();
        // 初始化 resource adapter
        resourceAdapter = new ResourceAdapter(view.getContext(), imageLoader, config.getSelectedList(), selectableFilters,config.isMultiSelect(), config.isSupportCamera());
        if (config.getSelectedList() != null) {
            selectedResources.addAll(config.getSelectedList());
        }
        updateConfirmButton();
        resourceAdapter.attachRecyclerView(resRecyclerView);
        //layout
        GridLayoutManager layoutManager = new GridLayoutManager(view.getContext(), config.getSpanCount());
        resRecyclerView.setLayoutManager(layoutManager);

        // 2dp gaps between grid cells, with no extra space above the first row or below the last.
        GridItemDecoration decoration = new GridItemDecoration(DensityUtils.dp2px(2f), 0);
        decoration.setTopEnabled(false);// 最顶部无需decoration
        decoration.setBottomEnabled(false);
        resRecyclerView.addItemDecoration(decoration);

        resRecyclerView.setAdapter(resourceAdapter);

        // bottom panel
        bottomLayout.setClickable(true);

        // initData must create the slots before initChooseList binds the strip adapter to them.
        if (config.isMultiSelect())
        {
            btnOnline.setVisibility(View.GONE);
            initData();

            // show bottom view
            bottomLayout.setVisibility(View.VISIBLE);
            // hint text
            String hint = "";
            String range;
            boolean fixed = config.getFixedNumber();
            // Range text, for example: fixed with max 3 gives "3"; min 1 and max 9 gives "1-9".
            if (fixed) {
                range = "" + config.getMaxNumber();
            } else {
                range = "" + config.getMinNumber() + "-" + config.getMaxNumber();
            }
            ArrayList<CropOption> cropOptions = config.getCropOptions();
            // Type bits choose the hint: both bits set picks the mixed resource strings, bit 1
            // alone the photo strings, bit 2 alone the video strings. A non-empty crop option list
            // picks the crop variant of each. With neither bit set the hint stays empty.
            if ((config.getType() & 1) > 0 && (config.getType() & 2) > 0) {
                int strId;
                if (cropOptions != null && cropOptions.size() > 0) {
                    strId = R.string.select_multi_resource_and_crop_tips;
                } else {
                    strId = R.string.select_multi_resource_tips;
                }
                hint = String.format(Locale.US, getString(strId), range);
            } else if ((config.getType() & 1) > 0) {
                int strId;
                if (cropOptions != null && cropOptions.size() > 0) {
                    strId = R.string.select_multi_photo_and_crop_range_tips;
                } else {
                    strId = R.string.select_multi_photo_range_tips;
                }
                // The photo strings take two format arguments, the literal "1" followed by the
                // range.
                hint = String.format(Locale.US, getString(strId), "1", range);
            } else if ((config.getType() & 2) > 0) {
                int strId;
                if (cropOptions != null && cropOptions.size() > 0) {
                    strId = R.string.select_multi_video_and_crop_tips;
                } else {
                    strId = R.string.select_multi_video_tips;
                }
                hint = String.format(Locale.US, getString(strId), range);
            }
            chooseTipsTv.setText(hint);
            initChooseList();
        }

        if (requestCode == 7){
            btnOnline.setVisibility(View.GONE);
        }

        // 初始化 folder adapter
        folderAdapter = new ResourceFolderAdapter(view.getContext(), imageLoader);
        folderRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), RecyclerView.VERTICAL, false));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(view.getContext(), DividerItemDecoration.VERTICAL);
        Drawable decorationDrawable = ContextCompat.getDrawable(view.getContext(), R.drawable.mp_folder_item_divider);
        if (decorationDrawable != null) {
            // The divider is stretched to the full screen width and kept 1px tall.
            decorationDrawable.setBounds(0, 0, getResources().getDisplayMetrics().widthPixels, 1); //保证全屏宽度
            itemDecoration.setDrawable(decorationDrawable);
        }
        folderRecyclerView.addItemDecoration(itemDecoration);
        folderRecyclerView.setAdapter(folderAdapter);

        // 底部布局的位移动画
        bottomLayout.post(new Runnable() {
            @Override
            public void run() {
                final int offset = bottomLayout.getHeight();
                if (bottomLayout.getVisibility()==View.VISIBLE){
                    resRecyclerView.setPadding(0,0,0,offset);
                }
                showAnimator = ObjectAnimator.ofFloat(bottomLayout, "translationY", 0, offset);
                showAnimator.setDuration(300);
                showAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        resRecyclerView.setPadding(0,0,0,0);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

                hideAnimator = ObjectAnimator.ofFloat(bottomLayout, "translationY", offset, 0);
                hideAnimator.setDuration(300);
                hideAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        bottomLayout.setVisibility(View.VISIBLE);
                        resRecyclerView.setPadding(0,0,0 , offset);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }
        });
    }

    /**
     * True only for a non-empty mask path whose file exists and can be read. Otherwise
     * cropChooseItem falls back to the plain croppers.
     */
    private boolean hasMask(CropOption cropOption) {
        if (cropOption.maskFilePath == null || cropOption.maskFilePath.isEmpty()) {
            return false;
        }
        File maskFile = new File(cropOption.maskFilePath);
        if (maskFile.exists() && maskFile.canRead()) {
            return true;
        }
        return false;
    }

    /**
     * Case-insensitive extension test, so "A.MP4" counts. It decides the video branch in cropping
     * and validation; null gives false.
     */
    private boolean isMp4(String filePath) {
        return filePath != null && filePath.toLowerCase().endsWith(".mp4");
    }


    /**
     * Used only in single-select. A resource of type 1 needs a crop when auto aspect is on, or
     * both aspect values are positive, or both output sizes are positive. For example, aspect 1:1
     * crops, while aspectX 1 with aspectY 0 and zero outputs returns directly.
     */
    private boolean needsCrop(LocalResource resource) {
        if (resource.type != 1) {
            // 非图片暂时不支持裁剪
            return false;
        }
        return (config.isAutoAspect()
                || config.getCropAspectX() > 0 && config.getCropAspectY() > 0
                || config.getCropOutputX() > 0 && config.getCropOutputY() > 0);
    }

    /**
     * One position in the bottom strip: resource null means empty, and selected marks the slot
     * that receives the next pick.
     */
    class ChooseSlot {
        public LocalResource resource;
        public boolean selected;
    }

    class ChooseViewHolder extends RecyclerView.ViewHolder {

        public XuanCornerImageView imageView;
        public View container;
        public TextView orderTv;
        public View placeholder;
        public View delView;

        public ChooseViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img);
            container = itemView.findViewById(R.id.item_container);
            orderTv = itemView.findViewById(R.id.order);
            placeholder = itemView.findViewById(R.id.placeholder);
            delView = itemView.findViewById(R.id.del);
        }
    }

    /**
     * Lays the slots out as a single horizontal row.
     */
    private void initChooseList() {
        chooseAdapter = new ChooseListAdapter();
        chooseGridView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        chooseGridView.setAdapter(chooseAdapter);
    }

    class ChooseListAdapter extends  RecyclerView.Adapter<ChooseViewHolder> {
        @Override
        public int getItemCount() {
            return chooseSlots.size();
        }

        /**
         * The container's tag is the position at bind time and picks the crop option; delete
         * instead reads the holder's current layout position. A filled slot shows a centre-cropped
         * thumbnail and the delete button. An empty one shows the placeholder and clears any
         * recycled image. The label is 1-based: slot 0 shows "1".
         */
        @Override
        public void onBindViewHolder(@NonNull ChooseViewHolder holder, int position) {
            holder.container.setTag(position);
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (int)v.getTag();
                    cropChooseItem(pos);
                }
            });
            holder.delView.setTag(position);
            holder.delView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeSlot(holder.getLayoutPosition());
                }
            });
            boolean selected = chooseSlots.get(position).selected;
            holder.container.setSelected(selected);
            holder.orderTv.setSelected(selected);

            if (chooseSlots.get(position).resource != null) {
                holder.placeholder.setVisibility(View.INVISIBLE);
                holder.delView.setVisibility(View.VISIBLE);

                RequestBuilder<Drawable> requestBuilder = Glide.with(holder.imageView)
                        .load(chooseSlots.get(position).resource.path).centerCrop();

                requestBuilder.into(holder.imageView);
            } else {
                holder.placeholder.setVisibility(View.VISIBLE);
                holder.delView.setVisibility(View.INVISIBLE);
                holder.imageView.setImageDrawable(null);
            }
            // Dark label on the highlighted slot, white on the others.
            holder.orderTv.setTextColor(selected ? Color.parseColor("#1C1C1C") : Color.WHITE);
            holder.orderTv.setText(String.valueOf(position+1));
        }

        @NonNull
        @Override
        public ChooseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.brs_item_multi_image, parent, false);
            return new ChooseViewHolder(view);
        }

        /**
         * Removes the slot's resource from selectedResources by equality, then empties the slot
         * and clears every highlight. findNextEmptySlot then highlights the lowest empty slot.
         * That is the cleared slot unless an earlier one is also empty. Count-dependent UI and the
         * strip are refreshed afterwards.
         */
        public void removeSlot(int position) {
            ChooseSlot slot = chooseSlots.get(position);
            selectedResources.remove(slot.resource);

            slot.resource = null;
            for (ChooseSlot slot1 : chooseSlots) {
                slot1.selected = false;
            }
            findNextEmptySlot();
            updateConfirmButton();
            chooseAdapter.notifyDataSetChanged();
            if (config.isMultiSelect()) {
                selectedResources.isEmpty();
            }
        }

        public ChooseSlot getSlot(int position) {
            return chooseSlots.get(position);
        }
    }

    /**
     * Scans in slot order, so the lowest-index empty slot becomes pending and highlighted. It
     * clears no other highlight; removeSlot and onResourceItemClick do that themselves.
     */
    private void findNextEmptySlot() {
        for (ChooseSlot slot: chooseSlots) {
            if (slot.resource == null) {
                pendingSlot = slot;
                pendingSlot.selected = true;
                break;
            }
        }
    }
    /**
     * Recrops a filled slot using the crop option at the same index, and does nothing without
     * options or with an empty slot. It sets outputFile and cropResource first, so the PIC or
     * VIDEO result rewrites this slot's resource path. With a readable mask, the output ratio
     * becomes a rectangle: aspect 9:16 gives Rect(0,0,9,16). MP4 files go to the video cropper,
     * starting at 0 and capped at the option's maxLength. Other files go to the image cropper.
     */
    private void cropChooseItem(int position) {
        ArrayList<CropOption> cropOptions = config.getCropOptions();
        if (cropOptions == null || cropOptions.size() == 0) {
            return;
        }
        CropOption option = cropOptions.get(position);
        if (option == null) {
            return;
        }
        if (chooseSlots.get(position).resource == null) {
            return;
        }
        LocalResource resource = chooseSlots.get(position).resource;
        // Created before the branch; the MP4 branch replaces it with a file of the other output
        // type.
        outputFile = CropFormats.createOutputFile(titleTv.getContext(), 1);
        cropResource = resource;
        if (hasMask(option)) {
            Rect outRatioRect = new Rect(0, 0, option.aspectX, option.aspectY);
            File maskFile = new File(option.maskFilePath);
            Uri inputUri = Uri.fromFile(new File(resource.path));
            Uri maskUri = Uri.fromFile(maskFile);
            VideoEditorApi.startMaskCropper(this,
                    inputUri,
                    maskUri,
                    outRatioRect,
                    outputFile.getAbsolutePath(),
                    TONGCHENG_REQUEST_CODE_PIC
            );
        } else {
            ResourceImageCropActivity.CropOption cropOption = new ResourceImageCropActivity.CropOption();
            if (isMp4(resource.path)) {
                outputFile =  CropFormats.createOutputFile(titleTv.getContext(), 4);
                CropHelper.createBuilderForFragment(this)
                        .setCropType(0)
                        .setInputVideoPath(resource.path)
                        .setOutputVideoPath(outputFile.getAbsolutePath())
                        .setOutputStartTimeMs(0L)
                        .setMaxOutputVideoDurationMs(option.maxLength)
                        .setOutputVideoSize(option.outputX, option.outputY)
                        .setRequestCode(TONGCHENG_REQUEST_CODE_VIDEO)
                        .start();
            } else {
               cropOption.aspectX = option.aspectX;
               cropOption.aspectY = option.aspectY;
               cropOption.outputX = option.outputX;
               cropOption.outputY = option.outputY;
               cropOption.outputFormat = CropFormats.toOutputFormat(config.getCropOutputFormat());
               // Free crop needs the source size. inJustDecodeBounds reads only the image header
               // into outWidth and outHeight without allocating the bitmap.
               if (config.isFreeCrop()) {
                   //需要传入ImgWidth, ImgHeight
                   BitmapFactory.Options op = new BitmapFactory.Options();
                   op.inJustDecodeBounds = true;
                   BitmapFactory.decodeFile(resource.path, op);
                   cropOption.imgWidth = op.outWidth;
                   cropOption.imgHeight = op.outHeight;
               }

               ResourceImageCropActivity.start(
                       this,
                       Uri.fromFile(new File(resource.path)),
                       Uri.fromFile(outputFile),
                       cropOption,
                       TONGCHENG_REQUEST_CODE_PIC
               );
            }
        }

        Property hiidoInfo = new Property();
        hiidoInfo.putString("key1", "0");
        HiidoSDK.instance().reportTimesEvent(AppContext.getUid()
                , "13602",
                "0004",
                hiidoInfo);

    }

    /**
     * Returns early when onViewCreated found no config. The presenter gets a loader type derived
     * from the config type plus the display filters, and calls back into this view. Below API 23
     * storage access is granted at install, so folders load directly. Otherwise loading waits for
     * the permission result.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without a config onViewCreated set nothing up, so there is nothing to load.
        if (config == null) {
            return;
        }
        // 初始化presenter
        presenter = new com.ixvera.bimodule.resourceselector.resource.mvp.ResourceSelectorPresenter(getContext(), getLoaderManager(), CropFormats.toLoaderType(config.getType()), config.getDisplayFilters());
        presenter.attachView(this);

        if (Build.VERSION.SDK_INT >= 23) {
            if (hasStoragePermission()) {
                loadFolders();
            } else {
                requestStoragePermission();
            }
        } else {
            loadFolders();
        }
    }

    /**
     * The resource whose path a crop result replaces, set only by cropChooseItem. Because the slot
     * and selectedResources share this object, the returned list picks up the new path.
     */
    private LocalResource cropResource;

    /**
     * A crop result counts only with RESULT_OK and an existing output file. In multi-select the
     * strip is redrawn with the rewritten path. In single-select no strip exists, so a new image
     * resource built from outputFile is returned at once.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == TONGCHENG_REQUEST_CODE_PIC || requestCode == TONGCHENG_REQUEST_CODE_VIDEO) && resultCode == Activity.RESULT_OK) {
            if (FileUtil3.exists(outputFile.getAbsolutePath())) {
                if (cropResource != null) {
                    cropResource.path = outputFile.getAbsolutePath();
                }
                if (chooseAdapter != null) {
                    chooseAdapter.notifyDataSetChanged();
                } else if (!config.isMultiSelect()) {
                    ArrayList<LocalResource> resources = new ArrayList<>();
                    resources.add(LocalResource.createImageTypeLocalResource(outputFile));
                    returnResult(resources);
                }
            }
        } else if (requestCode == TONGCHENG_REQUEST_CODE_ONLINE_IMAGE_SELECT) {
            Activity activity = getActivity();
            if (activity != null && data != null) {
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            }
        } else if (requestCode == TONGCHENG_REQUEST_CODE_EFFECTRECORD_SELECT) {
            if (data == null) {
                return;
            }
            //多个视频情况处理
            EffectRecordData effectRecordData = VideoEditorApi.parseEffectRecord(resultCode, data);
            if (effectRecordData.getVideoList() != null && effectRecordData.getVideoList().size() != 0) {
                String path = effectRecordData.getVideoList().get(0);
                String cropOutputFilePath;
                if ((config.getType() & 2) != 0) {
                    cropOutputFilePath = CropFormats.createOutputFile(titleTv.getContext(), 4).getAbsolutePath();
                } else {
                    cropOutputFilePath = CropFormats.createOutputFile(titleTv.getContext(), 1).getAbsolutePath();
                }
                FileUtil3.copyFile(path, cropOutputFilePath);

                LocalResource resource = resourceAdapter.getResource(0);
                if (resource == null) {
                    return;
                }
                resource.path = cropOutputFilePath;
                onResourceItemClick(resource, 0,"");
            } else {
                Logger.log(TAG, "EffectRecordActivity没有拍摄文件路径");
                ToastHelper.showToastResource(R.string.file_loader_url_error);
            }
        }
    }

    /**
     * Host activity hook: returns true when back only closed the folder panel, false when the host
     * should handle it.
     */
    public boolean onBackPressed() {
        if (isFolderShowing()) {
            hideFolderPanel();
            return true;
        }
        return false;
    }

    private boolean isFolderShowing() {
        return folderLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Detaches and destroys the presenter, then nulls it, so a later onRestart skips the reload.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
            presenter.destroy();
            presenter = null;
        }
    }

    /**
     * Checks only READ_EXTERNAL_STORAGE, the permission this fragment requests before loading.
     */
    private boolean hasStoragePermission() {
        int permission = PermissionChecker
                .checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permission == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    /**
     * Uses request code 1. onRequestPermissionsResult ignores the code and matches on the
     * permission array instead.
     */
    private void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }

    }

    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handles only a request for exactly that one permission. It rechecks the live state
        // rather than grantResults, then either loads or explains the denial.
        if (permissions.length == 1 && permissions[0].equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            if (hasStoragePermission()) {
                loadFolders();
            } else {
                showPermissionDialog();
            }
        }
    }

    /**
     * The dialog has only a positive button, which opens this app's system settings page.
     */
    private void showPermissionDialog() {
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.rs_no_permission_to_access_external_storage)
                .setPositiveButton(R.string.rs_go_and_set, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        openAppSettings();
                    }
                })
                .show();
    }

    /**
     * Opens this package's details page in system settings. Any failure to start it, such as no
     * activity handling the action, is printed and swallowed.
     */
    public void openAppSettings() {
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getContext().getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    /**
     * Without a config, it shows a toast and returns, leaving the views unset; onActivityCreated
     * returns early for the same reason. initViews must precede setupListeners. The banner ad
     * loads into adContainer last.
     */
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        config = args == null ? null : (ResourceConfig)args.getSerializable(KEY_RESOURCE_CONFIG);
        if (config == null) {
            ToastHelper.showToastWithDuration("ResourceConfig " + getString(R.string.rs_select_param_error), Toast.LENGTH_SHORT);
            return;
        }
        requestCode = args == null ? 0 : args.getInt(KEY_REQUEST_CODE);
        initViews(view);
        setupListeners(view);

        //广告
        TTAlbumADManager.Companion.loadBanner(getContext(),adContainer);

    }

    /**
     * Relies on presenter being set, which onActivityCreated does before either caller can run.
     */
    private void loadFolders() {
        presenter.loadFolders();

    }

    /**
     * Keeps the folder the user already chose across reloads such as onRestart, otherwise takes
     * the first folder. With no folders the title and grid are cleared. The folder list is updated
     * after the grid.
     */
    @Override
    public void showData(List<LocalResourceFolder> resourceFolders) {
        LocalResourceFolder selectedFolder = folderAdapter.getSelectedFolder();
        if (selectedFolder == null && resourceFolders != null && resourceFolders.size() > 0) {
            selectedFolder = resourceFolders.get(0);
        }

        if (selectedFolder == null) {
            setFolder("", new ArrayList<>());
        } else {
            setFolder(selectedFolder.getName(), selectedFolder.getResourceList());
        }

        folderAdapter.setFolders(resourceFolders, selectedFolder);
    }

    @Override
    public void showLoadingView() {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoadingView() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.brs_fragment_selector, container, false);
    }

    @Override
    public boolean isDestroy() {
        return isDetached();
    }

    /**
     * A null name is shown as empty text.
     */
    private void setFolder(String name, List<LocalResource> resources) {
        currFolderTv.setText(name == null ? "" : name);
        resourceAdapter.setData(resources);
    }

    /**
     * Central check for a tapped resource. A missing file is removed from the grid with a toast,
     * and any strip slot holding the same path is cleared by walking the slots from the last one
     * down. Multi-select checks run in this order: filters, count limit, marked path, file size,
     * then video or image validity; any failure stops the pick.
     */
    private void onResourceItemClick(@NonNull LocalResource resource,int pos, String showToast) {

        if (!FileUtil3.exists(resource.path)){
            resourceAdapter.remove(pos);
            ToastHelper.showToastResource(R.string.ssdk_share_file_not_exist);
            if (chooseAdapter!=null){
                for (int i = chooseAdapter.getItemCount()-1;i>=0;i--){
                     ChooseSlot s = chooseAdapter.getSlot(i);
                     if (s==null) continue;
                     LocalResource item = s.resource;
                     if (item==null) continue;
                     if (item.path.equals(resource.path)){
                         chooseAdapter.removeSlot(i);
                     }
                }

            }else
            {
                Logger.log(TAG,"onResourceItemClick->mChooseListAdapter == null");
            }
            return;
        }
        if (config.isMultiSelect()) {

            //判断能否选中
            if (selectableFilters != null && selectableFilters.size() > 0) {
                for (SelectableFilter filter: selectableFilters) {
                    if (!filter.selectable(titleTv.getContext(), selectedResources, resource)) {
                        return;
                    }
                }
            }
            // selectLimit narrows the cap only when positive: limit 3 with max 9 gives 3, limit 0
            // gives 9. At the cap, a toast shows the number.
            int limit = config.getSelectLimit() > 0 ? Math.min(config.getSelectLimit(), config.getMaxNumber()) : config.getMaxNumber();
            if (selectedResources.size() >= limit) {
                ToastUtils.showToast(getString(R.string.rs_select_max_select_num, limit));
                return;
            }

            if (!TextUtils.isEmpty(showToast) && resource.path.contains(showToast)){
                ToastUtils.showResToast(R.string.resource_not_valid);
                return;
            }

            // Byte threshold: a 1,100,000,000-byte file is rejected, while one of 1,000,000,000
            // bytes passes this check.
            if (resource.fileLength > 1024000000L)
            {
                //最大1000M
                ToastUtils.showResToast(R.string.resource_not_valid);
                return;
            }
            Logger.warn(TAG,"support = "+resource.path);
                //检测素材是否合法
                if (isMp4(resource.path)) {
                    if (!isValidVideo(resource.path)) {
                        ToastUtils.showResToast(R.string.resource_not_valid);
                        return;
                    }
                } else {
                    // An image is rejected only when both sides exceed 5000 or either side reads
                    // as 0. For example, 6000x4000 passes, 6000x6000 fails, and an unreadable file
                    // with zero size fails.
                    int size[] = ImageUtils.getSize(resource.path);
                    if ((size[0] > 5000 && size[1] > 5000) || size[0] == 0 || size[1] == 0) {
                        ToastUtils.showResToast(R.string.resource_not_valid);
                        return;
                    }
                }

            // The value from copy() is what both selectedResources and the slot hold, so later
            // crop rewrites reach the returned entry.
            resource = resource.copy();
            // Inserting at the pending slot's index keeps list order equal to slot order. For
            // example, with slots 0 and 2 filled after deleting slot 1, the pick goes into slot 1
            // at list index 1. Without a pending slot, the pick is appended and the following slot
            // becomes pending.
            if (pendingSlot != null) {
                int index = chooseSlots.indexOf(pendingSlot);
                selectedResources.add(index, resource);
                pendingSlot.resource = resource;
                pendingSlot.selected = false;
                findNextEmptySlot();
            } else {
                selectedResources.add(resource);
                ChooseSlot slot = chooseSlots.get(selectedResources.size() - 1);
                slot.resource = resource;
                slot.selected = false;
                if (selectedResources.size() < chooseSlots.size()) {
                    pendingSlot = chooseSlots.get(selectedResources.size());
                    pendingSlot.selected = true;
                }
            }
            // Scrolls the strip so the next target slot is on screen.
            chooseGridView.smoothScrollToPosition(chooseSlots.indexOf(pendingSlot));
            updateConfirmButton();
            chooseAdapter.notifyDataSetChanged();
        } else {
            //选中提示
            if (!TextUtils.isEmpty(showToast) && resource.path.contains(showToast)){
                ToastUtils.showResToast(R.string.resource_not_valid);
                return;
            }

            //判断能否选中
            if (selectableFilters != null && selectableFilters.size() > 0) {
                for (SelectableFilter filter: selectableFilters) {
                    if (!filter.selectable(titleTv.getContext(), selectedResources, resource)) {
                        return;
                    }
                }
            }
            selectedResources.clear();
            selectedResources.add(resource.copy());
            if (needsCrop(resource)) {
                cropSingle(resource);
            } else {
                confirmSelection();
            }
        }
    }

    /**
     * Only the path is passed. cropResource stays unset, so onActivityResult's single-select
     * branch builds the returned resource from outputFile.
     */
    private void cropSingle(@NonNull LocalResource resource) {
        startCrop(resource.path);
    }

    /**
     * Reports the confirm event with the selection count. Returning is blocked with a toast if any
     * chosen file has gone missing. Below the minimum count, the hint text itself is shown as the
     * toast.
     */
    private void confirmSelection() {
        Property hiidoInfo = new Property();
        String userType = "0";
        hiidoInfo.putString("key1",userType);
        hiidoInfo.putString("key2", ""+ selectedResources.size());
        HiidoReporter.INSTANCE.reportEventWithProperty("13302", "0001", hiidoInfo);
        for (LocalResource resource : selectedResources) {
            if (!FileUtil3.exists(resource.path)) {
                ToastUtils.showResToast(R.string.file_loader_url_error);
                return;
            }
        }
        int size = selectedResources.size();
        if (size < config.getMinNumber()) {
            ToastUtils.showToast(chooseTipsTv.getText().toString());
            return;
        }
        returnResult(selectedResources);
    }
    /**
     * Logs each returned path, then sets RESULT_OK with the list under "select_result" and
     * finishes. It does nothing once detached from the activity.
     */
    private void returnResult(@NonNull ArrayList<LocalResource> resources) {
        for (LocalResource r: resources) {
            Logger.infoFormat("multi", "return result path %s", r.path);
        }
        Activity activity = getActivity();
        if (activity != null) {
            Intent data = new Intent();
            data.putExtra("select_result", resources);
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        }
    }

    // 打开在线图片选择
    private void openOnlineImagePicker() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            IOnlineImageService onlineImageService = AxisService.Companion.getService(IOnlineImageService.class);
            onlineImageService.startOnLineImagePickerForResult(activity, TONGCHENG_REQUEST_CODE_ONLINE_IMAGE_SELECT);
        }
    }


    /**
     * The layout is made visible before the animations so they are seen. The flipped triangle
     * marks the open state that isFolderShowing reads.
     */
    private void showFolderPanel() {
        folderLayout.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rs_alpha_in);
        folderBgView.startAnimation(animation);

        animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rs_slide_in_from_top);
        folderRecyclerView.startAnimation(animation);

        triangle.setRotation(180);
    }

    /**
     * One listener is shared by both animations, so the first to end hides the layout.
     * isFolderShowing stays true until then.
     */
    private void hideFolderPanel() {
        Animation.AnimationListener l = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                folderLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rs_alpha_out);
        animation.setAnimationListener(l);
        folderBgView.startAnimation(animation);

        animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rs_slide_out_to_top);
        animation.setAnimationListener(l);
        folderRecyclerView.startAnimation(animation);

        triangle.setRotation(0);
    }

    /**
     * A video passes only if: probe info exists, the video codec is non-empty and starts with h264
     * or mpeg, width and height are at most 3000, duration is at most 3600 in VideoInfo's unit,
     * and any audio codec contains aac or mp3. For example, 1920x1080 h264 with aac passes, while
     * an hevc track fails.
     */
    private boolean isValidVideo(String videoPath) {
        VideoInfo info = VideoProcessor.getVideoInfo(videoPath, false);
        if (info == null) {
            return false;
        }
        String vCodec = info.videoCodec;
        String aCodec = info.audioCodec;
        if (TextUtils.isEmpty(vCodec)) {
            return false;
        }
        if (info.width > 3000 || info.height > 3000) {
            return false;
        }
        if (info.duration > 3600) {
            return false;
        }
        if (!vCodec.startsWith("h264") && !vCodec.startsWith("mpeg")) {
            return false;
        }
        if (aCodec != null && !aCodec.contains( "aac" ) && !aCodec.contains("mp3")) {
            return false;
        }
        return true;
    }

    /**
     * Creates maxNumber empty slots and fills them from slot 0 with the preselected resources in
     * order. The first remaining empty slot becomes pending.
     */
    private void initData() {
        for (int i = 0; i < config.getMaxNumber(); ++i) {
            ChooseSlot slot = new ChooseSlot();
            chooseSlots.add(slot);
        }
        for (int i = 0; i < selectedResources.size(); ++i) {
            chooseSlots.get(i).resource = selectedResources.get(i);
        }
        findNextEmptySlot();
    }

    /**
     * Configures a front-facing, switchable capture at 544x960. Only for video, the record length
     * is set here: the crop option for the next slot, i.e. index = current selection count, then
     * the target duration, then 10000.
     */
    private void openCamera() {
        InputBean.CameraInfo cameraInfo = new InputBean.CameraInfo();
        cameraInfo.frontCamera = true; // 默认前置摄像头
        cameraInfo.switchCamera = true; // 摄像头是否可以切换
        cameraInfo.enableShadow = false; // 是否使用阴影
        cameraInfo.outputWidth = 544;  // 拍摄视频/图片 宽
        cameraInfo.outputHeight = 960; // 拍摄视频高

        cameraInfo.speed = (float) 1.0;
        cameraInfo.effectPath = "NORMAL_EFFECT";
        boolean isVideo = (config.getType() & 2) > 0;
        if (isVideo)
        {
            cameraInfo.outputPath = "temp.mp4";//拍摄输出文件
            List<CropOption>  cropOptions = config.getCropOptions();
            if (cropOptions != null && cropOptions.size() > selectedResources.size()) {
                cameraInfo.recordDuration = cropOptions.get(selectedResources.size()).maxLength;
            } else if (config.getTargetDuration() != 0) {
                // Rounds to whole seconds: 2500 becomes round(2.5f)=3, giving 3000; 2400 gives
                // 2000.
                cameraInfo.recordDuration = Math.round((float) config.getTargetDuration() / 1000) * 1000;
            } else {
                cameraInfo.recordDuration = 10000; // 默认10秒
            }
        }
        else {
            cameraInfo.outputPath = "temp.jpg";
        }

        InputBean inputBean = new InputBean();
        inputBean.type = "open_camera";
        inputBean.multiCameraInfo = new ArrayList<>();
        inputBean.multiCameraInfo.add(cameraInfo);

        // Camera and storage are always requested, with RECORD_AUDIO added for video. The list is
        // then copied into the array PermissionUtils takes.
        final List<String> permissions = new ArrayList<>(Arrays.asList(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE));
        if (isVideo)
        {
            permissions.add(Manifest.permission.RECORD_AUDIO);
        }
        String[] ps = new String[permissions.size()]; int m = 0;
        while (m < permissions.size())
        {
            ps[m] = permissions.get(m);
            ++m;
        }
        PermissionUtils.permission(true, ps).callback(new PermissionUtils.FullCallback() {
            @Override
            public void onGranted(List<String> permissionsGranted) {
                // Capture starts only when every requested permission was granted; a partial grant
                // opens the manual settings dialog. The capture result returns through the
                // EFFECTRECORD code.
                if (permissionsGranted.size() == permissions.size()) {
                    // 权限全部允许
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        VideoEditorApi.startEffectRecord(activity, TONGCHENG_REQUEST_CODE_EFFECTRECORD_SELECT, inputBean, null);
                    }
                } else {
                    new RequestPermissionHelper(ResourceSelectorFragment.this).showManualSettingsDialog();
                }
            }

            @Override
            public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                Activity context = getActivity();
                if (context instanceof AppCompatActivity && !context.isDestroyed() && !context.isFinishing()) {
                    new RequestPermissionHelper((AppCompatActivity) context).showManualSettingsDialog();
                }
            }
        }).request();
    }

    /**
     * Confirm is activated when the count lies within [min, max], and its text is opaque from min
     * upwards, otherwise about 24% alpha. The album mask appears exactly at max. For example, with
     * min 2 and max 4: 1 pick is faded and inactive, 4 picks are active with the mask shown.
     */
    private void updateConfirmButton() {
        confirmTv.setActivated(selectedResources.size() <= config.getMaxNumber() && selectedResources.size() >= config.getMinNumber());
        if (selectedResources.size() >= config.getMinNumber()) {
            confirmTv.setTextColor(0xFF1C1C1C);
        } else {
            confirmTv.setTextColor(0x3D1C1C1C);
        }
        if (selectedResources.size() == config.getMaxNumber()) {
            albumMask.setVisibility(View.VISIBLE);
        } else {
            albumMask.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Aspect values are applied only when auto aspect is off and both are positive; output size
     * and format always come from the config. outputFile is created to match that format, for
     * onActivityResult to check.
     */
    private void startCrop(@NonNull String sourceFile)
    {
        ResourceImageCropActivity.CropOption cropOption = new ResourceImageCropActivity.CropOption();
        if (!config.isAutoAspect() && config.getCropAspectX() > 0 && config.getCropAspectY() > 0) {
            cropOption.aspectX = config.getCropAspectX();
            cropOption.aspectY = config.getCropAspectY();
        }
        if (config.isFreeCrop()) {
            //需要传入ImgWidth, ImgHeight
            BitmapFactory.Options op = new BitmapFactory.Options();
            op.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(sourceFile, op);
            cropOption.imgWidth = op.outWidth;
            cropOption.imgHeight = op.outHeight;
        }
        cropOption.outputX = config.getCropOutputX();
        cropOption.outputY = config.getCropOutputY();
        cropOption.outputFormat = CropFormats.toOutputFormat(config.getCropOutputFormat());
        outputFile = CropFormats.createOutputFile(titleTv.getContext(), cropOption.outputFormat);
        ResourceImageCropActivity.start(
                this,
                Uri.fromFile(new File(sourceFile)),
                Uri.fromFile(outputFile),
                cropOption,
                TONGCHENG_REQUEST_CODE_PIC
        );
    }
}
