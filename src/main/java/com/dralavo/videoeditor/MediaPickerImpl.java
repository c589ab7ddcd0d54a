/*
 * Implements the media picker service on top of ResourceSelectorAPI, CropHelper and the music
 * store service. Launcher methods configure one of these with a request code and start it. The
 * matching parse methods later turn the returned Intent into a UriResource, a path, a MusicBean or
 * a VideoCropResult. Only parseVideoCropResult passes requestCode on; the other parse methods read
 * just resultCode and data. Image-only picking goes through pickFromAlbum, and the general media
 * picker is filtered by MediaPickerSelectableFilter. The class has no fields, so its calls share
 * no state and can come in any order.
 */
package com.dralavo.videoeditor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.axis.AxisService;
import app.media.MediaUriUtils;

import com.bi.musicstore.music.MusicItem;
import com.bi.musicstore.music.MusicStoreAPI;
import com.dralavo.commonutil.system.RuntimeContext;
import com.dralavo.commonutil.util.CommonLogUtil;
import com.dralavo.videocropper.CropHelper;
import com.dralavo.videocropper.CropResult;
import com.vi.baseapi.music.service.IMusicStoreService;
import com.vi.basesdk.util.FileUtil3;
import com.vi.baseui.R;
import com.ixvera.ailove.utils.ImageSelectorLoader;
import com.ixvera.bi.videoeditor.mediapicker.IMediaPicker;
import com.ixvera.bi.videoeditor.mediapicker.MediaCropOption;
import com.ixvera.bi.videoeditor.mediapicker.MusicBean;
import com.ixvera.bi.videoeditor.mediapicker.UriResource;
import com.ixvera.bi.videoeditor.mediapicker.VideoCropResult;
import com.ixvera.bimodule.resourceselector.resource.CropOption;
import com.ixvera.bimodule.resourceselector.resource.ResourceSelectorAPI;
import com.ixvera.bimodule.resourceselector.resource.filter.DurationSelectableFilter;
import com.dralavo.imageselector.filter.FileTypeSelectableFilter;
import com.ixvera.bimodule.resourceselector.resource.loader.LocalResource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import tv.athena.annotation.ServiceRegister;

/**
 * 媒体选择器的默认实现
 */
@Keep
@ServiceRegister(serviceInterface = IMediaPicker.class)
public class MediaPickerImpl implements IMediaPicker {

    /**
     * Turns a picker path into a Uri. It returns null for an empty path or for a file that does
     * not exist or cannot be read. Legacy external media URI strings skip the file check and are
     * parsed as they are.
     */
    @Nullable
    private Uri getUri(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        if (MediaUriUtils.isLegacyExternalMediaUri(path)) {
            return Uri.parse(path);
        }


        // A missing or unreadable file leaves resultUri null, which parseAlbumResults treats as a
        // resource to drop.
        File file = new File(path);
        Uri resultUri = null;
        if (file.exists() && file.canRead()) {
            resultUri = Uri.fromFile(file);
        }
        return resultUri;
    }

    /**
     * Reads only the first picked resource and ignores the rest. mediaType is 1 when the
     * resource's type is 1 and 2 for every other type. A null or empty result list gives null. An
     * unreadable first file is logged and also gives null.
     */
    private UriResource parseAlbumResult(int requestCode, int resultCode, Intent data) {
        List<LocalResource> resources = ResourceSelectorAPI.getResult(resultCode, data);
        if (resources != null) {
            if (resources.size() > 0) {
                File imageFile = new File(resources.get(0).path);
                if (imageFile.exists() && imageFile.canRead()) {
                    int mediaType = 2;
                    if (resources.get(0).type == 1) {
                        mediaType = 1;
                    }
                    // Uri.fromFile gives a file-scheme Uri, unlike parseVideoResult, which parses
                    // the bare absolute path.
                    UriResource uriResource = new UriResource(Uri.fromFile(imageFile), 10000,
                            mediaType);
                    uriResource.setThirdPartyAvatar(isUserThirdAvParseData(data));
                    return uriResource;
                } else {
                    CommonLogUtil.error("该文件不可用，请重新选择\n" + resources.get(0));
                }
            }
        }

        return null;
    }

