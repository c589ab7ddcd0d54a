/*
 * Keeps two kinds of search history in preferences through PrefUtil. Namespaced keyword history
 * stores one preference per slot (namespace + "key_keyword" + index) plus a size counter. Slots
 * are written oldest first, and getKeywords returns them newest first. Recent keys are stored per
 * integer type as a single JSON array string, with the newest entry at index 0.
 */
package com.ixvera.ailove.utils;

import android.text.TextUtils;

import com.dralavo.commonutil.util.LogUtil;
import com.dralavo.commonutil.util.PrefUtil;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;

public class SearchHistory {

    /**
     * Removes each slot below the stored count, then zeroes the counter so getKeywords returns an
     * empty list.
     */
    public static void clearKeywords(String namespace) {
        int count = PrefUtil.getInt(namespace + "key_keywords_size", 0);
        for (int i = 0; i < count; i++) {
            PrefUtil.remove(namespace + "key_keyword" + i);
        }
        PrefUtil.putInt(namespace + "key_keywords_size", 0);
    }

    /**
     * Slots are read in write order, oldest first, so reversing puts the newest keyword first; a
     * missing slot contributes null.
     */
    public static ArrayList<String> getKeywords(String namespace) {
        ArrayList<String> list = new ArrayList<>();
        int size = PrefUtil.getInt(namespace + "key_keywords_size", 0);
        LogUtil.debug(namespace + "key_keywords_size--" + PrefUtil.getInt(namespace + "key_keywords_size", 0));
        for (int i = 0; i < size; i++) {
            list.add(PrefUtil.getString(namespace + "key_keyword" + i, null));
            LogUtil.debug("get--" + namespace + "key_keyword" + i + "--" + PrefUtil.getString(namespace + "key_keyword" + i, null));
        }
        Collections.reverse(list);
        return list;
    }

    /**
     * A missing or empty value gives an empty list. On a JSONException the error is printed, and
     * the list holds whatever was read before it.
     */
    public static ArrayList<String> getRecentKeys(int type) {
        ArrayList<String> ret = new ArrayList<>();
        String str = PrefUtil.getString(getRecentKeyPref(type), null);
        if (!TextUtils.isEmpty(str)) {
            try {
                JSONArray array = new JSONArray(str);
                for (int i = 0; i < array.length(); ++i) {
                    ret.add(array.getString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Rebuilds the list from the slots, appends the keyword, then rewrites the slots from that
     * list. A keyword already present is moved to the end without changing the count. A new
     * keyword raises the count, and at eleven the list shifts down one slot. Example: with ten
     * stored and a new keyword, slots 0 to 9 receive list[1..10], the count returns to 10, and
     * list[0] is dropped.
     */
    public static void addKeyword(String keyword, String namespace) {
        int size = PrefUtil.getInt(namespace + "key_keywords_size", 0);
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            list.add(PrefUtil.getString(namespace + "key_keyword" + i, null));
        }
        if (list.contains(keyword)) {
            list.remove(keyword);
            PrefUtil.remove(namespace + "key_keyword" + list.indexOf(keyword));
        } else {
            PrefUtil.putInt(namespace + "key_keywords_size", ++size);
        }
        list.add(keyword);
        // Keep at most ten keywords, dropping the oldest
        if (size > 10) {
            for (int i = 1; i < size; i++) {
                String k = list.get(i);
                PrefUtil.putString(namespace + "key_keyword" + (i - 1), k);
                LogUtil.debug("put--" + namespace + "key_keyword" + (i - 1) + "--" + PrefUtil.getString(namespace + "key_keyword" + (i - 1), null));
            }
            PrefUtil.putInt(namespace + "key_keywords_size", --size);
        } else {
            for (int i = 0; i < size; i++) {
                String k = list.get(i);
                PrefUtil.putString(namespace + "key_keyword" + i, k);
                LogUtil.debug("put--" + namespace + "key_keyword" + i + "--" + PrefUtil.getString(namespace + "key_keyword" + i, null));
            }
        }
    }

    /**
     * Removes every equal entry before inserting at the front, so duplicates collapse to one
     * newest copy. This list has no length limit, and null or empty keywords are ignored.
     */
    public static void addRecentKey(String keyword, int type) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        ArrayList<String> list = getRecentKeys(type);
        for (int i = list.size() - 1; i >= 0; --i) {
            if (list.get(i).equals(keyword)) {
                list.remove(i);
            }
        }
        list.add(0, keyword);
        JSONArray array = new JSONArray();
        for (int i = 0; i < list.size(); ++i) {
            array.put(list.get(i));
        }
        PrefUtil.putString(getRecentKeyPref(type), array.toString());
    }

    /**
     * Storing an empty string makes getRecentKeys return an empty list for this type.
     */
    public static void clearRecentKeys(int type) {
        PrefUtil.putString(getRecentKeyPref(type), "");
    }

    private static String getRecentKeyPref(int type) {
        return "main-search-recent-key-" + type;
    }

}
