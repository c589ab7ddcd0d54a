/*
 * Holds recording and editing settings for statistics, mostly as public fields. Face ids get their
 * own bookkeeping: each addFace call appends one entry to indexToFaceId under keys 0, 1, 2 and so
 * on, empty ids included. faceIdList keeps each non-empty id once, in first-seen order, and
 * removeFace undoes the latest addFace. faceIdSet is filled from outside and merged in by the
 * getters. resetAll returns the recording fields to their defaults.
 */
package com.vi.minivideo.main.camera.statistic;

import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;

import logging.Logger;

public class RecordState2 {
    public HashSet<Integer> captureReadyModes = new HashSet<>();
    public String beautyIndex = "0";

    public int faceMode = 1;
    public String flashMarks = "0";
    public String cameraFacingMarks = "0";
    public String shadowMarks = "0";

    // 每次添加的序号 -> 人脸id（无id时为""）
    private ArrayMap<Integer, String> indexToFaceId = new ArrayMap<>();
    // 去重后的人脸id，按添加顺序
    private ArrayList<String> faceIdList = new ArrayList<>();
    /**
     * Public and cleared only here; addFace uses it only to decide whether hasFace goes back to
     * false.
     */
    public HashSet<String> faceIdSet = new HashSet<>();

    public String recordMusicId = "0";
    public HashSet<Integer> filterIds = new HashSet<>();

    public float bgmVolume = 0;
    public HashSet<Integer> keepSet = new HashSet<>();
    public ArrayList<Integer> keepList = new ArrayList<>();
    public HashSet<Integer> removedSet = new HashSet<>();
    public ArrayList<Integer> removedList = new ArrayList<>();
    public HashSet<Integer> lockedSet = new HashSet<>();
    public ArrayList<Integer> lockedList = new ArrayList<>();
    public HashSet<Float> speedSet = new HashSet<>();
    public HashSet<String> tagSet = new HashSet<>();
    public String ratio = "0";
    public float brightness = 0;
    public float contrast = 0;
    public float saturation = 0;
    public int captureMaxTimeMode = 0;
    public HashSet<String> pathSet = new HashSet<>();
    public ArrayList<String> pathList = new ArrayList<>();
    public HashSet<Integer> tagIdSet = new HashSet<>();
    public ArrayList<Integer> tagIdList = new ArrayList<>();
    public long duration = 0;
    public String sourceA = "0";
    public String sourceB = "0";
    public HashSet<String> urlSet = new HashSet<>();
    public ArrayList<String> urlList = new ArrayList<>();
    public HashSet<Integer> clickModes = new HashSet<>();
    public String musicId;
    public String stickerId;
    public String musicPath;
    public String musicArtist;
    public String stickerPath;
    public String stickerName;
    public String filterPath;
    public String filterName;
    public String effectPath;
    public String effectName;
    public String beautyName;
    public HashSet<Integer> cameraFacings = new HashSet<>();
    public String exportFlag = "1";
    public String exportMode = "1";
    public String musicName;
    public String bgmUrl;
    public String lastValue;
    public long timestamp = 0;
    public boolean hasFace = false;
    public String musicFlag = "1";
    public int editEntered = 0;
    /** the local clips taken into an edit: their number and kind (2 videos, 3 both, 4 photos) */
    public String clipCount;
    public int clipMediaType;
    /** the edit: music pick (md5 text, source), effects by kind, faces and music magic used, export time */
    public String musicIdText = "0";
    public String musicSourceType = "0";
    public String videoEffectIds;
    public String graffitiIds;
    public String textEffectIds;
    public String effectSetId;
    public String materialIds;
    public ArrayList<String> hasFaceList = new ArrayList<>();
    public ArrayList<String> hasMusicMagic = new ArrayList<>();
    public long exportTime;
    /** the record settings the export report reads ("1_..." = on / front camera, "0" = no music) */
    public float beautyLevel;
    public String hasShadow = "0";
    public String cameraOrientation = "0";
    public String efffectPattern;
    public String effectText;
    public String graffitiPatern;
    public String hasMusic = "0";
    public ArrayList<Float> recordSpeed = new ArrayList<>();
    public ArrayList<Integer> secondDelay = new ArrayList<>();
    public int faceShape;
    public String exposureInfo = "";

    // 拼接时去掉末尾的分隔符（按单个字符处理）
    private String join(Iterable<String> container, String separator) {
        StringBuilder builder = new StringBuilder();
        for (String str : container) {
            builder.append(str).append(separator);
        }
        int length = builder.length();
        return length > 0 ? builder.substring(0, length - 1) : "";
    }

