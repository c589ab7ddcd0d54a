/*
 * Scans device storage for local MP4 videos and delivers them in batches as LocalVideosEvent
 * messages. run() first queries the MediaStore for mp4 videos within a duration window. It then
 * lists the DCIM/Camera folder for mp4 files that pass did not record. Both passes push sets of
 * LocalMediaInfo into a bounded blocking queue. Two ScanDispatcher threads, started through
 * startDispatchers, poll that queue, fill in missing durations and thumbnails, append accepted
 * items to the shared results list and post them through the handler in slices of five. A
 * pending-set counter guarded by pendingLock, together with the working flag, decides whether the
 * scanner or a dispatcher posts the finished event; quit stops the dispatchers, drops queued work
 * and can post that event at once.
 */
package com.vi.minivideo.main.camera.localvideo;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;

import app.axis.AxisService;

import com.vi.minivideo.camera.IMediaInfo;
import com.vi.minivideo.camera.LocalMediaInfo;
import com.vi.minivideo.data.core.ICameraCore;
import com.vi.minivideo.utils.DeviceUtil;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

import events.LocalVideosEvent;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import tv.athena.core.sly.Sly;

public class LocalVideoScanner implements Runnable {

    /**
     * Columns read for each MediaStore row: the id is used for the thumbnail lookup, and the path
     * and duration go into LocalMediaInfo.
     */
    private static final String VIDEO_PROJECTION[] = new String[]{
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.DATE_MODIFIED
    };

    /**
     * Limit in seconds: scanMediaStore multiplies it by 1000 for the millisecond query, while
     * filterInfos compares whole seconds against it. It starts at 51, and run() raises it to 601
     * before every scan.
     */
    private long maxDuration = DEFAULT_MAX_DURATION;

    private Handler handler;
    private Context context;
    /**
     * Caller-owned list that dispatcher threads append accepted items to before each batch is
     * posted.
     */
    private List<LocalMediaInfo> results;

    private String videoSuffixes[] = new String[]{".mp4"};
    private Set<String> acceptedSuffixes = new HashSet<String>();
    /**
     * Absolute paths accepted by the MediaStore pass, so the DCIM pass skips them; run() clears it
     * so each scan starts fresh.
     */
    private Set<String> scannedPaths = new HashSet<String>();

    /**
     * Directory strings matched as substrings of a candidate's parent path in isExcluded.
     */
    private ArrayList<String> excludedDirs = new ArrayList<String>();

    /**
     * Holds at most 128 sets; put blocks a producer while the queue is full until a dispatcher
     * takes one.
     */
    private final BlockingQueue<HashSet<LocalMediaInfo>> queue = new ArrayBlockingQueue<HashSet<LocalMediaInfo>>(128);

    private String[] thumbColumns = new String[]{MediaStore.Video.Thumbnails.DATA};

    private static final int DEFAULT_MAX_DURATION = 51;

    private ScanDispatcher[] dispatchers;
    private static final int DISPATCHER_COUNT = 2;

    private final Object pendingLock = new Object();
    // Sets queued or still being handled by a dispatcher.
    private int pendingSets;

    /**
     * Producers add one before put, so the count cannot reach zero while a set is still in flight;
     * a failed put subtracts it again.
     */
    private void addPendingSet(int delta) {
        synchronized (pendingLock) {
            pendingSets += delta;
        }
    }

    /**
     * True only for the decrement that brings the count to zero once scanning has stopped. For
     * example, with working false and two sets pending, the first call leaves 1 and returns false,
     * and the second leaves 0 and returns true.
     */
    private boolean finishPendingSet() {
        synchronized (pendingLock) {
            return --pendingSets == 0 && !working;
        }
    }

    /**
     * working starts false, and a dispatcher whose poll times out while working is false exits, so
     * dispatchers stay alive only while a scan runs or sets remain queued.
     */
    public LocalVideoScanner(Context context, Handler handler, List<LocalMediaInfo> results) {
        super();
        working = false;
        this.handler = handler;
        this.context = context;
        this.results = results;
        for (String suffix : videoSuffixes) {
            acceptedSuffixes.add(suffix);
        }
        initExcludedDirs();
    }

