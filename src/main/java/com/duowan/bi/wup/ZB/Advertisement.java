/*
 * Holds an id, an external id, a type, a list of picture URLs, a link with its type, and two more
 * strings as a JCE struct tagged 0 through 7. writeTo and readFrom must agree on those tags, and
 * equals, hashCode and display cover the same eight fields in tag order. The static cache_vPicUrl
 * is a shared template built lazily and used only while decoding the list at tag 3.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class Advertisement extends JceStruct
	implements Cloneable
{

	/**
	 * vPicUrl alone starts null, so a default Advertisement writes no tag 3, while its empty
	 * strings are still written.
	 */
	public Advertisement() {
		lAdId = 0L;
		sExternId = "";
		iType = 0;
		vPicUrl = null;
		sUrl = "";
		iUrlOperType = 0;
		sPkgName = "";
		sAppName = "";
	}

	public String className() {
		return "ZB.Advertisement";
	}

	public String fullClassName() {
		return "com.duowan.bi.wup.ZB.Advertisement";
	}

	public void display(StringBuilder sb, int l) {
		JceDisplayer jceDisplayer = new JceDisplayer(sb, l);
		jceDisplayer.display(lAdId, "lAdId");
		jceDisplayer.display(sExternId, "sExternId");
		jceDisplayer.display(iType, "iType");
		jceDisplayer.display(vPicUrl, "vPicUrl");
		jceDisplayer.display(sUrl, "sUrl");
		jceDisplayer.display(iUrlOperType, "iUrlOperType");
		jceDisplayer.display(sPkgName, "sPkgName");
		jceDisplayer.display(sAppName, "sAppName");
	}

	/**
	 * Requires the exact same class; the list is compared through JceUtil.equals just like the
	 * scalar fields.
	 */
	public boolean equals(Object obj) {
		if(this == obj){
			return true;
		}
		if(null == obj || getClass() != obj.getClass()){
			return false;
		}
		Advertisement advertisement = (Advertisement) obj;
		return JceUtil.equals(lAdId, advertisement.lAdId) && JceUtil.equals(sExternId, advertisement.sExternId) && JceUtil.equals(iType, advertisement.iType) && JceUtil.equals(vPicUrl, advertisement.vPicUrl) && JceUtil.equals(sUrl, advertisement.sUrl) && JceUtil.equals(iUrlOperType, advertisement.iUrlOperType) && JceUtil.equals(sPkgName, advertisement.sPkgName) && JceUtil.equals(sAppName, advertisement.sAppName);
	}

	/**
	 * Eight slots, one per field in tag order; keep this in step with equals.
	 */
	public int hashCode() {
		int ai[] = new int[8];
		ai[0] = JceUtil.hashCode(lAdId);
		ai[1] = JceUtil.hashCode(sExternId);
		ai[2] = JceUtil.hashCode(iType);
		ai[3] = JceUtil.hashCode(vPicUrl);
		ai[4] = JceUtil.hashCode(sUrl);
		ai[5] = JceUtil.hashCode(iUrlOperType);
		ai[6] = JceUtil.hashCode(sPkgName);
		ai[7] = JceUtil.hashCode(sAppName);
		return Arrays.hashCode(ai);
	}

	public Object clone() {
		Object o = null;
		try {
			o = super.clone();
		}catch(CloneNotSupportedException cloneNotSupportedException) {}
		return o;
	}

	public void readFrom(JceInputStream jceInputStream) {
		lAdId = jceInputStream.read(lAdId, 0, false);
		sExternId = jceInputStream.readString(1, false);
		iType = jceInputStream.read(iType, 2, false);
		// The template list is built once with a single empty-string element, which gives the
		// stream an element from which to take the String element type.
		if(cache_vPicUrl == null) {
			cache_vPicUrl = new ArrayList<String>();
			cache_vPicUrl.add("");
		}
		// The decoded result is cast to ArrayList<String> without a type check.
		vPicUrl = (ArrayList<String>) jceInputStream.read(cache_vPicUrl, 3, false);
		sUrl = jceInputStream.readString(4, false);
		iUrlOperType = jceInputStream.read(iUrlOperType, 5, false);
		sPkgName = jceInputStream.readString(6, false);
		sAppName = jceInputStream.readString(7, false);
	}

	/**
	 * Null references are skipped, so the list and the strings are written only when set, whereas
	 * lAdId, iType and iUrlOperType are always emitted.
	 */
	public void writeTo(JceOutputStream jceOutputStream) {
		jceOutputStream.write(lAdId, 0);
		if(null != sExternId) {
			jceOutputStream.write(sExternId, 1);
		}
		jceOutputStream.write(iType, 2);
		if(null != vPicUrl) {
			jceOutputStream.write(vPicUrl, 3);
		}
		if(null != sUrl) {
			jceOutputStream.write(sUrl, 4);
		}
		jceOutputStream.write(iUrlOperType, 5);
		if(null != sPkgName) {
			jceOutputStream.write(sPkgName, 6);
		}
		if(null != sAppName) {
			jceOutputStream.write(sAppName, 7);
		}
	}

	/**
	 * Keeps the caller's list reference, so later changes the caller makes to that list show
	 * through this object.
	 */
	public Advertisement(long lAdId, String sExternId, int iType, ArrayList<String> vPicUrl, String sUrl, int iUrlOperType, String sPkgName, String sAppName) {
		this.lAdId = lAdId;
		this.sExternId = sExternId;
		this.iType = iType;
		this.vPicUrl = vPicUrl;
		this.sUrl = sUrl;
		this.iUrlOperType = iUrlOperType;
		this.sPkgName = sPkgName;
		this.sAppName = sAppName;
	}
	//广告ID
	public long lAdId;
	//外部广告ID
	public String sExternId;
	//广告类型
	public int iType;
	//用于显示的图片，可以多个
	public ArrayList<String> vPicUrl;
	//跳转url
	public String sUrl;
	//跳转url类型
	public int iUrlOperType;
	//包名
	public String sPkgName;
	//应用名
	public String sAppName;

	/**
	 * Shared by every instance and filled on the first readFrom; it is never part of equals,
	 * hashCode or the encoding.
	 */
	static ArrayList<String> cache_vPicUrl;
}