    private boolean isUserThirdAvParseData(Intent data) {

        return false;
    }

    /**
     * Maps every picked resource through getUri and keeps only those that resolve, in their
     * original order. Unreadable files drop out without a log, and the result is an empty list,
     * never null, when nothing was picked. Example: three picks where the second file was deleted
     * give a two-element list holding the first and third.
     */
    private List<UriResource> parseAlbumResults(int requestCode, int resultCode, Intent data) {
        List<LocalResource> resources = ResourceSelectorAPI.getResult(resultCode, data);
        List<UriResource> uriResourceList = new ArrayList<>();
        if (resources != null) {
            for (LocalResource localResource : resources) {
                Uri uri = getUri(localResource.path);
                if (uri != null) {
                    int mediaType = 2;
                    if (localResource.type == 1) {
                        mediaType = 1;
                    }
                    UriResource uriResource = new UriResource(uri, 10000, mediaType);
                    uriResourceList.add(uriResource);
                }
            }
        }
        return uriResourceList;
    }

    private UriResource parseThirdLoginResult(int requestCode, int resultCode, Intent data) {
        List<LocalResource> resources = ResourceSelectorAPI.getResult(resultCode, data);
        if (resources != null) {
            if (resources.size() > 0) {
                if (!TextUtils.isEmpty(resources.get(0).path)) {
                    return new UriResource(Uri.parse(resources.get(0).path), 10000);
                } else {
                    CommonLogUtil.error("该文件不可用，请重新选择\n" + resources.get(0));
                }
            }
        }

        return null;
    }

    /**
     * Returns the first picked file's path as a String rather than a Uri. The checks on that path
     * depend on the Android version, and both branches log and return null when the check fails.
     */
    @Override
    public String parseMediaResult(int requestCode, int resultCode, Intent data) {
        List<LocalResource> resources = ResourceSelectorAPI.getResult(resultCode, data);
        // Below Android Q the file must exist and be readable through java.io.File, and its
        // absolute path is returned. From Q on, the stored path is returned unchanged once
        // FileUtil3 reports that it exists.
        if (MediaUriUtils.isBelowAndroidQ()) {
            if (resources != null && resources.size() > 0) {
                File mediaFile = new File(resources.get(0).path);
                if (mediaFile.exists() && mediaFile.canRead()) {
                    return mediaFile.getAbsolutePath();
                }
                CommonLogUtil.error("该文件不可用，请重新选择\n" + resources.get(0));
            }
            return null;
        }
        if (resources != null && resources.size() > 0) {
            LocalResource localResource = resources.get(0);
            // On this branch the element and its path are both null-checked before the existence
            // test.
            if (localResource != null) {
                String path = localResource.path;
                if (path != null && FileUtil3.isFileExists(path)) {
                    return localResource.path;
                }
            }
            CommonLogUtil.error("该文件不可用，请重新选择\n" + resources.get(0));
        }
        return null;
    }

    /**
     * Builds a MusicBean only when resultCode is RESULT_OK and the music store's wrapper carries
     * an item. In every other case it returns null.
     */
    @Override
    public MusicBean parseMusicResult(int requestCode, int resultCode, Intent data) {
        MusicBean musicBean = null;
        if (resultCode == Activity.RESULT_OK) {
            MusicStoreAPI.MSResultWrapper wrapper = AxisService.factory.getService(IMusicStoreService.class)
                    .parseResult(resultCode, data);
            if (wrapper != null && wrapper.item != null) {
                MusicItem item = wrapper.item;
                // The title is the singer, then " - ", then the name, and each part is added only
                // when non-null. Singer "A" with name "B" gives "A - B", a null singer gives " -
                // B", and a null name gives "A".
                String title = "";
                if (item.singer != null) {
                    title = "" + item.singer;
                }
                if (item.name != null) {
                    title = title + " - " + item.name;
                }
                musicBean = new MusicBean(item.id, title, item.musicPath, item.imgUrl, item.lyricUrl,
                        item.musicClipPath, item.mStartClipTime, item.isLocalMusic);
            }
        }
        return musicBean;
    }

