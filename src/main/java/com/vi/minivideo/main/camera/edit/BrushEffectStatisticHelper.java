/*
 * Collects, per effect type, the ids of brush effects seen in one session and sends one statistic
 * event per type. Callers register types with addTypeId and ids with addId, set the session
 * source, and then call reportShowStatistics. reset clears all of it and puts the source back to
 * 0. All state is static, so it is shared by every caller in the process until reset runs. A
 * separate enabled flag per id is kept alongside and defaults to enabled.
 */
package com.vi.minivideo.main.camera.edit;

import android.util.SparseArray;

import app.axis.AxisService;

import com.vi.basesdk.hiido.IHiidoStatisticCore;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import app.AppContext;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class BrushEffectStatisticHelper {
    /**
     * Maps a type id to the set of effect ids added for it; the set drops duplicate ids.
     */
    private static SparseArray<Set<Integer>> idSetsByType = new SparseArray<>();
    /**
     * Only types added here are reported, even when idSetsByType holds sets for other types.
     */
    private static Set<Integer> typeIds = new HashSet<>();


    private static SparseArray<Boolean> typeEnabled = new SparseArray<>();

    private static int sessionSource = 0;

    public static void reportShowStatistics() {
        if (FP.empty(idSetsByType)){
            return;
        }
        // A type that was registered but has no ids is skipped inside reportTypeStatistic with a
        // log line.
        for (Integer typeId : typeIds) {
            if (null == typeId) {
                continue;
            }
            reportTypeStatistic(typeId);
        }
    }

    /**
     * key1 carries the session source, key2 the type, and key3 the joined ids.
     */
    private static void sendStatistic(String typeId, String ids) {
        Map<String, String> map = new HashMap<>();
        map.put("key1", String.valueOf(sessionSource));
        map.put("key2", typeId);
        map.put("key3", ids);
        AxisService.factory.getService(IHiidoStatisticCore.class)
                .sendEventStatistic(AppContext.getUid(),
                        "20321", "0001", map);
    }

    private static void reportTypeStatistic(int typeId) {
        if (FP.empty(idSetsByType)) {
            MLog.info("BrushEffectStatisticHelper", "getShowStatisicId expressionIds is null!");
            return;
        }
        Set<Integer> idSet = idSetsByType.get(typeId);
        if (FP.empty(idSet)) {
            MLog.info("BrushEffectStatisticHelper", "getShowStatisicId idSet is null!");
            return;
        }
        String ids;
        // i is the 1-based position in the set, so "_" follows every id except the last: the set
        // {3, 7} gives "3_7". The order follows HashSet iteration, not the order in which ids were
        // added.
        int i = 1;
        StringBuilder sb = new StringBuilder("");
        for (Integer id : idSet) {
            if (id != null) {
                sb.append(String.valueOf(id));
                if (i < idSet.size()) {
                    sb.append("_");
                }
            }
            i++;
        }
        ids = sb.toString();
        MLog.info("BrushEffectStatisticHelper", "typeId:" + typeId + " ids:" + ids);
        sendStatistic(String.valueOf(typeId), ids);
    }

    public static boolean isEnabled(int id) {
        Boolean enabled = typeEnabled.get(id);
        // Any id never passed to setEnabled counts as enabled.
        if (enabled == null) {
            return true;
        }
        return enabled;
    }

    public static void reset() {
        if (!FP.empty(typeEnabled)) {
            typeEnabled.clear();
        }
        if (!FP.empty(idSetsByType)) {
            idSetsByType.clear();
        }
        if (!FP.empty(typeIds)) {
            typeIds.clear();
        }
        sessionSource = 0;
        MLog.info("BrushEffectStatisticHelper", "reset");
    }

    public static void addId(int typeId, int id) {
        Set<Integer> idSet = idSetsByType.get(typeId);
        // When FP.empty finds no usable set for this type, a fresh one is stored before the id is
        // added.
        if (FP.empty(idSet)) {
            idSet = new HashSet<>();
            idSetsByType.put(typeId, idSet);
        }
        idSet.add(id);
    }

    public static void addTypeId(int typeId) {
        MLog.info("BrushEffectStatisticHelper", "updateTypeIds type:" + typeId);
        typeIds.add(typeId);
    }

    public static void setSessionSource(int source) {
        sessionSource = source;
    }

    public static void setEnabled(int id, boolean enabled) {
        typeEnabled.put(id, enabled);
    }
}
