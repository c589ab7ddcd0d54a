/*
 * Pairs codes 1 to 6 with named singleton instances and looks them up by code or by name through a
 * six-slot array.
 */
package com.duowan.bi.wup.ZB;

public final class ERecomItemType {
	public static final int _E_RI_TYPE_BI = 1;

	public static final int _E_RI_TYPE_STICKER = 2;

	public static final int _E_RI_TYPE_BAR = 3;

	public static final int _E_RI_TYPE_DRAFT = 4;

	public static final int _E_RI_TYPE_NEWS = 5;

	public static final int _E_RI_TYPE_AD = 6;


	private String name;
	private int value;

	private ERecomItemType(
			int index, int value, String name
			)
	{
		this.name = new String();
		this.name = name;
		this.value = value;
		// Registers this instance in its slot; the values array is already built because its
		// declaration precedes the instance fields.
		values[index] = this;
	}

	public static ERecomItemType convert(int value)
	{
		// Scans all six slots in order; convert(5) returns E_RI_TYPE_NEWS from slot 4, while 0 or
		// 7 returns null.
		for(int i = 0; i < values.length; i ++)
		{
			if(values[i].value() == value)
			{
				return values[i];
			}
		}
		return null;
	}

	public static ERecomItemType convert(String name)
	{
		for(int i = 0; i < values.length; i ++)
		{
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

	/**
	 * Every slot must be filled by an instance below, since both convert loops dereference each
	 * entry without a null check.
	 */
	private static ERecomItemType[] values = new ERecomItemType[6];

	public static final ERecomItemType E_RI_TYPE_BI = new ERecomItemType(0, _E_RI_TYPE_BI, "E_RI_TYPE_BI");

	public static final ERecomItemType E_RI_TYPE_STICKER = new ERecomItemType(1, _E_RI_TYPE_STICKER, "E_RI_TYPE_STICKER");

	public static final ERecomItemType E_RI_TYPE_BAR = new ERecomItemType(2, _E_RI_TYPE_BAR, "E_RI_TYPE_BAR");

	public static final ERecomItemType E_RI_TYPE_DRAFT = new ERecomItemType(3, _E_RI_TYPE_DRAFT, "E_RI_TYPE_DRAFT");

	public static final ERecomItemType E_RI_TYPE_NEWS = new ERecomItemType(4, _E_RI_TYPE_NEWS, "E_RI_TYPE_NEWS");

	public static final ERecomItemType E_RI_TYPE_AD = new ERecomItemType(5, _E_RI_TYPE_AD, "E_RI_TYPE_AD");

}
