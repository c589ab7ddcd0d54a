/*
 * Holds a pair of ints, a bar id and a duration, encoded under JCE tags 0 and 1. Neither field can
 * be null, so writeTo always emits both tags and readFrom needs no prototype.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class BarDuration extends JceStruct implements Cloneable {

    public int iBarId;
    public int iDuration;

    public BarDuration() {
        this.iBarId = 0;
        this.iDuration = 0;
    }

    /**
     * Values are stored as given; no range is enforced, so zero or negative durations pass through
     * unchanged.
     */
    public BarDuration(int iBarId, int iDuration) {
        this.iBarId = 0;
        this.iDuration = 0;
        this.iBarId = iBarId;
        this.iDuration = iDuration;
    }

    public String className() {
        return "ZB.BarDuration";
    }

    @Override
    public Object clone() {
        Object obj = null;
        try {
            obj = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return obj;
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.BarDuration";
    }

    public void display(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.display(this.iBarId, "iBarId");
        jceDisplayer.display(this.iDuration, "iDuration");
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        BarDuration barDuration = (BarDuration) obj;
        if (!JceUtil.equals(this.iBarId, barDuration.iBarId) || !JceUtil.equals(this.iDuration, barDuration.iDuration)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // If the two field hashes were 1 and 2, Arrays.hashCode would give 961 + 31*1 + 2 = 994.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.iBarId), JceUtil.hashCode(this.iDuration)});
    }

    public void readFrom(JceInputStream jceInputStream) {
        // Each read passes the field's current value as the default, so a tag missing from the
        // input leaves that field as it was.
        this.iBarId = jceInputStream.read(this.iBarId, 0, false);
        this.iDuration = jceInputStream.read(this.iDuration, 1, false);
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.iBarId, 0);
        jceOutputStream.write(this.iDuration, 1);
    }
}
