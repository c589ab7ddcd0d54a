/*
 * Holds a list of RelationItem entries, a long lNextBeginId and an int iNum, carried under JCE
 * tags 0, 1 and 2. readFrom hands the stream a one-element template list so it knows each element
 * is a RelationItem, which in turn decodes its own profile. writeTo writes the same tags, skipping
 * a null list. equals and hashCode span all three fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class RelationListRsp extends JceStruct implements Cloneable {
    /**
     * After the first readFrom this holds a single RelationItem used only as the pattern for list
     * elements; it is shared by all instances.
     */
    static ArrayList<RelationItem> cache_vItem;
    public ArrayList<RelationItem> vItem;
    public long lNextBeginId;
    public int iNum;

    public RelationListRsp() {
        this.vItem = null;
        this.lNextBeginId = 0;
        this.iNum = 0;
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.vItem, "vItem");
        _ds.display(this.lNextBeginId, "lNextBeginId");
        _ds.display(this.iNum, "iNum");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o != null && getClass() == o.getClass()) {
            RelationListRsp t = (RelationListRsp) o;
            return (JceUtil.equals(this.vItem, t.vItem) && JceUtil.equals(this.lNextBeginId, t.lNextBeginId)
                    && JceUtil.equals(this.iNum, t.iNum));
        }
        return false;
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.vItem), JceUtil.hashCode(this.lNextBeginId),
                JceUtil.hashCode(this.iNum)});
    }

    /**
     * The raw ArrayList cast is unchecked, so element type rests on the template; the two
     * primitives keep their current values if their tags are missing.
     */
    public void readFrom(JceInputStream _is) {
        if (cache_vItem == null) {
            cache_vItem = new ArrayList<>();
            RelationItem item = new RelationItem();
            cache_vItem.add(item);
        }

        this.vItem = ((ArrayList) _is.read(cache_vItem, 0, false));
        this.lNextBeginId = _is.read(this.lNextBeginId, 1, false);
        this.iNum = _is.read(this.iNum, 2, false);
    }

    /**
     * A null vItem is omitted, so the reader sees tag 0 as absent, while lNextBeginId and iNum are
     * always written.
     */
    public void writeTo(JceOutputStream _os) {
        if (this.vItem != null) {
            _os.write(this.vItem, 0);
        }

        _os.write(this.lNextBeginId, 1);
        _os.write(this.iNum, 2);
    }

    public RelationListRsp(ArrayList<RelationItem> vItem, long lNextBeginId, int iNum) {
        this.vItem = vItem;
        this.lNextBeginId = lNextBeginId;
        this.iNum = iNum;
    }

    public String className() {
        return "ZB.RelationListRsp";
    }

    /**
     * Shallow copy: the clone refers to the same vItem list and its items.
     */
    public Object clone() {
        Object o = null;

        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }

        return o;
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.RelationListRsp";
    }
}
