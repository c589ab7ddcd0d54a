/*
 * Holds one request message with three tagged fields: a UserId at tag 0, a string at tag 1 and a
 * long at tag 2. It converts the message to and from the JCE wire form. writeTo emits the fields
 * in tag order and readFrom reads the same tag numbers back, so the two methods must keep matching
 * numbers for a round trip to work. equals, hashCode and display all walk the same three fields.
 * The static cache_tId is shared by every instance as the template that readFrom hands to the
 * stream.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class AlbumListReq extends JceStruct implements Cloneable {
    /**
     * Created on the first readFrom and then reused by every instance. It is only passed to the
     * stream as the prototype for tag 0 and is never assigned to tId directly.
     */
    static UserId cache_tId;
    public UserId tId = null;
    public String sAlbum = "";
    public long lBeginId = 0;

    public AlbumListReq() {
    }

    public AlbumListReq(UserId tId, String sAlbum, long lBeginId) {
        this.tId = tId;
        this.sAlbum = sAlbum;
        this.lBeginId = lBeginId;
    }

    public String className() {
        return "ZB.AlbumListReq";
    }

    /**
     * Returns whatever super.clone() gives, or null if that call throws
     * CloneNotSupportedException.
     */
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
        _os.display(this.tId, "tId");
        _os.display(this.sAlbum, "sAlbum");
        _os.display(this.lBeginId, "lBeginId");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o != null) {
            if (getClass() == o.getClass()) {
                AlbumListReq t = (AlbumListReq) o;
                if (JceUtil.equals(this.tId, t.tId) && JceUtil.equals(this.sAlbum, t.sAlbum) && JceUtil.equals(this.lBeginId, t.lBeginId)) {
                    return true;
                }
            }
        }
        return false;
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.AlbumListReq";
    }

    /**
     * Arrays.hashCode gives 31*(31*(31+a)+b)+c for field hashes a, b and c. With a=0, b=0 and c=1
     * that is 31, then 961, then 29791+1 = 29792.
     */
    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tId), JceUtil.hashCode(this.sAlbum), JceUtil.hashCode(this.lBeginId)});
    }

    public void readFrom(JceInputStream _is) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        // Every read passes false as the required flag, so each tag is treated as optional. The
        // cast is needed because read returns the template's declared type.
        this.tId = (UserId) _is.read(cache_tId, 0, false);
        this.sAlbum = _is.readString(1, false);
        this.lBeginId = _is.read(this.lBeginId, 2, false);
    }

    public void writeTo(JceOutputStream _os) {
        // Null object fields are skipped instead of written. The primitive lBeginId is written on
        // every call.
        if (this.tId != null) {
            _os.write(this.tId, 0);
        }
        if (this.sAlbum != null) {
            _os.write(this.sAlbum, 1);
        }
        _os.write(this.lBeginId, 2);
    }
}
