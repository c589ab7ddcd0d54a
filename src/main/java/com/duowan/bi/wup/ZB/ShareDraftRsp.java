/*
 * Carries the share-draft reply as a JCE struct with a single message string at tag 0. It has no
 * nested struct, so readFrom needs no cached template. writeTo skips a null message, and equality
 * and hashing compare sMsg alone.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class ShareDraftRsp extends JceStruct implements Cloneable {

	public String sMsg = "";

	public ShareDraftRsp() {
	}

	public void display(StringBuilder sb, int l) {
		JceDisplayer jd = new JceDisplayer(sb, l);
		jd.display(this.sMsg, "sMsg");
	}

	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (null == o || getClass() != o.getClass()) {
			return false;
		}
		ShareDraftRsp t = (ShareDraftRsp) o;
		return JceUtil.equals(this.sMsg, t.sMsg);
	}

	public int hashCode() {
		return Arrays.hashCode(new int[] {JceUtil.hashCode(this.sMsg)});
	}

	public String className() {
		return "ZB.ShareDraftRsp";
	}

	public String fullClassName() {
		return "com.duowan.bi.wup.ZB.ShareDraftRsp";
	}

	public Object clone() {
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException ce) {
		}
		return o;
	}

	public void readFrom(JceInputStream _is) {
		// Tag 0 is optional, so a reply without it is still read without error.
		this.sMsg = _is.readString(0, false);
	}

	public void writeTo(JceOutputStream _os) {
		if (this.sMsg != null) {
			_os.write(this.sMsg, 0);
		}
	}

	public ShareDraftRsp(String sMsg) {
		this.sMsg = sMsg;
	}
}
