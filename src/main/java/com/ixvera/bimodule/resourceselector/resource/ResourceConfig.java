/*
 * Carries every selector and crop setting from the caller to the selector pages as one
 * serializable object. A Builder, created through ResourceSelectorAPI for an Activity or a
 * Fragment, gathers settings with chained setters. start or launch then builds the config and
 * opens ResourceSelectorActivity, while startCamera and startCrop open ResourceTransparentActivity
 * with action 1 or 2. The private constructor copies the builder's fields once and turns the
 * filter arrays into lists, so a later setter call does not change a config already built. After
 * building, setTargetDuration is the only setter, and getSelectedList fills in an empty list on
 * demand.
 */
package com.ixvera.bimodule.resourceselector.resource;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.dralavo.imageselector.ResourceTransparentActivity;
import com.ixvera.bimodule.resourceselector.resource.filter.DisplayFilter;
import com.ixvera.bimodule.resourceselector.resource.filter.SelectableFilter;
import com.ixvera.bimodule.resourceselector.resource.loader.LocalResource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public class ResourceConfig implements Serializable {
    /**
     * min selected number
     */
    public static final int MIN_NUMBER = 1;
    /**
     * max selected number
     */
    public static final int MAX_NUMBER = 9;
    /**
     * whether use multiple select
     */
    public static final boolean IS_MULTI_SELECT = false;
    public static final int DEFAULT_SPAN_COUNT = 4;

    /**
     * Starts at the builder's value, 0 unless set. It is the only field the config lets callers
     * change after building.
     */
    private int targetDuration;
    /**
     * Copied from Builder.type, which is 1 unless setType was called.
     */
    private int type;
    /**
     * max selected number
     */
    private int maxNumber;
    /**
     * least selected number
     */
    private int minNumber;
    /**
     * true : fixed selected number
     */
    private boolean fixedNumber = false;
    /**
     * whether use multiple select
     */
    private boolean isMultiSelect;
    /**
     * list of existing selected
     */
    private ArrayList<LocalResource> selectedList;
    /**
     * image loader for user to custom
     */
    private Class<? extends ImageLoader> imageLoader;

    private int spanCount;

    /**
     * The same list object the builder was given. Unlike the two filter lists, it is not copied.
     */
    private ArrayList<CropOption> mCropOptions;

    /**
     * The initial values on this and the other fields here never survive, because the only
     * constructor overwrites each one from the builder.
     */
    private boolean isAutoAspect = false;

    /**
     * -1 means unset. needCrop counts an aspect only when both X and Y are above 0.
     */
    private int cropAspectX = -1;
    private int cropAspectY = -1;
    /**
     * -1 means unset. needCrop counts an output size only when both X and Y are above 0.
     */
    private int cropOutputX = -1;
    private int cropOutputY = -1;
    /**
     * Built configs carry the builder's default of 1 unless setCropOutputFormat was called.
     */
    private int cropOutputFormat;//  图片裁剪输出格式

    /**
     * The builder has no setter for pickImage and starts it at true, so every built config returns
     * true from getPickImage.
     */
    private boolean pickImage = true;

    /**
     * Set only by setCropInputImagePath; null when that was never called.
     */
    private String cropInputImagePath;
    /**
     * Null when setDisplayFilters was never called. Otherwise it is a new list built from the
     * varargs array, so it can grow without touching the caller's array.
     */
    private ArrayList<DisplayFilter> displayFilters;
    private ArrayList<SelectableFilter> selectableFilters;

    private String selectTip;

    /**
     * setCropAspect clears this, so setFreeCrop(true) called before setCropAspect is lost.
     */
    private boolean freeCrop;

    private String photoTipsUrl;

    private int selectLimit;

    /**
     * True unless the builder's isSupportCamera(false) was called.
     */
    private boolean supportCamera;

    /**
     * Private, so a config only comes from a Builder. It reads every builder field except
     * requestCode, activity and fragment, which only decide where the page opens.
     */
    private ResourceConfig(Builder builder) {
        type = builder.type;
        maxNumber = builder.maxNumber;
        minNumber = builder.minNumber;
        isMultiSelect = builder.multiSelect;
        fixedNumber = builder.fixedNumber;
        selectedList = builder.selectedList;
        imageLoader = builder.imageLoader;
        // Calling setSelectableFilters with no arguments gives an empty list, while never calling
        // it leaves null, so readers must handle both.
        selectableFilters = builder.selectableFilters == null ? null : new ArrayList<SelectableFilter>(Arrays.asList(builder.selectableFilters));
        mCropOptions = builder.cropOptions;
        displayFilters = builder.displayFilters == null ? null : new ArrayList<DisplayFilter>(Arrays.asList(builder.displayFilters));
        spanCount = builder.spanCount;
        isAutoAspect = builder.autoAspect;
        cropAspectX = builder.cropAspectX;
        cropAspectY = builder.cropAspectY;
        cropOutputX = builder.cropOutputX;
        cropOutputY = builder.cropOutputY;
        cropOutputFormat = builder.cropOutputFormat;
        pickImage = builder.pickImage;
        cropInputImagePath = builder.cropInputImagePath;
        targetDuration = builder.targetDuration;
        selectTip = builder.selectTip;
        freeCrop = builder.freeCrop;
        photoTipsUrl = builder.photoTipsUrl;
        selectLimit = builder.selectLimit;
        supportCamera = builder.supportCamera;
    }

    public boolean isAutoAspect() {
        return isAutoAspect;
    }

    public boolean isMultiSelect() {
        return isMultiSelect;
    }

    public int getCropAspectX() {
        return cropAspectX;
    }

    public int getCropAspectY() {
        return cropAspectY;
    }

    public int getCropOutputX() {
        return cropOutputX;
    }

    public int getCropOutputY() {
        return cropOutputY;
    }

    public int getCropOutputFormat() {
        return cropOutputFormat;
    }

    public ArrayList<DisplayFilter> getDisplayFilters() {
        return displayFilters;
    }

    public ArrayList<SelectableFilter> getSelectableFilters() {
        return selectableFilters;
    }

    public int getSpanCount() {
        return spanCount;
    }

    public ArrayList<CropOption> getCropOptions() {
        return mCropOptions;
    }

    public int getType() {
        return type;
    }

    public int getMaxNumber() {
        return maxNumber;
    }

    public int getMinNumber() {
        return minNumber;
    }

    public boolean getFixedNumber() {
        return fixedNumber;
    }

    public Class<? extends ImageLoader> getImageLoader() {
        return imageLoader;
    }

    /**
     * Never returns null. On a config built without a list, the first call stores a new empty
     * list, and every later call returns that same list.
     */
    public ArrayList<LocalResource> getSelectedList() {
        if (selectedList == null) {
            selectedList = new ArrayList<LocalResource>();
        }
        return selectedList;
    }

    public boolean getPickImage() {
        return pickImage;
    }

    public String getCropInputImagePath() {
        return cropInputImagePath;
    }

    public void setTargetDuration(int targetDuration) {
        this.targetDuration = targetDuration;
    }

    public int getTargetDuration() {
        return targetDuration;
    }

    public String getSelectTip() {
        return selectTip;
    }

    public boolean isFreeCrop() {
        return freeCrop;
    }

    public String getPhotoTipsUrl() {
        return photoTipsUrl;
    }

    /** At most this many picks when above 0, under the max number. */
    public int getSelectLimit() {
        return selectLimit;
    }

    /** Whether the selector's grid starts with its camera entry. */
    public boolean isSupportCamera() {
        return supportCamera;
    }

    /** Whether a picked image goes to the crop first: auto aspect, or an aspect or output size set. */
    public boolean needCrop() {
        // Because && binds tighter than ||, each size pair needs both sides above 0.
        // setCropAspect(1, 1) alone gives true, setCropOutputSize(500, 0) alone gives false, and
        // the -1 defaults give false unless autoAspect is on.
        return isAutoAspect || cropAspectX > 0 && cropAspectY > 0 || cropOutputX > 0 && cropOutputY > 0;
    }

    /** The com.dralavo.imageselector pages show their title bar and folder bar. */
    public boolean isShowTitleBar() {
        return true;
    }

    /**
     * Fixed at true like isShowTitleBar; no builder setting changes it.
     */
    public boolean isShowBottomBar() {
        return true;
    }

    /**
     * Mutable collector whose setters return this for chaining. Each start method builds a fresh
     * ResourceConfig from the current values, so one builder can launch more than once.
     */
    public static class Builder {

        /**
         * Passed both into the opened page's Intent and to startActivityForResult. The caller's
         * onActivityResult sees 3889 unless setRequestCode changed it.
         */
        private int requestCode = 3889;
        /**
         * 1 images, 2 videos, 3 both: a selector whose type is not set lists images.
         */
        private int type = 1;
        /**
         * Each constructor sets only one of activity and fragment. The start methods try activity
         * first and open nothing when both are null.
         */
        private Activity   activity;
        private Fragment   fragment;
        /**
         * Defaults come from the outer constants: 9 at most, 1 at least, single select.
         */
        private int maxNumber = MAX_NUMBER;
        private int minNumber = MIN_NUMBER;
        private boolean fixedNumber = false;
        private boolean multiSelect = IS_MULTI_SELECT;
        private ArrayList<LocalResource> selectedList;
        private Class<? extends ImageLoader> imageLoader;
        private SelectableFilter[] selectableFilters;
        private DisplayFilter[] displayFilters;
        private int spanCount = DEFAULT_SPAN_COUNT;
        private ArrayList<CropOption> cropOptions;
        private boolean autoAspect = false;

        /**
         * -1 keeps both crop aspect and output size unset, which needCrop reads as no request.
         */
        private int cropAspectX = -1;
        private int cropAspectY = -1;
        private int cropOutputX = -1;
        private int cropOutputY = -1;

        private int cropOutputFormat = 1;
        private boolean pickImage = true;

        private String cropInputImagePath;
        private int targetDuration;
        private String selectTip;
        private boolean freeCrop;
        private String photoTipsUrl;
        private int selectLimit;
        /**
         * The camera entry is on unless isSupportCamera(false) is called.
         */
        private boolean supportCamera = true;


        /**
         * Package-private; callers reach it through ResourceSelectorAPI.activityBuilder.
         */
        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setCropInputImagePath(String cropInputImagePath) {
            this.cropInputImagePath = cropInputImagePath;
            return this;
        }

        /**
         * Also turns off autoAspect and freeCrop. A setAutoAspect(true) or setFreeCrop(true)
         * called later wins, but one called earlier is undone.
         */
        public Builder setCropAspect(int aspectX, int aspectY) {
            this.cropAspectX = aspectX;
            this.cropAspectY = aspectY;
            this.autoAspect = false;
            this.freeCrop = false;
            return this;
        }

        /**
         * Unlike setCropAspect, this leaves autoAspect and freeCrop as they are.
         */
        public Builder setCropOutputSize(int outputX, int outputY) {
            this.cropOutputX = outputX;
            this.cropOutputY = outputY;
            return this;
        }

        public Builder setCropOutputFormat(int cropOutputFormat) {
            this.cropOutputFormat = cropOutputFormat;
            return this;
        }

        /**
         * Keeps the caller's array reference until build, so changes to the array before start
         * show up in the config's list.
         */
        public Builder setDisplayFilters(DisplayFilter... displayFilters) {
            this.displayFilters = displayFilters;
            return this;
        }

        public Builder setAutoAspect(boolean autoAspect) {
            this.autoAspect = autoAspect;
            return this;
        }

        public Builder setSelectableFilters(SelectableFilter... selectableFilters) {
            this.selectableFilters = selectableFilters;
            return this;
        }

        public Builder setSpanCount(int spanCount) {
            this.spanCount = spanCount;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Builder setFreeCrop(boolean freeCrop) {
            this.freeCrop = freeCrop;
            return this;
        }

        public Builder setPhotoTipsUrl(String photoTipsUrl) {
            this.photoTipsUrl = photoTipsUrl;
            return this;
        }

        /**
         * Package-private; callers reach it through ResourceSelectorAPI.fragmentBuilder.
         */
        Builder(Fragment fragment) {
            this.fragment = fragment;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        /**
         * No check against minNumber or MAX_NUMBER; the value passes through as given.
         */
        public Builder setMaxNumber(int maxNumber) {
            this.maxNumber = maxNumber;
            return this;
        }

        public Builder setMinNumber(int minNumber) {
            this.minNumber = minNumber;
            return this;
        }

        /**
         * @param fixedNumber true : fixed selected number
         * @return this
         */
        public Builder setFixedNumber(boolean fixedNumber) {
            this.fixedNumber = fixedNumber;
            return this;
        }


        public Builder setMultiSelect(boolean multiSelect) {
            this.multiSelect = multiSelect;
            return this;
        }

        public Builder setSelectedList(ArrayList<LocalResource> selectedList) {
            this.selectedList = selectedList;
            return this;
        }

        public Builder setImageLoader(Class<? extends ImageLoader> imageLoader) {
            this.imageLoader = imageLoader;
            return this;
        }

        public Builder setCropOptions(ArrayList<CropOption> cropOptions) {
            this.cropOptions = cropOptions;
            return this;
        }

        public Builder setTargetDuration(int targetDuration) {
            this.targetDuration = targetDuration;
            return this;
        }

        public Builder setSelectTip(String selectTip) {
            this.selectTip = selectTip;
            return this;
        }

        /**
         * A setter despite its name: it stores the flag and returns this like the other builder
         * methods.
         */
        public Builder isSupportCamera(boolean supportCamera) {
            this.supportCamera = supportCamera;
            return this;
        }

        /**
         * Stored as given, with 0 as the default when never called.
         */
        public Builder selectLimit(int selectLimit) {
            this.selectLimit = selectLimit;
            return this;
        }


        /**
         * When both activity and fragment are null, nothing opens and no error is raised.
         */
        public void start() {
            ResourceConfig mResourceConfig = new ResourceConfig(this);
            if (activity != null) {
                ResourceSelectorActivity.startFromActivity(activity, mResourceConfig, requestCode);
            } else if (fragment != null) {
                ResourceSelectorActivity.startFromFragment(fragment, mResourceConfig, requestCode);
            }
        }

        /**
         * Takes the same steps as start.
         */
        public void launch() {
            ResourceConfig mResourceConfig = new ResourceConfig(this);
            if (activity != null) {
                ResourceSelectorActivity.startFromActivity(activity, mResourceConfig, requestCode);
            } else if (fragment != null) {
                ResourceSelectorActivity.startFromFragment(fragment, mResourceConfig, requestCode);
            }
        }

        /**
         * Opens the take-photo page; the photo goes to the crop first when the config asks for one.
         */
        public void startCamera() {
            startTransparent(1);
        }

        /**
         * Opens the crop page on the image given to setCropInputImagePath.
         */
        public void startCrop() {
            startTransparent(2);
        }

        /**
         * startCamera passes 1 and startCrop passes 2. The config and request code go along, with
         * the same activity-first order as start.
         */
        private void startTransparent(int action) {
            ResourceConfig mResourceConfig = new ResourceConfig(this);
            if (activity != null) {
                ResourceTransparentActivity.launchFromActivity(activity, mResourceConfig, action, requestCode);
            } else if (fragment != null) {
                ResourceTransparentActivity.launchFromFragment(fragment, mResourceConfig, action, requestCode);
            }
        }
    }


}