    public void addFace(String param) {
        if (!TextUtils.isEmpty(param)) {
            // The check looks at the per-call map, not at faceIdList. Adding "a", "a", "" leaves
            // the map as {0:a, 1:a, 2:""} and faceIdList as [a].
            if (indexToFaceId.containsValue(param)) {
                indexToFaceId.put(indexToFaceId.size(), param);
            } else {
                faceIdList.add(param);
                indexToFaceId.put(indexToFaceId.size(), param);
            }
            // Only a non-empty id reaches this check; when faceIdSet is empty, a true hasFace is
            // set back to false.
            if (hasFace && faceIdSet.isEmpty())
                hasFace = false;
        } else {
            // An empty id still takes an index, so removeFace, which always pops the highest
            // index, stays in step with the calls.
            indexToFaceId.put(indexToFaceId.size(), "");
        }
        Log.i("tester", "addFace====== size=" + faceIdList.size() + " indexSize=" + indexToFaceId.size());
    }

    public void clearFaces() {
        Log.i("tester", "clearHasFace====");
        faceIdList.clear();
        indexToFaceId.clear();
        faceIdSet.clear();
    }

    public String getAllFaceIds() {
        ArrayList<String> list = new ArrayList<>();
        if (!faceIdList.isEmpty()) {
            list.addAll(faceIdList);
        }
        // Ids in both faceIdList and faceIdSet appear twice. Example: list [a, b] and set {b} give
        // "a#b#b"; set entries follow the set's iteration order.
        if (!faceIdSet.isEmpty()) {
            list.addAll(faceIdSet);
        }
        if (!list.isEmpty()) {
            return join(list, "#");
        }
        return "";
    }

    public String getFaceIdString() {
        // faceIdList wins whenever it has entries; faceIdSet is only a fallback.
        if (faceIdList.isEmpty()) {
            return faceIdSet.isEmpty() ? "" : join(faceIdSet, "#");
        } else {
            return join(faceIdList, "#");
        }
    }

    public ArrayList<String> getFaceIdList() {
        // Returns the live list, so changes made by the caller alter this state.
        return faceIdList;
    }

    public void removeFace() {
        // Keys stay 0..size-1 because addFace puts at size and this removes size-1, so the last
        // key is always the latest call.
        if (indexToFaceId.size() > 0) {
            // Read before the removal: str is the newest distinct id, and curId is the id of the
            // call being undone.
            String str = faceIdList.isEmpty() ? null : faceIdList.get(faceIdList.size() - 1);
            String curId = indexToFaceId.get(indexToFaceId.size() - 1);
            indexToFaceId.remove(indexToFaceId.size() - 1);
            // When the last recorded call is removed, both the list and the set are cleared,
            // including ids the set got from elsewhere.
            if (indexToFaceId.isEmpty()) {
                faceIdList.clear();
                faceIdSet.clear();
            } else {
                try {
                    // The id leaves faceIdList only if it is the list's last entry and no earlier
                    // call recorded it. Example: map {0:a, 1:b} with list [a, b] becomes {0:a}
                    // with [a], while map {0:a, 1:a} keeps [a].
                    if (str != null && str.equalsIgnoreCase(curId) && !indexToFaceId.containsValue(curId)) {
                        faceIdList.remove(faceIdList.size() - 1);
                    }
                } catch (Exception e) {
                    Logger.errorWithThrowable("tester", "delete faceid fail", e);
                }
            }
        }
        Log.i("tester", "removeFace====== size=" + faceIdList.size() + " indexSize=" + indexToFaceId.size());
    }

    /**
     * Fields not reset here keep their values, such as faceMode, hasFace, timestamp, exportMode
     * and the edit and export fields from editEntered on. Music, sticker, filter, effect and
     * beauty name strings become "" rather than their initial null.
     */
    public void resetAll() {
        captureReadyModes.clear();
        beautyIndex = "0";
        flashMarks = "0";
        cameraFacingMarks = "0";
        shadowMarks = "0";
        indexToFaceId.clear();
        faceIdList.clear();
        faceIdSet.clear();
        recordMusicId = "0";
        filterIds.clear();
        bgmVolume = 0;
        keepSet.clear();
        keepList.clear();
        removedSet.clear();
        removedList.clear();
        lockedSet.clear();
        lockedList.clear();
        speedSet.clear();
        tagSet.clear();
        ratio = "0";
        brightness = 0;
        contrast = 0;
        saturation = 0;
        captureMaxTimeMode = 0;
        pathSet.clear();
        pathList.clear();
        tagIdSet.clear();
        tagIdList.clear();
        duration = 0;
        sourceA = "0";
        sourceB = "0";
        urlSet.clear();
        urlList.clear();
        clickModes.clear();
        musicId = "";
        musicPath = "";
        musicArtist = "";
        stickerPath = "";
        effectPath = "";
        filterPath = "";
        lastValue = "0";
        cameraFacings.clear();
        stickerName = "";
        beautyName = "";
        filterName = "";
        effectName = "";
        musicName = "";
        exportFlag = "1";
    }
}
