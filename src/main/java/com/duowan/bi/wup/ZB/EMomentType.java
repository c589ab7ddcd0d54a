/*
 * Pairs the codes 0 and 4 through 7 with named singleton instances, kept in a slot array that both
 * convert methods scan in order.
 */
package com.duowan.bi.wup.ZB;

public final class EMomentType {
	public static final int _E_MOMTYPE_DFT = 0;

	public static final int _E_MOMTYPE_STICKER = 4;

	public static final int _E_MOMTYPE_BI = 5;

	public static final int _E_MOMTYPE_EXTERN_AD = 6;

	public static final int _E_MOMTYPE_FACE_TO_POST = 7;


	private String name;
	private int value;

	/**
	 * Called only by the static fields below; index is the slot in values, separate from value,
	 * and must be unique and under the array length.
	 */
	private EMomentType(
			int index, int value, String name
			)
	{
		this.name = new String();
		this.name = name;
		this.value = value;
		values[index] = this;
	}

	public static EMomentType convert(int value)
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

	public static EMomentType convert(String name)
	{
		// Matches the exact constant name, case-sensitive; a null or unknown name returns null
		// rather than throwing.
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

	private static EMomentType[] values = new EMomentType[5];

	/**
	 * Slot 0 holds code 0, but from slot 1 on the code runs ahead of the slot: slot 1 holds 4 and
	 * slot 4 holds 7.
	 */
	public static final EMomentType E_MOMTYPE_DFT = new EMomentType(0, _E_MOMTYPE_DFT, "E_MOMTYPE_DFT");

	public static final EMomentType E_MOMTYPE_STICKER = new EMomentType(1, _E_MOMTYPE_STICKER, "E_MOMTYPE_STICKER");

	public static final EMomentType E_MOMTYPE_BI = new EMomentType(2, _E_MOMTYPE_BI, "E_MOMTYPE_BI");

	public static final EMomentType E_MOMTYPE_EXTERN_AD = new EMomentType(3, _E_MOMTYPE_EXTERN_AD, "E_MOMTYPE_EXTERN_AD");

	public static final EMomentType E_MOMTYPE_FACE_TO_POST = new EMomentType(4, _E_MOMTYPE_FACE_TO_POST, "E_MOMTYPE_FACE_TO_POST");

}
