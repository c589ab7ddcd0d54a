/*
 * Pairs codes 1 to 5 with named singleton instances, each at slot code minus one, and converts
 * back by code or by name.
 */
package com.duowan.bi.wup.ZB;

public final class EShareTo {
	//分享到新浪微博
	public static final int _E_SHARE_WEIBO = 1;
	//分享到QQ好友
	public static final int _E_SHARE_QQFRIENDS = 2;
	//分享到QQ空间
	public static final int _E_SHARE_QZONE = 3;
	//分享到微信朋友圈
	public static final int _E_SHARE_WECHATMOMENT = 4;
	//分享到微信好友
	public static final int _E_SHARE_WECHATFRIENDS = 5;


	private String name;
	private int value;

	/**
	 * Each instance field calls this once during class initialization, so values is complete only
	 * after the last field below has run.
	 */
	private EShareTo(
			int index, int value, String name
			)
	{
		this.name = new String();
		this.name = name;
		this.value = value;
		values[index] = this;
	}

	public static EShareTo convert(int value)
	{
		// Returns the first instance with the given code; for example convert(4) gives
		// E_SHARE_WECHATMOMENT, and 0 or 6 returns null.
		for(int i = 0; i < values.length; i ++)
		{
			if(values[i].value() == value)
			{
				return values[i];
			}
		}
		return null;
	}

	public static EShareTo convert(String name)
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
	 * Declared before the instances so their constructors find an array to write into.
	 */
	private static EShareTo[] values = new EShareTo[5];

	public static final EShareTo E_SHARE_WEIBO = new EShareTo(0, _E_SHARE_WEIBO, "E_SHARE_WEIBO");

	public static final EShareTo E_SHARE_QQFRIENDS = new EShareTo(1, _E_SHARE_QQFRIENDS, "E_SHARE_QQFRIENDS");

	public static final EShareTo E_SHARE_QZONE = new EShareTo(2, _E_SHARE_QZONE, "E_SHARE_QZONE");

	public static final EShareTo E_SHARE_WECHATMOMENT = new EShareTo(3, _E_SHARE_WECHATMOMENT, "E_SHARE_WECHATMOMENT");

	public static final EShareTo E_SHARE_WECHATFRIENDS = new EShareTo(4, _E_SHARE_WECHATFRIENDS, "E_SHARE_WECHATFRIENDS");

}
