/*
 * Carries a list of TotalBarItem groups under tag 0 of the JCE stream, so a full response nests
 * three levels: this list, each item's label and BarInfo list, then the BarInfo entries. Decoding
 * relies on a shared one-element sample list, and encoding omits the list only when it is null.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class TotalBarRsp extends JceStruct implements Cloneable {
    /**
     * Holds one default TotalBarItem once readFrom first runs; that element tells the stream how
     * to decode each list entry, and the list is shared across instances.
     */
    static ArrayList<TotalBarItem> cache_vItem;
    public ArrayList<TotalBarItem> vItem = null;

    public TotalBarRsp() {
    }

    @Override
    public void display(StringBuilder sb, int i) {
        new JceDisplayer(sb, i).display(this.vItem, "vItem");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // Comparison looks only at vItem, the same single field hashCode uses, which keeps the two
        // consistent.
        return JceUtil.equals(this.vItem, ((TotalBarRsp) o).vItem);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.vItem)});
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        if (cache_vItem == null) {
            cache_vItem = new ArrayList<>();
            cache_vItem.add(new TotalBarItem());
        }
        this.vItem = (ArrayList) jceInputStream.read(cache_vItem, 0, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        ArrayList<TotalBarItem> items = this.vItem;
        if (items != null) {
            jceOutputStream.write(items, 0);
        }
    }

    public TotalBarRsp(ArrayList<TotalBarItem> vItem) {
        this.vItem = vItem;
    }

    public String className() {
        return "ZB.TotalBarRsp";
    }

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException unused) {
            return null;
        }
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.TotalBarRsp";
    }
}
