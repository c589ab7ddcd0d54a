/*
 * Pairs codes 1 to 4 with named singleton instances; each sits at slot code minus one in the
 * values array, filled by the constructor during class initialization.
 */
package com.duowan.bi.wup.ZB;

public final class ERecomBlockStyle {

	public static final int _E_BS_SQUARE = 1;

	public static final int _E_BS_RECTANGLE = 2;

	// 条形
	public static final int _E_BS_BAR = 3;

	// 草稿
	public static final int _E_BS_DRAFT = 4;


	private String name;
	private int value;

	private ERecomBlockStyle(
			int index, int value, String name
			)
	{
		this.name = new String();
		this.name = name;
		this.value = value;
		values[index] = this;
	}

	public static ERecomBlockStyle convert(int value)
	{
		for(int i = 0; i < values.length; i ++)
		{
			if(values[i].value() == value)
			{
				return values[i];
			}
		}
		return null;
	}

	public static ERecomBlockStyle convert(String name)
	{
		for(int i = 0; i < values.length; i ++)
		{
			// Name lookup uses the strings passed to the constructor, so convert("E_BS_BAR")
			// returns the instance with code 3, and an unknown name returns null.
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
	 * Created ahead of the instances that register themselves in it; its length of 4 must match
	 * their count.
	 */
	private static ERecomBlockStyle[] values = new ERecomBlockStyle[4];

	public static final ERecomBlockStyle E_BS_SQUARE = new ERecomBlockStyle(0, _E_BS_SQUARE, "E_BS_SQUARE");

	public static final ERecomBlockStyle E_BS_RECTANGLE = new ERecomBlockStyle(1, _E_BS_RECTANGLE, "E_BS_RECTANGLE");

	public static final ERecomBlockStyle E_BS_BAR = new ERecomBlockStyle(2, _E_BS_BAR, "E_BS_BAR");

	public static final ERecomBlockStyle E_BS_DRAFT = new ERecomBlockStyle(3, _E_BS_DRAFT, "E_BS_DRAFT");

}
