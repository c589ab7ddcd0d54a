/*
 * Pairs a UserId under tag 0 with an int iBarId under tag 1 and moves them to and from the Jce
 * tagged form. readFrom follows the same tag order as writeTo, and equals and hashCode compare
 * both fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class BarReq extends JceStruct implements Cloneable {

	/**
	 * A lazily built template shared by all instances. It is used only to name the type decoded
	 * under tag 0.
	 */
	static UserId cache_tId;
	public UserId tId;
	public int iBarId;

	public BarReq() {
		tId = null;
		iBarId = 0;
	}

	public void display(StringBuilder stringbuilder, int level) {
		JceDisplayer jceDisplayer = new JceDisplayer(stringbuilder, level);
		jceDisplayer.display(tId, "tId");
		jceDisplayer.display(iBarId, "iBarId");
	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (null == obj || getClass() != obj.getClass()) {
			return false;
		}
		BarReq barreq = (BarReq) obj;
		if (!JceUtil.equals(tId, barreq.tId)
				|| !JceUtil.equals(iBarId, barreq.iBarId)) {
			return false;
		}
		return true;
	}

	public int hashCode() {
		int hashes[] = { JceUtil.hashCode(tId), JceUtil.hashCode(iBarId) };
		return Arrays.hashCode(hashes);
	}

	/**
	 * Builds the UserId template on first use, then reads tag 0 and tag 1 in the order writeTo
	 * writes them.
	 */
	public void readFrom(JceInputStream jceinputstream) {
		if (null == cache_tId) {
			cache_tId = new UserId();
		}
		tId = (UserId) jceinputstream.read(cache_tId, 0, false);
		iBarId = jceinputstream.read(iBarId, 1, false);
	}

	/**
	 * A null tId, as left by the no-argument constructor, leaves tag 0 out, so only iBarId is
	 * encoded.
	 */
	public void writeTo(JceOutputStream jceoutputstream) {
		if (null != tId) {
			jceoutputstream.write(tId, 0);
		}
		jceoutputstream.write(iBarId, 1);
	}

	public BarReq(UserId tId, int iBarId) {
		this.tId = tId;
		this.iBarId = iBarId;
	}

	public String className() {
		return "ZB.BarReq";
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
		return "com.duowan.bi.wup.ZB.BarReq";
	}
}
