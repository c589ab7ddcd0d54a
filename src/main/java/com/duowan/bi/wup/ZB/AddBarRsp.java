/*
 * Wraps a single string as a JCE struct under tag 0, with equals, hashCode and display built on
 * that one field.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class AddBarRsp extends JceStruct
	implements Cloneable
{

	/**
	 * sMsg starts as an empty string, so a default response still writes tag 0.
	 */
	public AddBarRsp() {
		sMsg = "";
	}
	
	public String className() {
		return "ZB.AddBarRsp";
	}

	public String fullClassName() {
		return "com.duowan.bi.wup.ZB.AddBarRsp";
	}
	
	public void display(StringBuilder sb, int l) {
		JceDisplayer jceDisplayer = new JceDisplayer(sb, l);
		jceDisplayer.display(sMsg, "sMsg");

	}

	public boolean equals(Object obj) {
		if(this == obj) return true;
		if(null == obj || getClass() != obj.getClass()) return false;
		AddBarRsp addbarRsp = (AddBarRsp) obj;
		return JceUtil.equals(sMsg, addbarRsp.sMsg);
	}

	public int hashCode() {
		int ai[] = new int[1];
		ai[0] = JceUtil.hashCode(sMsg);
		return Arrays.hashCode(ai);
	}

	public Object clone() {
		Object o = null;
		try {
			o = super.clone();
		}catch(CloneNotSupportedException cloneNotSupportedException) {}
		return o;
	}

	/**
	 * Tag 0 is optional, so a missing message does not fail the read.
	 */
	public void readFrom(JceInputStream jceInputStream) {
		sMsg = jceInputStream.readString(0, false);
	}

	/**
	 * A null sMsg is skipped entirely, which yields an empty encoding.
	 */
	public void writeTo(JceOutputStream jceOutputStream) {
		if(null != sMsg) {
			jceOutputStream.write(sMsg, 0);
		}
	}

	public AddBarRsp(String sMsg) {
		this.sMsg = sMsg;
	}

	public String sMsg;

}
