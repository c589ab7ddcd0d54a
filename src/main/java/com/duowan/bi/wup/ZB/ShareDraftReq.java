/*
 * Asks to share a draft as a JCE struct, with a UserId at tag 0, the long lDraftId at tag 1, and
 * the ints iFlag and iGetTime at tags 2 and 3. writeTo and readFrom use matching tags, and equals,
 * hashCode and display cover all four fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class ShareDraftReq extends JceStruct implements Cloneable {

	public UserId tId = null;

	public long lDraftId = 0L;

	public int iFlag = 0;

	public int iGetTime = 0;

	public ShareDraftReq() {
	}

	public void display(StringBuilder sb, int l) {
		JceDisplayer jd = new JceDisplayer(sb, l);
		jd.display(this.tId, "tId");
		jd.display(this.lDraftId, "lDraftId");
		jd.display(this.iFlag, "iFlag");
		jd.display(this.iGetTime, "iGetTime");
	}

	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (null == o || getClass() != o.getClass()) {
			return false;
		}
		ShareDraftReq t = (ShareDraftReq) o;
		return (JceUtil.equals(this.tId, t.tId)
				&& JceUtil.equals(this.lDraftId, t.lDraftId)
				&& JceUtil.equals(this.iFlag, t.iFlag) && JceUtil.equals(
					this.iGetTime, t.iGetTime));
	}

	public int hashCode() {
		// The long id goes through JceUtil.hashCode before Arrays.hashCode folds it in with the
		// other three hashes.
		return Arrays.hashCode(new int[] {JceUtil.hashCode(this.tId),
				JceUtil.hashCode(this.lDraftId), JceUtil.hashCode(this.iFlag),
				JceUtil.hashCode(this.iGetTime)});
	}

	public String className() {
		return "ZB.ShareDraftReq";
	}

	public String fullClassName() {
		return "com.duowan.bi.wup.ZB.ShareDraftReq";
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
		// The UserId template is made on the first read and then shared by all instances.
		if (cache_tId == null) {
			cache_tId = new UserId();
		}
		this.tId = ((UserId) _is.read(cache_tId, 0, false));

		// The current field value is passed in as the fallback, so when tag 1 is absent lDraftId
		// keeps its prior value, which is 0 on a fresh instance.
		this.lDraftId = _is.read(this.lDraftId, 1, false);

		this.iFlag = _is.read(this.iFlag, 2, false);

		this.iGetTime = _is.read(this.iGetTime, 3, false);
	}

	public void writeTo(JceOutputStream _os) {
		// Only tId can be null. The three primitive fields are always written, so a default 0
		// still appears on the wire.
		if (this.tId != null) {
			_os.write(this.tId, 0);
		}
		_os.write(this.lDraftId, 1);
		_os.write(this.iFlag, 2);
		_os.write(this.iGetTime, 3);
	}

	static UserId cache_tId;

	public ShareDraftReq(UserId tId, long lDraftId, int iFlag, int iGetTime) {
		this.tId = tId;
		this.lDraftId = lDraftId;
		this.iFlag = iFlag;
		this.iGetTime = iGetTime;
	}
}
