/*
 * Copies resize metadata from the local-video beans into the album module's matching beans.
 * toMsResizeMediaInfoList walks a list and hands each entry's original and resized info to
 * toMsResizeInfo and its media type to convertMediaType. No state is kept between calls.
 */
package com.vi.minivideo.main.camera.localvideo;

import com.vi.minivideo.main.camera.localvideo.bean.ResizeInfo;
import com.vi.minivideo.main.camera.localvideo.bean.ResizeMediaInfo;
import com.vi.musicphotoalbum.bean.MsResizeInfo;
import com.vi.musicphotoalbum.bean.MsResizeMediaInfo;

import java.util.ArrayList;
import java.util.List;

public class MsResizeConverter {

    /**
     * Copies every field one to one, including the rotate flag and exif. A null input gives null,
     * so a media entry missing either info keeps that slot null in the output.
     */
    public static MsResizeInfo toMsResizeInfo(ResizeInfo info) {
        if (info != null) {
            MsResizeInfo msResizeInfo = new MsResizeInfo();
            msResizeInfo.setPath(info.getPath());
            msResizeInfo.setOriginalWidth(info.getOriginalWidth());
            msResizeInfo.setOriginalHeight(info.getOriginalHeight());
            msResizeInfo.setDuration(info.getDuration());
            msResizeInfo.setDegree(info.getDegree());
            msResizeInfo.setOutputWidth(info.getOutputWidth());
            msResizeInfo.setOutputHeight(info.getOutputHeight());
            msResizeInfo.setRealHeight(info.getRealHeight());
            msResizeInfo.setRealWidth(info.getRealWidth());
            msResizeInfo.setRotateWH(info.isRotateWH());
            msResizeInfo.setExif(info.getExif());
            return msResizeInfo;
        }
        return null;
    }

    /**
     * A null list gives null rather than an empty list. An empty list gives a new empty list.
     * Output order matches input order one to one.
     */
    public static List<MsResizeMediaInfo> toMsResizeMediaInfoList(List<ResizeMediaInfo> resizeMediaInfos) {
        if (resizeMediaInfos == null) {
            return null;
        }
        List<MsResizeMediaInfo> msResizeMediaInfos = new ArrayList<>();
        for (ResizeMediaInfo resizeMediaInfo : resizeMediaInfos) {
            MsResizeMediaInfo msResizeMediaInfo = new MsResizeMediaInfo();
            msResizeMediaInfo.setOriginalInfo(toMsResizeInfo(resizeMediaInfo.getOriginalInfo()));
            msResizeMediaInfo.setResizeInfo(toMsResizeInfo(resizeMediaInfo.getResizeInfo()));
            msResizeMediaInfo.setMediaType(convertMediaType(resizeMediaInfo.getMediaType()));
            msResizeMediaInfos.add(msResizeMediaInfo);
        }
        return msResizeMediaInfos;
    }

    /**
     * Type 2 passes through unchanged; any other value, including 0 or a negative, becomes 1.
     */
    private static int convertMediaType(int mediaType) {
        return mediaType == 2 ? 2 : 1;
    }
}
