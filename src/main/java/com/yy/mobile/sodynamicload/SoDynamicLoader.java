/*
 * Loads native libraries, taking the "stackblur" library from a configured directory when dynamic
 * loading is switched on and using System.loadLibrary otherwise, and reports each attempt as a
 * "loadso" stats entry. setData supplies the directory and switch, and setStatsSubmiter the
 * receiver of stats; without a submitter the entries are built and dropped. A failed file load is
 * recorded with lot 2 and then retried through loadLibrary, which records lot 1 and rethrows. For
 * lot 1 failures the entry also carries the caller's class loader class name and the lib directory
 * where the .so was found.
 */
package com.yy.mobile.sodynamicload;

import android.content.Context;
import android.util.Log;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.StringUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * so动态加载类
 *
 */

public class SoDynamicLoader {

    private static final String TAG = "SoDynamicLoader";

    /**
     * Directory searched for the "lib<name>.so" file; null or empty sends every load to
     * System.loadLibrary.
     */
    private static String sDir;
    /**
     * Switch set by setData; false means the dynamic directory is ignored.
     */
    private static boolean sSwitch;
    private static IStatsSubmiter sStatsSubmiter;

    /**
     * Builds the stats map: res is "1" or "0", lot tells which path was tried (1 system load, 2
     * file in sDir), and on failure exc holds the throwable's text cut to 250 characters, e.g. a
     * 300-character message keeps only its first 250.
     */
    public static void addLoadSoStatics(int lot, String name, boolean res, Throwable exp) {
        Map<String, String> logs = new HashMap<>(12);
        logs.put("res", res ? "1" : "0");
        logs.put("name", name);

        logs.put("lot", String.valueOf(lot));

        if (!res) {
            if (exp != null) {
                String expStrings = exp.toString();
                if (expStrings.length() > 250) {
                    logs.put("exc", expStrings.substring(0, 250));
                }else{
                    logs.put("exc", expStrings);
                }
            }

            // Extra diagnostics only for failed system loads; the reflective VMStack lookup is
            // wrapped so any error there is logged without stopping the report.
            if (lot == 1) {
                try {
                    Class clz = Class.forName("dalvik.system.VMStack");
                    Method method = clz.getMethod("getCallingClassLoader");
                    if (method != null) {
                        ClassLoader cl = (ClassLoader) method.invoke(null);
                        if (cl != null) {
                            logs.put("path", cl.getClass().getName());
                        }
                    }
                } catch (Throwable throwable) {
                    Log.e(TAG, "Empty Catch on addLoadSoStatics", throwable);
                }

                // sopath is "" when no match is found under the app lib directory, and otherwise a
                // directory path, since findFileInDir returns the folder holding the match.
                if (BasicConfig.getInstance().getAppContext() != null) {
                    String fullName = findSoInLibDir(getSoFullName(name));
                    logs.put("sopath", fullName == null ? "" : fullName);
                }
            }
        }

        addStats("loadso",logs);
    }

    public static void addStats(String action, Map<String,String> logs) {
        if (sStatsSubmiter != null) {
            sStatsSubmiter.addStats(action,logs);
        }
    }

    /**
     * Depth-first search returning the path of the first directory that directly holds a regular
     * file named fullName, recursing into subdirectories in listFiles order; returns null for a
     * missing or non-directory dir, an empty listing, or no match.
     */
    private static String findFileInDir(File dir, String fullName) {
        String find = null;
        if (dir != null && dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    if (file != null && file.exists()) {
                        if (StringUtils.equal(file.getName(),fullName) && file.isFile()) {
                            return dir.getPath();
                        } else if (file.isDirectory()){
                            find = findFileInDir(file, fullName);
                            if (find != null) {
                                return find;
                            }
                        }
                    }
                }
            }
        }
        return find;
    }

    private static String findSoInLibDir(String fullName) {
        Context context = BasicConfig.getInstance().getAppContext();
        if (context == null) {
            return null;
        }

        // getDir("lib") yields the app's "app_lib" folder; its parent is the app data directory,
        // so the search runs in the sibling "lib" folder, e.g. <dataDir>/lib.
        File file = context.getDir("lib",0);
        String filePath = file.getParent() + File.separator + "lib";
        File dir = new File(filePath);
        return findFileInDir(dir, fullName);
    }

    /**
     * Records lot 1 on both outcomes and rethrows the failure so the caller still sees it.
     */
    private static void loadLibrary(String name) {
        try {
            System.loadLibrary(name);
            addLoadSoStatics(1, name, true, null);
        } catch (Throwable exp) {
            addLoadSoStatics(1, name, false, exp);
            throw exp;
        }
    }

    public static void loadSo(String name) {

        if (!sSwitch || StringUtils.isEmpty(sDir)) {
            System.loadLibrary(name);
            return;
        }

        // Any other name ignores sDir even with the switch on.
        if (!"stackblur".equals(name)) {//只有stackblur走动态加载
            System.loadLibrary(name);
            return;
        }

        // e.g. "stackblur" becomes sDir/libstackblur.so.
        String fullName = getSoFullName(name);
        File file = new File(sDir, fullName);
        if (file.exists() && file.isFile()) {
            try {
                System.load(file.getPath());
                addLoadSoStatics(2, name, true, null);
            } catch (Throwable exp) {
                addLoadSoStatics(2, name, false, exp);
                loadLibrary(name);
            }
        } else {
            loadLibrary(name);
        }
    }

    /**
     * loadSo reads both values on each call, so changes apply to later loads only.
     */
    public static void setData(String so2Dir, boolean isDynamic) {
        sSwitch = isDynamic;
        sDir = so2Dir;
    }

    public static String getSoFullName(String name) {
        return "lib" + name + ".so";
    }

    public static void setStatsSubmiter(IStatsSubmiter api) {
        sStatsSubmiter = api;
    }


}
