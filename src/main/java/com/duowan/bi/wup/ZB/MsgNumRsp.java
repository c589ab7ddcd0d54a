/*
 * Carries six message counters and moves them through the JCE wire format, one int per tag from 0
 * to 5 in declaration order. readFrom and writeTo must agree on each tag, so a field's tag number
 * can't change without changing every peer that reads or writes this struct. equals, hashCode and
 * display all walk the same six fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class MsgNumRsp extends JceStruct implements Cloneable
{
	public int iCommentMsgNum;
	public int iChatMsgNum;
	public int iFavorMsgNum;
	public int iFansMsgNum;
	public int iNotifyMsgNum;
	public int iSystemMsgNum;

	public MsgNumRsp()
	{
		iCommentMsgNum = 0;
		iChatMsgNum = 0;
		iFavorMsgNum = 0;
		iFansMsgNum = 0;
		iNotifyMsgNum = 0;
		iSystemMsgNum = 0;
	}
	public String className()
	{
		return "ZB.MsgNumRsp";
	}

	public Object clone()
	{
		// CloneNotSupportedException is swallowed here, so the method returns null in that case.
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return o;
	}
	public String fullClassName()
	{
		return "com.duowan.bi.wup.ZB.MsgNumRsp";
	}
	public void display(StringBuilder sb, int level)
	{
		JceDisplayer _ds = new JceDisplayer(sb, level);
		_ds.display(iCommentMsgNum, "iCommentMsgNum");
		_ds.display(iChatMsgNum, "iChatMsgNum");
		_ds.display(iFavorMsgNum, "iFavorMsgNum");
		_ds.display(iFansMsgNum, "iFansMsgNum");
		_ds.display(iNotifyMsgNum, "iNotifyMsgNum");
		_ds.display(iSystemMsgNum, "iSystemMsgNum");
	}

	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (o == null || getClass() != o.getClass())
		{
			return false;
		}
		MsgNumRsp other = (MsgNumRsp) o;
		return (JceUtil.equals(iCommentMsgNum, other.iCommentMsgNum)) && (JceUtil.equals(iChatMsgNum, other.iChatMsgNum)) && (JceUtil.equals(iFavorMsgNum, other.iFavorMsgNum)) && (JceUtil.equals(iFansMsgNum, other.iFansMsgNum)) && (JceUtil.equals(iNotifyMsgNum, other.iNotifyMsgNum)) && (JceUtil.equals(iSystemMsgNum, other.iSystemMsgNum));
	}

	public int hashCode()
	{
		// Each field's hash goes into one array, and Arrays.hashCode folds them as 31*h + next,
		// starting from 1; for two entries a and b that gives 961 + 31*a + b. Because the same
		// fields are used as in equals, equal objects get equal hashes.
		int[] hashes = new int[6];
		hashes[0] = JceUtil.hashCode(iCommentMsgNum);
		hashes[1] = JceUtil.hashCode(iChatMsgNum);
		hashes[2] = JceUtil.hashCode(iFavorMsgNum);
		hashes[3] = JceUtil.hashCode(iFansMsgNum);
		hashes[4] = JceUtil.hashCode(iNotifyMsgNum);
		hashes[5] = JceUtil.hashCode(iSystemMsgNum);
		return Arrays.hashCode(hashes);
	}


	
	public MsgNumRsp(int iCommentMsgNum, int iChatMsgNum, int iFavorMsgNum, int iFansMsgNum, int iNotifyMsgNum, int iSystemMsgNum)
	{
		this.iCommentMsgNum = iCommentMsgNum;
		this.iChatMsgNum = iChatMsgNum;
		this.iFavorMsgNum = iFavorMsgNum;
		this.iFansMsgNum = iFansMsgNum;
		this.iNotifyMsgNum = iNotifyMsgNum;
		this.iSystemMsgNum = iSystemMsgNum;
	}
	public void writeTo(JceOutputStream _os)
	{
		// All six ints are written unconditionally, so a zero count still appears on the wire.
		_os.write(iCommentMsgNum, 0);
		_os.write(iChatMsgNum, 1);
		_os.write(iFavorMsgNum, 2);
		_os.write(iFansMsgNum, 3);
		_os.write(iNotifyMsgNum, 4);
		_os.write(iSystemMsgNum, 5);
	}

	public void readFrom(JceInputStream _is)
	{
		// Each read gets the field's current value as its default argument, with the required flag
		// set to false.
		iCommentMsgNum = _is.read(iCommentMsgNum, 0, false);
		iChatMsgNum = _is.read(iChatMsgNum, 1, false);
		iFavorMsgNum = _is.read(iFavorMsgNum, 2, false);
		iFansMsgNum = _is.read(iFansMsgNum, 3, false);
		iNotifyMsgNum = _is.read(iNotifyMsgNum, 4, false);
		iSystemMsgNum = _is.read(iSystemMsgNum, 5, false);
	}

}
