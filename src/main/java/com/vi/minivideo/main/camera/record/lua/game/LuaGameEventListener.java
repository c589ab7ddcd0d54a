package com.vi.minivideo.main.camera.record.lua.game;

import com.vi.minivideo.main.camera.record.lua.LuaEventListener;
import com.vi.minivideo.util.GsonUtil;

/** Takes the events of a Lua game effect, one method per event. */
public abstract class LuaGameEventListener extends LuaEventListener {

    @Override
    protected void dispatch(int event, String json) {
        switch (event) {
            case LuaGameEvent.GAME_INIT_CALLBACK:
                onGameInitCallback(GsonUtil.fromJson(json, LuaGameEvent.GameInitCallbackEvent.class));
                break;
            case LuaGameEvent.GAME_START:
                onGameStart(GsonUtil.fromJson(json, LuaGameEvent.GameStartEvent.class));
                break;
            case LuaGameEvent.GAME_END:
                onGameEnd(GsonUtil.fromJson(json, LuaGameEvent.GameEndEvent.class));
                break;
            case LuaGameEvent.GAME_VIDEO:
                onGameVideo(GsonUtil.fromJson(json, LuaGameEvent.GameVideo.class));
                break;
            case LuaGameEvent.GAME_MUSIC:
                onBackgroundMusic(GsonUtil.fromJson(json, LuaGameEvent.GameMusicEvent.class));
                break;
            case LuaGameEvent.GAME_SCENE_MUSIC:
                onSceneMusic(GsonUtil.fromJson(json, LuaGameEvent.GameSceneMusicEvent.class));
                break;
            case LuaGameEvent.GAME_NOTICE:
                onGameNotice(GsonUtil.fromJson(json, LuaGameEvent.GameNoticeEvent.class));
                break;
            case LuaGameEvent.GAME_DATA:
                onGameData(GsonUtil.fromJson(json, LuaGameEvent.GameDataEvent.class));
                break;
            case LuaGameEvent.GAME_STATISTIC:
                onGameStatistic(GsonUtil.fromJson(json, LuaGameEvent.GameStatistic.class));
                break;
            default:
                break;
        }
    }

    protected abstract void onGameInitCallback(LuaGameEvent.GameInitCallbackEvent e);

    protected abstract void onGameStart(LuaGameEvent.GameStartEvent e);

    protected abstract void onGameEnd(LuaGameEvent.GameEndEvent e);

    protected abstract void onGameVideo(LuaGameEvent.GameVideo e);

    protected abstract void onBackgroundMusic(LuaGameEvent.GameMusicEvent e);

    protected abstract void onSceneMusic(LuaGameEvent.GameSceneMusicEvent e);

    protected abstract void onGameNotice(LuaGameEvent.GameNoticeEvent e);

    protected abstract void onGameData(LuaGameEvent.GameDataEvent e);

    protected abstract void onGameStatistic(LuaGameEvent.GameStatistic statistic);
}
