/*
 * Pairs the integer codes 0, 1, 3 and 4 with named singleton instances and converts back by code
 * or by name.
 */
package com.duowan.bi.wup.ZB;

public final class EMomentSource {
	public static final int _E_MOMSRC_DFT = 0;

	public static final int _E_MOMSRC_MOMENT = 1;

	public static final int _E_MOMSRC_BI = 3;

	public static final int _E_MOMSRC_STICKER = 4;


	private String name;
	private int value;

	private EMomentSource(
			int index, int value, String name
			)
	{
		this.name = new String();
		this.name = name;
		this.value = value;
		values[index] = this;
	}

	public static EMomentSource convert(int value)
	{
		// Searches by code, not by slot: convert(3) returns E_MOMSRC_BI from slot 2, and
		// convert(2) returns null.
		for(int i = 0; i < values.length; i ++)
		{
			if(values[i].value() == value)
			{
				return values[i];
			}
		}
		return null;
	}

	public static EMomentSource convert(String name)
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
	 * Declared before the instances so it exists when their constructors fill it; each slot must
	 * be filled, or the convert loops throw on the null.
	 */
	private static EMomentSource[] values = new EMomentSource[4];

	public static final EMomentSource E_MOMSRC_DFT = new EMomentSource(0, _E_MOMSRC_DFT, "E_MOMSRC_DFT");

	public static final EMomentSource E_MOMSRC_MOMENT = new EMomentSource(1, _E_MOMSRC_MOMENT, "E_MOMSRC_MOMENT");

	public static final EMomentSource E_MOMSRC_BI = new EMomentSource(2, _E_MOMSRC_BI, "E_MOMSRC_BI");

	public static final EMomentSource E_MOMSRC_STICKER = new EMomentSource(3, _E_MOMSRC_STICKER, "E_MOMSRC_STICKER");

}
