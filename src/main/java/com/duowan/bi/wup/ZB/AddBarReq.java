/*
 * Carries a user id, a bar id, four strings and three ints as a JCE struct tagged 0 through 8.
 * writeTo encodes each field under its tag, and readFrom decodes the same tags back in the same
 * order. equals, hashCode and display all cover those nine fields in tag order. The static
 * cache_tId is shared by every instance and is used only while decoding tag 0.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class AddBarReq extends JceStruct
	implements Cloneable
{

	/**
	 * Strings start empty rather than null, so writeTo still emits them. tId starts null, so tag 0
	 * is left out of the encoding until it is set.
	 */
	public AddBarReq() {
		tId = null;
		iBarId = 0;
		sName = "";
		sIcon = "";
		sRemark = "";
		sClassify = "";
		iClassifySort = 0;
		iSort = 0;
		iState = 0;
	}
	
	public String className() {
		return "ZB.AddBarReq";
	}

	public String fullClassName() {
		return "com.duowan.bi.wup.ZB.AddBarReq";
	}
	
	public void display(StringBuilder sb, int l) {
		JceDisplayer jceDisplayer = new JceDisplayer(sb, l);
		jceDisplayer.display(tId, "tId");
		jceDisplayer.display(iBarId, "iBarId");
		jceDisplayer.display(sName, "sName");
		jceDisplayer.display(sIcon, "sIcon");
		jceDisplayer.display(sRemark, "sRemark");
		jceDisplayer.display(sClassify, "sClassify");
		jceDisplayer.display(iClassifySort, "iClassifySort");
		jceDisplayer.display(iSort, "iSort");
		jceDisplayer.display(iState, "iState");
	}

	/**
	 * Requires the exact same runtime class, so a subclass instance is never equal to an
	 * AddBarReq, and all nine fields must match.
	 */
	public boolean equals(Object obj) {
		if(this == obj) return true;
		if(null == obj || getClass() != obj.getClass()) return false;
		AddBarReq addBarReq = (AddBarReq) obj;
		return JceUtil.equals(tId, addBarReq.tId) && JceUtil.equals(iBarId, addBarReq.iBarId) && JceUtil.equals(sName, addBarReq.sName) && JceUtil.equals(sIcon, addBarReq.sIcon) && JceUtil.equals(sRemark, addBarReq.sRemark) && JceUtil.equals(sClassify, addBarReq.sClassify) && JceUtil.equals(iClassifySort, addBarReq.iClassifySort) && JceUtil.equals(iSort, addBarReq.iSort) && JceUtil.equals(iState, addBarReq.iState);
	}

	/**
	 * Hashes the same nine fields that equals compares, so equal requests hash alike. A new field
	 * must be added to both methods and the array must grow with it.
	 */
	public int hashCode() {
		int ai[] = new int[9];
		ai[0] = JceUtil.hashCode(tId);
		ai[1] = JceUtil.hashCode(iBarId);
		ai[2] = JceUtil.hashCode(sName);
		ai[3] = JceUtil.hashCode(sIcon);
		ai[4] = JceUtil.hashCode(sRemark);
		ai[5] = JceUtil.hashCode(sClassify);
		ai[6] = JceUtil.hashCode(iClassifySort);
		ai[7] = JceUtil.hashCode(iSort);
		ai[8] = JceUtil.hashCode(iState);
		return Arrays.hashCode(ai);
	}

	/**
	 * If super.clone throws CloneNotSupportedException, the exception is swallowed and null is
	 * returned.
	 */
	public Object clone() {
		Object o = null;
		try {
			o = super.clone();
		}catch(CloneNotSupportedException cloneNotSupportedException) {}
		return o;
	}

	public void readFrom(JceInputStream jceInputStream) {
		// Built once and reused by every later read as the template that tells the stream which
		// struct type to decode at tag 0.
		if(cache_tId == null) {
			cache_tId = new UserId();
		}
		tId = (UserId) jceInputStream.read(cache_tId, 0, false);
		// Each read passes the field's current value, which comes back unchanged when the tag is
		// absent; with required set to false, a missing tag does not fail the read.
		iBarId = jceInputStream.read(iBarId, 1, false);
		sName = jceInputStream.readString(2, false);
		sIcon = jceInputStream.readString(3, false);
		sRemark = jceInputStream.readString(4, false);
		sClassify = jceInputStream.readString(5, false);
		iClassifySort = jceInputStream.read(iClassifySort, 6, false);
		iSort = jceInputStream.read(iSort, 7, false);
		iState = jceInputStream.read(iState, 8, false);
	}

	public void writeTo(JceOutputStream jceOutputStream) {
		// Null references are skipped, while the three int fields are always written; the tags
		// here must match those in readFrom or a peer decodes the wrong fields.
		if(null != tId) {
			jceOutputStream.write(tId, 0);
		}
		jceOutputStream.write(iBarId, 1);
		if(null != sName) {
			jceOutputStream.write(sName, 2);
		}
		if(null != sIcon) {
			jceOutputStream.write(sIcon, 3);
		}
		if(null != sRemark) {
			jceOutputStream.write(sRemark, 4);
		}
		if(null != sClassify) {
			jceOutputStream.write(sClassify, 5);
		}
		jceOutputStream.write(iClassifySort, 6);
		jceOutputStream.write(iSort, 7);
		jceOutputStream.write(iState, 8);
	}

	/**
	 * Stores tId by reference; passing null leaves tag 0 out of writeTo.
	 */
	public AddBarReq(UserId tId, int iBarId, String sName, String sIcon, String sRemark, String sClassify, int iClassifySort, int iSort, int iState) {
		this.tId = tId;
		this.iBarId = iBarId;
		this.sName = sName;
		this.sIcon = sIcon;
		this.sRemark = sRemark;
		this.sClassify = sClassify;
		this.iClassifySort = iClassifySort;
		this.iSort = iSort;
		this.iState = iState;
	}

	public UserId tId;
	public int iBarId;
	public String sName;
	public String sIcon;
	public String sRemark;
	public String sClassify;
	public int iClassifySort;
	public int iSort;
	public int iState;
	/**
	 * Shared across all instances and filled on the first readFrom; it is not part of equals,
	 * hashCode or the encoding.
	 */
	static UserId cache_tId;
}
