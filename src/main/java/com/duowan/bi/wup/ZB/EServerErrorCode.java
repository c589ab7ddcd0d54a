/*
 * Pairs four negative server codes, -104, -109, -600 and -601, with named singleton instances,
 * convertible back by code or by name.
 */
package com.duowan.bi.wup.ZB;

public final class EServerErrorCode {
	//资源不存在
	public static final int _E_ERROR_CODE_NOT_EXIST = -104;
	//服务器无法解析请求
	public static final int _E_ERROR_CODE_INVAILDINPUT = -109;
	//吧贴已删除
	public static final int _E_ERROR_CODE_MOMENT_DELETE = -600;
	//评论已删除
	public static final int _E_ERROR_CODE_COMMENT_DELETE = -601;


	private String name;
	private int value;

	private EServerErrorCode(
			int index, int value, String name
			)
	{
		this.name = new String();
		this.name = name;
		this.value = value;
		values[index] = this;
	}

	public static EServerErrorCode convert(int value)
	{
		// Compares exact codes, so convert(-600) returns E_ERROR_CODE_MOMENT_DELETE from slot 2,
		// while 0 or any unlisted negative code returns null.
		for(int i = 0; i < values.length; i ++)
		{
			if(values[i].value() == value)
			{
				return values[i];
			}
		}
		return null;
	}

	public static EServerErrorCode convert(String name)
	{
		for(int i = 0; i < values.length; i ++)
		{
			// Uses the names as spelled in the constants, so a lookup must pass
			// "E_ERROR_CODE_INVAILDINPUT" exactly.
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
	 * Sized for the four instances below; slots run 0 to 3 regardless of the codes, which cannot
	 * serve as indexes since they are negative.
	 */
	private static EServerErrorCode[] values = new EServerErrorCode[4];

	public static final EServerErrorCode E_ERROR_CODE_NOT_EXIST = new EServerErrorCode(0, _E_ERROR_CODE_NOT_EXIST, "E_ERROR_CODE_NOT_EXIST");

	public static final EServerErrorCode E_ERROR_CODE_INVAILDINPUT = new EServerErrorCode(1, _E_ERROR_CODE_INVAILDINPUT, "E_ERROR_CODE_INVAILDINPUT");

	public static final EServerErrorCode E_ERROR_CODE_MOMENT_DELETE = new EServerErrorCode(2, _E_ERROR_CODE_MOMENT_DELETE, "E_ERROR_CODE_MOMENT_DELETE");

	public static final EServerErrorCode E_ERROR_CODE_COMMENT_DELETE = new EServerErrorCode(3, _E_ERROR_CODE_COMMENT_DELETE, "E_ERROR_CODE_COMMENT_DELETE");

}
