/*
 * Asks to share a moment as a JCE struct, with a UserId at tag 0, the long lMomId at tag 1, and
 * the ints iShareTo and iMomSrc at tags 2 and 3. writeTo and readFrom must keep the same tags. The
 * equals, hashCode and display methods include all four fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class ShareMomentReq extends JceStruct implements Cloneable {

	public UserId tId = null;

	public long lMomId = 0L;

	public int iShareTo = 0;

	public int iMomSrc = 0;

	public ShareMomentReq() {
	}

	public void display(StringBuilder sb, int l) {
		JceDisplayer jd = new JceDisplayer(sb, l);
		jd.display(this.tId, "tId");
		jd.display(this.lMomId, "lMomId");
		jd.display(this.iShareTo, "iShareTo");
		jd.display(this.iMomSrc, "iMomSrc");
	}

	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (null == o || getClass() != o.getClass()) {
			return false;
		}
		ShareMomentReq t = (ShareMomentReq) o;
		// Fields are compared in tag order, and the primitive fields go through JceUtil.equals
		// just like the object field.
		return (JceUtil.equals(this.tId, t.tId)
				&& JceUtil.equals(this.lMomId, t.lMomId)
				&& JceUtil.equals(this.iShareTo, t.iShareTo) && JceUtil.equals(
					this.iMomSrc, t.iMomSrc));
	}

	public int hashCode() {
		return Arrays.hashCode(new int[] {JceUtil.hashCode(this.tId),
				JceUtil.hashCode(this.lMomId), JceUtil.hashCode(this.iShareTo),
				JceUtil.hashCode(this.iMomSrc)});
	}

	public String className() {
		return "ZB.ShareMomentReq";
	}

	public String fullClassName() {
		return "com.duowan.bi.wup.ZB.ShareMomentReq";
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
		// The UserId template is created on the first read by any instance and then reused as the
		// decode target for tag 0.
		if (cache_tId == null) {
			cache_tId = new UserId();
		}
		this.tId = ((UserId) _is.read(cache_tId, 0, false));

		// Each primitive read passes the current value as the fallback, so a missing tag leaves 0
		// on a fresh instance.
		this.lMomId = _is.read(this.lMomId, 1, false);

		this.iShareTo = _is.read(this.iShareTo, 2, false);

		this.iMomSrc = _is.read(this.iMomSrc, 3, false);
	}

	public void writeTo(JceOutputStream _os) {
		// Only tId is null-checked. lMomId, iShareTo and iMomSrc are always written, including
		// when they are zero.
		if (this.tId != null) {
			_os.write(this.tId, 0);
		}
		_os.write(this.lMomId, 1);
		_os.write(this.iShareTo, 2);
		_os.write(this.iMomSrc, 3);
	}

	static UserId cache_tId;

	public ShareMomentReq(UserId tId, long lMomId, int iShareTo, int iMomSrc) {
		this.tId = tId;
		this.lMomId = lMomId;
		this.iShareTo = iShareTo;
		this.iMomSrc = iMomSrc;
	}
}
