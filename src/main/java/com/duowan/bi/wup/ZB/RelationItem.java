/*
 * Pairs a UserProfile with an int relation code under JCE tags 0 and 1. readFrom uses a static
 * UserProfile template to decode tag 0, and writeTo writes the same tags back. This struct is the
 * element type that RelationListRsp's list template is built from.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class RelationItem extends JceStruct implements Cloneable {
    /**
     * Created on the first readFrom and shared across instances as the type pattern for decoding
     * tag 0.
     */
    static UserProfile cache_tUserProfile;
    public UserProfile tUserProfile;
    public int iRelation;

    public RelationItem() {
        this.tUserProfile = null;
        this.iRelation = 0;
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.tUserProfile, "tUserProfile");
        _ds.display(this.iRelation, "iRelation");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o != null && getClass() == o.getClass()) {
            RelationItem t = (RelationItem) o;
            return JceUtil.equals(this.tUserProfile, t.tUserProfile) && JceUtil.equals(this.iRelation, t.iRelation);
        }

        return false;
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tUserProfile), JceUtil.hashCode(this.iRelation)});
    }

    /**
     * Both reads are optional; iRelation keeps its current value as the stream's fallback when tag
     * 1 is absent.
     */
    public void readFrom(JceInputStream _is) {
        if (cache_tUserProfile == null) {
            cache_tUserProfile = new UserProfile();
        }

        this.tUserProfile = ((UserProfile) _is.read(cache_tUserProfile, 0, false));
        this.iRelation = _is.read(this.iRelation, 1, false);
    }

    /**
     * A null profile is left out of the output, but iRelation is always written under tag 1.
     */
    public void writeTo(JceOutputStream _os) {
        if (this.tUserProfile != null) {
            _os.write(this.tUserProfile, 0);
        }

        _os.write(this.iRelation, 1);
    }

    public RelationItem(UserProfile tUserProfile, int iRelation) {
        this.tUserProfile = tUserProfile;
        this.iRelation = iRelation;
    }

    public String className() {
        return "ZB.RelationItem";
    }

    /**
     * Shallow copy, so the clone shares the original's UserProfile.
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
        return "com.duowan.bi.wup.ZB.RelationItem";
    }
}
