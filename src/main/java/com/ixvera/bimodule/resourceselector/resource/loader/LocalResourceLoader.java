/*
 * Queries the media store for images, videos or both, groups the rows into folders by parent
 * directory, and reports the combined folder list to a listener on the main thread. startLoad sets
 * the listener and starts loader 1 for images and loader 2 for videos; each onLoadFinished stores
 * its cursor and hands it to a background task that builds that kind's folders. The builds and
 * mergeResult share imageFolders, videoFolders and mergedFolders under this object's monitor, and
 * the build after which every requested kind is loaded merges and notifies. destroyLoaders drops
 * pending builds before destroying the loaders.
 */
package com.ixvera.bimodule.resourceselector.resource.loader;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.ixvera.bimodule.resourceselector.R;
import com.ixvera.bimodule.resourceselector.resource.filter.DisplayFilter;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import logging.Logger;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocalResourceLoader {

    /**
     * Receives mergedFolders itself, the same list that later merges clear and refill.
     */
    public interface LocalMediaLoadListener {
        void loadComplete(List<LocalResourceFolder> folders);
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface LoadType {
    }

    private Context context;

    // Bit flags: 1 = images, 2 = videos, 3 = both
    private int mediaType = 1;

    private LoaderManager loaderManager;

    /**
     * Holds the last stored image build, with the all-media folder at index 0.
     */
    private List<LocalResourceFolder> imageFolders = new CopyOnWriteArrayList<>();

    private List<LocalResourceFolder> videoFolders = new CopyOnWriteArrayList<>();

    /**
     * The list handed to the listener; mergeResult rebuilds it from the two kind lists.
     */
    private List<LocalResourceFolder> mergedFolders = new CopyOnWriteArrayList<>();

    private ImageLoaderCallbacks imageCallbacks;

    private VideoLoaderCallbacks videoCallbacks;

    /**
     * Rows are read by column name, so the order of these columns does not matter.
     */
    private static final String[] IMAGE_PROJECTION = new String[]{
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATE_TAKEN,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.MIME_TYPE
    };

    private static final String[] VIDEO_PROJECTION = new String[]{
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.DATE_TAKEN,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.Media.DURATION
    };

    /**
     * Builds finish on executor threads, so listener calls are posted through this to the main
     * thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Set by a build once its folders are stored; cleared when a new cursor arrives or the loader
     * resets.
     */
    private boolean imagesLoaded;

    private boolean videosLoaded;

    /**
     * Only the latest build task is remembered, so destroyLoaders can remove it from the executor.
     */
    private Runnable imageLoadTask = null;

    private Runnable videoLoadTask = null;

    /**
     * An entry is listed only if every filter accepts it; a null or empty list lets everything
     * through.
     */
    private ArrayList<DisplayFilter> displayFilters;

    /**
     * loadType becomes mediaType, so 3 loads both kinds. Nothing is queried until startLoad.
     */
    public LocalResourceLoader(Context context, @NonNull LoaderManager loaderManager,
                               @LoadType int loadType, ArrayList<DisplayFilter> displayFilters) {
        imageCallbacks = new ImageLoaderCallbacks();
        videoCallbacks = new VideoLoaderCallbacks();
        this.context = context;
        this.loaderManager = loaderManager;
        this.mediaType = loadType;
        this.displayFilters = displayFilters;
    }

    /**
     * With mediaType 3 and only images built, this returns false, so the image build stores its
     * folders but leaves the merge and the notification to the video build. Values other than 1, 2
     * and 3 never complete.
     */
    private boolean isLoadComplete() {
        if (mediaType == 1) {
            return imagesLoaded;
        }
        else if (mediaType == 2) {
            return videosLoaded;
        }
        else if (mediaType == 3) {
            return imagesLoaded && videosLoaded;
        }
        return false;
    }

    /**
     * Runs on the executor thread. Builds one folder per parent directory plus an all-media
     * folder, keeping the cursor's newest-first order in every list.
     */
    private void buildVideoFolders(Loader<Cursor> loader, Cursor data) {
        List<LocalResourceFolder> folders = new ArrayList<>();
        ArrayList<LocalResource> mediaItems = new ArrayList<>();
        if (data != null) {
            // Checking isClosed stops the loop if onLoaderReset closes this cursor while the build
            // is still reading it.
            while (!data.isClosed() && data.moveToNext()) {
                String path = data.getString(data.getColumnIndex(MediaStore.Video.Media.DATA));
                long dateAdded = data.getLong(data.getColumnIndex(
                        MediaStore.Video.Media.DATE_TAKEN));
                long size = data.getLong(data.getColumnIndex(MediaStore.Video.Media.SIZE));
                long duration = data.getLong(
                        data.getColumnIndex(MediaStore.Video.Media.DURATION));
                String mimeType = data.getString(
                        data.getColumnIndex(MediaStore.Video.Media.MIME_TYPE));
                // Drops entries with a duration of 1 ms or less, negative ones included.
                if (duration <= 1) {
                    continue;
                }
                // Drops rows whose file is no longer on disk.
                File file = new File(path);
                if (!file.exists()) {
                    continue;
                }
                // A fresh folder serves as a lookup key: equal name and path find the folder
                // already in the list, and it is kept only for a new directory.
                LocalResourceFolder imageFolder = new LocalResourceFolder();
                imageFolder.setName(file.getParentFile().getName());
                imageFolder.setPath(file.getParentFile().getAbsolutePath());
                LocalResource localResource = new LocalResource(
                        LocalResource.TYPE_VIDEO, path, size, dateAdded,
                        duration, mimeType);
                if (displayFilters != null && displayFilters.size() > 0) {
                    boolean flag = true;
                    // && stops calling later filters once one of them rejects the entry.
                    for (DisplayFilter displayFilter : displayFilters) {
                        flag = flag && displayFilter.display(localResource);
                    }
                    if (!flag) {
                        continue;
                    }
                }
                // Folders go in by first appearance, so the folder holding the newest video comes
                // first.
                if (!folders.contains(imageFolder)) {
                    ArrayList<LocalResource> imageItems = new ArrayList<>();
                    imageItems.add(localResource);
                    imageFolder.resourceList = imageItems;
                    folders.add(imageFolder);
                }
                else {
                    folders.get(folders.indexOf(imageFolder)).resourceList.add(
                            localResource);
                }
                // The all-media list gets only the entries that passed every check above.
                mediaItems.add(localResource);
            }
            // The loader owns this cursor and may deliver it again, so it is rewound, not closed.
            data.moveToPosition(-1);
        }
        LocalResourceFolder imageFolder = new LocalResourceFolder();
        imageFolder.setName(context.getString(R.string.rs_folder_all_media));
        // This has the same name and path as the image build's all-media folder, so mergeResult
        // treats the two as one folder.
        imageFolder.setPath("com.media.all");
        imageFolder.addResourceList(mediaItems);
        // Shares one monitor with mergeResult and the image build, so a store and a merge never
        // interleave.
        synchronized (this) {
            // A build whose cursor a newer delivery replaced leaves the list to that one's build.
            if (videoCallbacks.cursor != data) {
                return;
            }
            videoFolders.clear();
            videoFolders.add(0, imageFolder);
            videoFolders.addAll(folders);
            videosLoaded = true;
            if (isLoadComplete()) {
                mergeResult();
                if (videoCallbacks.listener != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            videoCallbacks.listener.loadComplete(mergedFolders);
                        }
                    });
                }
            }
        }
    }

    /**
     * For mediaType 3, image folders are copied into new folders so adding videos leaves
     * imageFolders unchanged. Each video folder whose name and path match a copy is appended to
     * it, and that copy is re-sorted newest first; any other video folder is added after. Example:
     * both all-media folders match, so their entries join in one list ordered by dateAdded. If
     * either kind has no folders, the other kind's list is used as it is.
     */
    private synchronized void mergeResult() {
        if (isLoadingImages() && isLoadingVideos()) {
            Logger.log("LocalResourceLoder", "mergeResult");
            mergedFolders.clear();

            if (videoFolders.size() <= 0) {
                mergedFolders.addAll(imageFolders);
                return;
            }

            if (imageFolders.size() <= 0) {
                mergedFolders.addAll(videoFolders);
                return;
            }
            List<LocalResourceFolder> imageCopies = new CopyOnWriteArrayList<>();
            for (LocalResourceFolder original : imageFolders) {
                LocalResourceFolder copy = new LocalResourceFolder();
                copy.setPath(original.getPath());
                copy.setName(original.getName());
                // addResourceList appends into the copy's own new list, so the original folder's
                // list stays unchanged.
                copy.addResourceList(original.getResourceList());
                imageCopies.add(copy);
            }

            mergedFolders.addAll(imageCopies);

            if (videoFolders != null) {
                for (LocalResourceFolder videoFolder : videoFolders) {
                    int index = mergedFolders.indexOf(videoFolder);
                    if (index >= 0) {
                        LocalResourceFolder mergedFold = mergedFolders.get(index);
                        mergedFold.addResourceList(videoFolder.getResourceList());
                        Collections.sort(mergedFold.resourceList);
                    }
                    else {
                        // Unmatched video folders go in as the same objects that videoFolders
                        // holds.
                        mergedFolders.add(videoFolder);
                    }
                }
            }
        }
        else if (isLoadingImages()) {
            mergedFolders.clear();
            mergedFolders.addAll(imageFolders);
        }
        else if (isLoadingVideos()) {
            mergedFolders.clear();
            mergedFolders.addAll(videoFolders);
        }
    }

    /**
     * The listener is set before each loader starts, so a finishing build can find it. Ids 1 and 2
     * must match those used in destroyLoaders and restartLoaders.
     */
    public void startLoad(LocalMediaLoadListener listener) {
        if (isLoadingImages()) {
            imageCallbacks.setListener(listener);
            loaderManager.initLoader(1, null, imageCallbacks);
        }
        if (isLoadingVideos()) {
            videoCallbacks.setListener(listener);
            loaderManager.initLoader(2, null, videoCallbacks);
        }
    }

    /**
     * Pending build tasks are removed from the executor first, then the loaders for the requested
     * kinds are destroyed.
     */
    public void destroyLoaders() {
        if (imageLoadTask != null) {
            YYTaskExecutor.removeTask(imageLoadTask);
            imageLoadTask = null;
        }
        if (videoLoadTask != null) {
            YYTaskExecutor.removeTask(videoLoadTask);
            videoLoadTask = null;
        }
        if (isLoadingImages()) {
            loaderManager.destroyLoader(1);
        }
        if (isLoadingVideos()) {
            loaderManager.destroyLoader(2);
        }
    }

    /**
     * Keeps the same callbacks, so each new cursor goes through onLoadFinished and a new build.
     */
    public void restartLoaders() {
        if (isLoadingImages()) {
            loaderManager.restartLoader(1, null, imageCallbacks);
        }
        if (isLoadingVideos()) {
            loaderManager.restartLoader(2, null, videoCallbacks);
        }
    }

    /**
     * mediaType 3 passes both this check and isLoadingVideos; 1 passes only this one.
     */
    private boolean isLoadingImages() {
        return (mediaType & 1) == 1;
    }

    private boolean isLoadingVideos() {
        return (mediaType & 2) == 2;
    }

    private class ImageLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

        private LocalMediaLoadListener listener;

        public void setListener(LocalMediaLoadListener listener) {
            this.listener = listener;
        }

        /**
         * The latest delivered cursor; a build compares its own cursor with this one to tell
         * whether it is stale.
         */
        private Cursor cursor;

        @Override
        @NonNull
        public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
            // Sorted by date taken, newest first; the builds take folder and item order from this.
            return new CursorLoader(context,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION, null,
                    null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
        }

        /**
         * Follows the steps of buildVideoFolders for images, with no duration check and a stored
         * duration of 0.
         */
        private void buildImageFolders(@NonNull Loader<Cursor> loader, Cursor data) {
            List<LocalResourceFolder> folders = new ArrayList<>();
            List<LocalResource> mediaItems = new ArrayList<>();
            if (data != null) {
                while (!data.isClosed() && data.moveToNext()) {
                    String path = data.getString(
                            data.getColumnIndex(MediaStore.Images.Media.DATA));
                    long dateTaken = data.getLong(
                            data.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));
                    long size = data.getLong(
                            data.getColumnIndex(MediaStore.Images.Media.SIZE));
                    String mimeType = data.getString(
                            data.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));

                    File file = new File(path);
                    if (!file.exists()) {
                        continue;
                    }
                    File parentFile = file.getParentFile();
                    LocalResourceFolder imageFolder = new LocalResourceFolder();
                    imageFolder.setName(parentFile.getName());
                    imageFolder.setPath(parentFile.getAbsolutePath());
                    LocalResource localResource = new LocalResource(
                            LocalResource.TYPE_PIC, path, size,
                            dateTaken,
                            0L, mimeType);
                    if (displayFilters != null && displayFilters.size() > 0) {
                        boolean flag = true;
                        for (DisplayFilter displayFilter : displayFilters) {
                            flag = flag && displayFilter.display(localResource);
                        }
                        if (!flag) {
                            continue;
                        }
                    }
                    if (!folders.contains(imageFolder)) {
                        ArrayList<LocalResource> imageItems = new ArrayList<>();
                        imageItems.add(localResource);
                        imageFolder.resourceList = imageItems;
                        folders.add(imageFolder);
                    }
                    else {
                        folders.get(folders.indexOf(imageFolder)).resourceList.add(
                                localResource);
                    }
                    mediaItems.add(localResource);
                }
                data.moveToPosition(-1);
            }
            LocalResourceFolder imageFolder = new LocalResourceFolder();
            imageFolder.setName(context.getString(R.string.rs_folder_all_media));
            imageFolder.setPath("com.media.all");
            imageFolder.addResourceList(mediaItems);
            // Locks the outer loader rather than this callbacks object, so it shares one monitor
            // with the video build and mergeResult.
            synchronized (LocalResourceLoader.this) {
                // A build whose cursor a newer delivery replaced leaves the list to that one's build.
                if (cursor != data) {
                    return;
                }
                imageFolders.clear();
                imageFolders.add(0, imageFolder);
                imageFolders.addAll(folders);
                imagesLoaded = true;
                if (isLoadComplete()) {
                    mergeResult();
                    // startLoad gives the same listener to both callbacks, so whichever build
                    // completes the load notifies it.
                    if (imageCallbacks.listener != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                imageCallbacks.listener.loadComplete(mergedFolders);
                            }
                        });
                    }
                }
            }
        }

        @Override
        public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
            // Clearing the list and flag first keeps isLoadComplete false until this result is
            // rebuilt. The per-row file checks run off the main thread, and the build rewinds data.
            imageFolders.clear();
            imagesLoaded = false;
            cursor = data;
            imageLoadTask = new Runnable() {
                @Override
                public void run() {
                    buildImageFolders(loader, data);
                }
            };
            YYTaskExecutor.execute(imageLoadTask);
        }

        @Override
        public void onLoaderReset(@NonNull Loader<Cursor> loader) {
            // Keeps isLoadComplete false until a new image result is built.
            imagesLoaded = false;
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    private class VideoLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

        private LocalMediaLoadListener listener;

        public void setListener(LocalMediaLoadListener listener) {
            this.listener = listener;
        }

        private Cursor cursor;

        @NonNull
        @Override
        public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
            return new CursorLoader(context,
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, VIDEO_PROJECTION, null, null,
                    MediaStore.Video.Media.DATE_TAKEN + " DESC");
        }

        @Override
        public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
            // Clearing the list and flag first keeps isLoadComplete false until this result is
            // rebuilt; the build reads data on the executor thread.
            videoFolders.clear();
            videosLoaded = false;
            cursor = data;
            videoLoadTask = new Runnable() {
                @Override
                public void run() {
                    buildVideoFolders(loader, data);
                }
            };
            YYTaskExecutor.execute(videoLoadTask);
        }

        @Override
        public void onLoaderReset(@NonNull Loader<Cursor> loader) {
            // Keeps isLoadComplete false until a new video result is built.
            videosLoaded = false;
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }
}
