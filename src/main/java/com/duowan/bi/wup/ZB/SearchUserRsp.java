/*
 * Wraps a user-search reply as a JCE struct holding one list of UserRelation entries at tag 0.
 * readFrom and writeTo both use that single tag. Equality and hashing depend on the list alone, so
 * two replies with equal lists are equal.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class SearchUserRsp extends JceStruct implements Cloneable {

	public ArrayList<UserRelation> vUser = null;

	public SearchUserRsp() {
	}

	public void display(StringBuilder sb, int l) {
		JceDisplayer jd = new JceDisplayer(sb, l);
		jd.display(this.vUser, "vUser");
	}

	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (null == o || getClass() != o.getClass()) {
			return false;
		}
		SearchUserRsp t = (SearchUserRsp) o;
		return JceUtil.equals(this.vUser, t.vUser);
	}

	public int hashCode() {
		return Arrays.hashCode(new int[] {JceUtil.hashCode(this.vUser)});
	}

	public String className() {
		return "ZB.SearchUserRsp";
	}

	public String fullClassName() {
		return "com.duowan.bi.wup.ZB.SearchUserRsp";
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
		// On first use the template list gets one blank UserRelation, so the stream can decode
		// list elements of that type. The list is static and is reused by every later read.
		if (cache_vUser == null) {
			cache_vUser = new ArrayList<UserRelation>();
			UserRelation tmp1 = new UserRelation();
			cache_vUser.add(tmp1);
		}
		this.vUser = ((ArrayList<UserRelation>) _is.read(cache_vUser, 0, false));
	}

	public void writeTo(JceOutputStream _os) {
		// A null list writes nothing, and a reader then treats tag 0 as an absent optional tag.
		if (this.vUser != null) {
			_os.write(this.vUser, 0);
		}
	}

	static ArrayList<UserRelation> cache_vUser;

	public SearchUserRsp(ArrayList<UserRelation> vUser) {
		this.vUser = vUser;
	}
}
