/*
 * Wraps a list of BarInfo records under tag 0 of the Jce tagged form. readFrom and writeTo agree
 * on that single tag, and equals and hashCode compare the list through JceUtil.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class BarListRsp extends JceStruct implements Cloneable {

	/**
	 * Seeded with one BarInfo on the first read because generic element types are erased at run
	 * time. That sample element is what tells the stream how to decode each entry.
	 */
	static ArrayList<BarInfo> cache_vBarInfo;
	public ArrayList<BarInfo> vBarInfo;

	public BarListRsp() {
		vBarInfo = null;
	}

	public void display(StringBuilder stringbuilder, int level) {
		JceDisplayer jceDisplayer = new JceDisplayer(stringbuilder, level);
		jceDisplayer.display(vBarInfo, "vBarInfo");
	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (null == obj || getClass() != obj.getClass()) {
			return false;
		}
		BarListRsp barlistrsp = (BarListRsp) obj;
		if (!JceUtil.equals(vBarInfo, barlistrsp.vBarInfo)) {
			return false;
		}
		return true;
	}

	public int hashCode() {
		int hashes[] = { JceUtil.hashCode(vBarInfo) };
		return Arrays.hashCode(hashes);
	}

	public void readFrom(JceInputStream jceinputstream) {
		if (null == cache_vBarInfo) {
			cache_vBarInfo = new ArrayList<BarInfo>();
			BarInfo barinfo = new BarInfo();
			cache_vBarInfo.add(barinfo);
		}
		vBarInfo = (ArrayList<BarInfo>) jceinputstream.read(cache_vBarInfo, 0,
				false);
	}

	/**
	 * A null list writes nothing, so the encoded struct is empty. An empty but non-null list is
	 * still written under tag 0.
	 */
	public void writeTo(JceOutputStream jceoutputstream) {
		if (null != vBarInfo) {
			jceoutputstream.write(vBarInfo, 0);
		}
	}

	/**
	 * Keeps the caller's list itself rather than a copy, so later changes to that list show in
	 * this object.
	 */
	public BarListRsp(ArrayList<BarInfo> vBarInfo) {
		this.vBarInfo = vBarInfo;
	}

	public String className() {
		return "ZB.BarListRsp";
	}

	public Object clone() {
		Object obj = null;
		try {
			obj = super.clone();
		} catch (CloneNotSupportedException clonenotsupportedexception) {
		}
		return obj;
	}

	public String fullClassName() {
		return "com.duowan.bi.wup.ZB.BarListRsp";
	}
}
