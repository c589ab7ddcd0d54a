/*
 * Groups a classification label with a list of BarInfo entries and moves them through the JCE
 * stream as tags 0 and 1. The list is decoded by handing the stream a shared sample list, so the
 * element type is known before any data is read. Equality and hashing use both fields, and display
 * prints them in tag order.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class TotalBarItem extends JceStruct implements Cloneable {
    /**
     * Sample list holding exactly one empty BarInfo, created on the first readFrom and shared by
     * all instances; its element tells the stream which type each list entry is.
     */
    static ArrayList<BarInfo> cache_vBarInfo;
    public String sClassify = "";
    public ArrayList<BarInfo> vBarInfo = null;

    public TotalBarItem() {
    }

    @Override
    public void display(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.display(this.sClassify, "sClassify");
        jceDisplayer.display(this.vBarInfo, "vBarInfo");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        TotalBarItem totalBarItem = (TotalBarItem) o;
        return JceUtil.equals(this.sClassify, totalBarItem.sClassify) && JceUtil.equals(this.vBarInfo, totalBarItem.vBarInfo);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.sClassify), JceUtil.hashCode(this.vBarInfo)});
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.sClassify = jceInputStream.readString(0, false);
        if (cache_vBarInfo == null) {
            cache_vBarInfo = new ArrayList<>();
            cache_vBarInfo.add(new BarInfo());
        }
        this.vBarInfo = (ArrayList) jceInputStream.read(cache_vBarInfo, 1, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        String classify = this.sClassify;
        if (classify != null) {
            jceOutputStream.write(classify, 0);
        }
        // Only a null list is skipped; an empty list is still written under tag 1.
        ArrayList<BarInfo> barInfos = this.vBarInfo;
        if (barInfos != null) {
            jceOutputStream.write(barInfos, 1);
        }
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show up
     * in what writeTo sends.
     */
    public TotalBarItem(String sClassify, ArrayList<BarInfo> vBarInfo) {
        this.sClassify = sClassify;
        this.vBarInfo = vBarInfo;
    }

    public String className() {
        return "ZB.TotalBarItem";
    }

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException unused) {
            return null;
        }
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.TotalBarItem";
    }
}
