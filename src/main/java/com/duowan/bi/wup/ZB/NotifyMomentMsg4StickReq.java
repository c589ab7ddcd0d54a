/*
 * Flattens one event about a moment into fifteen tagged fields, tags 0 to 14: numeric ids and
 * codes, a content string, a source code and three more strings. writeTo emits the tags in
 * ascending order and readFrom reads them back in that same order. A new field therefore needs an
 * unused tag in both methods, and also in display, equals, hashCode and both constructors.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 通知新鲜事相关信息给粘性服务
 */
public class NotifyMomentMsg4StickReq extends JceStruct implements Cloneable
{
	/**
	 * The ten numeric fields up to tag 9 are always written, so an id that does not apply to a
	 * given event travels as 0 rather than being left out.
	 */
	public long lMomId = 0L;				// 新鲜事ID
	public long lUid = 0L;					// 用户ID
	public int  iType = 0;					// 操作类型
	public int  iOp = 0;					// 操作码
	public long lComId = 0L;				// 评论ID
	public long lComUid = 0L;				// 评论UID
	public long lReplyToComId = 0L;			// 回复评论ID
	public long lReplyToComUid = 0;			// 回复评论UID
	public long lFavorUid = 0L;				// 点赞用户ID
	public long lParentCommId = 0L;			// 父评论ID
	public String sContent = "";            // 内容
	public int  iMomSrc = 0;                // 新鲜事来源
	public String sCoverUrl = "";           // 封面地址
	public String sBiId = "";               // BI ID
	public String sMessage = "";            // 消息
	
	@Override
	public void writeTo(JceOutputStream _os) {
		_os.write(this.lMomId, 0);
		_os.write(this.lUid, 1);
		_os.write(this.iType, 2);
		_os.write(this.iOp, 3);
		_os.write(this.lComId, 4);
		_os.write(this.lComUid, 5);
		_os.write(this.lReplyToComId, 6);
		_os.write(this.lReplyToComUid, 7);
		_os.write(this.lFavorUid, 8);
		_os.write(this.lParentCommId, 9);
		// Only the four strings are guarded: a null string drops its tag from the output, while
		// every numeric tag is emitted even when its value is 0.
		if(null != this.sContent) {
			_os.write(this.sContent, 10);
		}
		// iMomSrc sits at tag 11, between two strings, which keeps the tags strictly ascending
		// across the mixed field types.
		_os.write(this.iMomSrc, 11);
		if(null != this.sCoverUrl) {
			_os.write(this.sCoverUrl, 12);
		}
		if(null != this.sBiId) {
			_os.write(this.sBiId, 13);
		}		
		if(null != this.sMessage) {
			_os.write(this.sMessage, 14);
		}		
	}

	@Override
	public void readFrom(JceInputStream _is) {
		// Numeric reads pass the current field value as the fallback for a missing tag, while the
		// four readString calls take no such argument; all reads follow writeTo's ascending tag
		// order.
		lMomId = _is.read(lMomId, 0, false);
		lUid = _is.read(lUid, 1, false);
		iType = _is.read(iType, 2, false);
		iOp = _is.read(iOp, 3, false);
		lComId = _is.read(lComId, 4, false);
		lComUid = _is.read(lComUid, 5, false);
		lReplyToComId = _is.read(lReplyToComId, 6, false);
		lReplyToComUid = _is.read(lReplyToComUid, 7, false);
		lFavorUid = _is.read(lFavorUid, 8, false);
		lParentCommId = _is.read(lParentCommId, 9, false);
		sContent = _is.readString(10, false);
		iMomSrc = _is.read(iMomSrc, 11, false);
		sCoverUrl = _is.readString(12, false);
		sBiId = _is.readString(13, false);
		sMessage = _is.readString(14, false);
	}

	@Override
	public void display(StringBuilder _sb, int _level) {
		JceDisplayer _ds = new JceDisplayer(_sb, _level);
		_ds.display(this.lMomId, "lMomId");
		_ds.display(this.lUid, "lUid");
		_ds.display(this.iType, "iType");
		_ds.display(this.iOp, "iOp");
		_ds.display(this.lComId, "lComId");
		_ds.display(this.lComUid, "lComUid");
		_ds.display(this.lReplyToComId, "lReplyToComId");
		_ds.display(this.lReplyToComUid, "lReplyToComUid");
		_ds.display(this.lFavorUid, "lFavorUid");
		_ds.display(this.lParentCommId, "lParentCommId");
		_ds.display(this.sContent, "sContent");
		_ds.display(this.iMomSrc, "iMomSrc");
		_ds.display(this.sCoverUrl, "sCoverUrl");
		_ds.display(this.sBiId, "sBiId");
		_ds.display(this.sMessage, "sMessage");
	}

