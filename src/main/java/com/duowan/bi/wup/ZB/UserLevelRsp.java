/*
 * Holds a response of eight values (four ints, three strings and a TaskItem list) and converts it
 * to and from the JCE tagged binary form at tags 0 to 7 in declaration order. The ints are always
 * written, while each string and the list are written only when non-null. readFrom, writeTo,
 * equals, hashCode and display all follow the same field order, so adding a field means extending
 * every one of them with the next free tag.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class UserLevelRsp extends JceStruct implements Cloneable
{

	public int iExpValue = 0;
	public String sTitle = "";
	public int iTitleValue = 0;
	public String sNextTitle = "";
	public int iNextTitleValue = 0;
	public ArrayList<TaskItem> vItem = null;
	public int iLevel = 0;
	public String sTitleUrl = "";

	public UserLevelRsp()
	{
	}

	public UserLevelRsp(int iExpValue, String sTitle, int iTitleValue, String sNextTitle, int iNextTitleValue,
			ArrayList<TaskItem> vItem, int iLevel, String sTitleUrl)
	{
		this.iExpValue = iExpValue;
		this.sTitle = sTitle;
		this.iTitleValue = iTitleValue;
		this.sNextTitle = sNextTitle;
		this.iNextTitleValue = iNextTitleValue;
		this.vItem = vItem;
		this.iLevel = iLevel;
		this.sTitleUrl = sTitleUrl;
	}

	public String className()
	{
		return "ZB.UserLevelRsp";
	}

	public String fullClassName()
	{
		return "com.duowan.bi.wup.ZB.UserLevelRsp";
	}

	@Override
	public void display(StringBuilder sb, int level)
	{
		JceDisplayer _ds = new JceDisplayer(sb, level);
		_ds.display(this.iExpValue, "iExpValue");
		_ds.display(this.sTitle, "sTitle");
		_ds.display(this.iTitleValue, "iTitleValue");
		_ds.display(this.sNextTitle, "sNextTitle");
		_ds.display(this.iNextTitleValue, "iNextTitleValue");
		_ds.display(this.vItem, "vItem");
		_ds.display(this.iLevel, "iLevel");
		_ds.display(this.sTitleUrl, "sTitleUrl");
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
		UserLevelRsp other = (UserLevelRsp) obj;

		return (JceUtil.equals(this.iExpValue, other.iExpValue) && JceUtil.equals(this.sTitle, other.sTitle)
				&& JceUtil.equals(this.iTitleValue, other.iTitleValue)
				&& JceUtil.equals(this.sNextTitle, other.sNextTitle)
				&& JceUtil.equals(this.iNextTitleValue, other.iNextTitleValue)
				&& JceUtil.equals(this.vItem, other.vItem) && JceUtil.equals(this.iLevel, other.iLevel) && JceUtil
					.equals(this.sTitleUrl, other.sTitleUrl));
	}

	@Override
	public int hashCode()
	{
		int result = 0;
		
		// All eight field hashes feed Arrays.hashCode in tag order. Swapping two values, such as
		// iTitleValue and iNextTitleValue, therefore normally changes the result even though the
		// same numbers are present.
		result = Arrays.hashCode(new int[]{JceUtil.hashCode(this.iExpValue), JceUtil.hashCode(this.sTitle),
				JceUtil.hashCode(this.iTitleValue), JceUtil.hashCode(this.sNextTitle),
				JceUtil.hashCode(this.iNextTitleValue), JceUtil.hashCode(this.vItem), JceUtil.hashCode(this.iLevel),
				JceUtil.hashCode(this.sTitleUrl)});
		
		return result;
	}

	@Override
	public void readFrom(JceInputStream _is)
	{
		// Tags are read in ascending order, matching the order in which writeTo emits them. Each
		// read passes false, marking the tag optional, and each int read passes the field's
		// current value as its fallback argument.
		this.iExpValue = _is.read(this.iExpValue, 0, false);

		this.sTitle = _is.readString(1, false);

		this.iTitleValue = _is.read(this.iTitleValue, 2, false);

		this.sNextTitle = _is.readString(3, false);

		this.iNextTitleValue = _is.read(this.iNextTitleValue, 4, false);

		// The static TaskItem list holds one element only so that the stream can tell the element
		// type of tag 5. It is created once and shared by all instances.
		if(cache_vItem == null){
			cache_vItem = new ArrayList<TaskItem>();
			TaskItem tmp = new TaskItem();
			cache_vItem.add(tmp);
		}
		this.vItem = (ArrayList<TaskItem>) _is.read(cache_vItem, 5, false);

		this.iLevel = _is.read(this.iLevel, 6, false);

		this.sTitleUrl = _is.readString(7, false);
	}

	@Override
	public void writeTo(JceOutputStream _os)
	{
		_os.write(this.iExpValue, 0);

		// Strings are guarded only against null, so an empty string is still written.
		if (null != this.sTitle)
		{
			_os.write(this.sTitle, 1);
		}

		_os.write(this.iTitleValue, 2);

		if (null != this.sNextTitle)
		{
			_os.write(this.sNextTitle, 3);
		}

		_os.write(this.iNextTitleValue, 4);

		if (null != this.vItem)
		{
			_os.write(this.vItem, 5);
		}

		_os.write(this.iLevel, 6);

		if (null != this.sTitleUrl)
		{
			_os.write(this.sTitleUrl, 7);
		}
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
	
	static ArrayList<TaskItem> cache_vItem = null;
}
