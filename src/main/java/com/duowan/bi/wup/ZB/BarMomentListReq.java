/*
 * Bundles a UserId, two ints and a long under tags 0 to 3 of the Jce tagged form. readFrom reads
 * the tags in the same order that writeTo writes them. equals and hashCode compare all four
 * fields, and only the UserId can be absent from the output.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class BarMomentListReq extends JceStruct implements Cloneable {

	/**
	 * A shared template created on the first read. It only names the type decoded under tag 0.
	 */
	static UserId cache_tId;
	public UserId tId;
	public int iBarId;
	public int iType;
	public long lBeginId;

	public BarMomentListReq() {
		tId = null;
		iBarId = 0;
		iType = 0;
		lBeginId = 0L;
	}

	public void display(StringBuilder stringbuilder, int level) {
		JceDisplayer jceDisplayer = new JceDisplayer(stringbuilder, level);
		jceDisplayer.display(tId, "tId");
		jceDisplayer.display(iBarId, "iBarId");
		jceDisplayer.display(iType, "iType");
		jceDisplayer.display(lBeginId, "lBeginId");
	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (null == obj || getClass() != obj.getClass()) {
			return false;
		}
		BarMomentListReq barmomentlistreq = (BarMomentListReq) obj;
		if (!JceUtil.equals(tId, barmomentlistreq.tId)
				|| !JceUtil.equals(iBarId, barmomentlistreq.iBarId)
				|| !JceUtil.equals(iType, barmomentlistreq.iType)
				|| !JceUtil.equals(lBeginId, barmomentlistreq.lBeginId)) {
			return false;
		}
		return true;
	}

	/**
	 * Arrays.hashCode depends on element order, so the array lists the fields in the same order
	 * that equals compares them.
	 */
	public int hashCode() {
		int hashes[] = { JceUtil.hashCode(tId), JceUtil.hashCode(iBarId),
				JceUtil.hashCode(iType), JceUtil.hashCode(lBeginId) };
		return Arrays.hashCode(hashes);
	}

	/**
	 * Builds the shared UserId template before the first read. Each primitive read passes its
	 * current field value together with the tag and the not-required flag.
	 */
	public void readFrom(JceInputStream jceinputstream) {
		if (null == cache_tId) {
			cache_tId = new UserId();
		}
		tId = (UserId) jceinputstream.read(cache_tId, 0, false);
		iBarId = jceinputstream.read(iBarId, 1, false);
		iType = jceinputstream.read(iType, 2, false);
		lBeginId = jceinputstream.read(lBeginId, 3, false);
	}

	/**
	 * lBeginId is written as a long under tag 3 even when it is 0L, the default-constructor value.
	 * Only a null tId is skipped.
	 */
	public void writeTo(JceOutputStream jceoutputstream) {
		if (null != tId) {
			jceoutputstream.write(tId, 0);
		}
		jceoutputstream.write(iBarId, 1);
		jceoutputstream.write(iType, 2);
		jceoutputstream.write(lBeginId, 3);
	}

	public BarMomentListReq(UserId tId, int iBarId, int iType, long lBeginId) {
		this.tId = tId;
		this.iBarId = iBarId;
		this.iType = iType;
		this.lBeginId = lBeginId;
	}

	public String className() {
		return "ZB.BarMomentListReq";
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
		return "com.duowan.bi.wup.ZB.BarMomentListReq";
	}
}