	@Override
	public boolean equals(Object _o) {
		if(this == _o) return true;
		if(_o == null) return false;
		if(this.getClass() != _o.getClass()) return false;
		NotifyMomentMsg4StickReq _t = (NotifyMomentMsg4StickReq) _o;
		// All fifteen fields take part, in tag order, and the && chain stops at the first
		// mismatch; the getClass test above means an instance of a subclass is never equal to this
		// one.
		return 
		JceUtil.equals(this.lMomId, _t.lMomId) && JceUtil.equals(this.lUid, _t.lUid) && JceUtil.equals(this.iType, _t.iType) 
		&& JceUtil.equals(this.iOp, _t.iOp) && JceUtil.equals(this.lComId, _t.lComId) && JceUtil.equals(this.lComUid, _t.lComUid)
		&& JceUtil.equals(this.lReplyToComId, _t.lReplyToComId) && JceUtil.equals(this.lReplyToComUid, _t.lReplyToComUid) 
		&& JceUtil.equals(this.lFavorUid, _t.lFavorUid) && JceUtil.equals(this.lParentCommId, _t.lParentCommId) 
		&& JceUtil.equals(this.sContent, _t.sContent) && JceUtil.equals(this.iMomSrc, _t.iMomSrc) && JceUtil.equals(this.sCoverUrl, _t.sCoverUrl)
		&& JceUtil.equals(this.sBiId, _t.sBiId) && JceUtil.equals(this.sMessage, _t.sMessage);
	}

	@Override
	public int hashCode() {
		// The same fifteen fields feed Arrays.hashCode, which keeps hashCode consistent with
		// equals: objects that compare equal produce equal arrays and therefore equal hashes.
		return Arrays.hashCode(new int[] {
			JceUtil.hashCode(this.lMomId), 
			JceUtil.hashCode(this.lUid), 
			JceUtil.hashCode(this.iType), 
			JceUtil.hashCode(this.iOp), 
			JceUtil.hashCode(this.lComId), 
			JceUtil.hashCode(this.lComUid), 
			JceUtil.hashCode(this.lReplyToComId), 
			JceUtil.hashCode(this.lReplyToComUid), 
			JceUtil.hashCode(this.lFavorUid),
			JceUtil.hashCode(this.lParentCommId),
			JceUtil.hashCode(this.sContent),
			JceUtil.hashCode(this.iMomSrc),
			JceUtil.hashCode(this.sCoverUrl), 
			JceUtil.hashCode(this.sBiId), 
			JceUtil.hashCode(this.sMessage)			
		});
	}

	@Override
	public Object clone() {
		Object _o = null;
		try {
			// The copy is shallow, but every field is a primitive or an immutable String, so the
			// copy shares no mutable state with the original.
			_o = super.clone();
		} catch(CloneNotSupportedException ex) {
			// cannot happen, the class implements Cloneable
		}
		return _o;
	}


	public NotifyMomentMsg4StickReq() {
		this.lMomId = 0L;
		this.lUid = 0L;
		this.iType = 0;
		this.iOp = 0;
		this.lComId = 0L;
		this.lComUid = 0L;
		this.lReplyToComId = 0L;
		this.lReplyToComUid = 0L;
		this.lFavorUid = 0L;
		this.lParentCommId = 0L;
		this.sContent = "";
		this.iMomSrc = 0;
		this.sCoverUrl = "";
		this.sBiId = "";
		this.sMessage = "";
	}
	/**
	 * Stores each argument as given; a null string is accepted here and only causes that tag to be
	 * left out when the object is written.
	 */
	public NotifyMomentMsg4StickReq(long lMomId, long lUid, int iType, int iOp, long lComId, long lComUid, long lReplyToComId, long lReplyToComUid, long lFavorUid, long lParentCommId, String sContent, 
			int iMomSrc, String sCoverUrl, String sBiId, String sMessage) {
		this.lMomId = lMomId;
		this.lUid = lUid;
		this.iType = iType;
		this.iOp = iOp;
		this.lComId = lComId;
		this.lComUid = lComUid;
		this.lReplyToComId = lReplyToComId;
		this.lReplyToComUid = lReplyToComUid;
		this.lFavorUid = lFavorUid;
		this.lParentCommId = lParentCommId;
		this.sContent = sContent;
		this.iMomSrc = iMomSrc;
		this.sCoverUrl = sCoverUrl;
		this.sBiId = sBiId;
		this.sMessage = sMessage;
	}

	public String className() {
		return "ZB.NotifyMomentMsg4StickReq";
	}

	public String fullClassName() {
		return "com.duowan.bi.wup.ZB.NotifyMomentMsg4StickReq";
	}
}
