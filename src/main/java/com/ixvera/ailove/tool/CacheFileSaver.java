/*
 * Runs a size-limited cleanup of a cache file on a background task tied weakly to an Activity.
 * saveFileAsync stores the file and limit, then submits a task that copies them and does nothing
 * once the Activity is gone or finishing.
 */
package com.ixvera.ailove.tool;

import android.app.Activity;

import com.ixtebex.lang.utils.TaskExecutor;
import com.ixvera.ailove.common.WeakHolder;
import com.ixvera.ailove.utils.FileUtils;

import java.io.File;

/**
 * 保存文件的辅助类
 */
public class CacheFileSaver extends WeakHolder<Activity> {

    private File file;
    private long maxSize;

    public CacheFileSaver(Activity activity) {
        super(activity);
    }

    /**
     * 保存文件并限定文件大小
     * @param saveFile 文件
     * @param maxSize 最大尺寸
     */
    public void saveFileAsync(File saveFile, long maxSize) {
        file = saveFile;
        this.maxSize = maxSize;
        TaskExecutor.submitTask(new FileSaveTask());
    }

    private class FileSaveTask implements Runnable {

        /**
         * Copied when saveFileAsync builds the task, so a later call that overwrites the saver's
         * fields leaves tasks already queued unchanged.
         */
        private final File file = CacheFileSaver.this.file;
        private final long maxSize = CacheFileSaver.this.maxSize;

        @Override
        public void run() {
            final Activity activity = getReference();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            FileUtils.deleteOlderThan(file, maxSize);
        }

    }

}
