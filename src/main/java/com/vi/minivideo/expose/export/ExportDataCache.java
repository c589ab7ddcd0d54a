/*
 * Holds a single export Bundle in a static field so ExportTask can pass parameters to
 * ExportService outside the Intent, logging each get and set.
 */
package com.vi.minivideo.expose.export;

import android.os.Bundle;

import com.yy.mobile.util.log.MLog;

class ExportDataCache {

    private static Bundle exportCache;

    static Bundle getExportCache() {
        MLog.info("ExportDataCache", "get Export Cache: %s ", exportCache);
        return exportCache;
    }

    static void setExportCache(Bundle extras) {
        ExportDataCache.exportCache = extras;
        MLog.info("ExportDataCache", "set Export Cache: %s ", extras);
    }
}
