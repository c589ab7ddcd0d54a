/*
 * Holds one response message: a list of News at tag 0 and a long at tag 1. It moves these fields
 * through the JCE stream with writeTo and readFrom, which must agree on tag numbers. equals,
 * hashCode and display use the same two fields. A static one-element list is shared by every
 * instance as the template for decoding the list.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class AlbumListRsp extends JceStruct implements Cloneable {
    /**
     * This list is used only as a template for the tag 0 read. The News it holds gives the stream
     * an element of the list's type.
     */
    static ArrayList<News> cache_vNews;
    public ArrayList<News> vNews = null;
    public long lNextBeginId = 0;

    public AlbumListRsp() {
    }

    public AlbumListRsp(ArrayList<News> vNews, long lNextBeginId) {
        this.vNews = vNews;
        this.lNextBeginId = lNextBeginId;
    }

    public String className() {
        return "ZB.AlbumListRsp";
    }

    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    public void display(StringBuilder sb, int level) {
        JceDisplayer _os = new JceDisplayer(sb, level);
        _os.display(this.vNews, "vNews");
        _os.display(this.lNextBeginId, "lNextBeginId");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o != null) {
            if (getClass() == o.getClass()) {
                AlbumListRsp t = (AlbumListRsp) o;
                if (JceUtil.equals(this.vNews, t.vNews) && JceUtil.equals(this.lNextBeginId, t.lNextBeginId)) {
                    return true;
                }
            }
        }
        return false;
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.AlbumListRsp";
    }

    public int hashCode() {
        // For list hash a and long hash b, the result is 31*(31+a)+b. For example, a=0 and b=5
        // gives 961+5 = 966.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.vNews), JceUtil.hashCode(this.lNextBeginId)});
    }

    public void readFrom(JceInputStream _is) {
        // The template is built once, on the first read, and is never cleared afterwards.
        if (cache_vNews == null) {
            cache_vNews = new ArrayList<>();
            cache_vNews.add(new News());
        }
        // The cast is to a raw ArrayList because read is typed by the template object, not by the
        // generic element type.
        this.vNews = (ArrayList) _is.read(cache_vNews, 0, false);
        this.lNextBeginId = _is.read(this.lNextBeginId, 1, false);
    }

    public void writeTo(JceOutputStream _os) {
        // A null list is left out of the stream. lNextBeginId at tag 1 is written on every call.
        if (this.vNews != null) {
            _os.write(this.vNews, 0);
        }
        _os.write(this.lNextBeginId, 1);
    }
}