    /**
     * Copies each field of the crop library's CropResult into the picker's VideoCropResult one by
     * one. It returns null when CropHelper finds no result for this requestCode, resultCode and
     * data.
     */
    @Override
    public VideoCropResult parseVideoCropResult(int requestCode, int resultCode, Intent data) {
        CropResult cropResult = CropHelper.getCropResult(requestCode, resultCode, data);
        if (cropResult != null) {
            VideoCropResult videoCropResult = new VideoCropResult();
            videoCropResult.srcPath = cropResult.srcPath;
            videoCropResult.outputPath = cropResult.outputPath;
            videoCropResult.clipLeft = cropResult.clipLeft;
            videoCropResult.clipTop = cropResult.clipTop;
            videoCropResult.clipRight = cropResult.clipRight;
            videoCropResult.clipBottom = cropResult.clipBottom;
            videoCropResult.srcWidth = cropResult.srcWidth;
            videoCropResult.srcWeight = cropResult.srcWeight;
            videoCropResult.outputWidth = cropResult.outputWidth;
            videoCropResult.outputWeight = cropResult.outputWeight;
            videoCropResult.startMs = cropResult.startMs;
            videoCropResult.durationMs = cropResult.durationMs;
            return videoCropResult;
        }
        return null;
    }

    /**
     * Same as parseAlbumResult: the first resource only, as a file Uri, or null on failure.
     */
    @Override
    public UriResource parseImageResult(int requestCode, int resultCode, Intent data) {
        return parseAlbumResult(requestCode, resultCode, data);
    }

    /**
     * parseVideoResults calls the same parseAlbumResults, so image and video multi-pick results
     * are parsed the same way.
     */
    @Override
    public List<UriResource> parseImageResults(int requestCode, int resultCode, Intent data) {
        return parseAlbumResults(requestCode, resultCode, data);
    }

    @Override
    public UriResource parseVideoResult(int requestCode, int resultCode, Intent data) {
        // Like parseAlbumResult, but the Uri comes from Uri.parse on the absolute path, so it has
        // no file scheme. When the first file is missing or unreadable, it logs the localized
        // not-found string followed by the resource.
        List<LocalResource> resources = ResourceSelectorAPI.getResult(resultCode, data);
        if (resources != null) {
            if (resources.size() > 0) {
                File imageFile = new File(resources.get(0).path);
                if (imageFile.exists() && imageFile.canRead()) {
                    int mediaType = 2;
                    if (resources.get(0).type == 1) {
                        mediaType = 1;
                    }
                    return new UriResource(Uri.parse(imageFile.getAbsolutePath()), 10000, mediaType);
                } else {
                    CommonLogUtil.error(
                            RuntimeContext.getApplication().getString(R.string.str_app_video_no_find) + resources.get(0));
                }
            }
        }

        return null;
    }

    @Override
    public List<UriResource> parseVideoResults(int requestCode, int resultCode, Intent data) {
        return parseAlbumResults(requestCode, resultCode, data);
    }

    /**
     * Forwards to pickFromAlbum with the caller's selection bounds, preselected paths and crop
     * options, and passes null for both the capture path and the crop string.
     */
    @Override
    public void startImagePickerForResult(Fragment fragment, int mediaTypeFlag, int requestCode,
                                          boolean multiSelect, boolean showCamera, int minSize, int maxSize,
                                          ArrayList<String> selectedPaths,
                                          ArrayList<MediaCropOption> cropOptions,
                                          List<Boolean> originalSkip) {
        pickFromAlbum(fragment, mediaTypeFlag, requestCode, multiSelect, showCamera, minSize, maxSize, selectedPaths, cropOptions,
                null, null);

    }

    @Override
    public void startImagePickerForResult(Fragment fragment, int mediaTypeFlag, int requestCode,
                                          boolean multiSelect, String crop, boolean showCamera,
                                          List<Boolean> skip) {
        // Uses these defaults: between 1 and 9 picks, nothing preselected, no crop options and no
        // capture path. The crop string is passed through.
        pickFromAlbum(fragment, mediaTypeFlag, requestCode, multiSelect, showCamera, 1, 9, new ArrayList<>()
                , null, null, crop);
    }


