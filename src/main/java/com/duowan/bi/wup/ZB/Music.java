/*
 * Describes one music item (ids, text fields, sizes and a long id) and serializes it with JCE
 * under tags 0 to 9, in the order the fields are declared. Strings are optional on the wire:
 * writeTo omits any that are null, and readFrom reads each one through readString with the
 * required flag off. equals, hashCode and display cover all ten fields in that same order, so a
 * new field must be added to each of them and given an unused tag.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class Music extends JceStruct implements Cloneable
{
	public int iId;
	public String sName;
	public String sSinger;
	public String sPicUrl;
	public String sMusicUrl;
	public int iDuration;
	public int iSize;
	public int iType;
	public String sMD5;
	public long lNewId;

	public Music()
	{
		iId = 0;
		// Strings start as empty rather than null, so a default-built Music writes every string
		// tag.
		sName = "";
		sSinger = "";
		sPicUrl = "";
		sMusicUrl = "";
		iDuration = 0;
		iSize = 0;
		iType = 0;
		sMD5 = "";
		lNewId = 0L;
	}
	public String className()
	{
		return "ZB.Music";
	}

	public Object clone()
	{
		// Returns null instead of throwing if super.clone raises CloneNotSupportedException.
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return o;
	}
	public String fullClassName()
	{
		return "com.duowan.bi.wup.ZB.Music";
	}
	public void display(StringBuilder sb, int level)
	{
		JceDisplayer _ds = new JceDisplayer(sb, level);
		_ds.display(iId, "iId");
		_ds.display(sName, "sName");
		_ds.display(sSinger, "sSinger");
		_ds.display(sPicUrl, "sPicUrl");
		_ds.display(sMusicUrl, "sMusicUrl");
		_ds.display(iDuration, "iDuration");
		_ds.display(iSize, "iSize");
		_ds.display(iType, "iType");
		_ds.display(sMD5, "sMD5");
		_ds.display(lNewId, "lNewId");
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
		Music other = (Music) o;
		return (JceUtil.equals(iId, other.iId)) && (JceUtil.equals(sName, other.sName)) && (JceUtil.equals(sSinger, other.sSinger)) && (JceUtil.equals(sPicUrl, other.sPicUrl)) && (JceUtil.equals(sMusicUrl, other.sMusicUrl)) && (JceUtil.equals(iDuration, other.iDuration)) && (JceUtil.equals(iSize, other.iSize)) && (JceUtil.equals(iType, other.iType)) && (JceUtil.equals(sMD5, other.sMD5)) && (JceUtil.equals(lNewId, other.lNewId));
	}

	public int hashCode()
	{
		// Array slots follow tag order, and Arrays.hashCode makes the result depend on that order
		// as well as on the values.
		int[] hashes = new int[10];
		hashes[0] = JceUtil.hashCode(iId);
		hashes[1] = JceUtil.hashCode(sName);
		hashes[2] = JceUtil.hashCode(sSinger);
		hashes[3] = JceUtil.hashCode(sPicUrl);
		hashes[4] = JceUtil.hashCode(sMusicUrl);
		hashes[5] = JceUtil.hashCode(iDuration);
		hashes[6] = JceUtil.hashCode(iSize);
		hashes[7] = JceUtil.hashCode(iType);
		hashes[8] = JceUtil.hashCode(sMD5);
		hashes[9] = JceUtil.hashCode(lNewId);
		return Arrays.hashCode(hashes);
	}


	
	/**
	 * Stores the arguments as given, including null strings, which writeTo then skips.
	 */
	public Music(int iId, String sName, String sSinger, String sPicUrl, String sMusicUrl, int iDuration, int iSize, int iType, String sMD5, long lNewId)
	{
		this.iId = iId;
		this.sName = sName;
		this.sSinger = sSinger;
		this.sPicUrl = sPicUrl;
		this.sMusicUrl = sMusicUrl;
		this.iDuration = iDuration;
		this.iSize = iSize;
		this.iType = iType;
		this.sMD5 = sMD5;
		this.lNewId = lNewId;
	}
	public void writeTo(JceOutputStream _os)
	{
		_os.write(iId, 0);
		// A null string is left out entirely rather than written as empty, so the reader finds
		// that tag absent.
		if (null != sName)
		{
			_os.write(sName, 1);
		}
		if (null != sSinger)
		{
			_os.write(sSinger, 2);
		}
		if (null != sPicUrl)
		{
			_os.write(sPicUrl, 3);
		}
		if (null != sMusicUrl)
		{
			_os.write(sMusicUrl, 4);
		}
		_os.write(iDuration, 5);
		_os.write(iSize, 6);
		_os.write(iType, 7);
		if (null != sMD5)
		{
			_os.write(sMD5, 8);
		}
		// lNewId is written as a long under tag 9, and readFrom reads tag 9 back into the same
		// long field.
		_os.write(lNewId, 9);
	}

	public void readFrom(JceInputStream _is)
	{
		iId = _is.read(iId, 0, false);
		sName = _is.readString(1, false);
		sSinger = _is.readString(2, false);
		sPicUrl = _is.readString(3, false);
		sMusicUrl = _is.readString(4, false);
		iDuration = _is.read(iDuration, 5, false);
		iSize = _is.read(iSize, 6, false);
		iType = _is.read(iType, 7, false);
		sMD5 = _is.readString(8, false);
		lNewId = _is.read(lNewId, 9, false);
	}

}
