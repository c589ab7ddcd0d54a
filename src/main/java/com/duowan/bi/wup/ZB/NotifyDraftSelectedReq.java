/*
 * Encodes five fields on tags 0 to 4: a long followed by four strings. writeTo, readFrom, display,
 * equals and hashCode all walk the fields in the same tag order. The no-argument constructor
 * resets every field to 0 or an empty string, while the five-argument one stores whatever it is
 * given, nulls included.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 *	草稿被选上站内信
 */
public class NotifyDraftSelectedReq extends JceStruct implements Cloneable {

	public long lDraftId = 0;		// 草稿ID
	public String sBiId = "";		// BI ID
	public String sTitle = "";		// BI标题
	public String sDesc = "";		// 描述
	public String sBiName = "";		// BI名



	@Override
	public void writeTo(JceOutputStream _os) {
		_os.write(this.lDraftId, 0);
		// Each string is written only when it is non-null, so a null passed to the full
		// constructor drops that tag from the output; lDraftId at tag 0 is always written.
		if(null != this.sBiId) {
			_os.write(this.sBiId, 1);
		}
		if(null != this.sTitle) {
			_os.write(this.sTitle, 2);
		}
		if(null != this.sDesc) {
			_os.write(this.sDesc, 3);
		}
		if(null != this.sBiName) {
			_os.write(this.sBiName, 4);
		}		
	}

	@Override
	public void readFrom(JceInputStream _is) {
		lDraftId = _is.read(lDraftId, 0, false);
		// readString takes no default argument, so the empty strings set by the constructor are
		// not offered to the stream as a fallback, unlike lDraftId's current value on the line
		// above.
		sBiId = _is.readString(1, false);
		sTitle = _is.readString(2, false);
		sDesc = _is.readString(3, false);
		sBiName = _is.readString(4, false);
	}

	@Override
	public void display(StringBuilder _sb, int _level) {
		JceDisplayer _ds = new JceDisplayer(_sb, _level);
		_ds.display(this.lDraftId, "lDraftId");
		_ds.display(this.sBiId, "sBiId");
		_ds.display(this.sTitle, "sTitle");
		_ds.display(this.sDesc, "sDesc");
		_ds.display(this.sBiName, "sBiName");
	}

	@Override
	public boolean equals(Object _o) {
		if(this == _o) return true;
		if(_o == null) return false;
		if(this.getClass() != _o.getClass()) return false;
		NotifyDraftSelectedReq _t = (NotifyDraftSelectedReq) _o;
		return 
		JceUtil.equals(this.lDraftId, _t.lDraftId) && JceUtil.equals(this.sBiId, _t.sBiId) && JceUtil.equals(this.sTitle, _t.sTitle) && JceUtil.equals(this.sDesc, _t.sDesc) && JceUtil.equals(this.sBiName, _t.sBiName);
	}

	@Override
	public int hashCode() {
		// Arrays.hashCode starts from 1 and folds in each per-field hash as 31 * running + next.
		// With just two hashes h0 and h1 this would give 961 + 31*h0 + h1, so the order of the
		// entries matters.
		return Arrays.hashCode(new int[] {
			JceUtil.hashCode(this.lDraftId), 
			JceUtil.hashCode(this.sBiId), 
			JceUtil.hashCode(this.sTitle), 
			JceUtil.hashCode(this.sDesc), 
			JceUtil.hashCode(this.sBiName)
		});
	}

	@Override
	public Object clone() {
		Object _o = null;
		try {
			_o = super.clone();
		} catch(CloneNotSupportedException ex) {
			// cannot happen, the class implements Cloneable
		}
		return _o;
	}


	public NotifyDraftSelectedReq() {
		this.lDraftId = 0;
		this.sBiId = "";
		this.sTitle = "";
		this.sDesc = "";
		this.sBiName = "";
	}
	public NotifyDraftSelectedReq(long lDraftId, String sBiId, String sTitle, String sDesc, String sBiName) {
		this.lDraftId = lDraftId;
		this.sBiId = sBiId;
		this.sTitle = sTitle;
		this.sDesc = sDesc;
		this.sBiName = sBiName;
	}

	public String className() {
		return "ZB.NotifyDraftSelectedReq";
	}

	public String fullClassName() {
		return "com.duowan.bi.wup.ZB.NotifyDraftSelectedReq";
	}

}
