/*
 * Pairs codes 0 to 5 with named singleton instances; here each code equals its slot index in the
 * values array, filled by the constructor during class initialization.
 */
package com.duowan.bi.wup.ZB;

public final class EReportReason {
	//默认
	public static final int _E_REPORTREASON_DEFAULT = 0;
	//广告
	public static final int _E_REPORTREASON_ADVERTISEMENT = 1;
	//色情
	public static final int _E_REPORTREASON_SEXUALCONTENT = 2;
	//谩骂
	public static final int _E_REPORTREASON_ABUSIVECONTENT = 3;
	//反动
	public static final int _E_REPORTREASON_ILLEGAL = 4;
	//骚扰
	public static final int _E_REPORTREASON_HARASSMENT = 5;


	private String name;
	private int value;

	/**
	 * Reached only from the static fields below, which pass each code as its own slot index.
	 */
	private EReportReason(
			int index, int value, String name
			)
	{
		this.name = new String();
		this.name = name;
		this.value = value;
		values[index] = this;
	}

	public static EReportReason convert(int value)
	{
		// Although code and slot coincide here, the loop still compares codes, so convert(2)
		// returns E_REPORTREASON_SEXUALCONTENT after three comparisons and convert(6) returns
		// null.
		for(int i = 0; i < values.length; i ++)
		{
			if(values[i].value() == value)
			{
				return values[i];
			}
		}
		return null;
	}

	public static EReportReason convert(String name)
	{
		for(int i = 0; i < values.length; i ++)
		{
			// Case-sensitive match on the constant name; "e_reportreason_default" would return
			// null.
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
	 * Must stay above the instance fields, since those constructors write into it as they are
	 * initialized in order.
	 */
	private static EReportReason[] values = new EReportReason[6];

	public static final EReportReason E_REPORTREASON_DEFAULT = new EReportReason(0, _E_REPORTREASON_DEFAULT, "E_REPORTREASON_DEFAULT");

	public static final EReportReason E_REPORTREASON_ADVERTISEMENT = new EReportReason(1, _E_REPORTREASON_ADVERTISEMENT, "E_REPORTREASON_ADVERTISEMENT");

	public static final EReportReason E_REPORTREASON_SEXUALCONTENT = new EReportReason(2, _E_REPORTREASON_SEXUALCONTENT, "E_REPORTREASON_SEXUALCONTENT");

	public static final EReportReason E_REPORTREASON_ABUSIVECONTENT = new EReportReason(3, _E_REPORTREASON_ABUSIVECONTENT, "E_REPORTREASON_ABUSIVECONTENT");

	public static final EReportReason E_REPORTREASON_ILLEGAL = new EReportReason(4, _E_REPORTREASON_ILLEGAL, "E_REPORTREASON_ILLEGAL");

	public static final EReportReason E_REPORTREASON_HARASSMENT = new EReportReason(5, _E_REPORTREASON_HARASSMENT, "E_REPORTREASON_HARASSMENT");

}
