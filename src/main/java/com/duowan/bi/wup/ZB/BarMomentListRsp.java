/*
 * Holds a list of MomComment records, a long and a nested BarInfo, encoded under tags 0, 1 and 2.
 * readFrom prepares a shared template for each object field before reading it. writeTo emits the
 * same tags but skips the list or the BarInfo when it is null. equals, hashCode and display cover
 * the three fields in tag order.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class BarMomentListRsp extends JceStruct implements Cloneable {

	/**
	 * A single-element template whose sample MomComment tells the stream the element type that
	 * erasure hides at run time.
	 */
	static ArrayList<MomComment> cache_vMomCom;
	public ArrayList<MomComment> vMomCom;
	public long lNextBeginId;
	/**
	 * Created on the first read and reused by every later readFrom call on any instance.
	 */
	static BarInfo cache_tInfo;
	public BarInfo tInfo;

	public BarMomentListRsp() {
		vMomCom = null;
		lNextBeginId = 0L;
		tInfo = null;
	}

	public void display(StringBuilder stringbuilder, int level) {
		JceDisplayer jceDisplayer = new JceDisplayer(stringbuilder, level);
		jceDisplayer.display(vMomCom, "vMomCom");
		jceDisplayer.display(lNextBeginId, "lNextBeginId");
		jceDisplayer.display(tInfo, "tInfo");
	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (null == obj || getClass() != obj.getClass()) {
			return false;
		}
		BarMomentListRsp barmomentlistrsp = (BarMomentListRsp) obj;
		if (!JceUtil.equals(vMomCom, barmomentlistrsp.vMomCom)
				|| !JceUtil.equals(lNextBeginId, barmomentlistrsp.lNextBeginId)
				|| !JceUtil.equals(tInfo, barmomentlistrsp.tInfo)) {
			return false;
		}
		return true;
	}

	public int hashCode() {
		int hashes[] = { JceUtil.hashCode(vMomCom), JceUtil.hashCode(lNextBeginId),
				JceUtil.hashCode(tInfo) };
		return Arrays.hashCode(hashes);
	}

	/**
	 * Reads the list (tag 0), then the long (tag 1), then the BarInfo (tag 2), mirroring writeTo.
	 * Each template is built only once, when its static field is still null.
	 */
	public void readFrom(JceInputStream jceinputstream) {
		if (null == cache_vMomCom) {
			cache_vMomCom = new ArrayList<MomComment>();
			MomComment momcomment = new MomComment();
			cache_vMomCom.add(momcomment);
		}
		vMomCom = (ArrayList<MomComment>) jceinputstream.read(cache_vMomCom, 0,
				false);
		lNextBeginId = jceinputstream.read(lNextBeginId, 1, false);
		if (null == cache_tInfo) {
			cache_tInfo = new BarInfo();
		}
		tInfo = (BarInfo) jceinputstream.read(cache_tInfo, 2, false);
	}

	/**
	 * lNextBeginId is always written, so tag 1 is present even when both object fields are null.
	 */
	public void writeTo(JceOutputStream jceoutputstream) {
		if (null != vMomCom) {
			jceoutputstream.write(vMomCom, 0);
		}
		jceoutputstream.write(lNextBeginId, 1);
		if (null != tInfo) {
			jceoutputstream.write(tInfo, 2);
		}
	}

	/**
	 * Stores the references as given; the list and the BarInfo are not copied.
	 */
	public BarMomentListRsp(ArrayList<MomComment> vMomCom, long lNextBeginId,
			BarInfo tInfo) {
		this.vMomCom = vMomCom;
		this.lNextBeginId = lNextBeginId;
		this.tInfo = tInfo;
	}

	public String className() {
		return "ZB.BarMomentListRsp";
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
		return "com.duowan.bi.wup.ZB.BarMomentListRsp";
	}
}
