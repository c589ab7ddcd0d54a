/*
 * Pairs codes 1 to 3 with named singleton instances, convertible back by code or by name through a
 * three-slot array.
 */
package com.duowan.bi.wup.ZB;

public final class EReportEvilType {
	//举报吧贴
	public static final int _E_REPORTTARGET_MOMENT = 1;
	//举报评论
	public static final int _E_REPORTTARGET_COMMENT = 2;
	//举报用户
	public static final int _E_REPORTTARGET_USER = 3;


	private String name;
	private int value;

	/**
	 * Stores the code and name, then writes this instance into values at index; the static fields
	 * pass indexes 0 to 2 in order.
	 */
	private EReportEvilType(
			int index, int value, String name
			)
	{
		this.name = new String();
		this.name = name;
		this.value = value;
		values[index] = this;
	}

	public static EReportEvilType convert(int value)
	{
		// Code 2 resolves to E_REPORTTARGET_COMMENT in slot 1; codes outside 1 to 3 return null.
		for(int i = 0; i < values.length; i ++)
		{
			if(values[i].value() == value)
			{
				return values[i];
			}
		}
		return null;
	}

	public static EReportEvilType convert(String name)
	{
		for(int i = 0; i < values.length; i ++)
		{
			// Null or unmatched names return null.
			if(values[i].toString().equals(name))
			{
				return values[i];
			}
		}
		return null;
	}

	public String toString()
	{
		return name;
	}

	public int value()
	{
		return value;
	}

	private static EReportEvilType[] values = new EReportEvilType[3];

	public static final EReportEvilType E_REPORTTARGET_MOMENT = new EReportEvilType(0, _E_REPORTTARGET_MOMENT, "E_REPORTTARGET_MOMENT");

	public static final EReportEvilType E_REPORTTARGET_COMMENT = new EReportEvilType(1, _E_REPORTTARGET_COMMENT, "E_REPORTTARGET_COMMENT");

	public static final EReportEvilType E_REPORTTARGET_USER = new EReportEvilType(2, _E_REPORTTARGET_USER, "E_REPORTTARGET_USER");

}
