/*
 * Holds a reply that carries banners two ways: a flat list under JCE tag 0 and a map from an
 * integer key to a banner list under tag 1. readFrom decodes both through class-wide prototypes
 * built on the first read, and writeTo skips either one when null. equals and hashCode treat the
 * list and the map as whole values.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class BannerRsp extends JceStruct implements Cloneable {

    public ArrayList<Banner> vBanners;
    public Map<Integer, ArrayList<Banner>> mBanners;

    public BannerRsp() {
        this.vBanners = null;
        this.mBanners = null;
    }

    /**
     * The list and map references are stored, not copied, so the caller's later changes show up in
     * this response.
     */
    public BannerRsp(ArrayList<Banner> vBanners, Map<Integer, ArrayList<Banner>> mBanners) {
        this.vBanners = null;
        this.mBanners = null;
        this.vBanners = vBanners;
        this.mBanners = mBanners;
    }

    public String className() {
        return "ZB.BannerRsp";
    }

    @Override
    public Object clone() {
        Object obj = null;
        // The copy is shallow; the clone shares the same list and map objects as the original.
        try {
            obj = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return obj;
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.BannerRsp";
    }

    public void display(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.display(this.vBanners, "vBanners");
        jceDisplayer.display(this.mBanners, "mBanners");
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        BannerRsp bannerRsp = (BannerRsp) obj;
        if (!JceUtil.equals(this.vBanners, bannerRsp.vBanners) || !JceUtil.equals(this.mBanners, bannerRsp.mBanners)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.vBanners), JceUtil.hashCode(this.mBanners)});
    }

    /**
     * These static templates are shared by every BannerRsp and built once, lazily, in readFrom.
     * They only describe the shapes to decode for tags 0 and 1.
     */
    static ArrayList<Banner> cache_vBanners;
    static Map<Integer, ArrayList<Banner>> cache_mBanners;
    public void readFrom(JceInputStream jceInputStream) {
        if (cache_vBanners == null) {
            cache_vBanners = new ArrayList<>();
            Banner banner = new Banner();
            // The one Banner in the template list is what marks the list's element type for the
            // reader.
            cache_vBanners.add(banner);
        }
        this.vBanners = (ArrayList) jceInputStream.read(cache_vBanners, 0, false);
        if (cache_mBanners == null) {
            cache_mBanners = new HashMap<>();
            // The map template needs one entry: its Integer key and its one-Banner list give the
            // reader the key type and the nested value type.
            Integer key = 0;
            ArrayList<Banner> list = new ArrayList<>();
            list.add(new Banner());
            cache_mBanners.put(key, list);
        }
        // The cast is needed because the stream returns the decoded map typed like the prototype
        // argument.
        this.mBanners = (Map) jceInputStream.read(cache_mBanners, 1, false);
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        if (this.vBanners != null) {
            jceOutputStream.write(this.vBanners, 0);
        }
        // Only a null map is omitted; an empty map is still written under tag 1.
        if (this.mBanners != null) {
            jceOutputStream.write(this.mBanners, 1);
        }
    }
}
