/*
 * Returns a message string and a list of MusicMenu entries, serialized with JCE under tags 0 and
 * 1. readFrom decodes the list by handing the stream a one-element template list that contains a
 * blank MusicMenu. writeTo writes the string and the list only when they are non-null.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class MusicMenuRsp extends JceStruct implements Cloneable
{
	public String sMsg;
	public ArrayList<MusicMenu> vMenu;

	public MusicMenuRsp()
	{
		sMsg = "";
		// vMenu starts null, so a default-built response writes only tag 0.
		vMenu = null;
	}
	public String className()
	{
		return "ZB.MusicMenuRsp";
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
		return "com.duowan.bi.wup.ZB.MusicMenuRsp";
	}
	public void display(StringBuilder sb, int level)
	{
		JceDisplayer _ds = new JceDisplayer(sb, level);
		_ds.display(sMsg, "sMsg");
		_ds.display(vMenu, "vMenu");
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
		MusicMenuRsp other = (MusicMenuRsp) o;
		return (JceUtil.equals(sMsg, other.sMsg)) && (JceUtil.equals(vMenu, other.vMenu));
	}

	public int hashCode()
	{
		int[] hashes = new int[2];
		hashes[0] = JceUtil.hashCode(sMsg);
		hashes[1] = JceUtil.hashCode(vMenu);
		return Arrays.hashCode(hashes);
	}

	/**
	 * Built once, on the first readFrom, and shared by every instance after that.
	 */
	static ArrayList<MusicMenu> cacheVMenu;
	
	public MusicMenuRsp(String sMsg, ArrayList<MusicMenu> vMenu)
	{
		this.sMsg = sMsg;
		this.vMenu = vMenu;
	}
	public void writeTo(JceOutputStream _os)
	{
		if (null != sMsg)
		{
			_os.write(sMsg, 0);
		}
		if (null != vMenu)
		{
			_os.write(vMenu, 1);
		}
	}

	public void readFrom(JceInputStream _is)
	{
		sMsg = _is.readString(0, false);
		if (null == cacheVMenu)
		{
			cacheVMenu = new ArrayList<MusicMenu>();
			MusicMenu tempVMenu = new MusicMenu();
			cacheVMenu.add(tempVMenu);
		}
		// The list comes from tag 1, the same tag writeTo uses, and is cast unchecked to
		// ArrayList<MusicMenu>.
		vMenu = (ArrayList<MusicMenu>) _is.read(cacheVMenu, 1, false);
	}

}
