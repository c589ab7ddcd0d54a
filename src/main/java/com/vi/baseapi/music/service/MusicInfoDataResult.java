/*
 * HttpResult whose data payload is a SingleMusicView wrapping one MusicInfoView; toString appends
 * that payload to the parent's text.
 */
package com.vi.baseapi.music.service;

import androidx.annotation.Keep;
import com.vi.basesdk.http.HttpResult;

@Keep
public class MusicInfoDataResult extends HttpResult<MusicInfoDataResult.SingleMusicView>{

    @Override
    public String toString() {
        return super.toString() + " \n data = " + data;
    }

    @Keep
    public
    class SingleMusicView {
        public MusicListData.MusicInfoView musicInfoView;
    }
}