    @Override
    public void startImagePickerForResult(Fragment fragment, int mediaTypeFlag, @Nullable File file,
                                          String crop, int requestCode, List<Boolean> skip) {
        // Single pick with the camera off. When the given file is non-null, its absolute path goes
        // into the capture-path slot.
        pickFromAlbum(fragment, mediaTypeFlag, requestCode, false, false, 1, 9, new ArrayList<>()
                , null, file == null ? null : file.getAbsolutePath(), crop);

    }

    /**
     * Opens the type 3 selector for one item, restricted by FileTypeSelectableFilter to
     * videoFormat. No duration filter is added.
     */
    @Override
    public void justSingleMediaPickerForResult(Fragment fragment, int requestCode, @NonNull String[] videoFormat,
                                               int shortestMediaS) {
        ResourceSelectorAPI.fragmentBuilder(fragment)
                .setImageLoader(ImageSelectorLoader.class)
                .setType(3)
                .setRequestCode(requestCode)
                .setMultiSelect(false)
                .setSelectableFilters(new FileTypeSelectableFilter(1, videoFormat))
                .start();
    }

    /**
     * Maps its parameters onto the Fragment selector. mediaTypeFlag becomes the request code,
     * isSelectedVideo turns on multi-select, mediaSize is the maximum count and singleVideo the
     * minimum. Camera support is on, and a file-type filter uses videoFormat.
     */
    public void startMediaPickerForResult(Fragment fragment, int mediaTypeFlag, @NonNull String[] videoFormat,
                                          @NonNull int[] sourceFlag, boolean isSelectedVideo, int durationLimit,
                                          int singleVideo, int mediaSize, boolean isEffectPptv, int maxMediaSize,
                                          int shortestMediaS) {
        int count = sourceFlag.length;
        int[] sourceList = new int[count];

        for (int i = 0; i < sourceList.length; i++) {
            sourceList[i] = sourceFlag[i] == 1 ? 1 : 2;
        }

        ResourceSelectorAPI.fragmentBuilder(fragment)
                .setImageLoader(ImageSelectorLoader.class)
                .setType(3)
                .setRequestCode(mediaTypeFlag)
                .setMultiSelect(isSelectedVideo)
                .setMaxNumber(mediaSize)
                .setMinNumber(singleVideo)
                .setSelectableFilters(new FileTypeSelectableFilter(1, videoFormat))
                .isSupportCamera(true)//拍视频
                .start();

    }

    @Override
    public void startMediaPickerForResult(Fragment fragment, int durationThreshold, String[] mediaFilterList,
                                          int imageTypeFlag, int requestCode, boolean multiSelect) {
        // Delegates with a selection range of 1 to 9.
        startMediaPickerForResult(fragment, durationThreshold, mediaFilterList, imageTypeFlag, requestCode,
                multiSelect, 1, 9);
    }

    public void startMediaPickerForResult(Fragment fragment, int durationThreshold, String[] mediaFilterList,
                                          int imageTypeFlag, int requestCode, boolean multiSelect,
                                          int minSelection, int maxSelection) {
        // Fills the remaining options of the full overload: selectLimit 0, camera off, nothing
        // preselected and no crop options. durationThreshold, mediaFilterList and imageTypeFlag
        // reach MediaPickerSelectableFilter there.
        startMediaPickerForResult(fragment, durationThreshold, 0, mediaFilterList, imageTypeFlag, requestCode,
                multiSelect, false, minSelection, maxSelection, new ArrayList<String>(), null);
    }

    /**
     * Fragment variant of the single-item picker: one item, type 3, filtered only by file type.
     * Unlike the Activity overload below, it adds no duration filter.
     */
    public void startSingleMediaPickerForResult(Fragment activity, int mediaTypeFlag,
                                                @NotNull String[] mediaType,
                                                boolean isSupportCamera,
                                                int cameraDuration,
                                                int shortestMediaS,
                                                String cameraInteractionType) {
        ResourceSelectorAPI.fragmentBuilder(activity)
                .setImageLoader(ImageSelectorLoader.class)
                .setType(3)
                .setRequestCode(mediaTypeFlag)
                .setMultiSelect(false)
                .setSelectableFilters(new FileTypeSelectableFilter(1, mediaType))
                .start();


    }

