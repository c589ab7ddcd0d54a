package com.vi.minivideo.main.camera.record.lua.game;

import java.util.Map;

/**
 * The JSON messages exchanged with a Lua game effect. Each carries its event code; the fields are
 * named as in the JSON.
 */
public class LuaGameEvent {
    public static final int GAME_INIT_CALLBACK = 1;
    public static final int GAME_START = 2;
    public static final int GAME_END = 3;
    public static final int GAME_VIDEO = 4;
    public static final int GAME_MUSIC = 5;
    public static final int GAME_SCENE_MUSIC = 6;
    public static final int GAME_NOTICE = 7;
    public static final int GAME_DATA = 8;
    public static final int GAME_STATISTIC = 9;

    public int event;

    /** Sent to the game when it starts. offset: ms already recorded. */
    public static class GameInitEvent extends LuaGameEvent {
        public long uid;
        public String materialId;
        public int resourceType;
        public long offset;
    }

    /** Sent to the game to give back the data it saved before (gameData). */
    public static class RecoverGameEvent extends LuaGameEvent {
        public String gameData;
    }

    /** The game's answer to init: volumes 0..100 (negative = keep) and the tab to select. */
    public static class GameInitCallbackEvent extends LuaGameEvent {
        public int audioMagicVolume = -1;
        public int musicVolume = -1;
        public int voiceVolume = -1;
        public int selectedTabInEP;
    }

    public static class GameStartEvent extends LuaGameEvent {
    }

    /** A round ended; ts tells rounds apart. */
    public static class GameEndEvent extends LuaGameEvent {
        public long ts;
    }

    /** A video to play (path relative to the effect's folder) when play is 1. */
    public static class GameVideo extends LuaGameEvent {
        public String path = "";
        public int play;
    }

    /** Background music of the game. */
    public static class GameMusicEvent extends LuaGameEvent {
        public String music;
        public int play;
        public int forceReplace;
        public int example;
    }

    /** Music of a scene of the game. */
    public static class GameSceneMusicEvent extends LuaGameEvent {
        public String music;
        public int play;
    }

    /** Show (1) or hide (0) a notice: an image (type 0) or an SVGA (type 1), placed in fractions of the screen. */
    public static class GameNoticeEvent extends LuaGameEvent {
        public int type;
        public int show;
        public String imgUrl;
        public float locationX;
        public float locationY;
        public float width;
        public float height;
    }

    /** Data the game asks to keep, to get it back after a draft is resumed. */
    public static class GameDataEvent extends LuaGameEvent {
        public String data;
    }

    /** A statistics event of the game itself. */
    public static class GameStatistic extends LuaGameEvent {
        public String statisticEvent;
        public String statisticLabel;
        public Map<String, String> params;
    }

    /** The result of a round, kept per segment. */
    public static class GameObject {
        public long ts;

        public static GameObject clone(GameEndEvent e) {
            GameObject gameObject = new GameObject();
            gameObject.ts = e.ts;
            return gameObject;
        }
    }

    /** What the record keeps of a game played in one segment: its material and the round's result. */
    public static class GameDetails {
        public int mId;
        public String mType;
        public int resourceType;
        public GameObject gameObject;

        public GameDetails() {
        }

        public GameDetails(GameDetails other) {
            mId = other.mId;
            mType = other.mType;
            resourceType = other.resourceType;
            gameObject = other.gameObject;
        }
    }
}
