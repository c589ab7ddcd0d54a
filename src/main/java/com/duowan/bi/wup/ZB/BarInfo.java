/*
 * Holds one record of thirteen fields (seven ints, five strings and a nested UserSort) and
 * converts it to and from the Jce tagged binary form. writeTo emits each field under a fixed tag
 * from 0 to 12, and readFrom reads the same tags back in the same order, so the two methods must
 * stay in step. equals, hashCode and display each walk the same thirteen fields. Object fields
 * that are null are left out of the output, and every read passes false as the required flag.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class BarInfo extends JceStruct implements Cloneable {

	/**
	 * Shared by all instances and created lazily on the first readFrom. It is handed to the stream
	 * only to name the type held under tag 12; the value the stream returns is what goes into
	 * tUser.
	 */
	static UserSort cache_tUser;
	public int iBarId;
	public String sName;
	public int iUserNum;
	public int iPicNum;
	public String sIcon;
	public String sRemark;
	public int iMomNum;
	public String sClassify;
	public int iClassifySort;
	public int iSort;
	public int iState;
	public String sJumpUrl;
	public UserSort tUser;

	/**
	 * Strings start as empty rather than null, so a default instance still writes tags 1, 4, 5, 7
	 * and 11. Only tUser starts null, so tag 12 is skipped until it is set.
	 */
	public BarInfo() {
		iBarId = 0;
		sName = "";
		iUserNum = 0;
		iPicNum = 0;
		sIcon = "";
		sRemark = "";
		iMomNum = 0;
		sClassify = "";
		iClassifySort = 0;
		iSort = 0;
		iState = 0;
		sJumpUrl = "";
		tUser = null;
	}

	public void display(StringBuilder stringbuilder, int level) {
		JceDisplayer jceDisplayer = new JceDisplayer(stringbuilder, level);
		jceDisplayer.display(iBarId, "iBarId");
		jceDisplayer.display(sName, "sName");
		jceDisplayer.display(iUserNum, "iUserNum");
		jceDisplayer.display(iPicNum, "iPicNum");
		jceDisplayer.display(sIcon, "sIcon");
		jceDisplayer.display(sRemark, "sRemark");
		jceDisplayer.display(iMomNum, "iMomNum");
		jceDisplayer.display(sClassify, "sClassify");
		jceDisplayer.display(iClassifySort, "iClassifySort");
		jceDisplayer.display(iSort, "iSort");
		jceDisplayer.display(iState, "iState");
		jceDisplayer.display(sJumpUrl, "sJumpUrl");
		jceDisplayer.display(tUser, "tUser");
	}

	/**
	 * Equal only to an object of exactly this class, since a subclass fails the getClass test. All
	 * thirteen fields must also match through JceUtil.equals, including the nested tUser.
	 */
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (null == obj || getClass() != obj.getClass()) {
			return false;
		}
		BarInfo barinfo = (BarInfo) obj;
		if (!JceUtil.equals(iBarId, barinfo.iBarId)
				|| !JceUtil.equals(sName, barinfo.sName)
				|| !JceUtil.equals(iUserNum, barinfo.iUserNum)
				|| !JceUtil.equals(iPicNum, barinfo.iPicNum)
				|| !JceUtil.equals(sIcon, barinfo.sIcon)
				|| !JceUtil.equals(sRemark, barinfo.sRemark)
				|| !JceUtil.equals(iMomNum, barinfo.iMomNum)
				|| !JceUtil.equals(sClassify, barinfo.sClassify)
				|| !JceUtil.equals(iClassifySort, barinfo.iClassifySort)
				|| !JceUtil.equals(iSort, barinfo.iSort)
				|| !JceUtil.equals(iState, barinfo.iState)
				|| !JceUtil.equals(sJumpUrl, barinfo.sJumpUrl)
				|| !JceUtil.equals(tUser, barinfo.tUser)) {
			return false;
		}
		return true;
	}

	/**
	 * Hashes the same thirteen fields that equals compares, so equal objects hash alike.
	 * Arrays.hashCode folds them as 31 times the running total plus the next value; for example,
	 * two field hashes 2 and 5 give (31*1+2)*31+5 = 1028.
	 */
	public int hashCode() {
		int hashes[] = { JceUtil.hashCode(iBarId), JceUtil.hashCode(sName),
				JceUtil.hashCode(iUserNum), JceUtil.hashCode(iPicNum),
				JceUtil.hashCode(sIcon), JceUtil.hashCode(sRemark),
				JceUtil.hashCode(iMomNum), JceUtil.hashCode(sClassify),
				JceUtil.hashCode(iClassifySort), JceUtil.hashCode(iSort),
				JceUtil.hashCode(iState), JceUtil.hashCode(sJumpUrl),
				JceUtil.hashCode(tUser) };
		return Arrays.hashCode(hashes);
	}

	/**
	 * Tag numbers here must match writeTo one for one. Changing a tag on only one side breaks
	 * decoding of data written by the other.
	 */
	public void readFrom(JceInputStream jceinputstream) {
		iBarId = jceinputstream.read(iBarId, 0, false);
		sName = jceinputstream.readString(1, false);
		iUserNum = jceinputstream.read(iUserNum, 2, false);
		iPicNum = jceinputstream.read(iPicNum, 3, false);
		sIcon = jceinputstream.readString(4, false);
		sRemark = jceinputstream.readString(5, false);
		iMomNum = jceinputstream.read(iMomNum, 6, false);
		sClassify = jceinputstream.readString(7, false);
		iClassifySort = jceinputstream.read(iClassifySort, 8, false);
		iSort = jceinputstream.read(iSort, 9, false);
		iState = jceinputstream.read(iState, 10, false);
		sJumpUrl = jceinputstream.readString(11, false);
		// The template must exist before the read of tag 12, so it is built here on first use and
		// reused afterwards.
		if (null == cache_tUser) {
			cache_tUser = new UserSort();
		}
		tUser = (UserSort) jceinputstream.read(cache_tUser, 12, false);
	}

	/**
	 * Ints are always written. Strings and tUser are written only when non-null, so a field passed
	 * as null to the full constructor simply has no tag in the output.
	 */
	public void writeTo(JceOutputStream jceoutputstream) {
		jceoutputstream.write(iBarId, 0);
		if (null != sName) {
			jceoutputstream.write(sName, 1);
		}
		jceoutputstream.write(iUserNum, 2);
		jceoutputstream.write(iPicNum, 3);
		if (null != sIcon) {
			jceoutputstream.write(sIcon, 4);
		}
		if (null != sRemark) {
			jceoutputstream.write(sRemark, 5);
		}
		jceoutputstream.write(iMomNum, 6);
		if (null != sClassify) {
			jceoutputstream.write(sClassify, 7);
		}
		jceoutputstream.write(iClassifySort, 8);
		jceoutputstream.write(iSort, 9);
		jceoutputstream.write(iState, 10);
		if (null != sJumpUrl) {
			jceoutputstream.write(sJumpUrl, 11);
		}
		if (null != tUser) {
			jceoutputstream.write(tUser, 12);
		}
	}

	/**
	 * Stores the arguments as given, without null checks. A null string or a null tUser is later
	 * left out by writeTo.
	 */
	public BarInfo(int iBarId, String sName, int iUserNum, int iPicNum, String sIcon, String sRemark, int iMomNum,
			String sClassify, int iClassifySort, int iSort, int iState, String sJumpUrl, UserSort tUser) {
		this.iBarId = iBarId;
		this.sName = sName;
		this.iUserNum = iUserNum;
		this.iPicNum = iPicNum;
		this.sIcon = sIcon;
		this.sRemark = sRemark;
		this.iMomNum = iMomNum;
		this.sClassify = sClassify;
		this.iClassifySort = iClassifySort;
		this.iSort = iSort;
		this.iState = iState;
		this.sJumpUrl = sJumpUrl;
		this.tUser = tUser;
	}

	/**
	 * Returns the short name, while fullClassName returns the package-qualified one.
	 */
	public String className() {
		return "ZB.BarInfo";
	}

	/**
	 * Returns the superclass copy, or null if that call throws CloneNotSupportedException.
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
		return "com.duowan.bi.wup.ZB.BarInfo";
	}
}
