/*
 * Names fourteen notification codes, 1 through 14, as singleton instances that can be looked up by
 * code or by name. Class initialization creates the fourteen-slot values array and then each
 * instance, whose constructor writes itself into its slot. The codes start at 1 while slots start
 * at 0, so each instance sits one slot below its code; convert compares codes, so this offset
 * never reaches its callers.
 */
package com.duowan.bi.wup.ZB;

public final class ENotificationType {
	public static final int _E_NOTICE_COMMENT_FAVORED = 1;

	public static final int _E_NOTICE_COMMENT_REPLIED = 2;
	// 评论被设为热门
	public static final int _E_NOTICE_COMMENT_SELECTED_HOT = 3;
	// 用户的moment被点赞
	public static final int _E_NOTICE_MOMENT_FAVORED = 4;
	// 用户的moment被回复
	public static final int _E_NOTICE_MOMENT_REPLIED = 5;
	// 用户的moment被删除
	public static final int _E_NOTICE_MOMENT_SYSTEM_REMOVED = 6;
	// 用户的moment被加入热门
	public static final int _E_NOTICE_MOMENT_SYSTEM_HOT = 7;
	// 用户的moment被移到topic，推荐了
	public static final int _E_NOTICE_MOMENT_MOVE = 8;
	// 系统产生回复
	public static final int _E_NOTICE_COMMENT_SYSTEM = 9;
	// 用户的回复被删除
	public static final int _E_NOTICE_COMMENT_REMOVE = 10;
	// 稍后再看提醒
	public static final int _E_NOTICE_MOMENT_FAVORITES = 11;
	// 调整吧关注顺序
	public static final int _E_NOTICE_BAR_FAVOR_SORT = 12;
	// 调整关注排序
	public static final int _E_NOTICE_FAVOR_SORT = 13;
	// 模板使用通知
	public static final int _E_NOTICE_USE_TEMPLATE = 14;

	private String name;
	private int value;

	/**
	 * Runs only during class initialization, once per instance field; a repeated index would leave
	 * a slot null, and an out-of-range one would fail the class load with
	 * ArrayIndexOutOfBoundsException.
	 */
	private ENotificationType(
			int index, int value, String name
			)
	{
		this.name = new String();
		this.name = name;
		this.value = value;
		values[index] = this;
	}

	public static ENotificationType convert(int value)
	{
		// Returns the first instance whose code matches, after at most fourteen comparisons; 0, 15
		// or any negative code returns null, so callers must check for null.
		for(int i = 0; i < values.length; i ++)
		{
			if(values[i].value() == value)
			{
				return values[i];
			}
		}
		return null;
	}

	public static ENotificationType convert(String name)
	{
		for(int i = 0; i < values.length; i ++)
		{
			// Compares against the constant name stored by the constructor, so
			// convert(E_NOTICE_USE_TEMPLATE.toString()) returns that same instance; matching is
			// case-sensitive.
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
	 * Must come before the instance fields: static initializers run top to bottom, so if it
	 * followed them the constructors would write into a null array.
	 */
	private static ENotificationType[] values = new ENotificationType[14];

	public static final ENotificationType E_NOTICE_COMMENT_FAVORED = new ENotificationType(0, _E_NOTICE_COMMENT_FAVORED, "E_NOTICE_COMMENT_FAVORED");

	public static final ENotificationType E_NOTICE_COMMENT_REPLIED = new ENotificationType(1, _E_NOTICE_COMMENT_REPLIED, "E_NOTICE_COMMENT_REPLIED");

	public static final ENotificationType E_NOTICE_COMMENT_SELECTED_HOT = new ENotificationType(2, _E_NOTICE_COMMENT_SELECTED_HOT, "E_NOTICE_COMMENT_SELECTED_HOT");

	public static final ENotificationType E_NOTICE_MOMENT_FAVORED = new ENotificationType(3, _E_NOTICE_MOMENT_FAVORED, "E_NOTICE_MOMENT_FAVORED");

	public static final ENotificationType E_NOTICE_MOMENT_REPLIED = new ENotificationType(4, _E_NOTICE_MOMENT_REPLIED, "E_NOTICE_MOMENT_REPLIED");

	public static final ENotificationType E_NOTICE_MOMENT_SYSTEM_REMOVED = new ENotificationType(5, _E_NOTICE_MOMENT_SYSTEM_REMOVED, "E_NOTICE_MOMENT_SYSTEM_REMOVED");

	public static final ENotificationType E_NOTICE_MOMENT_SYSTEM_HOT = new ENotificationType(6, _E_NOTICE_MOMENT_SYSTEM_HOT, "E_NOTICE_MOMENT_SYSTEM_HOT");

	public static final ENotificationType E_NOTICE_MOMENT_MOVE = new ENotificationType(7, _E_NOTICE_MOMENT_MOVE, "E_NOTICE_MOMENT_MOVE");

	public static final ENotificationType E_NOTICE_COMMENT_SYSTEM = new ENotificationType(8, _E_NOTICE_COMMENT_SYSTEM, "E_NOTICE_COMMENT_SYSTEM");

	public static final ENotificationType E_NOTICE_COMMENT_REMOVE = new ENotificationType(9, _E_NOTICE_COMMENT_REMOVE, "E_NOTICE_COMMENT_REMOVE");

	public static final ENotificationType E_NOTICE_MOMENT_FAVORITES = new ENotificationType(10, _E_NOTICE_MOMENT_FAVORITES, "E_NOTICE_MOMENT_FAVORITES");

	public static final ENotificationType E_NOTICE_BAR_FAVOR_SORT = new ENotificationType(11, _E_NOTICE_BAR_FAVOR_SORT, "E_NOTICE_BAR_FAVOR_SORT");

	public static final ENotificationType E_NOTICE_FAVOR_SORT = new ENotificationType(12, _E_NOTICE_FAVOR_SORT, "E_NOTICE_FAVOR_SORT");

	/**
	 * Fills the last slot, 13; a new notification needs a new code, the next slot index and a
	 * larger values array.
	 */
	public static final ENotificationType E_NOTICE_USE_TEMPLATE = new ENotificationType(13, _E_NOTICE_USE_TEMPLATE, "E_NOTICE_USE_TEMPLATE");

}
