/*
 * Pairs an int type with a name as one menu entry, serialized by JCE with the type under tag 0 and
 * the name under tag 1.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class MusicMenu extends JceStruct implements Cloneable
{
	public int iType;
	public String sName;

	public MusicMenu()
	{
		iType = 0;
		// sName starts empty, so writeTo sends tag 1 unless a caller sets the name to null.
		sName = "";
	}
	public String className()
	{
		return "ZB.MusicMenu";
	}

	public Object clone()
	{
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return o;
	}
	public String fullClassName()
	{
		return "com.duowan.bi.wup.ZB.MusicMenu";
	}
	public void display(StringBuilder sb, int level)
	{
		JceDisplayer _ds = new JceDisplayer(sb, level);
		_ds.display(iType, "iType");
		_ds.display(sName, "sName");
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
		MusicMenu other = (MusicMenu) o;
		return (JceUtil.equals(iType, other.iType)) && (JceUtil.equals(sName, other.sName));
	}

	public int hashCode()
	{
		// Two entries a and b fold to 961 + 31*a + b through Arrays.hashCode.
		int[] hashes = new int[2];
		hashes[0] = JceUtil.hashCode(iType);
		hashes[1] = JceUtil.hashCode(sName);
		return Arrays.hashCode(hashes);
	}


	
	public MusicMenu(int iType, String sName)
	{
		this.iType = iType;
		this.sName = sName;
	}
	public void writeTo(JceOutputStream _os)
	{
		_os.write(iType, 0);
		// A null name is skipped here, and the matching readString call passes false for the
		// required flag.
		if (null != sName)
		{
			_os.write(sName, 1);
		}
	}

	public void readFrom(JceInputStream _is)
	{
		iType = _is.read(iType, 0, false);
		sName = _is.readString(1, false);
	}

}
