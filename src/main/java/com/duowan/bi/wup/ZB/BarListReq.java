/*
 * Carries a UserId under tag 0 and an int iFrom under tag 1, and encodes and decodes them in the
 * Jce tagged form with matching tag numbers. equals, hashCode and display cover the same two
 * fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class BarListReq extends JceStruct implements Cloneable {

	/**
	 * A lazily created template shared by all instances. It only tells the stream which type to
	 * decode for tag 0.
	 */
	static UserId cache_tId;
	public UserId tId;
	public int iFrom;

	public BarListReq() {
		tId = null;
		iFrom = 0;
	}

	public void display(StringBuilder stringbuilder, int level) {
		JceDisplayer jceDisplayer = new JceDisplayer(stringbuilder, level);
		jceDisplayer.display(tId, "tId");
		jceDisplayer.display(iFrom, "iFrom");
	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (null == obj || getClass() != obj.getClass()) {
			return false;
		}
		BarListReq barlistreq = (BarListReq) obj;
		if (!JceUtil.equals(tId, barlistreq.tId)
				|| !JceUtil.equals(iFrom, barlistreq.iFrom)) {
			return false;
		}
		return true;
	}

	public int hashCode() {
		int hashes[] = { JceUtil.hashCode(tId), JceUtil.hashCode(iFrom) };
		return Arrays.hashCode(hashes);
	}

	/**
	 * The UserId template must exist before tag 0 is read. Tags 0 and 1 here must match those used
	 * in writeTo.
	 */
	public void readFrom(JceInputStream jceinputstream) {
		if (null == cache_tId) {
			cache_tId = new UserId();
		}
		tId = (UserId) jceinputstream.read(cache_tId, 0, false);
		iFrom = jceinputstream.read(iFrom, 1, false);
	}

	/**
	 * tId is left out when null, which is how the no-argument constructor leaves it. iFrom is
	 * always written, even when it is 0.
	 */
	public void writeTo(JceOutputStream jceoutputstream) {
		if (null != tId) {
			jceoutputstream.write(tId, 0);
		}
		jceoutputstream.write(iFrom, 1);
	}

	public BarListReq(UserId tId, int iFrom) {
		this.tId = tId;
		this.iFrom = iFrom;
	}

	public String className() {
		return "ZB.BarListReq";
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
		return "com.duowan.bi.wup.ZB.BarListReq";
	}
}
