/*
 * Pairs the codes 1 and 2 with two named singleton instances, convertible back by code or by name.
 */
package com.duowan.bi.wup.ZB;

public final class ERelationOpType {
	//关注
	public static final int _EOP_FOLLOW = 1;

	//取消关注
	public static final int _EOP_CANCEL_FOLLOW = 2;


	private String name;
	private int value;

	private ERelationOpType(
			int index, int value, String name
			)
	{
		this.name = new String();
		this.name = name;
		this.value = value;
		values[index] = this;
	}

	public static ERelationOpType convert(int value)
	{
		// Only 1 and 2 match; any other code, including 0, returns null.
		for(int i = 0; i < values.length; i ++)
		{
			if(values[i].value() == value)
			{
				return values[i];
			}
		}
		return null;
	}

	public static ERelationOpType convert(String name)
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
	 * Sized for exactly the two instances below, which fill slots 0 and 1 as they are constructed.
	 */
	private static ERelationOpType[] values = new ERelationOpType[2];

	public static final ERelationOpType EOP_FOLLOW = new ERelationOpType(0, _EOP_FOLLOW, "EOP_FOLLOW");

	public static final ERelationOpType EOP_CANCEL_FOLLOW = new ERelationOpType(1, _EOP_CANCEL_FOLLOW, "EOP_CANCEL_FOLLOW");

}
