/*
 * Holds a response made of a list of Draft entries and a long, and converts it to and from the JCE
 * tagged binary form, with the list at tag 0 and the long at tag 1. readFrom and writeTo must keep
 * these tags matched, and equals and hashCode compare the same two fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class UserDraftRsp extends JceStruct implements Cloneable
{

	public ArrayList<Draft> vDraft = null;
	public long lNextBeginId = 0L;

	public UserDraftRsp()
	{
	}

	public UserDraftRsp(ArrayList<Draft> vDraft, long lNextBeginId)
	{
		this.vDraft = vDraft;
		this.lNextBeginId = lNextBeginId;
	}

	public String className()
	{
		return "ZB.UserDraftRsp";
	}

	public String fullClassName()
	{
		return "com.duowan.bi.wup.ZB.UserDraftRsp";
	}

	@Override
	public void display(StringBuilder sb, int level)
	{
		JceDisplayer _ds = new JceDisplayer(sb, level);
		_ds.display(this.vDraft, "vDraft");
		_ds.display(this.lNextBeginId, "lNextBeginId");
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (obj == null || getClass() != obj.getClass())
		{
			return false;
		}
		UserDraftRsp other = (UserDraftRsp) obj;

		return (JceUtil.equals(this.vDraft, other.vDraft) && JceUtil.equals(this.lNextBeginId, other.lNextBeginId));
	}

	@Override
	public int hashCode()
	{
		int result = 0;

		// Arrays.hashCode folds the two field hashes a and b as 31*(31+a)+b, so for field hashes 2
		// and 5 the result is 31*33+5 = 1028.
		result = Arrays.hashCode(new int[]{JceUtil.hashCode(this.vDraft), JceUtil.hashCode(this.lNextBeginId)});

		return result;
	}

	@Override
	public void readFrom(JceInputStream _is)
	{
		// The static template list holds a single Draft so that the stream can learn the element
		// type. It is built once and shared by every later read of any instance.
		if(cache_vDraft == null){
			cache_vDraft = new ArrayList<Draft>();
			Draft t = new Draft();
			cache_vDraft.add(t);
		}
		this.vDraft = (ArrayList<Draft>) _is.read(cache_vDraft, 0, false);

		this.lNextBeginId = _is.read(this.lNextBeginId, 1, false);
	}

	@Override
	public void writeTo(JceOutputStream _os)
	{
		// A null list omits tag 0, but tag 1 is still written.
		if (null != this.vDraft)
		{
			_os.write(this.vDraft, 0);
		}

		_os.write(this.lNextBeginId, 1);
	}

	@Override
	public Object clone()
	{
		Object o = null;
		try
		{
			o = super.clone();
		}
		catch (CloneNotSupportedException e)
		{
		}
		return o;

	}
	
	static ArrayList<Draft> cache_vDraft = null;
}
