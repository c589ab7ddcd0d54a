/*
 * Carries two lists of DraftMenu entries under JCE tags 0 and 1. Decoding fills each list from its
 * own shared template list, and encoding writes each list only when it is non-null. equals
 * requires both lists to match, hashCode folds both list hashes, and display prints both.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class DraftMenuRsp extends JceStruct implements Cloneable {

    /**
     * Two separate templates are kept, one for each tag; each is built lazily with a single empty
     * DraftMenu that serves as the element-type model for decoding.
     */
    static ArrayList<DraftMenu> cache_vTabMenu;
    static ArrayList<DraftMenu> cache_vPostMenu;
    public ArrayList<DraftMenu> vTabMenu;
    public ArrayList<DraftMenu> vPostMenu;

    public DraftMenuRsp() {
        this.vTabMenu = null;
        this.vPostMenu = null;
    }

    @Override
    public void display(StringBuilder stringBuilder, int level) {
        JceDisplayer jceDisplayer = new JceDisplayer(stringBuilder, level);
        jceDisplayer.display(this.vTabMenu, "vTabMenu");
        jceDisplayer.display(this.vPostMenu, "vPostMenu");
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        DraftMenuRsp draftMenuRsp = (DraftMenuRsp) other;
        // Both list comparisons must succeed, so a null list on one side and a non-null list on
        // the other are compared by JceUtil.equals rather than by a direct reference check here.
        return JceUtil.equals(this.vTabMenu, draftMenuRsp.vTabMenu) && JceUtil.equals(this.vPostMenu, draftMenuRsp.vPostMenu);
    }

    @Override
    public int hashCode() {
        // The hash is 31*(31+h0)+h1, with h0 for vTabMenu and h1 for vPostMenu, so swapping the
        // two lists generally changes the hash.
        return Arrays.hashCode(new int[] { JceUtil.hashCode(this.vTabMenu), JceUtil.hashCode(this.vPostMenu) });
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        if (cache_vTabMenu == null) {
            cache_vTabMenu = new ArrayList<DraftMenu>();
            DraftMenu draftMenu = new DraftMenu();
            cache_vTabMenu.add(draftMenu);
        }
        // Tags are read in the same ascending order that writeTo uses: tab menu first, then post
        // menu.
        this.vTabMenu = (ArrayList) jceInputStream.read(cache_vTabMenu, 0, false);
        if (cache_vPostMenu == null) {
            cache_vPostMenu = new ArrayList<DraftMenu>();
            DraftMenu draftMenu = new DraftMenu();
            cache_vPostMenu.add(draftMenu);
        }
        this.vPostMenu = (ArrayList) jceInputStream.read(cache_vPostMenu, 1, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // Each list may be null independently; a skipped list leaves its tag out, and an empty
        // list is still written.
        if (this.vTabMenu != null) {
            jceOutputStream.write(this.vTabMenu, 0);
        }
        if (this.vPostMenu != null) {
            jceOutputStream.write(this.vPostMenu, 1);
        }
    }

    public DraftMenuRsp(ArrayList<DraftMenu> vTabMenu, ArrayList<DraftMenu> vPostMenu) {
        this.vTabMenu = vTabMenu;
        this.vPostMenu = vPostMenu;
    }

    public String className() {
        return "ZB.DraftMenuRsp";
    }

    @Override
    public Object clone() {
        // The copy is shallow, so both lists are shared with the original.
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.DraftMenuRsp";
    }
}
