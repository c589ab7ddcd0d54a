/*
 * Wraps one BarInfo under tag 0 of the Jce tagged form. readFrom and writeTo use that same tag,
 * and equals and hashCode hand the nested record to JceUtil.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class BarRsp extends JceStruct implements Cloneable {

	/**
	 * Created on the first read and shared by all instances. It only names the type decoded under
	 * tag 0.
	 */
	static BarInfo cache_tInfo;
	public BarInfo tInfo;

	public BarRsp() {
		tInfo = null;
	}

	public void display(StringBuilder stringbuilder, int level) {
		JceDisplayer jceDisplayer = new JceDisplayer(stringbuilder, level);
		jceDisplayer.display(tInfo, "tInfo");
	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (null == obj || getClass() != obj.getClass()) {
			return false;
		}
		BarRsp barrsp = (BarRsp) obj;
		if (!JceUtil.equals(tInfo, barrsp.tInfo)) {
			return false;
		}
		return true;
	}

	public int hashCode() {
		int hashes[] = { JceUtil.hashCode(tInfo) };
		return Arrays.hashCode(hashes);
	}

	public void readFrom(JceInputStream jceinputstream) {
		if (null == cache_tInfo) {
			cache_tInfo = new BarInfo();
		}
		tInfo = (BarInfo) jceinputstream.read(cache_tInfo, 0, false);
	}

	/**
	 * Writes nothing when tInfo is null, which leaves an empty struct for the reader; the reader
	 * requests tag 0 as not required.
	 */
	public void writeTo(JceOutputStream jceoutputstream) {
		if (null != tInfo) {
			jceoutputstream.write(tInfo, 0);
		}
	}

	public BarRsp(BarInfo tInfo) {
		this.tInfo = tInfo;
	}

	public String className() {
		return "ZB.BarRsp";
	}

	/**
	 * Returns null if the superclass copy throws CloneNotSupportedException.
	 */
	public Object clone() {
		Object obj = null;
		try {
			obj = super.clone();
		} catch (CloneNotSupportedException clonenotsupportedexception) {
		}
		return obj;
	}

	public String fullClassName() {
		return "com.duowan.bi.wup.ZB.BarRsp";
	}
}
