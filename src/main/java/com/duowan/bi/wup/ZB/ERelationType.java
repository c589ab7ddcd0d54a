/*
 * Pairs the codes 1, 2, 3, 4 and 8 with named singleton instances held in a five-slot array,
 * searched by code or by name.
 */
package com.duowan.bi.wup.ZB;

public final class ERelationType {
	// 自己关注的
	public static final int _ERELATION_FOLLOW = 1;

	// 关注自己的
	public static final int _ERELATION_FANS = 2;

	// 互相关注的
	public static final int _ERELATION_FRIENDS = 3;

	// 黑名单
	public static final int _ERELATION_BLACK = 4;

	// 被列入黑名单
	public static final int _ERELATION_BLACKED = 8;


	private String name;
	private int value;

	private ERelationType(
			int index, int value, String name
			)
	{
		this.name = new String();
		this.name = name;
		this.value = value;
		values[index] = this;
	}

	public static ERelationType convert(int value)
	{
		// Matches one exact code at a time, so a combined number such as 5 (1 | 4) matches no
		// instance and returns null.
		for(int i = 0; i < values.length; i ++)
		{
			if(values[i].value() == value)
			{
				return values[i];
			}
		}
		return null;
	}

	public static ERelationType convert(String name)
	{
		for(int i = 0; i < values.length; i ++)
		{
			// Matches the stored constant name exactly; for example "ERELATION_FANS" yields the
			// instance with code 2.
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
	 * Five slots for five instances; slot 4 holds code 8, the one place where the code is not the
	 * slot plus one.
	 */
	private static ERelationType[] values = new ERelationType[5];

	public static final ERelationType ERELATION_FOLLOW = new ERelationType(0, _ERELATION_FOLLOW, "ERELATION_FOLLOW");

	public static final ERelationType ERELATION_FANS = new ERelationType(1, _ERELATION_FANS, "ERELATION_FANS");

	public static final ERelationType ERELATION_FRIENDS = new ERelationType(2, _ERELATION_FRIENDS, "ERELATION_FRIENDS");

	public static final ERelationType ERELATION_BLACK = new ERelationType(3, _ERELATION_BLACK, "ERELATION_BLACK");

	public static final ERelationType ERELATION_BLACKED = new ERelationType(4, _ERELATION_BLACKED, "ERELATION_BLACKED");

}