    /**
     * Activity variant that also filters items through a DurationSelectableFilter built from
     * shortestMediaS. Its parameter list puts shortestMediaS before cameraDuration, the reverse of
     * the Fragment overload, so positional callers must follow this order.
     */
    public void startSingleMediaPickerForResult(Activity activity, int mediaTypeFlag,
                                                @NotNull String[] mediaType,
                                                boolean isSupportCamera,
                                                int shortestMediaS,
                                                int cameraDuration,
                                                String cameraInteractionType) {

        ResourceSelectorAPI.activityBuilder(activity)
                .setImageLoader(ImageSelectorLoader.class)
                .setType(3)
                .setRequestCode(mediaTypeFlag)
                .setMultiSelect(false)
                .setSelectableFilters(new FileTypeSelectableFilter(1, mediaType),
                        new DurationSelectableFilter(2, shortestMediaS))
                .start();
    }


    /**
     * Full configurable picker that the shorter overloads end in. selectedPaths must not be null,
     * because it is iterated directly. Each path becomes a LocalResource carrying only its path,
     * which seeds setSelectedList. A null cropOptions leaves the crop list null, while an empty
     * list gives an empty crop list.
     */
    @Override
    public void startMediaPickerForResult(Fragment fragment, int durationThreshold, int selectLimit,
                                          @NonNull String[] mediaFilterList,
                                          int imageTypeFlag,
                                          int requestCode,
                                          boolean multiSelect,
                                          boolean isSupportCamera,
                                          int minSelection,
                                          int maxSelection,
                                          ArrayList<String> selectedPaths,
                                          ArrayList<MediaCropOption> cropOptions
    ) {

        ArrayList<LocalResource> selectList = new ArrayList<>();
        for (String selectedPath : selectedPaths) {
            LocalResource localResource = new LocalResource();
            localResource.path = selectedPath;
            selectList.add(localResource);
        }
        ArrayList<CropOption> cropList = null;
        if (cropOptions != null) {
            cropList = new ArrayList<>();
            for (MediaCropOption cropOption : cropOptions) {
                cropList.add(imageSelectorCropOption(cropOption));
            }
        }

        // MediaPickerSelectableFilter enforces the minimum duration and the allowed suffixes for
        // type 2 items. When bit 4 of imageTypeFlag is clear, it also refuses gif and bmp for type
        // 1 items.
        ResourceSelectorAPI.fragmentBuilder(fragment)
                .setImageLoader(ImageSelectorLoader.class)
                .setType(3)
                .setSelectedList(selectList)
                .setMultiSelect(multiSelect)
                .selectLimit(selectLimit)
                .isSupportCamera(isSupportCamera)
                .setMaxNumber(maxSelection)
                .setMinNumber(minSelection)
                .setSelectableFilters(new MediaPickerSelectableFilter(durationThreshold, mediaFilterList, imageTypeFlag))
                .setRequestCode(requestCode)
                .setCropOptions(cropList)
                .start();

    }

    /**
     * Trims from time 0 to duration with trimming turned on. Arguments go in by position, so this
     * method's cropperStartingWidth becomes the callee's cropperStartingHeight, which is used as
     * the output bitrate. Its cropperStartingHeight becomes the callee's cropperStartingWidth,
     * which is used as the crop type.
     */
    @Override
    public void startVideoCropperForResult(Fragment fragment, String videoPath, String outputPath, long duration,
                                           int cropperOutputWidth, int cropperOutputHeight,
                                           int cropperStartingWidth, int cropperStartingHeight,
                                           boolean cropSupport, int requestCode) {


        startVideoCropperForResult(fragment, videoPath, outputPath, 0,
                duration, cropperOutputWidth, cropperOutputHeight, cropperStartingWidth,
                cropperStartingHeight, true, cropSupport, requestCode);

    }

