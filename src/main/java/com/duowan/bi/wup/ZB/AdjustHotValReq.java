/*
 * Carries two longs and an int as a JCE struct under tags 0, 1 and 2. All fields are primitive, so
 * writeTo always emits all three tags and readFrom reads them back in the same order.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 热度调整请求
 */
public class AdjustHotValReq extends JceStruct
	implements Cloneable
{

	public AdjustHotValReq() {
		lId = 0L;
		iOp = 0;
		lOpUid = 0L;
	}
	public String className() {
		return "ZB.AdjustHotValReq";
	}
	public String fullClassName() {
		return "com.duowan.bi.wup.ZB.AdjustHotValReq";
	}
	public void display(StringBuilder sb, int l) {
		JceDisplayer jceDisplayer = new JceDisplayer(sb, l);
		jceDisplayer.display(lId, "lId");
		jceDisplayer.display(iOp, "iOp");
		jceDisplayer.display(lOpUid, "lOpUid");
	}
	/**
	 * Matches only the exact same class and compares all three fields.
	 */
	public boolean equals(Object obj) {
		if(this == obj){
			return true;
		}
		if(null == obj || getClass() != obj.getClass()){
			return false;
		}
		AdjustHotValReq adjusthotvalreq = (AdjustHotValReq) obj;
		return JceUtil.equals(lId, adjusthotvalreq.lId) && JceUtil.equals(iOp, adjusthotvalreq.iOp) && JceUtil.equals(lOpUid, adjusthotvalreq.lOpUid);
	}
	/**
	 * Arrays.hashCode folds the three field hashes h0, h1 and h2 as ((31 + h0) * 31 + h1) * 31 +
	 * h2, so the slot order matters.
	 */
	public int hashCode() {
		int ai[] = new int[3];
		ai[0] = JceUtil.hashCode(lId);
		ai[1] = JceUtil.hashCode(iOp);
		ai[2] = JceUtil.hashCode(lOpUid);
		return Arrays.hashCode(ai);
	}
	/**
	 * A failed super.clone returns null instead of throwing.
	 */
	public Object clone() {
		Object o = null;
		try{
			o = super.clone();
		}catch(CloneNotSupportedException cloneNotSupportedException) {
		}
		return o;
	}
	/**
	 * If a peer omits a tag, the field keeps its current value. After the no-arg constructor that
	 * value is 0, so a missing tag 1 leaves iOp at 0.
	 */
	public void readFrom(JceInputStream jceInputStream) {
		lId = jceInputStream.read(lId, 0, false);
		iOp = jceInputStream.read(iOp, 1, false);
		lOpUid = jceInputStream.read(lOpUid, 2, false);
	}
	/**
	 * Tags 0 to 2 must stay aligned with readFrom.
	 */
	public void writeTo(JceOutputStream jceOutputStream) {
		jceOutputStream.write(lId, 0);
		jceOutputStream.write(iOp, 1);
		jceOutputStream.write(lOpUid, 2);
	}
	public AdjustHotValReq(long lId, int iOp, long lOpUid) {
		this.lId = lId;
		this.iOp = iOp;
		this.lOpUid = lOpUid;
	}
	public long lId;
	public int iOp;
	public long lOpUid;
}
