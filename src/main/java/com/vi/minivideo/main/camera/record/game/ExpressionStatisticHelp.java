/*
 * Keeps static, process-wide state for expression statistics: per-type sets of expression ids, a
 * list of type ids to report, and a per-type enabled flag. Callers fill the sets with
 * addExpressionId and addTypeId; sendPendingStatistics then sends one event per registered type
 * whose set has ids, with those ids joined by "_". A type is reported only if it is both
 * registered through addTypeId and has at least one id in typeIdSets. reset clears all three
 * collections.
 */
package com.vi.minivideo.main.camera.record.game;

import android.util.SparseArray;

import com.vi.basesdk.hiido.IHiidoStatisticCore;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import app.AppContext;
import app.axis.AxisService;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ExpressionStatisticHelp {

    //typeId ---> idSet
    private static SparseArray<Set<Integer>> typeIdSets = new SparseArray<>();
    /**
     * Types to report. A type added here but never given ids is skipped by sendShowStatistic, so
     * no event is sent for it.
     */
    private static Set<Integer> typeIds = new HashSet<>();
    /**
     * An absent entry means enabled, so only types set through setTypeEnabled can read as
     * disabled.
     */
    private static SparseArray<Boolean> typeEnabled = new SparseArray<Boolean>();

    public static void sendPendingStatistics() {
        // With no ids collected for any type, nothing is sent, even if typeIds is not empty.
        if (!FP.empty(typeIdSets)) {
            for (Integer typeId : typeIds) {
                if (typeId != null) {
                    sendShowStatistic(typeId);
                }
            }
        }
    }

    /**
     * Each event uses the same fixed event ids and "key1" value; only the type id and the joined
     * expression-id string differ between sends.
     */
    public static void sendStatistic(String typeId, String expressionId) {
        Map<String, String> params = new HashMap<>();
        params.put("key1", "3");
        params.put("key2", typeId);
        params.put("key3", expressionId);
        AxisService.factory.get(IHiidoStatisticCore.class).sendEventStatistic(AppContext.getUid(), "20321", "0001", params);
    }


    private static void sendShowStatistic(int typeId) {
        if (FP.empty(typeIdSets)) {
            MLog.info("ExpressionStatisticHelp", "getShowStatisicId expressionIds is null!");
            return;
        }

        Set<Integer> idSet = typeIdSets.get(typeId);
        if (FP.empty(idSet)) {
            MLog.info("ExpressionStatisticHelp", "getShowStatisicId idSet is null!");
            return;
        }

        // Joins the ids with "_" between them: index counts elements as they are visited, and a
        // separator follows every element except the last, so the set {3, 7} becomes "3_7" and a
        // single id 3 becomes "3". Order follows HashSet iteration, not insertion.
        StringBuilder ids = new StringBuilder("");
        int index = 1;
        for (Integer id : idSet) {
            if (id != null) {
                ids.append(String.valueOf(id));
                if (index < idSet.size()) {
                    ids.append("_");
                }
            }
            index++;
        }

        String idStr = ids.toString();
        MLog.info("ExpressionStatisticHelp", "typeId:" + typeId + " ids:" + idStr);
        sendStatistic(String.valueOf(typeId), idStr);
    }

    /**
     * Unknown types count as enabled; only an explicit setTypeEnabled(typeId, false) returns
     * false.
     */
    public static boolean isTypeEnabled(int typeId) {

        Boolean enabled = typeEnabled.get(typeId);
        if (enabled == null) {
            return true;
        } else {
            return enabled;
        }
    }

    public static void reset() {
        if(!FP.empty(typeEnabled)){
            typeEnabled.clear();
        }
        if(!FP.empty(typeIdSets)){
            typeIdSets.clear();
        }
        if(!FP.empty(typeIds)){
            typeIds.clear();
        }

        MLog.info("ExpressionStatisticHelp", "reset");
    }

    /**
     * Reuses the existing set for the type, or creates one when it is absent or empty; adding the
     * same id twice keeps one copy.
     */
    public static void addExpressionId(int typeId, int id) {
        Set<Integer> set = typeIdSets.get(typeId);
        if (FP.empty(set)) {
            set = new HashSet<>();
            typeIdSets.put(typeId, set);
        }
        set.add(id);
    }


    public static void addTypeId( int typeId) {
        MLog.info("ExpressionStatisticHelp", "updateTypeIds type:" + typeId);
        typeIds.add(typeId);
    }

    public static void setTypeEnabled(int typeId, boolean enabled) {
        typeEnabled.put(typeId, enabled);
    }
}