    /**
     * Queues a copy so the caller can keep refilling the same set; the clear in finally also runs
     * when put is interrupted, so those items are then lost.
     */
    private void enqueue(HashSet<LocalMediaInfo> hashSet) {
        if (hashSet == null || hashSet.isEmpty()) {
            return;
        }
        try {
            addPendingSet(1);
            queue.put(new HashSet<LocalMediaInfo>(hashSet));
        } catch (InterruptedException e) {
            addPendingSet(-1);
            MLog.error("VideoQueryRequestEx", "scanFileByMediaStore InterruptedException= " + e.getMessage());
        } finally {
            hashSet.clear();
        }
    }

    /**
     * Returns true for every file once working is false, so a quit during the cursor loop also
     * stops new additions. For example, a parent of /sdcard/yymobile/video/a matches the excluded
     * entry /sdcard/yymobile/video.
     */
    private boolean isExcluded(File subFile) {
        if (!working)
            return true;
        String parent = subFile.getParent();
        final int size = excludedDirs.size();
        for (int i = 0; i < size; ++i) {
            if (parent.contains(excludedDirs.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The MediaStore pass runs first so scannedPaths is filled before the DCIM filter consults it.
     */
    private void scanAll() {
        working = true;
        scanMediaStore();
        scanDcimFolder();
        // Dispatchers post the finished event only after handling the last pending set; if no set
        // is pending, this post is the only one sent.
        synchronized (pendingLock) {
            // Clearing working and checking the count under the same lock as finishPendingSet
            // means a dispatcher's last decrement either sees working false and posts, or happens
            // first, in which case the count is zero here and this method posts.
            working = false;
            if (pendingSets == 0) {
                handler.post(() -> postFinishedEvent());
            }
        }
    }

    /**
     * Returns null without a resolver, an empty string when no thumbnail row matches, and
     * otherwise the path from the last matching row.
     */
    private String queryThumbnail(ContentResolver resolver, int videoId) {
        if (resolver == null) {
            return null;
        }
        Cursor cursor = null;
        String path = "";
        try {
            cursor = resolver.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns, MediaStore.Video.Thumbnails.VIDEO_ID + "=?", new String[]{String.valueOf(videoId)}, null);
            while (cursor != null && cursor.moveToNext()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return path;
    }

    private void initExcludedDirs() {
        excludedDirs.add(DeviceUtil.getVideoDir());
        String minivideoDir = Environment.getExternalStorageDirectory() + "/yymobile/video";
        excludedDirs.add(minivideoDir);
        String sodaDir = Environment.getExternalStorageDirectory() +
                "/soda/camera";
        excludedDirs.add(sodaDir);
    }

    private static void postFinishedEvent() {
        Sly.Companion.send(new LocalVideosEvent(null, true));
    }

    /**
     * Lists DCIM/Camera without descending into subfolders, keeping names ending in ".mp4"
     * (case-sensitive) that the MediaStore pass did not record. These entries carry no duration or
     * thumbnail, so dispatchers must probe them. This pass checks neither working nor
     * excludedDirs.
     */
    private void scanDcimFolder() {
        MLog.info("VideoQueryRequestEx", "scanFileByJava begin");
        String mVideoDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/Camera";
        File dir = new File(mVideoDir);

        if (dir.exists()) {
            File[] files = dir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File subFile) {
                    String name = subFile.getName();
                    if (!name.endsWith(".mp4")) {
                        return false;
                    }

                    if (scannedPaths.contains(subFile.getAbsolutePath())) {
                        return false;
                    }

                    return true;
                }
            });
            // listFiles returns null when the path is not a readable directory.
            if (files == null)
                return;
            HashSet<LocalMediaInfo> hosMediaInfo = new HashSet<LocalMediaInfo>();
            for (File subFile : files) {
                // A directory whose name ends in .mp4 passes the filter and is dropped here.
                if (subFile.isDirectory()) {
                    continue;
                }

                LocalMediaInfo _value = new LocalMediaInfo();
                _value.path = subFile.getAbsolutePath();

                hosMediaInfo.add(_value);
                MLog.info("VideoQueryRequestEx", "scanFileByJava subFile=" + _value.path);
            }

            // All DCIM files go into one set, without the six-item split, and the set is queued
            // directly because it is not reused.
            if (hosMediaInfo.size() > 0) {
                try {
                    addPendingSet(1);
                    queue.put(hosMediaInfo);
                } catch (InterruptedException e) {
                    addPendingSet(-1);
                    MLog.error("VideoQueryRequestEx", ": getSupportVideoWide() supportVideos " + e.getMessage());
                }
            }
        }

        MLog.info("VideoQueryRequestEx", "scanFileByJava end");
    }

    /**
     * Selects video/mp4 rows with durations from 2000 ms up to maxDuration * 1000 ms, newest first
     * by modification date. For example, with maxDuration 601 the upper bound is 601000 ms.
     */
    private void scanMediaStore() {
        MLog.info("VideoQueryRequestEx", "scanFileByMediaStore begin");
        int count = 0;
        ContentResolver resolver = context.getContentResolver();
        // query mp4 videos within the allowed duration range, newest first
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        HashSet<LocalMediaInfo> hosMediaInfo = new HashSet<LocalMediaInfo>();
        Cursor cursor = null;

        String parm[] = new String[3];
        parm[0] = MediaStore.Video.Media.MIME_TYPE + "=?";
        parm[1] = MediaStore.Video.Media.DURATION + ">=?";
        parm[2] = MediaStore.Video.Media.DURATION + "<=?";

        String parmValue[] = new String[3];
        parmValue[0] = "video/mp4";
        parmValue[1] = String.valueOf(2000L);
        parmValue[2] = String.valueOf(maxDuration * 1000);

        try {
            cursor = resolver.query(uri, VIDEO_PROJECTION, parm[0] + " and " + parm[1] + " and " + parm[2], parmValue, "date_modified desc");

            if (cursor != null && cursor.moveToFirst()) {
                MLog.debug("VideoQueryRequestEx", "scanFileByMediaStore getCount() = " + cursor.getCount());
                do {
                    if (!isWorking()) {
                        MLog.info("VideoQueryRequestEx", "scanFileByMediaStore mWorking=false");
                        break;
                    }
                    String fullPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    MLog.debug("VideoQueryRequestEx", "scanFileByMediaStore path = " + fullPath);

                    // 判断路径长度
                    if (fullPath == null || fullPath.length() >= 4096) {
                        continue;
                    }
                    File subFile = new File(fullPath);
                    // Only files still present on disk are kept; their paths are recorded before
                    // the DCIM pass runs.
                    if (subFile.exists() && !isExcluded(subFile)) {
                        scannedPaths.add(subFile.getAbsolutePath());
                        LocalMediaInfo _value = new LocalMediaInfo();
                        _value.path = subFile.getAbsolutePath();
                        _value.thumb = queryThumbnail(resolver, cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID)));
                        // The query already requires at least 2000 ms, so this time is positive
                        // and dispatchers skip the media probe for these entries.
                        _value.time = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));

                        hosMediaInfo.add(_value);
                        ++count;
                        // Once the set reaches six items it is handed off, so dispatchers can
                        // begin early. For example, 14 matches go out as sets of 6 and 6, and the
                        // remaining 2 are queued after the loop.
                        if (hosMediaInfo.size() > 5)
                            enqueue(hosMediaInfo);
                        if (!isWorking()) {
                            MLog.info("VideoQueryRequestEx", "scanFileByMediaStore mWorking=false");
                            break;
                        }
                    }
                } while (cursor.moveToNext());

                if (!hosMediaInfo.isEmpty()) {
                    enqueue(hosMediaInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        MLog.debug("VideoQueryRequestEx", "scanFileByMediaStore end mQueue.size = " + queue.size() + ", count = " + count);
    }

    /**
     * Locks the class object, as startDispatchers does, so starting and stopping do not
     * interleave. requestQuit only interrupts each thread and does not wait for it to end.
     */
    private void stopDispatchers() {
        MLog.info("VideoQueryRequestEx", "unInitDispatcher");
        synchronized (LocalVideoScanner.class) {
            try {
                if (null != dispatchers) {
                    for (int i = 0; i < DISPATCHER_COUNT; i++) {
                        if (null != dispatchers[i]) {
                            dispatchers[i].requestQuit();
                            dispatchers[i] = null;
                        }
                    }
                    dispatchers = null;
                }
            } catch (Exception e) {
                MLog.info("VideoQueryRequestEx", "unInitDispatcher Exception= " + e.getMessage());
            }
        }
    }

    /**
     * Builds new, unstarted threads that share this scanner's queue and handler.
     */
    public void createDispatchers() {
        dispatchers = new ScanDispatcher[DISPATCHER_COUNT];
        for (int i = 0; i < DISPATCHER_COUNT; i++) {
            dispatchers[i] = new ScanDispatcher(this, queue, handler, "QueryLocalVideoDispatcher" + i);
        }
    }

    /**
     * Clears working first so producer loops and dispatchers wind down. The queue is then emptied
     * and the count reset. With quyked set, the finished event is sent directly on the calling
     * thread rather than through the handler.
     */
    public void quit(boolean quyked) {
        working = false;
        stopDispatchers();
        queue.clear();
        synchronized (pendingLock) {
            pendingSets = 0;
        }
        if (quyked) {
            MLog.info("VideoQueryRequestEx", "quit and post ICameraClient_onQueryLocalVideos_EventArgs");
            Sly.Companion.send(new LocalVideosEvent(null, true));
        }
    }

    /**
     * start all dispatchers
     */
    public void startDispatchers() {
        MLog.info("VideoQueryRequestEx", "startDispatcher");
        synchronized (LocalVideoScanner.class) {
            createDispatchers();
            for (int i = 0; i < DISPATCHER_COUNT; i++) {
                dispatchers[i].start();
            }
        }
    }

    private boolean working;

    /**
     * Resets per-scan state before scanning; the scan runs on whichever thread calls run.
     */
    @Override
    public void run() {
        clearScannedPaths();
        useLongMaxDuration();
        scanAll();
    }

    private void clearScannedPaths() {
        scannedPaths.clear();
    }

    private void useLongMaxDuration() {
        maxDuration = 601;
    }

    public boolean isWorking() {
        return working;
    }

    // This class carries out the process of signaling results
    public class ScanDispatcher extends Thread {
        private final BlockingQueue<HashSet<LocalMediaInfo>> queue;
        private LocalVideoScanner owner;
        private Handler handler;

        private boolean quitRequested = false;

        public ScanDispatcher(LocalVideoScanner owner, BlockingQueue<HashSet<LocalMediaInfo>> queue, Handler handler,
                              String name) {
            super(name);
            this.queue = queue;
            this.owner = owner;
            this.handler = handler;
        }

        /**
         * The do-while(false) lets each break skip just the current item. An item without a
         * duration is probed through ICameraCore and accepted when both dimensions are positive
         * and the truncated duration in seconds lies between 2 and maxDuration. For example, 3.7 s
         * truncates to 3, passes, and is stored as 3700 ms. An exception drops only that item.
         */
        private List<LocalMediaInfo> filterInfos(HashSet<LocalMediaInfo> values) {
            List<LocalMediaInfo> tasks = new ArrayList<LocalMediaInfo>();
            for (LocalMediaInfo value : values) {
                if (quitRequested) {
                    MLog.info("VideoQueryRequestEx", "filterOutOfTimeArrangeForList quit ");
                    break;
                }
                try {
                    do {
                        if (value.time <= 0) {
                            IMediaInfo mediaInfo = AxisService.factory.getService(ICameraCore.class).getYCloudMediaInfo(value.path);
                            if (mediaInfo == null) {
                                MLog.error("VideoQueryRequestEx", "getYCloudMediaInfo error path = " + value.path);
                                break;
                            }
                            if (mediaInfo.getHeight() > 0 && mediaInfo.getWidth() > 0 && (int) mediaInfo.getDuration() >= 2
                                    && (int) mediaInfo.getDuration() <= maxDuration) {
                                value.time = (long) (mediaInfo.getDuration() * 1000.0);
                            } else {
                                break;
                            }
                        }
                        // A recorded thumbnail path whose file is missing is regenerated from the
                        // video and written as a JPEG at quality 100.
                        if (!FP.empty(value.thumb) && !FileUtil.isFileExist(value.thumb)) {
                            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(value.path, MediaStore.Video.Thumbnails.MINI_KIND);
                            if (bitmap != null && !bitmap.isRecycled()
                                    && !BlankUtil.isBlank(value.thumb)) {
                                FileUtil.createNewFile(value.thumb);
                                FileOutputStream stream = null;
                                try {
                                    stream = new FileOutputStream(value.thumb);
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                                } finally {
                                    if (stream != null) {
                                        stream.close();
                                    }
                                }
                            }
                        }
                        tasks.add(value);
                    } while (false);

                } catch (Exception e) {
                    MLog.error("VideoQueryRequestEx",
                            "filterOutOfTimeArrangeForList getMediaInfo value = " + value + " error " + e.getMessage());
                }
            }

            return tasks;
        }

        /**
         * Splits the list into slices of five, for example 12 items into [0,5), [5,10) and
         * [10,12). Each slice is added to results on this thread, then posted to the handler; the
         * slices are subList views of tasks, which is not changed afterwards.
         */
        private void dispatchInBatches(List<LocalMediaInfo> tasks) {
            MLog.debug("VideoQueryRequestEx", "tasks.size() = %s", tasks.size());
            final int BATCH = 5;
            for (int start = 0, end = 0; start < tasks.size(); start = end) {
                end += BATCH;
                if (end > tasks.size()) {
                    end = tasks.size();
                }
                List<LocalMediaInfo> batch = tasks.subList(start, end);
                results.addAll(batch);
                handler.post(() -> postBatch(batch));
            }
        }

        private void postBatch(List<LocalMediaInfo> local) {
            Sly.Companion.send(new LocalVideosEvent(local, false));
        }

        /**
         * Repeated calls do nothing; the interrupt wakes a thread blocked in poll.
         */
        public void requestQuit() {
            if (quitRequested) {
                return;
            }

            quitRequested = true;
            interrupt();
        }

        /**
         * Waits up to 200 ms for each set. An empty poll keeps waiting while the scanner works and
         * exits once it has stopped. The finally block counts each taken set as finished, even
         * when processing throws, and the dispatcher that finishes the last set posts the finished
         * event, unless quit was requested.
         */
        @Override
        public void run() {
            MLog.info("VideoQueryRequestEx", "QueryLocalVideoDispatcher run start." + getName());
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            for (; ; ) {
                if (isInterrupted()) {
                    break;
                }
                HashSet<LocalMediaInfo> values;
                try {
                    values = queue.poll(200, TimeUnit.MILLISECONDS);
                    if (null == values && owner.isWorking()) {
                        continue;
                    } else if (null == values && !owner.isWorking()) {
                        break;
                    }
                } catch (InterruptedException e) {
                    MLog.error("VideoQueryRequestEx", "QueryLocalVideoDispatcher run interrupted." + e.getMessage());
                    break;
                }
                if (quitRequested) {
                    MLog.info("VideoQueryRequestEx", "QueryLocalVideoDispatcher run quit");
                    break;
                }
                try {
                    if (null != values) {
                        dispatchInBatches(filterInfos(values));
                    }
                } catch (Exception e) {
                    MLog.error("VideoQueryRequestEx", "QueryLocalVideoDispatcher Unhandled exception " + e.getMessage());
                    break;
                } finally {
                    if (!quitRequested && owner.finishPendingSet()) {
                        MLog.info("VideoQueryRequestEx", "QueryLocalVideoDispatcher dispatcher notify end");
                        // A zero delay still puts the event on the handler's thread rather than
                        // sending it from this worker.
                        handler.postDelayed(() -> postFinished(), 0);
                    }
                }
                if (quitRequested) {
                    MLog.info("VideoQueryRequestEx", "QueryLocalVideoDispatcher run quit");
                    break;
                } else if (!owner.isWorking()) {
                    // After scanning stops, this thread exits once the queue is empty, even though
                    // the other dispatcher may still be handling its last set.
                    if (queue.size() == 0) {
                        break;
                    }
                }
                if (quitRequested) {
                    MLog.info("VideoQueryRequestEx", "QueryLocalVideoDispatcher run quit");
                    break;
                }
            }
            MLog.info("VideoQueryRequestEx", "QueryLocalVideoDispatcher run quit." + getName());
        }

        private void postFinished() {
            Sly.Companion.send(new LocalVideosEvent(null, true));
        }

        /**
         * Calls on a running thread are ignored; quitRequested is cleared after starting so a
         * recreated thread can run again.
         */
        @Override
        public synchronized void start() {
            if (isAlive()) {
                return;
            }
            super.start();
            quitRequested = false;
        }
    }

}
