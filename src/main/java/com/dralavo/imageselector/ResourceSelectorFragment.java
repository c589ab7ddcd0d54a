/*
 * Lists local media grouped by folder in a grid, lets the user pick one or many items, can send a
 * single image to a crop screen, and hands the chosen list to the host activity, which must
 * implement RSCallback. The config arrives in the arguments and is read in onViewCreated, where
 * initViews builds the grid and folder adapters and bindListeners wires the taps. The presenter
 * built in initPresenter loads folders and reports back through showData, showLoadingView and
 * hideLoadingView. Selection state lives in the grid adapter's selected list, which
 * updateConfirmButton reads and returnResult clears after delivery. The folder panel counts as
 * open while folderLayout is VISIBLE.
 */
package com.dralavo.imageselector;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dralavo.imageselector.adapter.OnItemClickListener;
import com.dralavo.imageselector.adapter.ResourceAdapter;
import com.ixvera.bimodule.resourceselector.resource.ImageLoader;
import com.ixvera.bimodule.resourceselector.resource.ResourceConfig;
import com.ixvera.bimodule.resourceselector.resource.ResourceImageCropActivity;
import com.ixvera.bimodule.resourceselector.resource.adapter.ItemClickListener;
import com.ixvera.bimodule.resourceselector.resource.adapter.ResourceFolderAdapter;
import com.ixvera.bimodule.resourceselector.resource.filter.SelectableFilter;
import com.ixvera.bimodule.resourceselector.resource.loader.LocalResource;
import com.ixvera.bimodule.resourceselector.resource.loader.LocalResourceFolder;
import com.ixvera.bimodule.resourceselector.resource.mvp.IResourceSelectorView;
import com.ixvera.bimodule.resourceselector.resource.mvp.ResourceSelectorPresenter;
import com.vi.baseui.recyclerview.GridItemDecoration;

import imageloader.ImageLoaderFactory;
import selectorutil.CropFormats;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件选择器页面
 *
 */
public class ResourceSelectorFragment extends RSBaseFragment implements IResourceSelectorView {


    /**
     * These view references are filled by initViews, so they stay null when onViewCreated finds no
     * config and returns early.
     */
    private TextView titleTv;
    private ViewGroup titleBarLayout;
    private TextView confirmTv;
    private TextView currFolderTv;
    private ImageView triangleIcon;
    private View folderBgView;
    private FrameLayout folderLayout;
    private View bottomLayout;
    private View loadingView;
    private RecyclerView folderRecyclerView;

    /**
     * Read from the arguments in onViewCreated; null when the arguments lack it.
     */
    private ResourceConfig config;
    /**
     * Taken from the config; every filter must accept a resource before it can be added to the
     * selection.
     */
    private List<SelectableFilter> selectableFilters;
    private ResourceSelectorPresenter presenter;
    private ResourceAdapter resourceAdapter;
    private ResourceFolderAdapter folderAdapter;
    /**
     * Output path of the crop screen, set by startCrop and read back when request 88 returns
     * RESULT_OK.
     */
    private File cropOutputFile;