    /**
     * Sets endTimeMs - startTimeMs as a maximum output duration; for start 2000 and end 7000 the
     * cap is 5000 ms. cropperStartingWidth is passed as the crop type and cropperStartingHeight as
     * the output bitrate.
     */
    @Override
    public void startVideoCropperForResult(Fragment fragment, String videoPath, String outputPath, long startTimeMs,
                                           long endTimeMs, int cropperOutputWidth, int cropperOutputHeight,
                                           int cropperStartingHeight, int cropperStartingWidth,
                                           boolean trimSupport, boolean cropSupport, int requestCode) {
        CropHelper
                .createBuilderForFragment(fragment)
                .setCropType(cropperStartingWidth)
                .setInputVideoPath(videoPath)
                .setOutputVideoPath(outputPath)
                .setOutputStartTimeMs(startTimeMs)
                .setMaxOutputVideoDurationMs(endTimeMs - startTimeMs)
                .setOutputVideoSize(cropperOutputWidth, cropperOutputHeight)
                .setOutputBitrate(cropperStartingHeight)
                .setRequestCode(requestCode)
                .start();

    }

    /**
     * Same builder chain as the overload with trim and crop flags, except that the span goes to
     * setOutputVideoDurationMs as the output length rather than as a maximum.
     */
    @Override
    public void startVideoCropperForResult(Fragment fragment, String videoPath, String outputPath, long startTimeMs,
                                           long endTimeMs, int cropperOutputWidth, int cropperOutputHeight,
                                           int cropperStartingHeight, int cropperStartingWidth,
                                           int requestCode) {
        CropHelper
                .createBuilderForFragment(fragment)
                .setCropType(cropperStartingWidth)
                .setInputVideoPath(videoPath)
                .setOutputVideoPath(outputPath)
                .setOutputStartTimeMs(startTimeMs)
                .setOutputVideoDurationMs(endTimeMs - startTimeMs)
                .setOutputVideoSize(cropperOutputWidth, cropperOutputHeight)
                .setOutputBitrate(cropperStartingHeight)
                .setRequestCode(requestCode)
                .start();
    }

    /**
     * Delegates to the Activity overload that takes trimSupport, trimming from 0 to duration. Here
     * the starting height and width keep their own positions.
     */
    @Override
    public void startVideoCropperForResult(Activity activity, String videoPath, String outputPath, long duration,
                                           int cropperOutputWidth, int cropperOutputHeight,
                                           int cropperStartingHeight, int cropperStartingWidth,
                                           int requestCode) {
        startVideoCropperForResult(activity, videoPath, outputPath, 0,
                duration, cropperOutputWidth, cropperOutputHeight, cropperStartingHeight,
                cropperStartingWidth, true, requestCode);
    }

    /**
     * Activity version that sets the span as the output length; for example, start 1000 and end
     * 4000 give 3000 ms.
     */
    @Override
    public void startVideoCropperForResult(Activity activity, String videoPath, String outputPath, long startTimeMs,
                                           long endTimeMs, int cropperOutputWidth, int cropperOutputHeight,
                                           int cropperStartingHeight, int cropperStartingWidth,
                                           int requestCode) {

        CropHelper
                .createBuilderForActivity(activity)
                .setCropType(cropperStartingWidth)
                .setInputVideoPath(videoPath)
                .setOutputVideoPath(outputPath)
                .setOutputStartTimeMs(startTimeMs)
                .setOutputVideoDurationMs(endTimeMs - startTimeMs)
                .setOutputVideoSize(cropperOutputWidth, cropperOutputHeight)
                .setOutputBitrate(cropperStartingHeight)
                .setRequestCode(requestCode)
                .start();
    }

    /**
     * Activity version that sets the span as a maximum output duration through
     * setMaxOutputVideoDurationMs.
     */
    @Override
    public void startVideoCropperForResult(Activity activity, String videoPath, String outputPath, long startTimeMs,
                                           long endTimeMs, int cropperOutputWidth, int cropperOutputHeight,
                                           int cropperStartingHeight, int cropperStartingWidth,
                                           boolean trimSupport, int requestCode) {
        CropHelper
                .createBuilderForActivity(activity)
                .setCropType(cropperStartingWidth)
                .setInputVideoPath(videoPath)
                .setOutputVideoPath(outputPath)
                .setOutputStartTimeMs(startTimeMs)
                .setMaxOutputVideoDurationMs(endTimeMs - startTimeMs)
                .setOutputVideoSize(cropperOutputWidth, cropperOutputHeight)
                .setOutputBitrate(cropperStartingHeight)
                .setRequestCode(requestCode)
                .start();
    }

