/*
 * Carries a user-search request as a JCE struct, with a UserId at tag 0 and a keyword string at
 * tag 1. writeTo writes the fields in tag order, and readFrom reads them back under the same tags.
 * The equals and hashCode methods compare both fields through JceUtil.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class SearchUserReq extends JceStruct implements Cloneable {

	public UserId tId = null;
	public String sKeyword = "";

	public SearchUserReq() {
	}

	public void display(StringBuilder sb, int l) {
		JceDisplayer jd = new JceDisplayer(sb, l);
		jd.display(this.tId, "tId");
		jd.display(this.sKeyword, "sKeyword");
	}

	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (null == o || getClass() != o.getClass()) {
			return false;
		}
		SearchUserReq t = (SearchUserReq) o;
		return (JceUtil.equals(this.tId, t.tId) && JceUtil.equals(this.sKeyword,
				t.sKeyword));
	}

	public int hashCode() {
		return Arrays.hashCode(new int[] {JceUtil.hashCode(this.tId),
				JceUtil.hashCode(this.sKeyword)});
	}

	public String className() {
		return "ZB.SearchUserReq";
	}

	public String fullClassName() {
		return "com.duowan.bi.wup.ZB.SearchUserReq";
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
		// cache_tId is created lazily on the first read. Every instance then shares it as the
		// template that the stream decodes tag 0 against.
		if (cache_tId == null) {
			cache_tId = new UserId();
		}
		this.tId = ((UserId) _is.read(cache_tId, 0, false));

		// Both tags are optional, so a stream that lacks either one is still accepted.
		this.sKeyword = _is.readString(1, false);
	}

	public void writeTo(JceOutputStream _os) {
		// A null tId or keyword is left out of the output entirely, so the receiver sees that tag
		// as missing.
		if (this.tId != null) {
			_os.write(this.tId, 0);
		}
		if (this.sKeyword != null) {
			_os.write(this.sKeyword, 1);
		}
	}

	static UserId cache_tId;

	public SearchUserReq(UserId tId, String sKeyword) {
		this.tId = tId;
		this.sKeyword = sKeyword;
	}
}
