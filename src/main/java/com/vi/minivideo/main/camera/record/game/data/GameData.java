package com.vi.minivideo.main.camera.record.game.data;

import com.google.gson.Gson;

import java.util.List;

/**
 * The expression list of the record screen as the server sends it: groups (tabs), each with its
 * expand JSON and its expressions.
 */
public class GameData {
    public int code;
    public List<DataBean> data;

    public static class DataBean {
        public int id;
        public String name;
        /** The group's expand JSON text, read by getExtendObj. */
        public String extendJson;
        public List<GameBean> emoticons;

        private transient GroupExpandJson extendObj;

        /** The parsed expand JSON; an empty one when the text is missing. */
        public GroupExpandJson getExtendObj() {
            if (extendObj == null) {
                GroupExpandJson parsed = extendJson == null ? null : new Gson().fromJson(extendJson, GroupExpandJson.class);
                extendObj = parsed == null ? new GroupExpandJson() : parsed;
            }
            return extendObj;
        }
    }
}
