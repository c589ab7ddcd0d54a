/*
 * Gson-mapped response for the music-details request, whose payload is a list of MusicInfo.
 */
package com.vi.minivideo.main.camera.record.game.http;

import com.vi.baseapi.music.service.MusicInfo;
import com.vi.basesdk.http.HttpResult;

import java.util.List;

public class MusicDataResult extends HttpResult<List<MusicInfo>> {

    @Override
    public String toString() {
        // Prints the inherited fields followed by the list.
        return super.toString() + " \n" +
                " data = " + data;
    }
}