    /**
     * The music store receives msStoreCode divided by 1000 using integer division, so 5003 and
     * 5999 both become 5.
     */
    @Override
    public void startMusicPickerForResult(Fragment fragment, int msStoreCode, String[] msSelectFormatList,
                                          int songsSize) {
        IMusicStoreService musicStoreService = AxisService.factory.getService(IMusicStoreService.class);
        musicStoreService.start(fragment, msStoreCode / 1000, msSelectFormatList, songsSize);
    }

    /**
     * Type 2 selector for a single item, filtered by the suffix list and by a
     * DurationSelectableFilter built from videoTimeLimit.
     */
    @Override
    public void startVideoPickerForResult(Fragment fragment, int videoTimeLimit, String[] formatList,
                                          int requestCode) {
        ResourceSelectorAPI.fragmentBuilder(fragment)
                .setImageLoader(ImageSelectorLoader.class)
                .setType(2)
                .setMultiSelect(false)
                .setSelectableFilters(new FileTypeSelectableFilter(1, formatList),
                        new DurationSelectableFilter(2,
                                videoTimeLimit))
                .setRequestCode(requestCode)
                .start();
    }

    //无摄像头
    public void startVideoPickerWithoutCameraForResult(Activity activity, int videoTimeLimit, String[] formatList,
                                                       String audioPbPrefix, int requestCode) {
        // Same selector setup as startVideoPickerForResult, but built from an Activity instead of
        // a Fragment.
        ResourceSelectorAPI.activityBuilder(activity)
                .setImageLoader(ImageSelectorLoader.class)
                .setType(2)
                .setMultiSelect(false)
                .setSelectableFilters(new FileTypeSelectableFilter(1, formatList),
                        new DurationSelectableFilter(2,
                                videoTimeLimit))
                .setRequestCode(requestCode)
                .start();
    }

    /**
     * Passes each MediaCropOption field to the CropOption constructor in positional order, so a
     * field added on either side needs a matching change here.
     */
    @NotNull
    private CropOption imageSelectorCropOption(MediaCropOption cropOption) {
        return new CropOption(cropOption.aspectX,
                cropOption.aspectY, cropOption.outputX, cropOption.outputY,
                cropOption.maskFilePath, cropOption.maxLength, cropOption.aspectRatioType);
    }

    /**
     * Shared type 1 launcher. Each preselected path becomes a LocalResource with only its path
     * set, and crop options are converted one by one, or left null when none are given. Bit 4 of
     * mediaType chooses the file filter. mediaType 3 has the bit clear and gets the gif, bmp and
     * heic filter. mediaType 5 has it set and passes null, so no file filter is added.
     */
    private void pickFromAlbum(Fragment fragment, int mediaType, int requestCode,
                               boolean multiSelect, boolean showCamera, int minSize, int maxSize,
                               ArrayList<String> selectedPaths,
                               ArrayList<MediaCropOption> cropOptions,
                               String oldCapturePath, String crop) {
        ArrayList<LocalResource> selectList = new ArrayList<>();
        for (String selectedPath : selectedPaths) {
            LocalResource localResource = new LocalResource();
            localResource.path = selectedPath;
            selectList.add(localResource);
        }

        ArrayList<CropOption> cropList = null;
        if (cropOptions != null) {
            cropList = new ArrayList<>();
            for (MediaCropOption cropOption : cropOptions) {
                cropList.add(imageSelectorCropOption(cropOption));
            }
        }

        // 未带 4 标志位时过滤掉 gif、bmp、heic
        ResourceSelectorAPI.fragmentBuilder(fragment)
                .setImageLoader(ImageSelectorLoader.class)
                .setType(1)
                .setSelectedList(selectList)
                .setMultiSelect(multiSelect)
                .isSupportCamera(showCamera)
                .setMaxNumber(maxSize)
                .setMinNumber(minSize)
                .setSelectableFilters((mediaType & 4) == 0 ?
                        new FileTypeSelectableFilter(2, "gif", "bmp", "heic") : null)
                .setCropOptions(cropList)
                .setRequestCode(requestCode)
                .start();
    }

}
