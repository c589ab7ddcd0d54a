/*
 * Gson-mapped response for the tabbed music-library request. HttpResult carries an EditMusicData
 * payload with a page of MusicInfo items, the tab they belong to and the list of available tabs.
 * MusicTabInfo describes one tab and offers a shared DEFAULT tab.
 */
package com.vi.minivideo.main.camera.record.game.http;

import com.vi.baseapi.music.service.MusicInfo;
import com.vi.basesdk.http.HttpResult;
import com.vi.minivideo.main.R;
import com.yy.mobile.util.DontProguardClass;

import java.util.ArrayList;

import app.AppContext;

@DontProguardClass
public class EditMusicDataResult extends HttpResult<EditMusicDataResult.EditMusicData> {

    @Override
    public String toString() {
        // Appends the payload's own toString, so a null payload prints as "data = null".
        return super.toString() + " \n" +
                " data = " + data;
    }

    @DontProguardClass
    public static class EditMusicData {
        public long nextId;
        public ArrayList<MusicInfo> dataList;
        public int tabId;
        public ArrayList<MusicTabInfo> tabList;

        @Override
        public String toString() {
            return "EditMusicData { nextId = " + nextId + " dataList = "
                    + dataList + " tabId = " + tabId + " tabList = " + tabList + " }";
        }
    }

    @DontProguardClass
    public static class MusicTabInfo {
        public int id;
        public String name;

        public String imageUrl;

        /**
         * Built when the class initialises, so AppContext.context must already be set before
         * MusicTabInfo is first touched. It has id 0 and an empty image URL.
         */
        public static MusicTabInfo DEFAULT = new MusicTabInfo(0,
                AppContext.context.getString(R.string.default_music_tab_name), "");

        /**
         * Leaves every field at its default so a deserializer can fill them in.
         */
        public MusicTabInfo() {

        }

        public MusicTabInfo(int id, String name, String imageUrl) {
            this.id = id;
            this.name = name;
            this.imageUrl = imageUrl;
        }

        @Override
        public String toString() {
            // imageUrl is left out of the printed form.
            return "MusicTabInfo { id = " + id + " name = " + name + " }";
        }
    }
}