    /**
     * Stores the config under "CONFIG", the key that onViewCreated reads back.
     */
    static ResourceSelectorFragment newInstance(ResourceConfig config) {
        Bundle args = new Bundle();
        args.putSerializable("CONFIG", config);
        ResourceSelectorFragment fragment = new ResourceSelectorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stops the presenter's work but keeps it attached and non-null, unlike onDestroy.
     */
    public void cancelLoading() {
        if (presenter != null) {
            presenter.destroy();
        }
    }

    @Override
    void initPresenter() {
        // config must already be set when this runs, because the loader type and display filters
        // come from it; folders are then loaded and arrive through showData.
        presenter = new ResourceSelectorPresenter(getContext(), getLoaderManager(),
                CropFormats.toLoaderType(config.getType()), config.getDisplayFilters());
        presenter.attachView(this);
        presenter.loadFolders();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so confirmTv and config are set, and the confirm label
        // reflects whatever the adapter already holds as selected.
        updateConfirmButton();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 截图页面返回
        if (requestCode == 88 && resultCode == Activity.RESULT_OK) {
            // The crop output file becomes the only returned item, wrapped as an image resource;
            // the tapped source resource is not included.
            ArrayList<LocalResource> resources = new ArrayList<>();
            LocalResource resource = LocalResource.createImageTypeLocalResource(cropOutputFile);
            resources.add(resource);
            returnResult(resources);
        }
    }

    /**
     * Returns true when it consumed the back press by closing an open folder panel, and false
     * otherwise so the host handles it.
     */
    public boolean onBackPressed() {
        if (isFolderPanelShown()) {
            hideFolderList();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the view before destroying the presenter, then drops the reference so a later
        // cancelLoading does nothing.
        if (presenter != null) {
            presenter.detachView();
            presenter.destroy();
            presenter = null;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        config = bundle == null ? null : (ResourceConfig) bundle.getSerializable("CONFIG");
        if (config == null) {
            Toast.makeText(view.getContext(), "ResourceConfig " +
                    getString(R.string.rs_select_param_error), Toast.LENGTH_SHORT).show();
            // Returning here skips initViews and bindListeners, so the screen shows no grid,
            // folders or listeners.
            return;
        }
        initViews(view);
        bindListeners(view);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rs_fragment_selector, container, false);
    }

    @Override
    public void showData(List<LocalResourceFolder> folderList) {
        // Keeps the folder the user already picked across reloads and falls back to the first
        // folder only when none is selected. For example, after a reload of folders A and B with B
        // picked earlier, B's name and list stay on screen.
        LocalResourceFolder lastSelectFolder = folderAdapter.getSelectedFolder();
        if (lastSelectFolder == null) {
            if (folderList != null && folderList.size() > 0) {
                lastSelectFolder = folderList.get(0);
            }
        }
        if (lastSelectFolder == null) {
            // With no folder at all, the label is blanked and the grid gets an empty list.
            showFolderResources("", new ArrayList<LocalResource>());
        } else {
            showFolderResources(lastSelectFolder.getName(), lastSelectFolder.getResourceList());
        }
        // The folder adapter receives the same folder that the grid shows, so its marked entry
        // matches the grid.
        folderAdapter.setFolders(folderList, lastSelectFolder);
    }

    protected void showToast(String msg) {
        // A detached fragment has no activity, so the message is dropped.
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    private boolean isFolderPanelShown() {
        return folderLayout.getVisibility() == View.VISIBLE;
    }

    private void confirmSelection() {
        // Hands over the adapter's current selection; returnResult clears that selection after the
        // callback.
        ArrayList<LocalResource> selectList = resourceAdapter.getSelectedList();
        returnResult(selectList);
    }

    @Override
    public void hideLoadingView() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public boolean isDestroy() {
        // Tells the presenter whether the fragment is detached from its activity, not whether
        // onDestroy has run.
        return isDetached();
    }

    @Override
    public void showLoadingView() {
        loadingView.setVisibility(View.VISIBLE);
    }

    private void showFolderResources(String folder, List<LocalResource> resourceList) {
        // A null folder name is shown as empty text.
        currFolderTv.setText(folder == null ? "" : folder);
        resourceAdapter.setData(resourceList);
    }

    /**
     * In multi-select, tapping a selected item deselects it without any checks, while an
     * unselected item must pass every filter and the max count before it is added; the confirm
     * label is then refreshed. In single-select, an item that passes the filters is marked and
     * either sent to cropping or returned at once.
     */
    private void handleResourceSelect(@NonNull LocalResource resource, int position) {
        if (config.isMultiSelect()) {
            if (resourceAdapter.isSelected(position)) {
                resourceAdapter.toggleSelect(resource);
            } else {
                if (selectableFilters != null && selectableFilters.size() > 0) {
                    // The first filter that rejects stops the tap here, leaving the selection and
                    // the label unchanged.
                    for (final SelectableFilter filter : selectableFilters) {
                        if (!filter.selectable(titleTv.getContext(), resourceAdapter.getSelectedList(), resource)) {
                            return;
                        }
                    }
                }
                // The check uses >=, so the count can reach exactly the maximum: with a maximum of
                // 3 and 2 selected the third tap is accepted, and the fourth shows the toast
                // instead.
                if (resourceAdapter.getSelectedList().size() >= config.getMaxNumber()) {
                    showToast(getString(R.string.rs_select_max_select_num, config.getMaxNumber()));
                    return;
                }
                resourceAdapter.toggleSelect(resource);
            }
            updateConfirmButton();
        } else {
            if (selectableFilters != null && selectableFilters.size() > 0) {
                for (final SelectableFilter filter : selectableFilters) {
                    if (!filter.selectable(titleTv.getContext(), resourceAdapter.getSelectedList(), resource)) {
                        return;
                    }
                }
            }
            // Marking the item first puts it in the list that confirmSelection returns; on the
            // crop path the crop result is returned from onActivityResult instead.
            resourceAdapter.toggleSelect(resource);
            if (needsCrop(resource)) {
                startCrop(resource);
            } else {
                confirmSelection();
            }
        }
    }

    private void returnResult(@NonNull ArrayList<LocalResource> selectList) {
        // Does nothing when detached, throws when the host activity does not implement RSCallback,
        // and clears the adapter's selection only after the callback returns.
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (activity instanceof ResourceSelectorFragment.RSCallback) {
            RSCallback callback = (RSCallback) activity;
            callback.onReturnResult(selectList);
        } else {
            throw new RuntimeException(activity.toString()
                    + " must implements " + ResourceSelectorFragment.RSCallback.class.toString());
        }
        resourceAdapter.getSelectedList().clear();
    }

    private void showFolderList() {
        // The panel is made visible before the animations start so they are seen; the handle icon
        // switches to its close state.
        folderLayout.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rs_alpha_in);
        folderBgView.startAnimation(animation);

        Animation animation2 = AnimationUtils.loadAnimation(getActivity(), R.anim.rs_slide_in_from_bottom);
        folderRecyclerView.startAnimation(animation2);
        triangleIcon.setImageResource(R.drawable.rs_ic_folder_handle_triangle_close);
    }

    private void startCrop(@NonNull LocalResource source) {
        ResourceImageCropActivity.CropOption option = new ResourceImageCropActivity.CropOption();
        // Aspect ratio is fixed only when auto aspect is off and both parts are positive;
        // otherwise the option keeps its defaults.
        if (!config.isAutoAspect() && config.getCropAspectX() > 0 && config.getCropAspectY() > 0) {
            option.aspectX = config.getCropAspectX();
            option.aspectY = config.getCropAspectY();
        }
        option.outputX = config.getCropOutputX();
        option.outputY = config.getCropOutputY();
        option.outputFormat = CropFormats.toOutputFormat(config.getCropOutputFormat());
        // A new output file is created for each crop in the chosen format, and request code 88
        // ties the result back to onActivityResult.
        cropOutputFile = CropFormats.createOutputFile(titleTv.getContext(), option.outputFormat);
        ResourceImageCropActivity.start(this, Uri.fromFile(new File(source.path)),
                Uri.fromFile(cropOutputFile), option, 88);
    }

    private void updateConfirmButton() {
        // In multi-select, the label gets the selected count and the maximum as format arguments
        // and is disabled while nothing is selected. In single-select it is INVISIBLE, keeping its
        // layout space, because a tap returns or crops at once.
        if (config.isMultiSelect()) {
            int selectedSize = resourceAdapter.getSelectedList().size();
            confirmTv.setText(getString(R.string.rs_select_confirm_num, selectedSize, config.getMaxNumber()));
            confirmTv.setEnabled(selectedSize > 0);
            confirmTv.setVisibility(View.VISIBLE);
        } else {
            confirmTv.setVisibility(View.INVISIBLE);
        }
    }

    private void hideUnusedBars() {
        // The bars are only ever hidden here, never shown again.
        if (!config.isShowTitleBar()) {
            titleBarLayout.setVisibility(View.GONE);
        }
        if (!config.isShowBottomBar()) {
            bottomLayout.setVisibility(View.GONE);
        }
    }

    private void hideFolderList() {
        // The same listener is set on both animations, so the panel becomes GONE when either one
        // ends; until then isFolderPanelShown still reports it as open.
        Animation.AnimationListener listener = new Animation.AnimationListener() {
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
        animation.setAnimationListener(listener);
        folderBgView.startAnimation(animation);

        Animation animation2 = AnimationUtils.loadAnimation(getActivity(), R.anim.rs_slide_out_to_bottom);
        animation2.setAnimationListener(listener);
        folderRecyclerView.startAnimation(animation2);
        triangleIcon.setImageResource(R.drawable.rs_ic_folder_handle_triangle_open);
    }

    private void bindListeners(View view) {
        // Relies on initViews having run, since confirmTv, bottomLayout and both adapters are
        // used. The back button finishes the host without setting a result.
        view.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });

        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSelection();
            }
        });

        // The bottom bar toggles the folder panel open or closed.
        bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFolderPanelShown()) {
                    hideFolderList();
                } else {
                    showFolderList();
                }
            }
        });
        // Clicks on the panel area that the list does not consume close the panel.
        folderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideFolderList();
            }
        });
        resourceAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // The bounds check drops taps whose position no longer fits the adapter's data.
                if (position >= 0 && position < resourceAdapter.getItemCount()) {
                    LocalResource resourceItem = resourceAdapter.getItem(position);
                    handleResourceSelect(resourceItem, position);
                }
            }
        });
        folderAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position, SparseArray<String> mp) {
                // Picking a folder marks it in the folder adapter, swaps the grid data, updates
                // the label and closes the panel.
                if (position >= 0 && position < folderAdapter.getItemCount()) {
                    LocalResourceFolder folder = folderAdapter.getFolder(position);
                    folderAdapter.setSelectedFolder(folder);
                    resourceAdapter.setData(folder.getResourceList());
                    currFolderTv.setText(folder.getName());
                    hideFolderList();
                }
            }
        });
    }

    /**
     * Binds view references first, since hideUnusedBars and the adapters depend on them. The image
     * loader is built from the class name in the config, and a null result throws. Both lists
     * share that loader.
     */
    private void initViews(View view) {
        titleTv = view.findViewById(R.id.title_tv);
        titleBarLayout = view.findViewById(R.id.actoinbar_layout);
        confirmTv = view.findViewById(R.id.confirm_tv);
        currFolderTv = view.findViewById(R.id.curr_folder_tv);
        triangleIcon = view.findViewById(R.id.triangle);
        folderBgView = view.findViewById(R.id.folder_bg_view);
        folderLayout = view.findViewById(R.id.folder_layout);
        bottomLayout = view.findViewById(R.id.bottom_layout);
        loadingView = view.findViewById(R.id.loading_pb);
        folderRecyclerView = view.findViewById(R.id.folder_recycler_view);
        RecyclerView resourceRv = view.findViewById(R.id.res_recycler_iew);
        hideUnusedBars();
        ImageLoader imageLoader = ImageLoaderFactory.create(config.getImageLoader());
        if (imageLoader == null) {
            throw new RuntimeException("Unable to instantiate ImageLoader " + config.getImageLoader()
                    + ": make sure class name exists, is public, and has an"
                    + " empty constructor that is public");
        }

        selectableFilters = config.getSelectableFilters();

        // Grid spacing is 3dp rounded to whole pixels: at density 2.75 this is 2.75 * 3 + 0.5 =
        // 8.75, cast down to 8.
        DisplayMetrics display = getResources().getDisplayMetrics();
        float density = display.density;
        resourceAdapter = new ResourceAdapter(view.getContext(), imageLoader, config.getSelectedList(),
                selectableFilters, config.isMultiSelect());
        resourceAdapter.attachRecyclerView(resourceRv);

        resourceRv.setLayoutManager(new GridLayoutManager(view.getContext(), config.getSpanCount()));
        resourceRv.addItemDecoration(new GridItemDecoration((int) (density * 3 + 0.5), 0));
        resourceRv.setAdapter(resourceAdapter);

        folderAdapter = new ResourceFolderAdapter(view.getContext(), imageLoader);
        folderRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(),
                LinearLayoutManager.VERTICAL, false));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(view.getContext(),
                DividerItemDecoration.VERTICAL);
        // The divider spans the full screen width at 1px height; if the drawable is missing,
        // DividerItemDecoration keeps its default divider.
        Drawable drawable = ContextCompat.getDrawable(view.getContext(), R.drawable.mp_folder_item_divider);
        if (drawable != null) {
            drawable.setBounds(0, 0, getResources().getDisplayMetrics().widthPixels, 1);
            itemDecoration.setDrawable(drawable);
        }
        folderRecyclerView.addItemDecoration(itemDecoration);
        folderRecyclerView.setAdapter(folderAdapter);
    }

    /**
     * Cropping is offered only for resources whose type equals 1, and then only when the config
     * asks for it.
     */
    private boolean needsCrop(LocalResource resource) {
        // 非图片类型直接不需要crop功能
        if (resource.type != 1) {
            return false;
        }
        return config.needCrop();
    }
}
