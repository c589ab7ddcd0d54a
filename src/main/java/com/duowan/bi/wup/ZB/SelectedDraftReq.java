/*
 * Requests the selected-draft list as a JCE struct whose only field is the caller's UserId at tag
 * 0. readFrom and writeTo both use tag 0, and equality and hashing rest on tId alone.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class SelectedDraftReq extends JceStruct implements
		Cloneable {

	public UserId tId = null;

	public SelectedDraftReq() {
	}

	public void display(StringBuilder sb, int l) {
		JceDisplayer jd = new JceDisplayer(sb, l);
		jd.display(this.tId, "tId");
	}

	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (null == o || getClass() != o.getClass()) {
			return false;
		}
		SelectedDraftReq t = (SelectedDraftReq) o;
		return JceUtil.equals(this.tId, t.tId);
	}

	public int hashCode() {
		return Arrays.hashCode(new int[] {JceUtil.hashCode(this.tId)});
	}

	public String className() {
		return "ZB.SelectedDraftReq";
	}

	public String fullClassName() {
		return "com.duowan.bi.wup.ZB.SelectedDraftReq";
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
		// The template is built on the first read and shared by all instances as the type template
		// for tag 0.
		if (cache_tId == null) {
			cache_tId = new UserId();
		}
		this.tId = ((UserId) _is.read(cache_tId, 0, false));
	}

	public void writeTo(JceOutputStream _os) {
		// With a null tId nothing is written, which leaves an empty struct body.
		if (this.tId != null) {
			_os.write(this.tId, 0);
		}
	}

	static UserId cache_tId;

	public SelectedDraftReq(UserId tId) {
		this.tId = tId;
	}
}
