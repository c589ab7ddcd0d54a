/*
 * Describes one task entry with an id, two text lines, an experience amount and a done flag,
 * carried as JCE fields with tags 0 to 4. readFrom and writeTo give each field the same tag, which
 * is what lets a written item be read back. equals and hashCode cover all five fields, so they
 * stay consistent with each other. The int and boolean fields are always written, while the two
 * strings are written only when non-null.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class TaskItem extends JceStruct implements Cloneable {
    public boolean bDone = false;
    public int iExpValue = 0;
    public int iTaskId = 0;
    public String sDesc = "";
    public String sSubDesc = "";

    public TaskItem() {
    }

    @Override
    public void display(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.display(this.iTaskId, "iTaskId");
        jceDisplayer.display(this.sDesc, "sDesc");
        jceDisplayer.display(this.iExpValue, "iExpValue");
        jceDisplayer.display(this.bDone, "bDone");
        jceDisplayer.display(this.sSubDesc, "sSubDesc");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        TaskItem taskItem = (TaskItem) o;
        // Fields are compared in tag order, and any one mismatch short-circuits to false.
        return JceUtil.equals(this.iTaskId, taskItem.iTaskId) && JceUtil.equals(this.sDesc, taskItem.sDesc) && JceUtil.equals(this.iExpValue, taskItem.iExpValue) && JceUtil.equals(this.bDone, taskItem.bDone) && JceUtil.equals(this.sSubDesc, taskItem.sSubDesc);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.iTaskId), JceUtil.hashCode(this.sDesc), JceUtil.hashCode(this.iExpValue), JceUtil.hashCode(this.bDone), JceUtil.hashCode(this.sSubDesc)});
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // Each primitive read passes in the field's current value as the fallback for a missing
        // optional tag, so a default-built item keeps 0 or false.
        this.iTaskId = jceInputStream.read(this.iTaskId, 0, false);
        this.sDesc = jceInputStream.readString(1, false);
        this.iExpValue = jceInputStream.read(this.iExpValue, 2, false);
        this.bDone = jceInputStream.read(this.bDone, 3, false);
        this.sSubDesc = jceInputStream.readString(4, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // Tag 0 is written unconditionally, so even an id of 0 is present in the encoded form.
        jceOutputStream.write(this.iTaskId, 0);
        String desc = this.sDesc;
        if (desc != null) {
            jceOutputStream.write(desc, 1);
        }
        jceOutputStream.write(this.iExpValue, 2);
        jceOutputStream.write(this.bDone, 3);
        String subDesc = this.sSubDesc;
        if (subDesc != null) {
            jceOutputStream.write(subDesc, 4);
        }
    }

    /**
     * Stores both strings as given, null included, and writeTo then leaves a null string's tag
     * out.
     */
    public TaskItem(int iTaskId, String sDesc, int iExpValue, boolean bDone, String sSubDesc) {
        this.iTaskId = iTaskId;
        this.sDesc = sDesc;
        this.iExpValue = iExpValue;
        this.bDone = bDone;
        this.sSubDesc = sSubDesc;
    }

    public String className() {
        return "ZB.TaskItem";
    }

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException unused) {
            return null;
        }
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.TaskItem";
    }
}
