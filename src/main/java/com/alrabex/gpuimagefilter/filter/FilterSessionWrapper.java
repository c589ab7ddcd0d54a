package com.alrabex.gpuimagefilter.filter;

import android.os.Handler;
import android.os.Looper;

import com.alrabex.gpuimagefilter.utils.QueryRequireSkillListener;

import java.io.File;
import java.util.Collections;
import java.util.Map;

/**
 * The filter session of the camera recorder: effects, the expression games (an effect of a game
 * file, with its state and callback kept as conf entries), the filter strength and the session
 * parameter.
 */
public class FilterSessionWrapper extends FilterSession {
    private static final int GAME_TYPE = 32;
    private String param;
    private boolean filterFlag;
    private float filterValue;
    private int seekTimeMs;

    public boolean setEffectParams(int effectId, Map<Integer, Object> params) {
        return updateFilterConf(effectId, params);
    }

    /** Id of the game made from that file (> 0), or -1 when the file does not exist. */
    public int addGame(String gamePath) {
        if (gamePath == null || !new File(gamePath).exists()) return -1;
        int id = addFilter(GAME_TYPE, gamePath);
        updateFilterConf(id, Collections.singletonMap(1, (Object) gamePath));
        return id;
    }

    public boolean removeGame(int gameId) {
        return removeFilter(gameId);
    }

    public boolean setGameCallback(int gameId, Object callback) {
        return updateFilterConf(gameId, Collections.singletonMap(32, callback));
    }

    public boolean setGameState(int gameId, int state) {
        return updateFilterConf(gameId, Collections.singletonMap(4, (Object) state));
    }

    public boolean setGameWithJson(int gameId, String json) {
        return updateFilterConf(gameId, Collections.singletonMap(2, (Object) json));
    }

    /** No game engine runs here, so a game requires no skill: the listener is never called. */
    public void queryRequireSkill(int gameId, QueryRequireSkillListener listener) {
    }

    public void setMaskVideoCallBack(int filterId, MaskVideoFilter.MaskVideoEventCallBack callBack) {
        if (callBack != null) {
            new Handler(Looper.getMainLooper()).post(callBack::onPrepared);
        }
    }

    public void seekTo(int timeMs) {
        seekTimeMs = timeMs;
    }

    public void setFilterFlag(boolean flag) {
        filterFlag = flag;
    }

    public void setFilterValue(float value) {
        filterValue = value;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public void clear() {
        reset();
    }
}
